/*
 * Server paths and web addresses for community features, added to the host and version fields
 * inherited from HttpConstant. Paths containing braces are templates, and CLUBID_PLACEHOLDER and
 * EQUIPMENTID_PLACEHOLDER hold the exact tokens to swap for ids. init chooses the region by
 * rewriting version, the inherited US host fields and SHARE_US_URL, so it has to run before code
 * reads them.
 */
package com.syvolin.snssdk.community.constants;

import com.syvolin.snssdk.common.constants.HttpConstant;

public class CommunityHttpConstantV2 extends HttpConstant{
    public static String CUSTOMER_SERVICE= "/im/user/customerService";
    public static String IM_USER= "/im/user";

    /**
     * These are full http addresses, while most other constants here are paths that begin with a
     * slash.
     */
    public static final String SCAN_URL = "http://v.cam.example/club", SCAN_US_URL = "http://v.us.cam.example/club";
    public static final String SHARE_URL = "http://v.cam.example";
    /**
     * Left non-final because init overwrites it; until init runs it holds the US address.
     */
    public static   String SHARE_US_URL = "http://v.us.cam.example";
    public static final String SHARE_CLUB = "http://v.cam.example/clubShare/", SHARE_US_CLUB = "http://v.us.cam.example/clubShare/";
    public static final String TUTORIAL_CLUB = "http://v.cam.example/clubTutorialList/", TUTORIAL_US_CLUB = "http://v.us.cam.example/clubTutorialList/";

    public static final String SHARE_EQUIPMENT = "http://v.cam.example/equipDetail/", SHARE_EQUIPMENT_US = "http://v.us.cam.example/equipDetail/";

    public static final String VIDEO_LIST = "/media/videos";

    public static final String SAVE_LOG = "/app/log";
    public static final String GET_LOG_URL = "/app/log/url";
    public static final String GET_SPLASH = "/splash/screen";
    public static final String SHARE_COUNT = "/media/newshare";

    public static final String GET_DAILY_BEST = "/media/daybest";

    public static final String PLAY_LIST = "/howtoplay/more";

    public static final String GET_SPECIAL_FOLLOW = "/user/{userId}/specialfollows";

    /**
     * 用户团队逻辑
     */
    public static final String CREATE_CLUB = "/club";
    public static final String CREATE_CLUB_NOTICE = "/club/bulletin";
    public static final String CLUBS = "/clubs";
    public static final String MY_CLUB_LIST = "/clubs/{userId}";
    public static final String RECOMMEND_CLUB_LIST = "/clubs/recomm";
    public static final String CLUB_LATEST = "/club/{clubId}/topic/latest";
    public static final String CLUB_HOT = "/club/{clubId}/topic/latest";
    public static final String CLUB_DETAIL = "/club";
    public static final String REPORT_CLUB = "/claim/club/{clubId}";
    public static final String REPORT_EQUIPMENT = "/claim/commodity/{commodityId}";



    /**
     * 视频列表
     */
    public static final String CLUB_MEDIA_HOT = "/club/{clubId}/media/{mediaId}";


    /**
     * 设备列表
     */
    public static final String DELETE_EQUIPMENT = "/club/{clubId}/commodity/{commodityId}";
    public static final String EQUIPMNET_DETAIL = "/commodity/{commodityId}";
    /**
     * Each token matches the braces in the templates character for character: replacing
     * CLUBID_PLACEHOLDER with 42 in EQUIPMENT_LIST gives /club/42/commodity.
     */
    public static final String CLUBID_PLACEHOLDER = "{clubId}";
    public static final String EQUIPMENTID_PLACEHOLDER = "{commodityId}";
    public static final String EQUIPMENT_LIST = "/club/{clubId}/commodity";
    public static final String CLUB_NOTICE = "/club/bulletins/{clubId}";


    /**
     * 精选逻辑
     */
    // 竞选者列表
    public static final String BEST_LIST = "/media/candidate";

    /**
     * club tag
     */
    public static final String CLUB_TAG = "/club/tag";
    public static final String CLUB_MEMBERS = "/club/members";
    public static final String MANAGER_MEMBER = "/club/role/{userId}";//删除或者添加成员


    /**
     * 管理员逻辑
     */
    public static final String CHECK_FILE = "/media/checkfile";


    /**
     * 发圈
     */
    public static final String UPLOAD_URL_S3 = "/media/url/s3";

    public static final String UPLOAD_IMAGE = "/mediaUrl";

    public static final String CLUB_TUTORIAL_LIST = "/clubGuide";
    public static final String CLUB_TUTORIAL = "/clubGuide/{clubId}";
    public static final String SPECIAL_FOLLOW = "/specialfollow/";

    public static final String SCAN_LOGIN = "/user/swaplogin";

    /**
     * true: Asia hosts, false: US hosts
     */
    public static void init(boolean isAsia){
        // Set on every call, whichever region is chosen.
        version = "v3.2";
        // The Asia branch stores its hosts in the same fields ending in _US that the US branch
        // uses, so readers see whichever call ran last; the Asia test host is a bare address with
        // a port and no scheme.
        if (isAsia) {
            TEST_HOST_US = "203.0.113.10:8032";
            HOST_US = "snsapisg.cam.example";
            SHARE_US_URL = "http://v.sg.cam.example";
        }else {
            TEST_HOST_US = "snsapiustest.cam.example";
            HOST_US = "snsapius.cam.example";
            SHARE_US_URL = "http://v.us.cam.example";
        }
    }

}
