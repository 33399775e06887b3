/*
 * Holds the community API's relative endpoint paths, hosts, HTTP method names, page sizes and
 * share links, plus static helpers that build full request URLs. getHost and the two getRequestUrl
 * overloads ask the SDK user manager on every call whether the user is in China and pick the China
 * or US base. Because of that per-call check, the region can change at runtime without touching
 * these fields. Many paths carry brace placeholders that callers replace before passing them in.
 * hasExpired lets response handling recognise the two token error codes.
 */
package com.syvolin.snssdk.common.constants;

import android.os.Build;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.UrlUtil;
import com.syvolin.snssdk.utils.AppInfo;

import java.util.Calendar;

public class HttpConstant {
    public static final String REGISTER_MOBILE = "user/register_mobile";
    public static final String REG_EMAIL = "user/reg_email";
    public static final String URL_GET_RECOMMEND_USERLIVE = "index/header";
    //token失效的错误码
    public static int BAD_TOKEN = 50104;
    /**
     * Second code that hasExpired treats as an expired token; both codes are non-final ints, so
     * reassigning either one changes what hasExpired matches.
     */
    public static int NO_TOKEN = 50105;
    public static String HOST = "snsapi.sportscam.example";
    public static String TEST_HOST = "snsapitest.sportscam.example";
    public static String TEMP_HOST = "203.0.113.42:8032";
    public static String DEV_HOST = "203.0.113.71:8321";
    /**
     * Built once, when the class is initialised, from HOST's value at that moment; assigning a new
     * HOST later does not change this base, so getRequestUrl keeps using the original host.
     */
    public static String URL_COMMUNITY_BASE = "http://" + HOST;

    public static String TEST_HOST_US = "snsapiustest.sportscam.example";
    public static String TEMP_HOST_US = "snsapius321.partner.example";
    public static String HOST_US = "snsapius.sportscam.example";
    /**
     * Same one-time concatenation as the China base, but from HOST_US; getRequestUrl uses it
     * whenever the user manager reports a non-China user.
     */
    public static String URL_COMMUNITY_BASE_US = "http://" + HOST_US;

    public static String version = "v3.2";
    public static final String NEW_VERSION = "v3.8";

    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_DELETE = "DELETE";
    public static final String METHOD_PUT = "PUT";
    public static String WEIBO_LIVE_URL = "https://api.weibo.com/2/proxy/live/show";

    public static final String USER_LOGIN = "user/login";
    public static final String USER_INFO = "user/{userId}";

    /**
     * Literal text matching the {userId} segment in USER_INFO, SPECIAL_FOLLOW, SHARE_MEDIA_LIST,
     * USER_FANS, USER_FOLLOWS, LIKE_MEDIA_LIST and NOTIFICATION_COUNT, so one string replace fills
     * the id into any of them.
     */
    public static final String USER_ID_PLACEHOLDER = "{userId}";
    public static final String TAG_NAME = "{tagName}";


    public static final String VALIDATION_CODE = "user/val_code";

    public static final String TAG_MEDIA_LIST = "tag/medias";


    public static final String VISIT_MEDIA = "visit/media";

    public static final String RESET_PWD_REQUEST = "user/reset_pwd_request";

    public static final String RESET_PWD = "user/reset_pwd";

    public static final String SMS_VAL_CODE = "user/sms_val_code";

    public static final String STICKER_URL = "stickies/pics";


    public static final String VISIT_COUNT = "visit/count";

    /**
     * Matches the {tagId} segment in TAG_MEDIA_HOT_LIST, TAG_MEDIA_NEW_LIST, TAG_MEDIA_USER_LIST
     * and TAG_DETAIL.
     */
    public static final String TAG_ID = "{tagId}";

    public static final String TAG_SEARCH = "search/tag";

    public static final String RECOMMEND_LIST = "media/recommend";

    public static final String PUBLIC_MSG = "publicmsg/pull";
    public static final String PUBLIC_MSG_REC = "publicmsg/rec";
    public static final String CHECK_TOKEN = "pid/token";

    public static final String USER_PASSWORD = "user/password";

    public static final String SPECIAL_FOLLOW = "specialfollow/{userId}";

    //需要加上mediaId
    public static final String MEDIA_DETAILS = "media/{mediaId}";

    public static final String FOLLOW = "user/follow";

    public static final String SHARE_MEDIA_LIST = "medias/{userId}";

    public static final String PUBLISH_MEDIA = "media";

    public static final String LIKE = "media/like";

    public static final String USER_FANS = "user/{userId}/fans";

    public static final String USER_FOLLOWS = "user/{userId}/follows";

