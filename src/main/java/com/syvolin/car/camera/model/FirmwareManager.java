/*
 * Stores per-camera firmware update state in preferences: server version, update message, download
 * link, upload time, local download path and two status flags. Every public accessor takes a
 * camera serial number and goes through set or get. Those reduce it to a hardware code and use
 * that code both to pick the PreferenceUtil instance and to prefix the key. Cameras whose serials
 * reduce to the same code therefore share all these entries.
 */
package com.syvolin.car.camera.model;

import com.syvolin.carcamerabase.utils.PreferenceUtil;

public class FirmwareManager {

    /**
     * Created lazily by getInstance without locking.
     */
    private static FirmwareManager manager;

    /**
     * These three public keys are not used by any method of this class.
     */
    public static final String FM_LAST_CONNECT_CAMERA_HARDWARE_CODE = "FM_LAST_CONNECT_CAMERA_HARDWARE_CODE";
    public static final String FM_LAST_CONNECT_CAMERA_VERSION = "FM_LAST_CONNECT_CAMERA_VERSION";
    public static final String FM_LAST_CONNECT_CAMERA_SN = "FM_LAST_CONNECT_CAMERA_SN";
    private static final String FM_INFO_ = "FM_SERVER_INFO";
    private static final String FM_SERVER_VERSION = "FM_UPDATE_VERSION";
    private static final String FM_SERVER_UPDATE_MESSAGE = "FM_UPDATE_MESSAGE";
    private static final String FM_SERVER_DOWNLOAD_URL = "FM_SERVER_DOWNLOAD_URL";
    private static final String FM_SERVER_UPLOAD_TIME = "FM_SERVER_UPLOAD_TIME";
    private static final String FM_DOWNLOAD_PATH = "FM_DOWNLOAD_PATH";
    private static final String FM_UPDATE_STATUS = "FM_UPDATE_STATUS";
    private static final String FM_DOWNLOAD_STATUS = "FM_DOWNLOAD_STATUS";


    private FirmwareManager() {
    }
    
    public static FirmwareManager getInstance() {
        if (manager == null) {
            manager = new FirmwareManager();
        }
        return manager;
    }
    
    public boolean getCameraDownloadStatus(String sn) {
        // The Boolean from getBoolean is unboxed into the boolean return.
        return getBoolean(sn, FM_DOWNLOAD_STATUS);
    }
    
    public void setCameraDownloadStatus(String sn, boolean status) {
         set(sn, FM_DOWNLOAD_STATUS, status);
    }
    
    public boolean getCameraUpdateStatus(String sn) {
        return getBoolean(sn, FM_UPDATE_STATUS);
    }
    
    public void setCameraUpdateStatus(String sn, boolean status) {
        set(sn, FM_UPDATE_STATUS, status);
    }
    
    public String getCameraFwUpdateMsg(String sn) {
        return getString(sn, FM_SERVER_UPDATE_MESSAGE);
    }
    
    public void setCameraFwUpdateMsg(String sn, String msg) {
        set(sn, FM_SERVER_UPDATE_MESSAGE, msg);
    }
    
    public String getCameraServerVersion(String sn) {
        return getString(sn, FM_SERVER_VERSION);
    }
    
    public void setCameraServerVersion(String sn, String ver) {
        set(sn, FM_SERVER_VERSION, ver);
    }
    
    public String getCameraFWDownloadPath(String sn) {
        return getString(sn, FM_DOWNLOAD_PATH);
    }
    
    public void setCameraFWDownloadPath(String sn, String path) {
        set(sn, FM_DOWNLOAD_PATH, path);
    }
    
    public String getFWServerDownloadUrl(String sn) {
        return getString(sn, FM_SERVER_DOWNLOAD_URL);
    }
    
    public void setFWServerDownloadUrl(String sn, String url) {
        set(sn, FM_SERVER_DOWNLOAD_URL, url);
    }

    public String getFWServerUploadTime(String sn) {
        return getString(sn, FM_SERVER_UPLOAD_TIME);
    }

    public void setFWServerUploadTime(String sn, String url) {
        set(sn, FM_SERVER_UPLOAD_TIME, url);
    }
    
    /**
     * For serials longer than 8 characters, keeps characters 0-4 and 6-7, dropping index 5 and
     * everything from 8; e.g. ABCDEFGHIJ becomes ABCDEGH. Serials of 8 or fewer characters are
     * returned unchanged, and a null serial throws.
     */
    public static String snToHardwareCode(String serialNumber) {
        if(serialNumber.length() > 8) {
            return serialNumber.substring(0, 5) +serialNumber.substring(6, 8);
        }
        
        return serialNumber;
    }
    
    private <T> void set(String sn, String key, T result) {
        String hardwareCode = snToHardwareCode(sn);
        // Only String and Boolean values are stored; any other type falls through both branches
        // and is silently ignored.
        if (result instanceof String) {
            // Example: serial ABCDEFGHIJ with FM_UPDATE_STATUS writes to the ABCDEGH preference
            // store under key ABCDEGHFM_UPDATE_STATUS.
            PreferenceUtil.getInstance(hardwareCode).putString(hardwareCode +key, (String) result);
        } else if (result instanceof Boolean) {
            PreferenceUtil.getInstance(hardwareCode).putBoolean(hardwareCode +key, (Boolean) result);
        }
    }

    /**
     * Dispatches on the requested class to the matching PreferenceUtil getter, using the same
     * store and prefixed key as set; any class other than String or Boolean returns null.
     */
    private Object get(String sn, String key, Class c) {
        Boolean booResult;
        String strResult;
        String hardwareCode = snToHardwareCode(sn);
        if (c == String.class) {
            strResult = PreferenceUtil.getInstance(hardwareCode).getString(hardwareCode+key);
            return strResult;
        }else if (c==Boolean.class){
            booResult = PreferenceUtil.getInstance(hardwareCode).getBoolean(hardwareCode+key);
            return booResult;
        }
        return null;
    }
    
    private String getString(String sn, String key) {
        // The cast holds because get returns a String for String.class.
        String string = (String) get(sn, key, String.class);
        return string;
    }
    
    private Boolean getBoolean(String sn, String key) {
        Boolean result = (Boolean) get(sn, key, Boolean.class);
        return result;
    }
}
