/*
 * Turns app, camera and community actions into analytics records by calling UploadStatsManager,
 * which gets a category and an event name, plus a parameter map, a string value or a number. Most
 * methods pass a fixed category and name straight through. Some reduce a raw number to a text
 * bucket first. Media-count methods report only on a random one-in-ten sample. Community methods
 * add a region suffix to the category. Connection methods take their category from a camera model
 * stored per address. The class holds no state, so the methods can be called in any order.
 */
package com.syvolin.snssdk.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.stats.UploadStatsManager;
import com.syvolin.snssdk.common.util.FileUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Static helpers only, with no fields. Each method picks the category, key and value strings for
 * one analytics event, so renaming a string here changes what the stats backend receives.
 */
public class StatisticHelper {

    /**
     * Counts one video_edit_enter under video_edit using the two-argument recordCountEvent, so no
     * parameter map reaches the stats call.
     */
    public static void onEnterVideoEdit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("result", "true");
        UploadStatsManager.recordCountEvent("video_edit", "video_edit_enter");
    }

    /**
     * Save outcome shared by onVideoEditSave and onSplendidSave. Both turn it into the same
     * lower-case "&result" value.
     */
    public enum VideoEditSaveEvent {
        SUCCESS, FAIL, SAVED,
    }

    /**
     * Maps the outcome to one "&result" entry and counts video_edit_save with it. For example,
     * FAIL sends {"&result": "fail"}. A null evt throws NullPointerException at the switch, as any
     * Java switch on an enum does.
     */
    public static void onVideoEditSave(VideoEditSaveEvent evt) {
        HashMap<String, String> params = new HashMap<>();
        switch (evt) {
            case SUCCESS:
                params.put("&result", "success");
                break;
            case FAIL:
                params.put("&result", "fail");
                break;
            case SAVED:
                params.put("&result", "saved");
                break;
            default:
                return;
        }
        UploadStatsManager.recordCountEvent("video_edit", "video_edit_save", params);
    }

    /**
     * Same outcome mapping as onVideoEditSave, but recorded under splendid_video /
     * splendid_video_save, so the two save counts stay apart.
     */
    public static void onSplendidSave(VideoEditSaveEvent evt) {
        HashMap<String, String> params = new HashMap<>();
        switch (evt) {
            case SUCCESS:
                params.put("&result", "success");
                break;
            case FAIL:
                params.put("&result", "fail");
                break;
            case SAVED:
                params.put("&result", "saved");
                break;
            default:
                return;
        }

        UploadStatsManager.recordCountEvent("splendid_video", "splendid_video_save", params);
    }

    /**
     * All three landscape methods use the category "landscape" and the same {"result": "true"}
     * map, so enter, exit and volume-key counts differ only by event name.
     */
    public static void onLandscapeEnter() {
        HashMap<String, String> params = new HashMap<>();
        params.put("result", "true");
        UploadStatsManager.recordCountEvent("landscape", "landscape_enter", params);
    }

    public static void onLandscapeExit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("result", "true");
        UploadStatsManager.recordCountEvent("landscape", "landscape_exit", params);
    }

    public static void onLandscapeVolumeKeyPressed() {
        HashMap<String, String> params = new HashMap<>();
        params.put("result", "true");
        UploadStatsManager.recordCountEvent("landscape", "landscape_volume_key_pressed", params);
    }

    // Samples media count events: true for about one call in ten
    private static boolean rollMediaCount(){
        // Each call makes a new Random, and nextInt(10) returns 0 through 9. Only the single value
        // 5 passes, so each sampled method reports on average one call in ten.
        int r = new Random().nextInt(10);
        return r == 5;
    }

    /**
     * The count c is recorded as a numeric value only when the sample roll passes. Calls that miss
     * the roll record nothing and return at once.
     */
    public static void onLocalPicCount(int c) {
        if(rollMediaCount()){
            UploadStatsManager.recordCalculateEvent("media_count", "local_pic_count", c);
        }
    }

    public static void onLocalVideoCount(int c) {
        if(rollMediaCount()) {
            UploadStatsManager.recordCalculateEvent("media_count", "local_video_count", c);
        }
    }

    public static void onCameraPicCount(int c) {
        if(rollMediaCount()) {
            UploadStatsManager.recordCalculateEvent("media_count", "camera_pic_count", c);
        }
    }

    public static void onCameraVideoCount(int c) {
        if(rollMediaCount()) {
            UploadStatsManager.recordCalculateEvent("media_count", "camera_video_count", c);
        }
    }

    /**
     * Reports a text bucket instead of the raw number, under key local_media_count, and only on a
     * passing roll. For example, c = 7 fails the c <= 3 test and passes c <= 10, so "4-10" is
     * sent.
     */
    public static void onLocalMediaCount(int c) {
        if(rollMediaCount()) {
            String v = null;

            // The checks run in ascending order, so each branch only sees values above the
            // previous limit. Zero gets its own bucket, and 11 to 50 are labelled "10-50".
            if(c == 0){
                v = "0";
            } else if(c <= 3){
                v = "1-3";
            } else if(c <= 10){
                v = "4-10";
            } else if(c <= 50){
                v = "10-50";
            } else {
                v = "50+";
            }
            UploadStatsManager.recordStringPropertyEvent("media_count", "local_media_count", v);
        }
    }

    /**
     * Uses wider buckets than onLocalMediaCount and has no zero bucket. For example, c = 50 gives
     * "0-50", c = 51 gives "50-150", and anything above 500 gives "500+".
     */
    public static void onCameraMediaCount(int c) {
        if(rollMediaCount()){
            String v = null;

            if (c <= 50) {
                v = "0-50";
            } else if (c <= 150) {
                v = "50-150";
            } else if (c <= 300) {
                v = "150-300";
            } else if (c <= 500) {
                v = "300-500";
            } else {
                v = "500+";
            }

            UploadStatsManager.recordStringPropertyEvent("media_count", "camera_media_count", v);
        }
    }

    /**
     * Plain counter holder that the caller fills before calling onCameraMediaCategory. Fields
     * start at zero, so any kind the caller leaves unset is reported as 0.
     */
    public static class CameraMediaCategory {
        public int normalPic = 0;
        public int burstPic = 0;
        public int timelapsePic = 0;
        public int normalVideo = 0;
        public int timelapseVideo = 0;
        public int videoPhoto = 0;
        public int loopRecord = 0;
    }

    /**
     * A single roll gates all seven counters. On a sampled call every category is recorded
     * together as a numeric media_count event; otherwise none is. A null category throws
     * NullPointerException when the first field is read.
     */
    public static void onCameraMediaCategory(CameraMediaCategory category) {
        if (!rollMediaCount()) {
            return;
        }
        UploadStatsManager.recordCalculateEvent("media_count", "normal_pic_count", category.normalPic);
        UploadStatsManager.recordCalculateEvent("media_count", "burst_pic_count", category.burstPic);
        UploadStatsManager.recordCalculateEvent("media_count", "timelapse_pic_count", category.timelapsePic);
        UploadStatsManager.recordCalculateEvent("media_count", "normal_video_count", category.normalVideo);
        UploadStatsManager.recordCalculateEvent("media_count", "timelapse_video_count", category.timelapseVideo);
        UploadStatsManager.recordCalculateEvent("media_count", "video_photo_count", category.videoPhoto);
        UploadStatsManager.recordCalculateEvent("media_count", "loop_record_count", category.loopRecord);
    }

    /**
     * The pic_edit entry events share one category and differ only in event name, which records
     * where editing was opened from.
     */
    public static void onEnterPicEdit() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_enter");
    }

    public static void onEnterPicEditSelect() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_enter_sns_menu");
    }

    public static void onEnterPicEditCapture() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_enter_sns_capture");
    }

    public static void onEnterPicEditLocal() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_enter_local");
    }

    public static void onEnterPicEditCam() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_enter_cam_album");
    }

    /**
     * Flags for which pic-edit tools were used before saving. The caller sets them, and they start
     * false.
     */
    public static class SavePicEditParam {
        public boolean autoUsed = false;
        public boolean cropUsed = false;
        public boolean rotateUsed = false;
        public boolean filterUsed = false;
        public boolean pasterUsed = false;
    }

    /**
     * Converts each of the five flags to the string "true" or "false" under an "&"-prefixed key,
     * then counts pic_edit_save with that map, so every save carries all five flags. The param
     * must be non-null.
     */
    public static void onSavePicEdit(SavePicEditParam param) {
        Map<String, String> p = new HashMap<>();
        p.put("&autoUsed", param.autoUsed ? "true" : "false");
        p.put("&cropUsed", param.cropUsed ? "true" : "false");
        p.put("&rotateUsed", param.rotateUsed ? "true" : "false");
        p.put("&filterUsed", param.filterUsed ? "true" : "false");
        p.put("&pasterUsed", param.pasterUsed ? "true" : "false");
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_save", p);
    }

    public static void onPicEditAuto() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_oneclick");
    }

    public static void onPicEditCrop() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_crop");
    }

    public static void onPicEditRotate() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_rotate");
    }

    /**
     * The caller's filter name is sent unchanged as the string value of pic_edit_filter.
     * onPicEditSticker works the same way for stickers.
     */
    public static void onPicEditFilter(String filterName) {
        UploadStatsManager.recordStringPropertyEvent("pic_edit", "pic_edit_filter", filterName);
    }

    public static void onPicEditSticker(String pasterName) {
        UploadStatsManager.recordStringPropertyEvent("pic_edit", "pic_edit_sticker", pasterName);
    }

    public static void onEnterStickerStore() {
        UploadStatsManager.recordCountEvent("pic_edit", "pic_edit_sticker_store");
    }

    /**
     * Records total and free space, in whole gigabytes, for the primary external storage and then
     * for the path that FileUtil.getSecondSDPath returns. Each volume is checked on its own, so
     * either, both or neither may be recorded.
     */
    public static void onStorageSize() {
        String status = android.os.Environment.getExternalStorageState();
        // StatFs is built only when the primary storage state equals MEDIA_MOUNTED. Otherwise the
        // first pair of events is skipped.
        if (android.os.Environment.MEDIA_MOUNTED.equals(status)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // Block values are kept as long, so block count times block size is computed in 64-bit
            // arithmetic rather than int.
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            // Dividing three times by 1024 truncates to whole GiB. For example, 3,000,000 free
            // blocks of 4096 bytes is 12,288,000,000 bytes, which becomes 11, and any volume under
            // 1 GiB reports 0.
            long free = availCount * blockSize / 1024 / 1024 / 1024;
            long total = blockCount * blockSize / 1024 / 1024 / 1024;
            Logger.print("first sd card size", "free:"+free+"total:"+total);
            UploadStatsManager.recordCalculateEvent("sd_card", "sd_card_first_total", total);
            UploadStatsManager.recordCalculateEvent("sd_card", "sd_card_first_free", free);
        }
        String path = FileUtil.getSecondSDPath();
        // A null second path means no second volume is measured. A non-null path goes straight to
        // StatFs with the same block arithmetic as above.
        if(path != null){
            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            long  free = availCount * blockSize / 1024 / 1024 / 1024;
            long total = blockCount * blockSize / 1024 / 1024 / 1024;
            Logger.print("first sd card size", "free:"+free+"total:"+total);
            UploadStatsManager.recordCalculateEvent("sd_card", "sd_card_second_total", total);
            UploadStatsManager.recordCalculateEvent("sd_card", "sd_card_second_free", free);
        }

    }

    /**
     * The country name given by the caller is sent as the string value of smuggle_country.
     */
    public static  void onCheckSmuggle(String countryName){
        UploadStatsManager.recordStringPropertyEvent("smuggle", "smuggle_country", countryName);
    }


    public static void onEnterBurstMerge(){
        UploadStatsManager.recordCountEvent("motionshot", "motionshot_click");
    }

    public static void onSaveBurstMerge(){
        UploadStatsManager.recordCountEvent("motionshot", "motionshot_save");
    }

    public static void onVideoEidtShare(){
        UploadStatsManager.recordCountEvent("video_edit", "video_edit_share");
    }
    /**
     * The duration is recorded as a numeric cut_length value, unchanged and in whatever unit the
     * caller uses.
     */
    public static void onVideoEditCut(long duration){
        UploadStatsManager.recordCalculateEvent("video_edit", "cut_length", duration);
    }
    public static void onVideoEditAddSticker(String stickerName){
        UploadStatsManager.recordStringPropertyEvent("video_edit", "sticker_name", stickerName);
    }
    public static void onVideoEditAddMusic(String musicName){
        UploadStatsManager.recordStringPropertyEvent("video_edit", "music_name", musicName);
    }

    /**
     * Goes through the three-argument recordCommunityEvent, so the platform "more" lands under
     * share_China or share_Global depending on the current user.
     */
    public static void onShareMore(){
        recordCommunityEvent("share","share_platform","more");
    }

    /**
     * Counts a "video" event under the region-suffixed share category. onEditPicShare does the
     * same with "picture".
     */
    public static void onEditVideoShare(){
        recordCommunityEvent("share","video");
    }

    public static void onEditPicShare(){
        recordCommunityEvent("share","picture");
    }

    /**
     * Asks YiSnsSdk's user manager on every call and adds "_China" or "_Global" to the category.
     * For example, ("Community", "Comment") becomes a count of Comment under Community_Global for
     * a non-China user.
     */
    public static void recordCommunityEvent(String category, String value){
        if(YiSnsSdk.getUserManager().isChinaUser()){
            UploadStatsManager.recordCountEvent(category+"_China", value);
        }else{
            UploadStatsManager.recordCountEvent(category+"_Global", value);
        }
    }

    /**
     * Same region routing as the two-argument form, but records a string property. For example,
     * ("share", "share_platform", "more") becomes share_China / share_platform = "more" for a
     * China user.
     */
    public static void recordCommunityEvent(String category, String key, String value){
        if(YiSnsSdk.getUserManager().isChinaUser()){
            UploadStatsManager.recordStringPropertyEvent(category+"_China", key, value);
        }else{
            UploadStatsManager.recordStringPropertyEvent(category+"_Global", key, value);
        }
    }

    /**
     * Numeric variant of the region routing. Category, key and value pass through to
     * recordCalculateEvent after the "_China" or "_Global" suffix is added.
     */
    public static void calgulateCommunityEvent(String category, String key, long value){
        if(YiSnsSdk.getUserManager().isChinaUser()){
            UploadStatsManager.recordCalculateEvent(category+"_China", key, value);
        }else{
            UploadStatsManager.recordCalculateEvent(category+"_Global", key, value);
        }
    }

    public static void onEditShareHotTagClick(String value){
        recordCommunityEvent("share","hot_tag_click",value);
    }
    /**
     * Uses the plain "share" category through UploadStatsManager directly, so this count carries
     * no region suffix.
     */
    public static void onShareSearchTag(){
        UploadStatsManager.recordCountEvent("share","Share_Search_Tag");
    }


    /**
     * Community tag events here go straight to UploadStatsManager, so they are recorded under
     * "Community" without a region suffix.
     */
    public static void onTagDetail(){
        UploadStatsManager.recordCountEvent("Community","Tag_Detail");
    }
    public static void onSearchTag(String value){
        UploadStatsManager.recordStringPropertyEvent("Community","Search",value);
    }
    public static void onEditSharePlatformSelected(String value){
        recordCommunityEvent("share","share_platform",value);
    }

    public static void onLocalPicAdjustHue(){
        UploadStatsManager.recordCountEvent("local_pic_adjust","local_pic_adjust_hue");
    }

    public static void onLocalPicAdjustLight(){
        UploadStatsManager.recordCountEvent("local_pic_adjust","local_pic_adjust_light");
    }

    public static void onLocalPicAdjustCmp(){
        UploadStatsManager.recordCountEvent("local_pic_adjust","local_pic_adjust_cmp");
    }

    public static void onLocalPicAdjustSharp(){
        UploadStatsManager.recordCountEvent("local_pic_adjust","local_pic_adjust_sharp");
    }

    // 闪屏点击量
    public static void onSplashClickEvent(){
        UploadStatsManager.recordCountEvent("Splash", "Click");
    }

    // 闪屏跳过量
    public static void onSplashSkipEvent(){
        UploadStatsManager.recordCountEvent("Splash", "Jump");
    }

    // 闪屏等待量
    public static void onSplashWaitEvent(){
        UploadStatsManager.recordCountEvent("Splash", "Wait");
    }

    /**
     * Login choices reported by onLoginPlatformEvent. The text sent for each is set in that
     * switch, not taken from the constant name.
     */
    public enum LoginPlatform{
        XIAOMI,
        WECHAT,
        FACEBOOK,
        WEIBO,
        JUMP,
    }

    // 登录平台
    public static void onLoginPlatformEvent(LoginPlatform p){
        // XIAOMI, WECHAT, FACEBOOK and JUMP become values of the Login / Platform property, with
        // JUMP sent as "Skip". WEIBO is instead counted as its own Login event named "Weibo".
        switch (p){
            case XIAOMI:
                UploadStatsManager.recordStringPropertyEvent("Login", "Platform", "Xiaomi");
                break;
            case WECHAT:
                UploadStatsManager.recordStringPropertyEvent("Login", "Platform", "Wechat");
                break;
            case FACEBOOK:
                UploadStatsManager.recordStringPropertyEvent("Login", "Platform", "Facebook");
                break;
            case WEIBO:
                UploadStatsManager.recordCountEvent("Login", "Weibo");
                break;
            case JUMP:
                UploadStatsManager.recordStringPropertyEvent("Login", "Platform", "Skip");
                break;
        }
    }

    // 登录结果
    public static void onLoginResult(boolean isSuccess){
        // Success or failure becomes the value of one Login / Result property, so both outcomes
        // share one key.
        if(isSuccess){
            UploadStatsManager.recordStringPropertyEvent("Login", "Result", "Success");
        }else{
            UploadStatsManager.recordStringPropertyEvent("Login", "Result", "Fail");
        }
    }

    public enum TabClickType{
        COMMUNITY,
        DEVICE,
        ALBUM,
        PROFILE,
    }

    // 点击类型
    public static void onTabClick(TabClickType type){
        // Each tab is counted as its own TabClick event named in title case. A null type throws
        // NullPointerException.
        switch (type){
            case COMMUNITY:
                UploadStatsManager.recordCountEvent("TabClick", "Community");
                break;
            case DEVICE:
                UploadStatsManager.recordCountEvent("TabClick", "Device");
                break;
            case ALBUM:
                UploadStatsManager.recordCountEvent("TabClick", "Album");
                break;
            case PROFILE:
                UploadStatsManager.recordCountEvent("TabClick", "Profile");
                break;
        }
    }

    public enum CameraShortClickType{
        UPLOAD,
        VIDEO,
        PICTURE
    }

    // Camera快捷键点击事件
    public static void onCameraShortClick(CameraShortClickType type){
        // Unlike onTabClick, camera shortcuts are one TabClick property, Camera_Short_Click, whose
        // value names the shortcut.
        switch (type){
            case UPLOAD:
                UploadStatsManager.recordStringPropertyEvent("TabClick", "Camera_Short_Click", "Upload");
                break;
            case VIDEO:
                UploadStatsManager.recordStringPropertyEvent("TabClick", "Camera_Short_Click", "Video");
                break;
            case PICTURE:
                UploadStatsManager.recordStringPropertyEvent("TabClick", "Camera_Short_Click", "Picture");
                break;
        }
    }

    // 进入Camera Album
    public static void onEnterCameraAlbum(){
        UploadStatsManager.recordCountEvent("Album", "Camera_Album_Enter");
    }

    // 本地照片批量勾选
    public static void onLocalAlbumChoose(){
        UploadStatsManager.recordCountEvent("Album", "Local_Album_Choose");
    }

    // 本地照片删除
    public static void onLocalAlbumDel(){
        UploadStatsManager.recordCountEvent("Album", "Local_Album_Del");
    }

    // 本地照片点击
    public static void onLocalAlbumClick(){
        UploadStatsManager.recordCountEvent("Album", "Local_Album_Click");
    }

    // Camera相册批量勾选
    public static void onCameraAlbumChoose(){
        UploadStatsManager.recordCountEvent("Album", "Camera_Album_Choose");
    }

    // Camera相册全选
    public static void onCameraAlbumChooseAll(){
        UploadStatsManager.recordCountEvent("Album", "Camera_Album_Choose_All");
    }

    // Camera相册删除事件
    public static void onCameraAlbumDel(){
        UploadStatsManager.recordCountEvent("Album", "Camera_Album_Del");
    }

    // Camera相册下载事件
    public static void onCameraAlbumDownload() {
        UploadStatsManager.recordCountEvent("Album", "Camera_Album_Download");
    }

    // Camera相册点击事件
    public static void onCameraAlbumClick(){
        UploadStatsManager.recordCountEvent("Album", "Camera_Album_Click");
    }

    // 下载列表显示
    public static void onDownloadEnter(){
        UploadStatsManager.recordCountEvent("Album", "Download_List_Enter");
    }
    // 下载列表返回
    public static void onDownloadCancelAll(){
        UploadStatsManager.recordCountEvent("Album", "Download_List_Close");
    }

    // 下载类型
    public static void onDownloadDensity(boolean isHD){
        // The boolean picks the value of a single Album / Download_Density property: true gives
        // "Download_HD", false gives "Download_SD".
        UploadStatsManager.recordStringPropertyEvent("Album", "Download_Density", isHD ? "Download_HD" : "Download_SD");
    }

    /**
     * Devices reported by onChooseDevice. BLUETOOTH and CLOUDDESK are sent as "BlueTooth" and
     * "clouddesk", so the reported text differs from the constant names.
     */
    public enum DeviceType{
        Z13,
        Z16,
        Z18,
        CLOUDDESK,
        BLUETOOTH,
        J11
    }

    // 连接设备
    public static void onChooseDevice(DeviceType type){
        // Every device becomes a value of the single Connect / Choose_Device property, so the
        // backend sees one key with six possible values.
        switch (type){
            case Z13:
                UploadStatsManager.recordStringPropertyEvent("Connect", "Choose_Device", "Z13");
                break;
            case Z16:
                UploadStatsManager.recordStringPropertyEvent("Connect", "Choose_Device", "Z16");
                break;
            case Z18:
                UploadStatsManager.recordStringPropertyEvent("Connect", "Choose_Device", "Z18");
                break;
            case J11:
                UploadStatsManager.recordStringPropertyEvent("Connect", "Choose_Device", "J11");
                break;
            case BLUETOOTH:
                UploadStatsManager.recordStringPropertyEvent("Connect", "Choose_Device", "BlueTooth");
                break;
            case CLOUDDESK:
                UploadStatsManager.recordStringPropertyEvent("Connect", "Choose_Device", "clouddesk");
                break;
        }
    }

    // 连接设置界面电池点击
    public static void onTutorialBatteryClick(){
        UploadStatsManager.recordCountEvent("Connect", "Tutorial_Battery_Click");
    }

    // 连接设置界面点击sn
    public static void onTutorialSNClick(){
        UploadStatsManager.recordCountEvent("Connect", "Tutorial_SN_Click");
    }

    // 连接页面scanBtn点击次数
    public static void onConnectScanClick(){
        UploadStatsManager.recordCountEvent("Connect", "Scan_Click");
    }

    // 连接页面retryBtn点击次数
    public static void onConnectRetryClick(){
        UploadStatsManager.recordCountEvent("Connect", "Retry_Click");
    }

    // 连接页面教程btn点击次数
    public static void onTutorialClick(){
        UploadStatsManager.recordCountEvent("Connect", "Tutorial_Click");
    }

    // 连接camera
    public static void onConnectDevice(String cameraType){
        // The camera type is built into the event name by string concatenation. For example, "Z16"
        // counts Camera_Mode_Z16, and a null type gives "Camera_Mode_null".
        UploadStatsManager.recordCountEvent("Controller", "Camera_Mode_" + cameraType);
    }

    // 切换camera模式
    public static void onCameraModeSwitch(String cameraModel){
        UploadStatsManager.recordStringPropertyEvent("Controller", "Camera_Operation_Mode_Switch", cameraModel);
    }
    // 图片模式界面选择模式
    public static void onCameraPictureModeSelect(String cameramodel){
        UploadStatsManager.recordStringPropertyEvent("Controller", "Camera_Mode_Select_Picture", cameramodel);
    }

    //录像模式界面选择模式
    public static void onCameraVideoModeSelect(String cameramodel){
        UploadStatsManager.recordStringPropertyEvent("Controller", "Camera_Mode_Select_Video", cameramodel);
    }

    //快速设置页面Setting点击事件
    public static void onCameraQuickSeting(String itemTag, String action){
        // The caller's itemTag is used as the event key itself and action as its value, so the set
        // of keys under Controller depends on the caller.
        UploadStatsManager.recordStringPropertyEvent("Controller", itemTag, action);
    }

    //画面分割线设置
    public static void onCameraSplitLine(String splitLine){
        UploadStatsManager.recordStringPropertyEvent("Controller", "Camera_Setting_Split_Line", splitLine);
    }

    //录像模式界面水准仪
    public static void onCameraVideoGraph(){
        UploadStatsManager.recordCountEvent("Controller", "Camera_Video_Graph");
    }

    //点击快速设置的某项快捷设置
    public static void onCameraSingleSetting(String itemTag) {
        UploadStatsManager.recordStringPropertyEvent("Controller", "Camera_Setting_Single_Setting", itemTag);
    }

    //点击快速设置进入全部设置界面
    public static void onCameraAllSetting() {
        UploadStatsManager.recordCountEvent("Controller", "Camera_Setting_All_Setting");
    }

    //点击快速设置的横屏图标
    public static void onCameraLandSpace() {
        UploadStatsManager.recordCountEvent("Controller", "Camera_Landscape");
    }

    //点击全部设置的横屏图标
    public static void onSettingLandSpace() {
        UploadStatsManager.recordCountEvent("Controller", "Camera_Landscape_Setting");
    }

    // APP设置界面的参数
    public static void onAPPSetting(String param){
        // The caller's text becomes the event name under app_setting. onLanguageCheck counts into
        // the same category with a fixed name.
        UploadStatsManager.recordCountEvent("app_setting", param);
    }

    /**
     * Connect Measures
     */

    public static String getConnectCategory(String adress){
        // Looks up a model string stored in preferences under the connection address. A non-empty
        // result names the category, for example "Z16" gives "Z16_Camera_Connect".
        String model = PreferenceUtil.getInstance().getString(adress);
        // TextUtils.isEmpty is true for both null and "", so an address with no stored model falls
        // back to the shared "connection" category.
        if(!TextUtils.isEmpty(model)){
            return model + "_Camera_Connect";
        }
        return "connection";
    }

    // 连接wifi成功
    public static void connectionWiFiSuccess(String adress,long connectTime){
        // The connect time is the numeric value of connect_camera_wifi in the address's category.
        // Unlike the methods below, this one sends no Connect_Result value.
        UploadStatsManager.recordCalculateEvent(getConnectCategory(adress), "connect_camera_wifi", connectTime);
    }

    // 连接成功
    public static void connectionSucess(String adress, long connectTime){
        // Each outcome method records two events in the same category: the elapsed time under an
        // outcome-specific key, and the outcome name as the Connect_Result value, so results can
        // be counted together.
        UploadStatsManager.recordCalculateEvent(getConnectCategory(adress), "Connect_Success", connectTime);
        UploadStatsManager.recordStringPropertyEvent(getConnectCategory(adress), "Connect_Result", "Connect_Success");
    }

    // 添加wifi信息失败
    public static void connectionWiFiFaild(String adress, long connectTime){
        UploadStatsManager.recordCalculateEvent(getConnectCategory(adress), "connect_failed_add_wifi", connectTime);
        UploadStatsManager.recordStringPropertyEvent(getConnectCategory(adress), "Connect_Result",  "connect_failed_add_wifi");
    }

    // Session 建立失败
    public static void connectionSessionFaild(boolean cameraError,String adress, long connectTime){
        // Both events are recorded only when cameraError is true. With false the call records
        // nothing.
        if (cameraError) {
            UploadStatsManager.recordCalculateEvent(getConnectCategory(adress), "Connect_Session_Error", connectTime);
            UploadStatsManager.recordStringPropertyEvent(getConnectCategory(adress), "Connect_Result", "Connect_Session_Error");
        }
    }

    // 密码错误或鉴权失败
    public static void connectionAuthenticateFailed(String adress, long outTime){
        // The second parameter is recorded as the numeric value for Connect_Psw_Error, the same
        // way connectTime is for the other outcomes.
        UploadStatsManager.recordCalculateEvent(getConnectCategory(adress), "Connect_Psw_Error", outTime);
        UploadStatsManager.recordStringPropertyEvent(getConnectCategory(adress), "Connect_Result", "Connect_Psw_Error");
    }

    // 连接超时
    public static void connectionTimeOut(String adress, long outTime){
        UploadStatsManager.recordCalculateEvent(getConnectCategory(adress), "Connect_Timeout", outTime);
        UploadStatsManager.recordStringPropertyEvent(getConnectCategory(adress), "Connect_Result" ,"Connect_Timeout");
    }

    /**
     * Community 栏目
     */


    public static void titleClick(int Value){
        // Only 0 maps to "Recommend"; any other int, including negatives, maps to "Found". The
        // value goes under region-suffixed Community / Title_Click.
        recordCommunityEvent("Community","Title_Click",(Value == 0 ? "Recommend" : "Found"));
    }

    public static void refreshCommunity(int value){

        // Index 0 picks the popuplar_refresh count and any other value picks discover_refresh. The
        // strings are sent exactly as written.
        recordCommunityEvent("Community",(value == 0? "popuplar_refresh":"discover_refresh"));
    }

    public static void communityLoadMore(int key, String value){
        // The same 0-versus-other rule chooses the key, and the caller's value string becomes that
        // key's property value.
        recordCommunityEvent("Community",(key == 0? "popuplar_load_more" : "discover_load_more"),value);
    }

    public static void galleryClick(String value){
        recordCommunityEvent("Community","Gallery_Click",value);
    }

    public static void tagClick(String value){
        recordCommunityEvent("Community","Hot_Tag",value);
    }

    /**
     * Passes a caller-chosen key and value straight through the region routing, so the keys
     * recorded depend on the caller.
     */
    public static void itemClick(String key, String value){
        recordCommunityEvent("Community", key, value);
    }

    public static void payAttentionClick(){
        recordCommunityEvent("Community","Follow_Click");
    }

    public static void detailsComment(){
        recordCommunityEvent("Community","Comment");
    }

    public static void getFullPic(){
        recordCommunityEvent("Community","Watch_Full_Pic");
    }

    /**
     * The Profile methods go through recordCommunityEvent, so they are counted under Profile_China
     * or Profile_Global rather than plain Profile.
     */
    public static void profileSetting(){
        recordCommunityEvent("Profile","Setting_Enter");
    }

    public static void profileShop(){
        recordCommunityEvent("Profile","Shop_Enter");
    }

    public static void profileNotify(){
        recordCommunityEvent("Profile","Notice_Enter");
    }

    public static void profileFans(){
        recordCommunityEvent("Profile","Fans_Enter");
    }

    public static void profileFollow(){
        recordCommunityEvent("Profile","Follow_Enter");
    }

    public static void profileLike(){
        recordCommunityEvent("Profile","Like_Enter");
    }

    /**
     * The media type selects the key, and the caller's result string is the recorded value. For
     * example, a failed picture share with "fail" becomes share_* / share_result_pic = "fail".
     */
    public static void onShareResult(boolean isVideo, String result){
        if(isVideo){
            recordCommunityEvent("share","share_result_video",result);
        }else{
            recordCommunityEvent("share","share_result_pic",result);
        }
    }

    /**
     * Numeric counterpart of onShareResult: the time is recorded unchanged under share_time_video
     * or share_time_pic in the region-suffixed share category.
     */
    public static void onShareTime(boolean isVideo, long time){
        if(isVideo){
            calgulateCommunityEvent("share","share_time_video",time);
        }else{
            calgulateCommunityEvent("share","share_time_pic",time);
        }
    }

    /**
     * The three loading-duration methods each send the time unchanged as a numeric value under
     * Community with the region suffix. Only the key differs.
     */
    public static void discoverLoadingDuration(long time){
        calgulateCommunityEvent("Community","time_pull_popullar",time);
    }

    public static void recentLoadingDuration(long time){
        calgulateCommunityEvent("Community","time_pull_discover",time);
    }

    public static void detailsLoadingDuration(long time){
        calgulateCommunityEvent("Community","time_pull_detail",time);
    }

    public static void onCommunityLike(boolean isDoubleClick){
        // One community_like key records how the like happened: "like_double_click" when
        // isDoubleClick is true, "like_button" otherwise.
        recordCommunityEvent("Community","community_like",isDoubleClick?"like_double_click":"like_button");
    }

    public static void onHotUserClick(){
        recordCommunityEvent("Community","hot_user_click");
    }

    public static void onPlayerEnter(){
        recordCommunityEvent("Community","player_enter");
    }

    /**
     * The size is recorded as given, with no unit conversion or bucketing, unlike the
     * download-size bucketing below.
     */
    public static void onRealmSize(long size){
        calgulateCommunityEvent("Community","realm_size",size);
    }

    /**
     * The tab methods count one event per community tab under the region-suffixed Community
     * category, each with a fixed name.
     */
    public static void onTabFollow(){
        recordCommunityEvent("Community","Follow");
    }

    public static void onTabLive(){
       recordCommunityEvent("Community","Live");
    }

    public static void onTabVideo(){
        recordCommunityEvent("Community","Video");
    }

    public static void onTabDiscover(){
        recordCommunityEvent("Community","Discover");
    }
    public static void onTabClub(){
        recordCommunityEvent("Community","CLUB");
    }

    /**
     * Maps an index from 0 to 34 to a fixed pic_edit property. The key groups it as effect,
     * sticker, tool or filter, and the value names the item. Any index outside 0 to 34 matches no
     * case and records nothing.
     */
    public static void onPiceditCount(int idindex){
        switch (idindex){
            case 0:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect","AUTO");
                break;
            case 1:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect","HDR");
                break;
            case 2:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect","aplanet");
                break;
            case 3:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect","BPLANET");
                break;
            case 4:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect","GLAXY");
                break;
            case 5:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect","BEAU");
                break;
            case 6:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect","BLUR");
                break;
            case 7:
                // Index 7 is the only case that uses the key "sticker", and its value is the fixed
                // text "sticker", not a sticker name.
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "sticker","sticker");
                break;
            case 8:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool","ROTATE");
                break;
            case 9:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool","CUT");
                break;
            case 10:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool","BRIGHTNESS");
                break;
            case 11:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool","CONTRAST");
                break;
            case 12:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool","SATURATION");
                break;
            case 13:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool","SHARPENING");
                break;
            case 14:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Grace");
                break;
            case 15:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Skyline");
                break;
            case 16:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Starsailor");
                break;
            case 17:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Fleet");
                break;
            case 18:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Halo");
                break;
            case 19:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Flipped");
                break;
            case 20:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Icy");
                break;
            case 21:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Isle");
                break;
            case 22:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Shine");
                break;
            case 23:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Valley");
                break;
            case 24:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Afterglow");
                break;
            case 25:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect","LOCALLIGHT");
                break;
            case 26:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "effect","CAC");
                break;
            case 27:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool","HIGHTLIGHT");
                break;
            case 28:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool","SHADOW");
                break;
            case 29:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "tool","WARM");
                break;
            case 30:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Vingage");
                break;
            case 31:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Sakura");
                break;
            case 32:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Orange");
                break;
            case 33:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","Nostalgia");
                break;
            case 34:
                UploadStatsManager.recordStringPropertyEvent("pic_edit", "filter","BlackWhite");
                break;
        }
    }

    public static void createLiveResult(String value){
        // The caller's result text is the value of Live_Create_Result under Live_China or
        // Live_Global.
        recordCommunityEvent("Live","Live_Create_Result",value);
    }

    public static void liveClick(){
        recordCommunityEvent("Live","Live_Click");
    }

    public static void hotspotClick(){
        recordCommunityEvent("Live","Live_Hotspot_Click");
    }

    public static void chooseResolution(String value){
        recordCommunityEvent("Live","Live_Resolution",value);
    }

    public static void chooseRate(String value){
        recordCommunityEvent("Live","Live_Rate",value);
    }

    public static void liveTitle(int Value){
        // As with titleClick, only 0 maps to the hot tab and any other value maps to the new tab.
        recordCommunityEvent("Live","live_tab_click",(Value == 0 ? "live_hot_tab" : "live_new_tab"));
    }
    public static void liveDetails(){
        // From here the live events go straight to UploadStatsManager, so they are counted under
        // plain "Live" without the region suffix used just above.
        UploadStatsManager.recordCountEvent("Live", "live_details");
    }

    public static void liveDetailsFullScreen(){
        UploadStatsManager.recordCountEvent("Live", "live_details_fullscreen");
    }

    public static void liveComment(){
        UploadStatsManager.recordCountEvent("Live", "live_comment");
    }

    public static void livePraise(){
        UploadStatsManager.recordCountEvent("Live", "live_praise");
    }

    public static void liveShare(){
        UploadStatsManager.recordCountEvent("Live", "live_share");
    }

    // 首页点击事件
    public static void onHomeClick(String event){
        // Caller-supplied names become event names under home_click. The slide_menu, right_menu
        // and SHARE_H5 methods below follow the same pattern with their own categories.
        UploadStatsManager.recordCountEvent("home_click", event);
    }

    // 侧边栏点击统计
    public static void onSlideMenuShow(String event){
        UploadStatsManager.recordCountEvent("slide_menu", event);
    }

    // 点击右上角菜单统计
    public static void onRightMenuClick(String event){
        UploadStatsManager.recordCountEvent("right_menu", event);
    }

    public static void onShareH5(String actionType) {
        UploadStatsManager.recordCountEvent("SHARE_H5", actionType);
    }

    public static void onPicDownloadThumb(long timeSec){
        // Only positive times are recorded. A zero or negative timeSec is dropped, and the other
        // upload and download timing methods below keep the same guard.
        if(timeSec > 0) {
            calgulateCommunityEvent("category_duration", "pic_download_thumb", timeSec);
        }
    }

    public static void onPicDownloadOrigin(long timeSec){
        if(timeSec > 0) {
            calgulateCommunityEvent("category_duration", "pic_download_origin", timeSec);
        }
    }

    public static void onVideoLoad(long timeSec){
        if(timeSec > 0) {
            calgulateCommunityEvent("category_duration", "video_load", timeSec);
        }
    }

    public static void onPicUpload(long timeSec){
        if(timeSec > 0) {
            calgulateCommunityEvent("category_duration", "pic_upload", timeSec);
        }
    }

    public static void onVideoUpload(long timeSec){
        if(timeSec > 0) {
            calgulateCommunityEvent("category_duration", "video_upload", timeSec);
        }
    }

    public static void onVideoShareTime(long timeSec){
        // Unlike the guarded timing methods above, this method and onVideoWatchTime record any
        // value, including zero or negative, under region-suffixed category_duration.
        calgulateCommunityEvent("category_duration", "video_publish_time", timeSec);
    }

    public static void onVideoWatchTime(long timeSec){
        calgulateCommunityEvent("category_duration", "video_watch_time", timeSec);
    }

    public static void onLanguageCheck(){
        UploadStatsManager.recordCountEvent("app_setting", "language_check");
    }

    public static void onDownloadHighVideo(){
        // Counts a high-quality camera-file download under Camera_File_Download, the category
        // shared with the count and size buckets below.
        UploadStatsManager.recordCountEvent("Camera_File_Download", "download_high_video");
    }

    public static void onDownloadCount(int count){
        // The starting label is replaced in every branch below. Only the range checks decide the
        // label that is sent.
        String countStr = "Count_1(1-10)";
        // Buckets the number of files downloaded. For example, count = 15 fails the first test and
        // passes 11 to 20, giving "Count_2(11-20)".
        if(1 <= count && count <= 10){
            countStr = "Count_1(1-10)";
        }else if(11 <= count && count <= 20){
            countStr = "Count_2(11-20)";
        }else if(21 <= count && count <= 30){
            countStr = "Count_3(21-30)";
        }else{
            // The else branch catches every count outside 1 to 30. That covers counts above 30 and
            // also zero or negative counts.
            countStr = "Count_4(30＋)";
        }
        UploadStatsManager.recordStringPropertyEvent("Camera_File_Download", "Download_Count", countStr);
    }

    public static void onDownloadSize(long totalSize){
        String totalSizeStr = "Size_1(0-100M)";
        // The limits are byte counts: 1024 * 1024 * 100 = 104,857,600. These int products fit in
        // int and are widened to long for the comparison. For example, 150 MB (157,286,400 bytes)
        // falls in "Size_2(100M-200M)".
        if(1 <= totalSize && totalSize <= 1024 * 1024 * 100){
            totalSizeStr = "Size_1(0-100M)";
        }else if(1024 * 1024 * 100 < totalSize && totalSize <= 1024 * 1024 * 200){
            totalSizeStr = "Size_2(100M-200M)";
        }else if(1024 * 1024 * 200 < totalSize && totalSize <= 1024 * 1024 * 500){
            totalSizeStr = "Size_3(200M-500M)";
        }else{
            // Sizes above 500 MB land here, and so does any size below 1 byte, because the first
            // bucket starts at 1.
            totalSizeStr = "Size_4(500M+)";
        }
        UploadStatsManager.recordStringPropertyEvent("Camera_File_Download", "Download_Size", totalSizeStr);
    }

}
