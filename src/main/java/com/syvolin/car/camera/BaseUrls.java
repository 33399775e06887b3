/*
 * Holds four server configurations and picks one at run time; each pairs an SNS base URL, a
 * mirror-link base URL and a notify prefix. getBaseUrls decides with two switches:
 * AppUtil.isChinaApp() picks the China or the international pair, and the static isTest flag picks
 * the test or the production entry of that pair. The URL getters pass the stored strings through
 * Constants.local before returning them, while the notify prefix is returned as stored.
 */
package com.syvolin.car.camera;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.utils.AppUtil;

public enum BaseUrls {

    CHINA_URLS("http://snsapi.carcam.example/car/",
            "http://mirrorapi.carcam.example",
            "carcn"),//正式服（中国）

    CHINA_TEST_URLS("http://snsapitest.carcam.example/car/",
            "http://mirrorapitest.carcam.example",
            "testcarcn"),//测试服（中国）

    INTERNATIONAL_URLS("http://snsapisg.carcam.example/car/",
            "http://mirrorapi.carcam.example",
            "caros"),//正式服（国际）

    INTERNATIONAL_TEST_URLS("http://snsapisgtest.carcam.example/car/",
            "http://mirrorapitest.carcam.example",
            "testcaros");//测试服（国际）

    /**
     * Package-private and mutable, so code in this package can point every later getBaseUrls call
     * at the test servers; it starts false, which selects production.
     */
    static boolean isTest = false;

    public String getSnsBaseUrl() {
        return Constants.local(snsBaseUrl);
    }

    public String getMirrorBaseUrl() {
        return Constants.local(mirrorBaseUrl);
    }

    public String getNotifyPrefix() {
        return notifyPrefix;
    }

    private String snsBaseUrl;// sns_force_url 及 sns_url 接口的基础url，前缀
    private String mirrorBaseUrl;// mirrorlink 接口的基础url，前缀
    private String notifyPrefix;// 绑定车机时的notify向前缀

    BaseUrls(String snsBaseUrl, String mirrorBaseUrl, String notifyPrefix) {
        this.snsBaseUrl = snsBaseUrl;
        this.mirrorBaseUrl = mirrorBaseUrl;
        this.notifyPrefix = notifyPrefix;
    }

    /**
     * For example, with isChinaApp() false and isTest true, this returns INTERNATIONAL_TEST_URLS,
     * whose notify prefix is testcaros.
     */
    public static BaseUrls getBaseUrls(){
        if (AppUtil.isChinaApp()) {
            return isTest ? CHINA_TEST_URLS : CHINA_URLS;
        }else {
            return isTest ? INTERNATIONAL_TEST_URLS : INTERNATIONAL_URLS;
        }
    }
}
