/*
 * Builds query URLs for device commands. Each instance starts with custom=1 and the given cmd
 * code, optional parameters are appended, and getRequestUrl() joins them after the host in
 * insertion order. The class also holds the command code constants and a separate absolute
 * configuration URL that it doesn't use itself.
 */
package com.syvolin.car.camera.model;

import com.syvolin.car.camera.base.Constants;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * <h3>Wi-Fi命令工具类</h3>
 */
public class WiFiCommand {

    /**
     * Default host for the one-argument constructor, passed through Constants.local first.
     */
    public static final String HOST = Constants.local("http://192.168.1.254/");

    /**
     * 获取服务配置
     */
    public static final String CONFIG_URL = "http://car.api.vendor.example/v1/app/config";
    //录影
    public static final String CMD_MOVIE_RECORD = "2001";

    //实时预览
    public static final String CMD_LIVE_VIEW = "2015";
    //开启流
    public static final String CMD_STREAM_OPEN = "8001";
    //关闭流
    public static final String CMD_STREAM_CLOSE = "8002";

    //切换模式
    public static final String CMD_CHANGE_MODE = "3001";

    //拍照
    public static final String CMD_SNAPSHOT = "2021";

    //紧急录影
    public static final String CMD_EMERGENCY_RECORD_VIDEO = "2019";
    //检查 SD 卡空间是否足够
    public static final String CMD_CHECK_SD_ENOUGH = "3017";
    //重启 wifi
    public static final String CMD_RESTART_WIFI = "3018";
    //重启
    public static final String CMD_REBOOT = "3036";
    //通知
    public static final String CMD_NOTIFICATION = "3020";
    //文件列表
    public static final String CMD_FILE_LIST = "3015";
    //执行升级
    public static final String CMD_DO_UPGRADE = "3013";
    //获取 sd 卡状态
    public static final String CMD_GET_SD_STATUS = "3039";
    //心跳
    public static final String CMD_HEART_BEAT = "3016";
    //检查 SD 卡状态
    public static final String CMD_CHECK_SD_STATUS = "3024";
    //获取所有设置的状态
    public static final String CMD_GET_ALL_SETTING = "3014";
    //获取最新更新文件的路径
    public static final String CMD_GET_UPDATE_FW_PATH = "3026";
    //删除一个文件
    public static final String CMD_DELETE_ONE_FILE = "4003";

    //删除加锁的文件
    public static final String CMD_DELETE_ONE_LOCKED_FILE = "4009";

    //获取媒体信息
    public static final String CMD_GET_MEDIA_INFO_C15 = "4008";
    public static final String CMD_GET_MEDIA_INFO = "4005";
    //电子狗升级版本
    public static final String CMD_EDOG_UPGRADE_VERSION = "3045";

    public static final String CMD_EDOG_UPGRADE = "3046";
    //开始设置
    public static final String CMD_START_SETTING = "3047";
    //完成设置
    public static final String CMD_COMPLETE_SETTING = "3048";
    public static final String CMD_GET_GPS_STATUS = "3049";
    /**
     * This initializer is always replaced, since both constructors end by assigning host.
     */
    private String host = Constants.local("http://192.168.1.254/");
    private LinkedHashMap<String, String> params;

    public WiFiCommand(String cmd) {
        this(cmd, HOST);
    }

    public WiFiCommand(String cmd, String host) {
        this.params = new LinkedHashMap<>();
        this.params.put("custom", "1");
        this.params.put("cmd", cmd);
        this.host = host;
    }

    /**
     * Returns this for chaining. Reusing a name, even cmd or custom, replaces its value but keeps
     * its first position.
     */
    public WiFiCommand addParam(String name, String value) {
        this.params.put(name, value);
        return this;
    }

    /**
     * With host "h/", cmd "3014" and addParam("a","1"), the loop gives "h/?custom=1&cmd=3014&a=1&"
     * and the last character is cut. There are always at least two parameters, so a trailing & is
     * always there to remove. Values are joined as given.
     */
    public String getRequestUrl() {
        String requestUrl = this.host + "?";
        Iterator iterator = this.params.keySet().iterator();

        while (iterator.hasNext()) {
            String requestUrl2 = requestUrl;
            String key = (String) iterator.next();
            requestUrl = requestUrl2 + key + "=" + this.params.get(key) + "&";
        }

        // 去掉末尾多余的 "&"
        return requestUrl.substring(0, requestUrl.length() - 1);
    }
}
