/*
 * Runs one share upload at a time. It copies the share request into a ShareInfo, then on
 * requestUploadUrl picks one of three request chains by media type and user region, uploads the
 * media and usually a thumbnail with progress, and publishes the result. Each chain is a sequence
 * of asynchronous callbacks: each success starts the next request, a failure usually calls
 * onFailUploading, and the final step calls the subclass's doRequestSuccess. All chains share the
 * single queued type, the shareStatus flag and the isCancel flag. cancel sets the flag; the
 * chain's next callback sees it and calls checkDoTask, which starts the queued type or returns to
 * idle. Subclasses supply preLoadData, buildShareInfo and doRequestSuccess, and must set a
 * listener before an upload starts.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.FileUtil;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UploadSuccessEvent;
import com.syvolin.snssdk.http.HttpProgressListener;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.http.TransformerObject;
import com.syvolin.snssdk.http.TransformerString;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.SearchLocationModel;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.MediaHelper;
import com.syvolin.snssdk.utils.MediaUtil;
import com.syvolin.snssdk.utils.StatisticHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public abstract class ShareInfoBuilder {

    public static final String TAG = ShareInfoBuilder.class.getName();

    public static int PICTURE_WIDTH = 1200;
    public static int THUMB_WIDTH = 600;
    protected static long PRE_LOAD_MAX_TIME = 10 * 1000;

    // share states: idle / in progress
    private static int SHARE_IDIL = 1000;
    /**
     * Only SHARE_IDIL is ever compared against, so any other value simply means a chain is
     * running.
     */
    private static int SHAREINR = 1000 + 2;

    public Argument args;
    public ShareContentHandler handler;
    public Context ctx;
    /**
     * Set by cancel and cleared by checkDoTask and reset. Most request callbacks check it before
     * moving to the next step, so a cancelled chain stops at its next callback rather than in the
     * middle of a request.
     */
    private boolean isCancel = false;
    public ShareMediaManager.ShareListener listener;
    public ShareInfo shareInfo;

    /**
     * startTime is set when checkDoTask starts a chain, and endTime on success; their difference
     * is sent as the share-time statistic.
     */
    public long startTime;
    public long endTime;

    protected boolean preLoadDataFinished = false;
    /**
     * Set to in-progress by checkDoTask, and back to SHARE_IDIL by onFailUploading, onFailGetUrl,
     * the success paths and an empty queue; requestUploadUrl starts work only while it is idle.
     */
    private int shareStatus = SHARE_IDIL;

    /**
     * Holds at most one pending upload type: requestUploadUrl clears it before adding, and
     * checkDoTask clears it after taking the first entry.
     */
    private List<Integer> uploadTask = new ArrayList<>();
    /**
     * Upload targets and id from the upload-url reply; the upload steps and doReportYiServer read
     * them, so they must be set before doRealUpload or doVideoUpload runs.
     */
    private String mMeidaUrl, mThumbUrl, mUrlId;
    /**
     * These three are filled from the requestIqiyiUploadUrl reply, and setIQiYiMetaInfo's callback
     * later passes them on to uploadIqiyiVideo.
     */
    private String mFileId;
    private String mAccessToken;
    private String mUploadUrl;

    /**
     * These are fields, not locals, so the checkFile callbacks report whatever the last parsed
     * publish reply left. They start at -1 and each publish reply resets them before parsing; the
     * network error path keeps values from an earlier share.
     */
    int code = -1;
    int media_id = -1;

    /**
     * initShareInfo must run before preLoadData so the subclass hook finds shareInfo filled.
     * Because preLoadData is called from this constructor, it runs before the subclass constructor
     * body, so subclass fields assigned there are still unset inside it.
     */
    public ShareInfoBuilder(Context ctx, Argument args) {
        this.ctx = ctx;
        this.args = args;
        initShareInfo();
        preLoadData();
    }

    protected abstract void preLoadData();

    public abstract void buildShareInfo();


    /**
     * Copies the request Argument into a new ShareInfo. The file path serves as both path and url,
     * and url is what the size, duration and upload steps later read.
     */
    private void initShareInfo() {
        shareInfo = new ShareInfo(args.getFileType());
        shareInfo.setShareType(args.getOrigin());
        shareInfo.setPath(args.getFilePath());
        shareInfo.setUrl(args.getFilePath());
        shareInfo.setTag(args.getTag());
        shareInfo.setRemindUsers(args.getRemindUsers());
        shareInfo.setTitle(args.getTitle());
        shareInfo.setContent(args.getContent());
        shareInfo.setThumb(args.getThumb());
        shareInfo.setExifInfo(args.getExifInfo());
        shareInfo.setTag(args.getTag());
    }


    /**
     * Deletes each entry directly inside the share thumbnail cache directory; File.delete does not
     * remove a directory that still has contents.
     */
    private void cleanShareCache() {
        File cacheDir = FileUtil.getShareThumbCache(ctx);
        File[] files = cacheDir.listFiles();
        for (File f : files) {
            f.delete();
        }

    }


    /**
     * Returns true only if getWidth and getHeight both gave non-null values. For shareType 1 both
     * are empty strings, so it still returns true and stores empty sizes. A type-1 item whose
     * rotation can't be read yields null and leaves shareInfo unchanged.
     */
    protected boolean setWidthAndHeight() {

        boolean isGetWH = false;
        String width = getWidth();
        String height = getHeight();

        if (width != null && height != null) {
            shareInfo.setWidth(width);
            shareInfo.setHeight(height);
            isGetWH = true;
        }

        return isGetWH;
    }


    protected void getPathFromCache(String url, MediaHelper.CompressListener listener) {
        MediaHelper.createUrlCacheThumb(ctx, url, ".jpg", listener);
    }

    @Nullable
    public String getWidth() {

        String width = null;
        // ShareType 1 skips measuring and returns an empty string, which setWidthAndHeight still
        // counts as found.
        if (shareInfo.getShareType() == 1) {
            width = "";
        } else {
            // For type 1 the size comes from the media metadata at the url, and a null or empty
            // rotation leaves width null.
            if (shareInfo.getType() == 1) {
                String rotate = MediaUtil.getVideoRotate(ctx, shareInfo.getUrl());
                if (!IsUtils.isNullOrEmpty(rotate)) {
                    // rotated videos swap width and height
                    if (!rotate.equals("90") && !rotate.equals("270")) {
                        width = String.valueOf((int) MediaUtil.getWidth(null, shareInfo.getUrl()));
                    } else {
                        // Example: a clip stored as 1920x1080 with rotate "90" returns "1080"
                        // here, while getHeight returns "1920".
                        width = String.valueOf((int) MediaUtil.getHeight(null, shareInfo.getUrl()));
                    }
                }
            } else {
                // Any type other than 1 is measured as an image, with no rotation applied.
                width = String.valueOf(MediaUtil.getImageWidth(shareInfo.getUrl()));
            }
        }
        return width;
    }

    /**
     * Mirrors getWidth with the same cases, swapping the width and height readers when the
     * rotation is 90 or 270.
     */
    @Nullable
    public String getHeight() {

        String height = null;
        if (shareInfo.getShareType() == 1) {
            height = "";
        } else {
            if (shareInfo.getType() == 1) {
                String rotate = MediaUtil.getVideoRotate(ctx, shareInfo.getUrl());
                if (!IsUtils.isNullOrEmpty(rotate)) {
                    if (!rotate.equals("90") && !rotate.equals("270")) {
                        height = String.valueOf((int) MediaUtil.getHeight(null, shareInfo.getUrl()));
                    } else {
                        height = String.valueOf((int) MediaUtil.getWidth(null, shareInfo.getUrl()));
                    }
                }
            } else {
                height = String.valueOf(MediaUtil.getImageHeight(shareInfo.getUrl()));
            }
        }
        return height;
    }

    /**
     * Returns "0" for shareType 1; otherwise returns the whole-number duration MediaUtil reads
     * from the url, as a decimal string.
     */
    public String getVideoLength() {

        String duration;
        if (shareInfo.getShareType() == 1) {
            duration = "0";
        } else {
            duration = String.valueOf(MediaUtil.getDurationInteger(null, shareInfo.getUrl()));
        }
        return duration;
    }

    public void setListener(ShareMediaManager.ShareListener listener) {
        this.listener = listener;
    }


    /**
     * Queues a type and starts it only when idle. If a chain is running, the new type waits in
     * uploadTask and replaces any older waiting type. It starts only when a callback of the
     * running chain sees isCancel and calls checkDoTask. Example: after cancel(),
     * requestUploadUrl(1) while in progress waits; the pending callback sees isCancel, calls
     * checkDoTask, and type 1 starts.
     */
    protected void requestUploadUrl(int type) {
        if (uploadTask.size() > 0) {
            uploadTask.clear();
        }

        uploadTask.add(type);

        Logger.print(TAG, "NEW TASK Type : " + type + " shareStatus = " + shareStatus);
        if (shareStatus == SHARE_IDIL) {
            checkDoTask();
        }
    }

    /**
     * Takes the waiting type, marks the share in progress, clears isCancel and records startTime.
     * Type 2 always goes to requestXiaomiUploadUrl. Other types use requestIqiyiUploadUrl only for
     * China users with userIqiyi set, and uploadMulti otherwise. An empty queue just returns the
     * state to idle, which is how a cancelled chain finishes.
     */
    private void checkDoTask() {

        Logger.print(TAG, "checkDoTask : size = " + uploadTask.size());
        if (uploadTask.size() <= 0) {
            shareStatus = SHARE_IDIL;
        } else {
            int type = uploadTask.get(0);
            uploadTask.clear();
            startTime = System.currentTimeMillis();
            shareStatus = SHAREINR;
            isCancel = false;
            if (2 == type) {
                requestXiaomiUploadUrl(type);
            } else if (YiSnsSdk.getUserManager().isChinaUser() && YiSnsSdk.getConfig().userIqiyi) {
                requestIqiyiUploadUrl(type);
            } else {
                uploadMulti(type);
            }
        }

    }

    /**
     * First step of the type-2 chain: asks for upload URLs for this type. On code 1 it saves
     * mediaUrl, thumbUrl and urlId, then hands off to doRealUpload.
     */
    protected void requestXiaomiUploadUrl(final int type) {
        RetrofitSourceData.getInstance().getUploadUrl(type)
                .map(new TransformerString())
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(String data) {

                        if (isCancel) {
                            checkDoTask();
                        } else {
                            // A null or empty reply calls neither a failure nor the next step, so
                            // shareStatus stays in progress and the listener is not told.
                            if (data != null && data.length() > 0) {

                                try {
                                    JSONObject dataJson = new JSONObject(data);

                                    // Code -500399 is reported through onFailGetUrl; every other
                                    // code except 1 goes to onFailUploading.
                                    if (dataJson.getInt("code") == -500399) {
                                        onFailGetUrl();
                                        StatisticHelper.onShareResult(type == 1, "request_xiaomi_upload_url");

                                    } else if (dataJson.getInt("code") == 1) {

                                        JSONObject resultJson = dataJson.getJSONObject("result");
                                        if (resultJson != null) {
                                            mMeidaUrl = resultJson.getString("mediaUrl");
                                            mThumbUrl = resultJson.getString("thumbUrl");
                                            mUrlId = resultJson.getString("urlId");
                                            // The urlId is also written into the Argument as its
                                            // file id.
                                            args.realmSet$fileId(mUrlId);
                                            doRealUpload(type);
                                        }

                                    } else {
                                        onFailUploading(true);
                                        StatisticHelper.onShareResult(type == 1, "request_xiaomi_upload_url");
                                    }

                                } catch (Exception e) {
                                    // A missing key makes getInt, getString or getJSONObject
                                    // throw, and that lands here as a failure.
                                    e.printStackTrace();
                                    onFailUploading(true);
                                    StatisticHelper.onShareResult(type == 1, "request_xiaomi_upload_url");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onFailUploading(true);
                        StatisticHelper.onShareResult(type == 1, "request_xiaomi_upload_url");
                    }
                });
    }


    /**
     * First step of the chain for China users with userIqiyi set: sends the type and file size,
     * then stores file_id, upload_url and access_token for the later steps. If the code is 1 but
     * result is missing, nothing further happens and the share stays in progress.
     */
    protected void requestIqiyiUploadUrl(final int type) {

        final File file = new File(shareInfo.getUrl());
        long size = file.length();


        RetrofitSourceData.getInstance().getIqiyiFile(type, size)
                .map(new TransformerString())
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        StatisticHelper.onShareResult(true, "request_iqiyi_upload_url");
                        onFailUploading(true);
                    }

                    @Override
                    public void onNext(String data) {
                        if (isCancel) {
                            checkDoTask();
                        } else {
                            try {
                                JSONObject obj = new JSONObject(data);

                                if (obj.optInt("code") == 1) {
                                    JSONObject result = obj.optJSONObject("result");
                                    if (result != null) {
                                        mFileId = result.optString("file_id");
                                        mUploadUrl = result.optString("upload_url");
                                        mAccessToken = result.optString("access_token");
                                        setIQiYiMetaInfo(mFileId, mAccessToken, type);
                                    }
                                } else {
                                    StatisticHelper.onShareResult(true, "request_iqiyi_upload_url");
                                    onFailUploading(true);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                StatisticHelper.onShareResult(true, "request_iqiyi_upload_url");
                                onFailUploading(true);
                            }
                        }
                    }
                });
    }


    /**
     * Sends a title made from the login user's name plus a string resource. The description is the
     * share content, or resource text if the content is null or empty. Only code "A00000" moves on
     * to the upload with the stored fields, and cancellation is checked only after that code.
     */
    private void setIQiYiMetaInfo(String file_id, String access_token, int type) {

        String desc;
        String title = YiSnsSdk.getUserManager().getLoginUser().name + ctx.getString(R.string.ant_user_send_video);
        if (IsUtils.isNullOrEmpty(shareInfo.getContent())) {
            desc = ctx.getString(R.string.ant_sns_send_video);
        } else {
            desc = shareInfo.getContent();
        }
        RetrofitSourceData.getInstance().setIQiYiMetaInfo(file_id, access_token, desc, title)
                .map(new TransformerString())
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        StatisticHelper.onShareResult(true, "set_iqiyi_meta_info");
                        onFailUploading(true);
                    }

                    @Override
                    public void onNext(String qyData) {
                        Logger.print("result string = " + qyData);
                        try {
                            JSONObject jsonObject = new JSONObject(qyData);
                            String code = jsonObject.optString("code");
                            if ("A00000".equals(code)) {
                                Logger.print("result success ");
                                if (isCancel) {
                                    checkDoTask();
                                } else {
                                    uploadIqiyiVideo(mFileId, mUploadUrl, mAccessToken, type);
                                }

                            } else {
                                Logger.print("result fail ");
                                StatisticHelper.onShareResult(true, "set_iqiyi_meta_info");
                                onFailUploading(true);
                            }
                        } catch (Exception e) {
                            Logger.print("parse fail " + e.toString());
                            StatisticHelper.onShareResult(true, "set_iqiyi_meta_info");
                            onFailUploading(true);
                        }

                    }
                });

    }


    /**
     * Stores the size in KB before uploading; for example, 5,242,880 bytes becomes 5120, which the
     * publish step later sends as a string. A file longer than Integer.MAX_VALUE bytes fails at
     * once without uploading.
     */
    private void uploadIqiyiVideo(final String file_id, String upload_url, final String access_token, final int type) {
        File file = new File(shareInfo.getUrl());
        long tempLength = file.length();
        // size is kept in KB as an int, so larger files are not uploaded
        if (tempLength > Integer.MAX_VALUE) {
            StatisticHelper.onShareResult(true, "upload_video_to_iqiyi");
            onFailUploading(true);
            return;
        }

        shareInfo.setSize((int) (tempLength / 1024));

        // This local startTime shadows the field: it times only this upload for onVideoUpload,
        // while the field still times the whole share.
        final long startTime = System.currentTimeMillis();
        IQiYiSnippetUploadUtil uploadUtil = new IQiYiSnippetUploadUtil(file_id, shareInfo.getUrl(), upload_url, new IQiYiSnippetUploadUtil.UploadListener() {
            @Override
            public void onProgress(long progress) {
                Logger.print(TAG, " video upload progress = " + progress);
                // Progress is passed through as an int and suppressed once cancelled; onFailure
                // does not check isCancel, so failures are still reported after cancel.
                if (!isCancel) {
                    setUploadProgress((int) progress);
                }
            }

            @Override
            public void onSuccess(String status) {
                long endTime = System.currentTimeMillis();
                StatisticHelper.onVideoUpload(endTime - startTime);
                if (isCancel) {
                    checkDoTask();
                } else {
                    Logger.print(TAG, "uploadIqiyiVideo ------- Success -------- status;" + status);
                    uploadIqiyiFinish(file_id, access_token, type);
                }
            }

            @Override
            public void onFailure(String error) {
                StatisticHelper.onShareResult(true, "upload_video_to_iqiyi");
                onFailUploading(true);
                Logger.print(TAG, "uploadIqiyiVideo ------- Failure ------ error:" + error);
            }
        });
        uploadUtil.start();
    }


    /**
     * Tells the upload service the file is complete. On "A00000" it publishes via shareIqiyi; any
     * other code or a parse error is a failure.
     */
    private void uploadIqiyiFinish(final String file_id, String access_token, final int type) {
        RetrofitSourceData.getInstance().postIqiyiUpploadFinished(file_id, access_token).map(new TransformerString())
                .compose(TransformUtils.defaultSchedulers()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onFailUploading(true);
                StatisticHelper.onShareResult(true, "upload_iqiyi_upload_finish");
            }

            @Override
            public void onNext(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    if ("A00000".equals(code)) {
                        Logger.print("result success ");
                        if (isCancel) {
                            checkDoTask();
                        } else {
                            shareIqiyi(file_id, type);
                        }
                    } else {
                        Logger.print("result fail ");
                        onFailUploading(true);
                        StatisticHelper.onShareResult(true, "upload_iqiyi_upload_finish");
                    }
                } catch (Exception e) {
                    Logger.print("parse fail " + e.toString());
                    onFailUploading(true);
                    StatisticHelper.onShareResult(true, "upload_iqiyi_upload_finish");
                }


            }
        });
    }


    /**
     * Final step of this chain: publishes with "0" in the platform position and the file id, using
     * "YI Action" when the title is null. On success the subclass receives a null event, unlike in
     * doReportYiServer, so doRequestSuccess must accept null.
     */
    private void shareIqiyi(String fid, final int type) {

        RetrofitSourceData.getInstance().publishMedia(type, shareInfo.getVideoLength(), shareInfo.getTitle() == null ? "YI Action" : shareInfo.getTitle(),
                shareInfo.getTag(), "0", fid, shareInfo.getWidth(), shareInfo.getHeight(), shareInfo.getExifInfo(), shareInfo.getLocationModel(),
                shareInfo.getClubId(), "" + shareInfo.getSize()).map(new TransformerObject<>(String.class)).compose(TransformUtils.defaultSchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        StatisticHelper.onShareResult(true, "share_iqiyi_link");
                        onFailUploading(true);
                    }

                    @Override
                    public void onNext(String s) {
                        if (isCancel) {
                            checkDoTask();
                        } else {
                            try {
                                // The duration statistic is best effort; a non-numeric length is
                                // only logged.
                                StatisticHelper.onVideoShareTime(Long.parseLong(shareInfo.getVideoLength()));
                            } catch (Exception e) {
                                Logger.print(e.toString());
                            }

                            doRequestSuccess(null);

                            StatisticHelper.onShareResult(true, "share_success");
                            endTime = System.currentTimeMillis();
                            StatisticHelper.onShareTime(shareInfo.getType() == 1, endTime - startTime);
                            // Only success resets the status on this path; failures reset it
                            // inside onFailUploading.
                            shareStatus = SHARE_IDIL;
                        }
                    }
                });

    }


    /**
     * Default chain: asks for upload URLs with type 1 whatever type was queued, then runs
     * doVideoUpload. From there the thumb upload and the publish also go out as type 1.
     */
    private void uploadMulti(final int type) {

        final File mediaFile = new File(shareInfo.getUrl());
        final long mediaSize = mediaFile.length();
        final File thumbfile = new File(shareInfo.getThumb());
        final long thumbSize = thumbfile.length();
        Logger.print(TAG, "UPLOAD MEDIA SIZE : mediaSize = " + mediaSize + " thumbSize = " + thumbSize);
        final long totalSize = mediaSize + ((2 == type) ? 0 : thumbSize);
        RetrofitSourceData.getInstance()
                .getUploadUrl(1)
                .map(new TransformerObject<>(String.class))
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.print("get video upload url failed");
                        StatisticHelper.onShareResult(shareInfo.getType() == 1, "upload_media");
                        onFailUploading(true);
                    }

                    @Override
                    public void onNext(String data) {

                        if (isCancel) {
                            checkDoTask();
                        } else {
                            if (data != null && data.length() > 0) {

                                try {
                                    // The mapped reply is parsed directly as the object holding
                                    // mediaUrl, thumbUrl and urlId, with no code check at this
                                    // level.
                                    JSONObject resultJson = new JSONObject(data);
                                    if (resultJson != null) {
                                        mMeidaUrl = resultJson.getString("mediaUrl");
                                        mThumbUrl = resultJson.getString("thumbUrl");
                                        mUrlId = resultJson.getString("urlId");
                                        args.realmSet$fileId(mUrlId);
                                        doVideoUpload(mediaFile, thumbfile, mediaSize, thumbSize);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    StatisticHelper.onShareResult(shareInfo.getType() == 1, "upload_media");
                                    onFailUploading(true);
                                }

                            }
                        }
                    }
                });
    }


    /**
     * Uploads the media to mMeidaUrl and scales progress against media plus thumb size, so the
     * thumb upload continues on the same scale. Example: with 9,000,000 media and 1,000,000 thumb
     * bytes, 4,500,000 sent shows 45, and 500,000 thumb bytes later shows 95. The thumb step
     * starts in onCompleted, so a failed media upload never uploads the thumb.
     */
    private void doVideoUpload(final File originFile, final File thumbFile, final long mediaSize, final long thumbSize) {
        HttpProgressListener listener = new HttpProgressListener() {
            @Override
            public void update(long current, long total, boolean done) {
                if (current != total && !done) {
                    setUploadProgress((int) ((current * 100.0) / (mediaSize + thumbSize)));
                }
            }
        };

        RetrofitSourceData.getInstance().uploadWithProgress(mMeidaUrl, originFile, listener)
                .map(new TransformerString())
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logger.print("video upload success, upload thumb");
                        // Type 1 is passed on here regardless of the queued type.
                        uploadThumb(1, thumbFile, mediaSize, mediaSize + thumbSize);
                    }

                    @Override
                    public void onError(Throwable e) {
                        StatisticHelper.onShareResult(shareInfo.getType() == 1, "upload_media");
                        onFailUploading(true);
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.print("on next " + s);
                    }
                });

    }


    /**
     * Hands off to uploadMedia; the declared exception would be caught by the catch in
     * requestXiaomiUploadUrl's callback.
     */
    private void doRealUpload(final int type) throws Exception {


        uploadMedia(type);

    }


    /**
     * Records the size in KB, uploads the media, then either uploads the thumb or publishes
     * directly. The thumb is skipped, and left out of totalSize, for type 2 from a China user.
     * Example: 3,000,000 media and 500,000 thumb bytes outside China give totalSize 3,500,000, so
     * 1,750,000 bytes sent shows 50.
     */
    private void uploadMedia(final int type) {
        final File mediaFile = new File(shareInfo.getUrl());
        final long mediaSize = mediaFile.length();
        shareInfo.setSize((int) (mediaSize / 1024));
        final File thumbfile = new File(shareInfo.getThumb());
        final long thumbSize = thumbfile.length();
        final long totalSize = mediaSize + ((2 == type && YiSnsSdk.getUserManager().isChinaUser()) ? 0 : thumbSize);
        final long startTime = System.currentTimeMillis();
        Logger.print(TAG, "UPLOAD MEDIA SIZE : mediaSize = " + mediaSize + " thumbSize = " + thumbSize + " totalSize = " + totalSize);
        HttpProgressListener listener = new HttpProgressListener() {
            @Override
            public void update(long current, long total, boolean done) {
                if (current != total && !done) {
                    int progress = (int) ((current * 100.0) / totalSize);
                    Logger.print(TAG, "UPLOAD MEDIA SIZE : current progress  = " + progress);
                    setUploadProgress(progress);
                } else {
                    Logger.print("current = " + current + " total = " + total + " done = " + done);
                    if (type == 2) {
                        long endTime = System.currentTimeMillis();
                        StatisticHelper.onPicUpload(endTime - startTime);
                    } else {
                        if (!YiSnsSdk.getUserManager().isChinaUser()) {
                            long endTime = System.currentTimeMillis();
                            StatisticHelper.onVideoUpload(endTime - startTime);
                        }
                    }
                }
            }
        };

        RetrofitSourceData.getInstance().uploadWithProgress(mMeidaUrl, mediaFile, listener)
                .map(new TransformerString())
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logger.print("upload complete");
                        if (isCancel) {
                            checkDoTask();
                        } else {
                            // China users skip the thumb upload for non-video types
                            if (1 == type || !YiSnsSdk.getUserManager().isChinaUser()) {
                                uploadThumb(type, thumbfile, mediaSize, totalSize);
                            } else {
                                doReportYiServer(type);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StatisticHelper.onShareResult(type == 1, "upload_media");
                        onFailUploading(true);
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.print("upload onnext");
                    }
                });

    }

    /**
     * Uploads the thumb to mThumbUrl. Progress continues from where the media upload stopped, by
     * adding mediaSize before dividing by totalSize. On completion it publishes unless cancelled.
     */
    private void uploadThumb(final int type, File thumbfile, final long mediaSize, final long totalSize) {
        Logger.print("thumb url = " + mThumbUrl);
        L.d("thumb file " + thumbfile.exists() + " " + thumbfile.length());
        HttpProgressListener listener = new HttpProgressListener() {
            @Override
            public void update(long current, long total, boolean done) {
                if (current != total && !done) {
                    if (!isCancel) {
                        setUploadProgress((int) (((mediaSize + current) * 100.0) / totalSize));
                    }
                }
            }
        };

        RetrofitSourceData.getInstance().uploadWithProgress(mThumbUrl, thumbfile, listener)
                .map(new TransformerString())
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        if (isCancel) {
                            checkDoTask();
                        } else {
                            Logger.print("upload thumb success, report yi server ");
                            doReportYiServer(type);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(e.toString());
                        // The statistic flag is false here for every type.
                        StatisticHelper.onShareResult(false, "upload_media");
                        onFailUploading(true);
                    }

                    @Override
                    public void onNext(String s) {
                        L.d("upload thumb onnext " + s);
                    }
                });

    }


    /**
     * Last step of the default and type-2 chains: publishes urlId with the platform from args and
     * the measured fields. Code 1 is success. Any other code, an unparsable reply or a network
     * error asks checkFile about mUrlId. A checkFile reply counts as success and a checkFile error
     * as failure.
     */
    private void doReportYiServer(final int type) {
        Logger.print("do report yi enter");
        RetrofitSourceData.getInstance().publishMedia(type, shareInfo.getVideoLength(), shareInfo.getTitle() == null ? "YI Action" : shareInfo.getTitle(), shareInfo.getTag()
                , String.valueOf(args.getPlatform()), mUrlId,
                shareInfo.getWidth(), shareInfo.getHeight(), shareInfo.getExifInfo(), shareInfo.getLocationModel(), shareInfo.getClubId()
                , "" + shareInfo.getSize())
                .map(new TransformerString())
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String data) {
                        if (isCancel) {
                            checkDoTask();
                        } else {
                            // Both are reset first, so a parse failure leaves them at -1. With
                            // code -1, or any value other than 1, the checkFile branch decides
                            // the result.
                            code = -1;
                            media_id = -1;
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (obj != null) {
                                code = obj.optInt("code");
                                media_id = obj.optInt("result");
                            }

                            Logger.print("media id = " + media_id);
                            // Example: the reply {"code":1,"result":123} sends an event holding
                            // "1" and "123".
                            if (code == 1) {
                                doRequestSuccess(new UploadSuccessEvent(String.valueOf(code), String.valueOf(media_id)));
                                StatisticHelper.onShareResult(type == 1, "share_success");
                                endTime = System.currentTimeMillis();
                                StatisticHelper.onShareTime(shareInfo.getType() == 1, endTime - startTime);
                                shareStatus = SHARE_IDIL;

                                // On this path the duration statistic is sent only for shareType
                                // 1.
                                if (shareInfo.getShareType() == 1) {
                                    try {
                                        StatisticHelper.onVideoShareTime(Long.parseLong(shareInfo.getVideoLength()));
                                    } catch (Exception e) {
                                        Logger.print(e.toString());
                                    }
                                }

                            } else {
                                // publish reported failure; check whether the file was stored anyway
                                RetrofitSourceData.getInstance().checkFile(mUrlId)
                                        .map(new TransformerObject<>(String.class))
                                        .compose(TransformUtils.defaultSchedulers())
                                        .subscribe(new Subscriber<String>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                onFailUploading(true);
                                                StatisticHelper.onShareResult(type == 1, "report_yi_server");
                                                Logger.print(TAG, "Request data error : code = " + code + "  result = " + media_id);
                                                shareStatus = SHARE_IDIL;

                                            }

                                            @Override
                                            public void onNext(String s) {

                                                // The event carries whatever code and media_id hold;
                                                // after an unparsable publish reply that is "-1" and
                                                // "-1".
                                                doRequestSuccess(new UploadSuccessEvent(String.valueOf(code), String.valueOf(media_id)));
                                                StatisticHelper.onShareResult(type == 1, "share_success");
                                                endTime = System.currentTimeMillis();
                                                StatisticHelper.onShareTime(shareInfo.getType() == 1, endTime - startTime);
                                                shareStatus = SHARE_IDIL;

                                                if (shareInfo.getShareType() == 1) {
                                                    try {
                                                        StatisticHelper.onVideoShareTime(Long.parseLong(shareInfo.getVideoLength()));
                                                    } catch (Exception e) {
                                                        Logger.print(e.toString());
                                                    }
                                                }
                                            }
                                        });
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(e.toString());
                        // This path does not check isCancel, so a cancelled share can still end in
                        // a success or failure callback.
                        RetrofitSourceData.getInstance().checkFile(mUrlId)
                                .map(new TransformerObject<>(String.class))
                                .compose(TransformUtils.defaultSchedulers())
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        onFailUploading(true);
                                        StatisticHelper.onShareResult(type == 1, "report_yi_server");
                                        Logger.print(TAG, "Request data error : code = " + code + "  result = " + media_id);
                                        shareStatus = SHARE_IDIL;

                                    }

                                    @Override
                                    public void onNext(String s) {

                                        doRequestSuccess(new UploadSuccessEvent(String.valueOf(code), String.valueOf(media_id)));
                                        StatisticHelper.onShareResult(type == 1, "share_success");
                                        endTime = System.currentTimeMillis();
                                        StatisticHelper.onShareTime(shareInfo.getType() == 1, endTime - startTime);
                                        shareStatus = SHARE_IDIL;
                                    }
                                });
                    }
                });


    }


    /**
     * Called on success with the publish result; shareIqiyi passes null.
     */
    protected abstract void doRequestSuccess(UploadSuccessEvent uploadSuccessEvent);

    /**
     * Marks the share idle before notifying, so a listener may start a new share from onFailure.
     * The listener is used without a null check, so setListener must be called before any upload
     * starts.
     */
    private void onFailUploading(boolean needCleanFile) {
        shareStatus = SHARE_IDIL;
        if (needCleanFile) {
            listener.onFailure(1002);
        } else {
            listener.onFailure(1004);
        }
    }

    /**
     * Reached only when the upload-url request returns code -500399.
     */
    private void onFailGetUrl() {
        shareStatus = SHARE_IDIL;
        listener.onFailure(1007);
    }


    /**
     * Null-safe, unlike the failure path; the callers compute the percentages passed in.
     */
    private void setUploadProgress(int progress) {
        if (listener != null) {
            listener.onUpload(progress);
        }
    }

    /**
     * Does not stop the request in flight or change shareStatus. The running chain sees isCancel
     * at its next checked callback and calls checkDoTask, which finds the queue empty and returns
     * to idle. A requestUploadUrl call made after this queues a type that starts at that point.
     */
    public void cancel() {

        isCancel = true;
        uploadTask.clear();
    }


    /**
     * Every platform falls to the default branch, so this returns the content from shareInfo.
     */
    public String getShareContent() {
        String content;
        switch (args.getPlatform()) {
            default:
                content = shareInfo.getContent();
                Logger.print(TAG, "request default content :" + content);
                break;
        }
        return content;
    }

    /**
     * Posts the ShareInfo object itself to EventBus's default bus from the main thread. The post
     * runs in a later main-loop turn, not before this method returns.
     */
    public void notifyBuildSucceed() {

        Logger.print(TAG, "notifyBuildSucceed TYPE = " + args.getFileType());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(shareInfo);
            }
        });
    }

    /**
     * Refreshes only the editable fields; path, url, type and thumb stay as built. The parameter
     * shadows the field, so this.args is not replaced and later steps still read the platform from
     * the original Argument. A location is set only when a description is given; otherwise any
     * earlier location stays.
     */
    public void updateArgument(Argument args) {
        shareInfo.setTag(args.getTag());
        shareInfo.setRemindUsers(args.getRemindUsers());
        shareInfo.setTitle(args.getTitle());
        shareInfo.setContent(args.getContent());

        if (!TextUtils.isEmpty(args.getLocationDesc())) {
            SearchLocationModel locationModel = new SearchLocationModel();
            locationModel.longitude = args.getLongitude();
            locationModel.latitude = args.getLatitude();
            locationModel.title = args.getLocationDesc();
            shareInfo.setLocationModel(locationModel);
        }
        shareInfo.setClubId(args.getClubId());
        shareInfo.setExifInfo(args.getExifInfo());
    }


    /**
     * Clears only the cancel flag; the queue and shareStatus are left as they are.
     */
    public void reset() {
        isCancel = false;
    }
}