    public static final String LIKE_MEDIA_LIST = "media/{userId}/likes";

    public static final String FIND_LIST = "medias/find";

    public static final String INDEX_LIST = "medias/index";

    //修改用户头像
    public static final String HEADIMG_URL = "user/url" ;

    public static final String BANNER = "carousels";

    public static final String RECOMMEND_USERS = "user/recomms";
    public static final String SPLASH_CONFIG = "splash/screen";
    public static final String CHECK_FILE = "media/checkfile";


    /**
     * Matches the {mediaId} segment in MEDIA_DETAILS and DELETE_MEDIA, which are the identical
     * string media/{mediaId}.
     */
    public static final String MEDIAID_PLACEHOLDER = "{mediaId}";

    public static final String ADD_COMMENT = "comments";

    /**
     * Matches the {commentId} segment in DELETE_COMMENT.
     */
    public static final String COMMENTID_PLACEHOLDER = "{commentId}";

    public static final String DELETE_COMMENT = "comment/{commentId}";

    /**
     * Identical string to ADD_COMMENT, so any difference between the two requests has to come from
     * the method or parameters sent with it.
     */
    public static final String COMMENT_LIST = "comments";

    public static final String VE_STICKERS_LIST = "stickies/videos";

    public static final String VE_STICKER_CATEGOTY = "stickies/video/category";

    /**
     * Same text as MEDIA_DETAILS; after the placeholder is replaced, both yield the same path.
     */
    public static final String DELETE_MEDIA = "media/{mediaId}";


    public static final String SEARCH = "search/user";

    public static final String MUSIC_LIST = "musics";

    public static final String MUSIC_CATEGORY = "music/category";

    public final static String URL_PIC_STICKER_CLASSIFY = "stickies/pic/category";

    //分页条数
    public final static String PAGE_SIZE_20 = "20";
    public final static String PAGE_SIZE_24 = "24";
    /**
     * Same value as PAGE_SIZE_20 but held as an int; the two are independent, so changing one does
     * not change the other.
     */
    public final static int COMMUNITY_PAGE_SIZE = 20;

    public static final String TAG_MEDIA_HOT_LIST = "tag/{tagId}/hot";

    public static final String TAG_MEDIA_NEW_LIST = "tag/{tagId}/latest";

    public static final String TAG_MEDIA_USER_LIST = "tag/{tagId}/user";

    public static final String GET_TAGLIST = "tags";

    public static final String DELETE_NOTICE = "notice";

    public static final String NOTIFICATION_COUNT = "notice/count/{userId}";//是否有新通知

    public static final String NOTICE_LIST = "notices";

    public static final String TAG_DETAIL = "tagdetail/{tagId}";

    public static final String REPORT = "claim";

    public static final String IQIYI_FILE = "iqiyi/file";//获取爱奇艺上传文件id

    /**
     * Absolute URL rather than a relative path, like the next field; passing it to getRequestUrl
     * would put the community base in front of it.
     */
    public static final String IQIYI_UPLOAD_FINISH = "http://upload.iqiyi.com/uploadfinish";//设置爱奇艺上传文件信息。

    public static final String IQIYI_SETTING_META_INFO = "http://openapi.iqiyi.com/api/file/info";//上传视频元信息。

    //小米多端同步的几个链接
    public static final String XIAOMI_MULTI_UPLOAD = "presigned/url";

    public static final String XIAOMI_MULTI_UPLOAD_COMPLETE = "presigned/complete";

    public static final String XIAOMI_MULTI_UPLOAD_REFRESH = "presigned/refresh";

    public static final String UPLOAD_URL_S3 = "media/url/s3";

    public static final String UPLOAD_URL = "media/url";

    public static final String REPORT_EQUIPMENT = "claim/commodity/{commodityId}";//举报设备

    public static final String REPORT_CLUB = "claim/club/{clubId}";//举报话题

    /**
     * Returns a complete HTTPS URL, not a community path; the token goes through
     * UrlUtil.encodeUTF8 while mediaId is appended exactly as given.
     */
    public static String getIqiyiMediaInfoUrl(String tk, String mediaId) {//获取视频详情链接
        return "https://openapi.iqiyi.com/api/file/fullStatus?access_token=" + UrlUtil.encodeUTF8(tk) + "&file_id=" + mediaId;
    }

    /**
     * Returns a bare host with no scheme, chosen on each call from the user manager's region flag.
     * Unlike the prebuilt base URLs, it reads HOST or HOST_US at call time, so it reflects later
     * reassignments.
     */
    public static String getHost(){
        return YiSnsSdk.getUserManager().isChinaUser()?HOST:HOST_US;
    }

