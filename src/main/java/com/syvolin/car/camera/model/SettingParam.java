/*
 * Collects the string keys for camera settings as constants. Most are four-digit numeric codes,
 * while RANGE_UNIT, the two PARKING_ keys and the ADAS_ reminder keys hold their own constant
 * names instead of a code. Two int constants give values named for the front and rear camera. No
 * two string values here are equal, and none equals a command code in WiFiCommand, so each value
 * maps back to exactly one key.
 */
package com.syvolin.car.camera.model;

/**
 *  命令码枚举值
 */
public class SettingParam {
    /**
     * Each key is a separate constant. When adding one, keep its value distinct from every code
     * here and in WiFiCommand so that a lookup by value stays unambiguous.
     */
    public static final String LANGUAGE = "3008";//语言
    public static final String FORMAT = "3010"; //格式化sd卡
    public static final String SET_SSID = "3003"; //WIFI 名称
    public static final String SET_PASSWORD = "3004"; //WIFI 密码
    public static final String VIDEO_QUALITY = "2002"; //分辨率
    public static final String COLLISION_SENSIBILITY = "2011";//碰撞灵敏度
    public static final String TIME_STAMP = "2008";  //时间戳
    public static final String MICROPHONE = "2007";   //麦克风
    public static final String DEVICE_SN  = "3037";   //device_sn
    public static final String POWER_OFF = "3007";   //延时关机
    public static final String VIDEO_DURATION = "2201"; //视频时长
    public static final String RESET_FACTORY = "3011"; //恢复出厂设置
    public static final String FIRMWARE = "3012";  //固件版本号
    public static final String DRIVE_INFO_REPORT = "3044";  //行车报告开关
    public static final String KEY_SOUND_SWITCH = "3041";  //提示音开关
    public static final String PRODUCT_NAME = "3035";   //产品型号
    public static final String AUTO_LOCK_SCREEN = "3033";
    public static final String MONITORING_FREQUENCY = "3032";  //监控频率
    public static final String DATE_TIME = "3034";
    public static final String SPEED_NOTICEC = "2056";
    public static final String SPEECH_NOTICEC = "2057";
    public static final String ON_OFF_SOUND = "2051";
    public static final String STANDBY_CLOCK = "2050";  //待机时间
    public static final String GET_PSW = "3029";
    /**
     * The value is a spelled-out name rather than a numeric code, as it is for
     * PARKING_COLLISION_DETECTION, PARKING_TIMELAPSE_SHOOTING and the ADAS_ name keys below.
     */
    public static final String RANGE_UNIT = "RANGE_UNIT";  //测距单位
    public static final String VOICE_COMMAND = "2105"; //语音开关
    public static final String H265_CODEC = "2101";
    public static final String IMAGE_CORRECTION = "2103";
    public static final String SCREEN_DEGREE = "2104";
    public static final String PARKING_COLLISION_DETECTION = "PARKING_COLLISION_DETECTION";  //停车碰撞
    public static final String PARKING_TIMELAPSE_SHOOTING = "PARKING_TIMELAPSE_SHOOTING";    //停车录影
    public static final String PARKING_MONITORING = "2020";  //停车监控
    public static final String LOGO_SEAL = "2040";
    /**
     * This is a numeric code, separate from the ADAS_LANE_SHIFT name key below, and the two are
     * not interchangeable.
     */
    public static final String ADAS_LAN_SHIFT_CMD = "2030";
    public static final String LIGHT_SETTING = "2054";
    public static final String SOUND_SETTING = "2055";
    public static final String DETECTOR_NOTICEC = "2058";
    public static final String ADAS_SETTING = "2031"; //ADAS 设置
    public static final String ADAS_LANE_SHIFT = "ADAS_LANE_SHIFT"; //车道偏移
    public static final String ADAS_ROAD_SPEED_REMINDER = "ADAS_ROAD_SPEED_REMINDER";
    public static final String ADAS_FRONT_OFFSET_REMINDER = "ADAS_FRONT_OFFSET_REMINDER";
    public static final String ADAS_FRONT_START_REMINDER = "ADAS_FRONT_START_REMINDER";
    public static final String ADAS_FRONT_LAMP_REMINDER = "ADAS_FRONT_LAMP_REMINDER";
    public static final String REAR_CAMERA_STATE = "2301";
    public static final String CAMERA_DIRECTION = "2302";
    /**
     * These are plain ints rather than string codes, named for the front and rear camera.
     */
    public static final int CAMERA_DIRECTION_FRONT = 0;
    public static final int CAMERA_DIRECTION_REAR = 1;
    public static final String UPLOAD_NOTIFY = "3131";
}
