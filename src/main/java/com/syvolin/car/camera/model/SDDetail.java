/*
 * Holds memory card statistics as strings. It copies them into a parameter map under their own
 * field names, and judges a slow card from them together with a Setting value.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;
import java.util.Map;

public class SDDetail implements Serializable {
    public String CARDTYPE;//卡类别
    public String CARDWRITERATE;//卡写入速率
    public String CARDSPEEDGRADE;//卡等级
    public String CARDCAPACITY;//卡容量
    public String CARDVENDOR;//卡制造商
    public String CTNSLOWCARD;//本次卡慢写次数
    public String AVGUSEDUR;//卡平均使用时间
    public String CTNTOTALUSE;//卡使用总次数
    public String CTNLDW;//LDW事件累计发生的次数
    public String CTNFCW;//FCW事件累计发生的次数

    /**
     * A null map is ignored, and null fields are put as null values.
     */
    public void addParams(Map<String, String> map) {
        if (map != null) {
            map.put("CARDTYPE", CARDTYPE);
            map.put("CARDWRITERATE", CARDWRITERATE);
            map.put("CARDSPEEDGRADE", CARDSPEEDGRADE);
            map.put("CARDCAPACITY", CARDCAPACITY);
            map.put("CARDVENDOR", CARDVENDOR);
            map.put("CTNSLOWCARD", CTNSLOWCARD);
            map.put("AVGUSEDUR", AVGUSEDUR);
            map.put("CTNTOTALUSE", CTNTOTALUSE);
            map.put("CTNLDW", CTNLDW);
            map.put("CTNFCW", CTNFCW);
        }
    }

    /**
     * 是否慢卡
     *
     * @return true: 固件版本不低于V-1.02，卡不是SDXC，并且写入速率小于10；false: 不是慢卡
     */
    public boolean isSlowCard() {
        // Setting must be initialized first. The version check compares strings lexicographically,
        // so V-1.01 is below V-1.02 and V-1.10 is above it. CARDTYPE must be non-null and
        // CARDWRITERATE an integer string, or this throws.
        String fwVersion = Setting.getInstance().get("3012");
        return fwVersion.compareTo("V-1.02") >= 0
                && !CARDTYPE.equals("SDXC")
                && Integer.parseInt(CARDWRITERATE) < 10;
    }
}