    public static String getRequestUrl(String subUrl,String params){
        return YiSnsSdk.getUserManager().isChinaUser()?URL_COMMUNITY_BASE+subUrl+"?"+params:URL_COMMUNITY_BASE_US+subUrl+"?"+params;
    }

    /**
     * Same region choice with no query part; the region is read on every call, so consecutive
     * requests can go to different bases if the user manager's answer changes in between.
     */
    public static String getRequestUrl(String subUrl){
        return YiSnsSdk.getUserManager().isChinaUser()?URL_COMMUNITY_BASE+subUrl:URL_COMMUNITY_BASE_US+subUrl;
    }

    public static String getUserAgent() {
        return AppInfo.getInstance().getUserAgent();
    }

    /**
     * Returns true only for BAD_TOKEN or NO_TOKEN; every other code, including 0, gives false.
     */
    public static boolean hasExpired(int code) {
        if (code == BAD_TOKEN || code == NO_TOKEN) {
            return true;
        }
        return false;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, to a fixed
     * English three-letter name whatever the device language. The time is read in the default time
     * zone, so near midnight the day follows the device's zone. Any value outside 1 to 7 falls to
     * the empty-string default.
     */
    public static String getWeekDay() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        String dayString = "";
        switch (day) {
            case 1:
                dayString = "Sun";
                break;
            case 2:
                dayString = "Mon";
                break;
            case 3:
                dayString = "Tue";
                break;
            case 4:
                dayString = "Wed";
                break;
            case 5:
                dayString = "Thu";
                break;
            case 6:
                dayString = "Fri";
                break;
            case 7:
                dayString = "Sat";
                break;
            default:
                break;
        }
        return dayString;
    }

    /**
     * Evaluated once at class load, which URL-encodes the device model and freezes it into the
     * link; the id value is the literal ### marker. UrlConstants has fields of the same names that
     * use the SDK's project name instead of the fixed sports value.
     */
    public static final String COMMUNITY_SHARE_URL = "http://v.sportscam.example/?id=###&project=sports&dn=" + UrlUtil.encodeUTF8(Build.MODEL);
    public static final String GLOBAL_COMMUNITY_SHARE_URL = "http://v.us.sportscam.example/?id=###&project=sports&dn=" + UrlUtil.encodeUTF8(Build.MODEL);


    public static String URL_VIDEO_STICKER_ITEMS = "stickies/video/list";
    /**
     * Same string as VE_STICKER_CATEGOTY, and the music category field below matches
     * MUSIC_CATEGORY; these are separate non-final fields, so reassigning one does not affect the
     * other.
     */
    public static String URL_VIDEO_STICKER_CLASSIFY = "stickies/video/category";
    public static String URL_VIDEO_MUSIC_CLASSIFY = "music/category";
    public static String URL_VIDEO_MUSIC_ITEMS = "music/list";
    public static String URL_COMMUNITY_UPLOAD = "media/url";

    public static String URL_RECOMMEND_LIVE_USRR = "live/users";
    public static String URL_LIVE_COMMENT_LIST = "live/comment/list";
    public static String URL_LIVE_INFO = "live/media/info";
    public static String URL_LIVE_THUMB = "live/thumbnail/url";
    public static String URL_CREATE_LIVE = "live/media/release";
    public static String URL_GET_ONLINE_INFO = "live/online/info";
    public static String URL_GETLIVELIST = "live/media/list";
    public static String URL_GET_USER_LIST = "live/user/list";
    /**
     * Absolute URLs, unlike the relative live paths around them; nothing in this class chooses
     * between this one and the US variant below.
     */
    public static String URL_GET_PLAY_URL = "http://livevideo.sportscam.example/fetchhls";
    public static String URL_GET_US_PLAY_URL = "http://live.us.sportscam.example/fetchhls";
    public static String URL_ADD_LIVE_COMMENT = "live/comment";
    public static String URL_LIVE_LIKE = "live/like";
    public static String UPDATE_SINA_LIVE_STATUS = "https://api.weibo.com/2/proxy/live/update";
    public static String SINA_LIVE_STATUS = "https://api.weibo.com/2/proxy/live/show";
    public static String SINA_LIVE_DELETE = "https://api.weibo.com/2/proxy/live/delete";
    public static String UPDATE_LIVE_STATUS = "live/status";//修改直播信息
    public static String GET_SHARE_TEXT = "copywriter/writer";//获取直播分享语
    /**
     * Uses a %s slot for String.format instead of the brace placeholders used by the other paths,
     * so the id is formatted in rather than replaced.
     */
    public static String URL_FOLLOW_STATUS = "user/%s/follow";//关注用户

}
