/*
 * Turns a remote configuration JSON into the ad, splash and ad-card objects the app reads. A
 * string that fails to parse is replaced by an empty object. The ad and splash parts then carry
 * isValid false, and ad_card stays null, so callers check those states rather than catching
 * errors.
 */
package com.syvolin.car.camera.config;

import java.io.Serializable;

import org.json.JSONObject;

public class ConfigJson implements Serializable {
    public AdsJson adsJson;
    public SplashJson splashJson;
    public int disableNonMiBind;
    public int disableNonMiNewAccount;
    public int weixinFlag = 1;          //微信登陆开关（0-关闭, 1-开启）
    public int bindSwitch;              // 绑定通知开关：0 关；1 开
    public AdCard ad_card;              // 广告卡片
    private JSONObject mDataJson;

    public ConfigJson(String configJson) {
        try {
            mDataJson = new JSONObject(configJson);
        } catch (Exception e) {
            mDataJson = new JSONObject();
            e.printStackTrace();
        }
        parseFromJson();
    }

    public ConfigJson(JSONObject configJson) {
        mDataJson = configJson;
        parseFromJson();
    }

    @Override
    public String toString() {
        return mDataJson.toString();
    }

    private void parseFromJson() {
        adsJson = new AdsJson(mDataJson.optJSONObject("adsUrl"));
        splashJson = new SplashJson(mDataJson.optJSONObject("splashUrl"));


        //ad card
        JSONObject adCard = mDataJson.optJSONObject("ad_card");
        // ad_card is created only when 'ad_card' is a JSON object. Its missing string fields
        // become empty strings and isTop becomes false.
        if (adCard != null) {
            ad_card = new AdCard();
            ad_card.url = adCard.optString("url");
            ad_card.action = adCard.optString("action");
            ad_card.startTime = adCard.optString("startTime");
            ad_card.endTime = adCard.optString("endTime");
            ad_card.isTop = adCard.optBoolean("isTop");
        }
    }

    /**
     * A non-static inner class, so each AdCard keeps a reference to the ConfigJson that created
     * it.
     */
    public class AdCard {
        public String url;
        public String action;
        public String startTime;
        public String endTime;
        public boolean isTop;

    }
}
