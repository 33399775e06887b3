/*
 * Lets the user pick a time range of a remote camera video on a slider strip, then downloads that
 * range to local storage through FFmpegJni. When the view is created, init fetches media
 * information. Once it arrives, startInitVideoInfo decodes ten thumbnail frames in the background,
 * sets a default selected range and fades in the controls. Slider drags and the parent player's
 * onPlay/onPause/onComplete calls keep selectedInfo and the IVEPlayer in step. A tap on the
 * progress bar asks for storage permission and starts the download, deferring it until thumbnails
 * finish. onDestroy clears isCreated, which every asynchronous callback checks, and unsubscribes
 * both pipelines off the main thread.
 */
package com.syvolin.car.camera.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.LocalAlbumActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.ExitOnlineEditModeEvent;
import com.syvolin.car.camera.event.TransCodingEvent;
import com.syvolin.car.camera.itf.IVEPlayer;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.AbstractSubscription;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.FFmpegJni;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.MediaHelper;
import com.syvolin.car.camera.utils.statistic.StatisticHelper;
import com.syvolin.car.camera.videoclip.adapter.VideoClipNewAdapter;
import com.syvolin.car.camera.videoclip.controller.VideoClipControl;
import com.syvolin.car.camera.videoclip.enc.VEResampler;
import com.syvolin.car.camera.videoclip.model.TimeRange;
import com.syvolin.car.camera.videoclip.model.VESelectedInfo;
import com.syvolin.car.camera.videoclip.model.VideoConfiguration;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.car.camera.videoclip.util.Logger;
import com.syvolin.car.camera.videoclip.util.Size;
import com.syvolin.car.camera.view.AnimateDownloadProgressBar;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import dalvorio.tv.libffmpeg.ObservableDecoder;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * VideoCutView reports handle drags through the OnSlidChangeListener methods. init casts the
 * parent fragment to IVEPlayer, so a parent that does not implement that interface makes init
 * throw ClassCastException.
 */
public class OnlineVideoEditFragment extends BaseFragment implements VideoCutView.OnSlidChangeListener {

    private static final String TAG = "OnlineVideoEditFragment";

    @BindView(R.id.rlClipBar)
    RelativeLayout rlClipBar;

    @BindView(R.id.viewSegments)
    VideoCutView viewSegments;

    @BindView(R.id.tvSelectedVideoDuration)
    TextView tvSelectedVideoDuration;

    @BindView(R.id.tv_container)
    RelativeLayout tvContainer;

    @BindView(R.id.tvStartTime)
    TextView tvStartTime;

    @BindView(R.id.tvEndTime)
    TextView tvEndTime;

    @BindView(R.id.downloadPb)
    AnimateDownloadProgressBar downloadPb;

    /**
     * Built in init with duration 0. startInitVideoInfo sets the real duration once media
     * information is known.
     */
    private VideoConfiguration videoConfiguration;

    private VideoClipControl videoClipControl = new VideoClipControl();

    private VideoClipNewAdapter adapter;
    /**
     * inSize is the source frame size from the media information. outSize is that size fitted to
     * the slider list height, and VEResampler uses it to scale each thumbnail.
     */
    private Size inSize, outSize;
    /**
     * Only ever assigned 0, so outSize is always inSize fitted to the list height and is never the
     * rotated variant.
     */
    private int rotation;
    /**
     * Number of thumbnail frames decoded. It is set to 10 in startInitVideoInfo and divides the
     * video into equal steps in loadThumbList.
     */
    private int count;
    /**
     * Shared between the main thread and the thumbnail decode worker. It is set by onDestroy, by
     * the unsubscribe hook or by a decoder failure, and the decode loop checks it on each pass.
     */
    private boolean cancelled;
    /**
     * Pixel length of the thumbnail strip. init seeds it from the screen width minus the strip's
     * left and right insets, and loadThumbList replaces it with the computed value. Pixel-to-time
     * conversions in getSlierSelectedTimeRange and onPlay divide by it.
     */
    private float allVideoSnippetCoordinateLength;
    /**
     * Current selection: startTime and duration in seconds plus the slider pixel position. The
     * download reads startTime and duration when it starts.
     */
    private VESelectedInfo selectedInfo = new VESelectedInfo();
    /**
     * Video length in seconds. It stays 0 until startInitVideoInfo runs, and onSliderSlid ignores
     * drags while it is 0.
     */
    private int videoDuration;
    private AnimatorSet animatorSet;
    /**
     * Playback position in milliseconds, reset to the selection start on each new range and on
     * completion.
     */
    private int currentPlayProgress;
    /**
     * The parent fragment acting as player. It is null without a parent, so every call on it is
     * null-checked.
     */
    private IVEPlayer iVePlayer;

    /**
     * hasVideoInfo is set once valid media information arrives. Together with isCreated it gates
     * startInitVideoInfo, and hasInitVideoInfo makes that method run only once.
     */
    boolean hasVideoInfo;
    boolean hasInitVideoInfo;
    private Subscription getSnippetSub;
    private MediaInfo mMediaInfo;
    private String mMediaPath;
    private ValueAnimator tvContainerAnim;
    /**
     * Handle for the running download chain. Unsubscribing it runs the hook that stops ffmpeg and
     * deletes the temporary file.
     */
    private Subscription downloadSubscription;
    /**
     * True while a stop task is running. stopFfmpegjniDownload then skips queuing another one.
     */
    private boolean isStopingDownload;
    /**
     * Created with the fragment, so posted work runs on that thread's looper. onDestroy removes
     * every pending callback.
     */
    private Handler handler = new Handler();

    /**
     * Clears hasVideoInfo so startInitVideoInfo stays blocked. It shows a failure snackbar and
     * posts ExitOnlineEditModeEvent 2000 ms later, so the message appears before edit mode closes.
     * The message argument is not used in the body.
     */
    private void getSingleMediaInfoFail(String message){

        hasVideoInfo=false;

        Snackbar.make(rlClipBar,R.string.message_download_fail,Snackbar.LENGTH_SHORT).show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BusUtil.postEvent(new ExitOnlineEditModeEvent());
            }
        },2000);

    }

    /**
     * 检查是否需要执行下载事件
     */
    private synchronized void checkIfNeedDoDownloadAction(){

        // Called from the decode worker once thumbnails finish. If a tap arrived earlier and set
        // isWaitDownload, the flag is cleared and doDownloadAction is posted to the handler, so
        // the permission request and view updates run on the handler's thread rather than the
        // worker.
        if(isCreated&&loadThumnailComplete){
            if(isWaitDownload){
                isWaitDownload=false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doDownloadAction();
                    }
                });
            }
        }
    }


    /**
     * Created in onCreateView and used by doDownloadAction for the storage permission request.
     */
    private RxPermissions rxPermissions;

    /**
     * The synchronized check pairs with the synchronized checkIfNeedDoDownloadAction. If the
     * worker sets loadThumnailComplete right after this block reads false, isWaitDownload is
     * already true by the time the worker's check can take the lock, so the deferred download is
     * not lost.
     */
    private void innerDoDownloadAction(){

        synchronized (this) {
            if(!loadThumnailComplete){
                viewSegments.setSlideEnableStatus(false);
                isWaitDownload=true;
                return;
            }
        }
        // isDownloading keeps a second tap from starting a parallel stream while one is running.
        if(!isDownloading) {
            isDownloading=true;
            viewSegments.setSlideEnableStatus(false);
            downloadPb.setProgress(0);
            // Drops any earlier chain before replacing it. Its unsubscribe hook stops that ffmpeg
            // instance and deletes that chain's temporary file.
            if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                downloadSubscription.unsubscribe();
                downloadSubscription=null;
            }
            // The stream and the map step use AsyncTask.SERIAL_EXECUTOR, so they run one at a time
            // in the order they are submitted. Stop requests run on AsyncTask.THREAD_POOL_EXECUTOR
            // so they are not queued behind a running stream.
            downloadSubscription = Observable.create(new Observable.OnSubscribe<Long>() {

                // The ffmpeg instance for this subscription. It is set to null only when
                // stopDownloadStream reports success.
                FFmpegJni ffmpeg;

                // Serializes stop tasks for this chain, so the null check and the stop call on
                // ffmpeg happen together.
                private final Object stopLock = new Object();

                // Moves the stop work onto the thread pool, so it does not block the calling
                // thread, which can be the serial download thread or a callback thread. The
                // progress callback is detached before stopping, and isStopingDownload is checked
                // again inside the lock because several requests can be queued before the first
                // one runs.
                private void stopFfmpegjniDownload() {
                    Log.e(TAG, " stopFfmpegjniDownload   currentThread:" + Thread.currentThread().toString() + "   isStopingDownload:" + isStopingDownload);
                    if (!isStopingDownload) {
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {

                                synchronized (stopLock) {
                                    if (ffmpeg != null && !isStopingDownload) {
                                        isStopingDownload = true;
                                        ffmpeg.removeProcessCallBack();
                                        boolean result=ffmpeg.stopDownloadStream();
                                        if(result){
                                            ffmpeg=null;
                                        }
                                        isStopingDownload = false;
                                    }
                                }
                            }
                        });
                    }

                }

                @Override
                public void call(final Subscriber<? super Long> subscriber) {

                    onSubscribeCall(subscriber);

                }

                // Chooses the target folder: H.265 video on a device without H.265 support goes to
                // H265_MEDIA_DIR, and later gets a TransCodingEvent. Everything else goes to
                // MEDIA_PATH. Both that folder and the temporary folder are created if missing.
                private void onSubscribeCall(final Subscriber<? super Long> subscriber) {

                    startDownloadTime=System.currentTimeMillis();
                    ffmpeg = new FFmpegJni();

                    boolean isNeedRestrict=isNeedRestrict();

                    String dir;
                    if(isNeedRestrict){
                        dir=Constants.H265_MEDIA_DIR;
                    }else{
                        dir=Constants.MEDIA_PATH;
                    }

                    File dirFile=new File(dir);

                    if(!dirFile.exists()){
                        dirFile.mkdirs();
                    }

                    String tempDir=Constants.MEDIA_TEMP_PATH;

                    File tempDirFile=new File(tempDir);

                    if(!tempDirFile.exists()){
                        tempDirFile.mkdirs();
                    }

                    String suffix;
                    // Front-camera media is saved as .mov; all other media is saved as .mp4.
                    if(mMediaInfo.isFront()){

                        suffix=".mov";

                    }else{
                        suffix=".mp4";
                    }

                    // Prefix is the source name without its last extension plus "_". For example,
                    // "A.MOV" gives "A_", and a name with no dot keeps the whole name before "_".
                    String prefix=mMediaInfo.fileName+"_";

                    int dotIndex= mMediaInfo.fileName.lastIndexOf(".");

                    if(dotIndex!=-1){
                        prefix=mMediaInfo.fileName.substring(0,dotIndex)+"_";
                    }

                    String filename="";

                    // Takes the first index from 1 whose file does not exist in the target folder.
                    // If "A_1.mp4" exists and "A_2.mp4" does not, filename becomes "A_2". The "0"
                    // fallback applies only if the loop ends without a free index.
                    for(int i=1;i<Integer.MAX_VALUE;i++){

                        if(!new File(dir,prefix+i+suffix).exists()){

                            filename=prefix+i;
                            break;

                        }

                    }
                    if(TextUtils.isEmpty(filename)){
                        filename=prefix+"0";
                    }


                    // ffmpeg writes to the temporary path, and the map step later moves the file
                    // to targetPath. A partial download therefore never appears in the target
                    // folder.
                    final String targetPath=dir+"/"+filename+suffix;

                    final String targetTempPath=tempDir+"/"+filename+suffix;

                    // The paths are stored in preferences because the map step and the main-thread
                    // observer read them later. Each new download overwrites these four keys.
                    PreferenceUtil.getInstance().putString("online_download_filepath",targetPath);

                    PreferenceUtil.getInstance().putString("online_download_file_temppath",targetTempPath);

                    PreferenceUtil.getInstance().putString("online_download_filename",filename);

                    PreferenceUtil.getInstance().putString("online_download_filedir",dir);

                    // Removes leftover files at both paths before writing.
                    File tempFile=new File(targetPath);

                    if(tempFile.exists()){
                        tempFile.delete();
                    }

                    tempFile=new File(targetTempPath);

                    if(tempFile.exists()){
                        tempFile.delete();
                    }

                    // Runs when the chain is unsubscribed, either by a user stop, a replacing
                    // download or onDestroy. It stops ffmpeg and deletes the partial temporary
                    // file.
                    subscriber.add(new AbstractSubscription() {
                        @Override
                        public void onUnsubscribe() {
                            Log.e(TAG, "downloadSubscription finish     stopFfmpegjniDownload   currentThread:" + Thread.currentThread().getName());
                            stopFfmpegjniDownload();

                            File tartgetFile=new File(targetTempPath);
                            if(tartgetFile.exists()){
                                tartgetFile.delete();
                            }
                        }
                    });
                    // Emitted values form a small protocol: 0 to 100 is percent progress, 101
                    // means success and -1 means downloadStream returned true. If the subscriber
                    // is gone, the callback stops ffmpeg instead of emitting.
                    ffmpeg.setProcessCallBack(new FFmpegJni.ProgressCallback() {
                        @Override
                        public void onProcessTime(final int time) {
                            if (subscriber.isUnsubscribed()) {
                                L.d("OnlineVideoEditFragment onProcessTime  stopdownload");
                                stopFfmpegjniDownload();
                                isDownloading = false;
                            } else {
                                // Divides the reported time by ten times the selected seconds. For
                                // a 5 s selection the divisor is 50, so time 2500 gives 50. Values
                                // above 100 are clamped.
                                long progress = (long) (time / (selectedInfo.duration * 10));
                                if (progress > 100) {
                                    progress = 100;
                                }
                                subscriber.onNext(progress);
                            }
                        }

                        @Override
                        public void onProcessEnd() {
                            L.d("OnlineVideoEditFragment   ffmpeg.download  onProcessEnd");
                            if (subscriber.isUnsubscribed()) {
                                L.d("OnlineVideoEditFragment onProcessEnd  stopdownload");
                                stopFfmpegjniDownload();
                                isDownloading = false;
                            } else {
                                // An output of at least 5 * 1024 = 5120 bytes counts as success
                                // and emits 101. A smaller file is deleted, ffmpeg is stopped and
                                // the chain errors.
                                if (new File(targetTempPath).length() >= (5 * 1024)) {
                                    subscriber.onNext((long) 101);
                                } else {
                                    Logger.print(TAG, "action2  剪切失败");

                                    File tartgetFile=new File(targetTempPath);
                                    if(tartgetFile.exists()){
                                        tartgetFile.delete();
                                    }

                                    stopFfmpegjniDownload();

                                    subscriber.onError(new Throwable("onProcessEnd file size error"));
                                }
                            }
                        }
                    });

                    L.d("OnlineVideoEditFragment   ffmpeg.download  selectedInfo.startTime:"+selectedInfo.startTime+"    selectedInfo.duration:"+selectedInfo.duration);
                    // Rounds the selected length up to whole seconds and caps it at the time left
                    // in the video. A 4.3 s selection at start 10 of a 60 s video gives min(5, 50)
                    // = 5; the same selection at start 57 gives min(5, 3) = 3.
                    float  modifyDuration=Math.min(new BigDecimal(selectedInfo.duration).setScale(0,RoundingMode.UP).intValue(),mMediaInfo.duration-selectedInfo.startTime);
                    L.d("OnlineVideoEditFragment   ffmpeg.download  modifyDuration:"+modifyDuration);
                    boolean result = ffmpeg.downloadStream(mMediaInfo.filePath, targetTempPath,selectedInfo.startTime,modifyDuration,10);
                    L.d("OnlineVideoEditFragment   ffmpeg.download  result:"+result);
                    // On a false result, the temporary file is deleted and ffmpeg stopped before
                    // the error reaches the error handler.
                    if (!result) {

                        File tempFile2=new File(targetTempPath);
                        if(tempFile2.exists()){
                            tempFile2.delete();
                        }

                        stopFfmpegjniDownload();
                        subscriber.onError(new Throwable("retrun result error"));
                    } else {
                        subscriber.onNext(-1L);
                    }
                }
            }).map(new Func1<Long, Long>() {
                @Override
                public Long call(Long aLong) {

                        if(aLong==101){
                            // For video that needs transcoding, the cached thumbnail is saved as a
                            // .jpg with the same base name in the same folder. A failure here is
                            // only logged and does not stop the download from completing.
                            if(isNeedRestrict()){
                                try{
                                    Bitmap bitmap=Glide.with(OnlineVideoEditFragment.this.getContext()).load(mMediaInfo.thumbnailPath).asBitmap().into(Integer.MIN_VALUE,Integer.MIN_VALUE).get();

                                    if(bitmap!=null){
                                        FileUtils.bitmapToFile(OnlineVideoEditFragment.this.getContext(),bitmap,PreferenceUtil.getInstance().getString("online_download_filedir"),PreferenceUtil.getInstance().getString("online_download_filename") + ".jpg");
                                    }

                                    L.d("save thumnail success bitmap:"+bitmap);

                                }catch (Exception e){

                                    L.d("save thumnail fail  e:"+e.getMessage());

                                }
                            }

                            String tempPath=PreferenceUtil.getInstance().getString("online_download_file_temppath");
                            String targetPath=PreferenceUtil.getInstance().getString("online_download_filepath");

                            // Moves the finished temporary file into the target folder. The result
                            // is only logged, so 101 still reaches the observer if the move fails.
                            boolean moveFileResult= FileUtils.moveFile(tempPath,targetPath);

                            L.d("moveFile moveFileResult:"+moveFileResult);
                        }

                        return aLong;
                }
            }).subscribeOn(Schedulers.from(AsyncTask.SERIAL_EXECUTOR)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(final Long s) {

                    Log.e(TAG, "doDownloadAction onnext s:" + s);
                    if (!isCreated) {
                        return;
                    }
                    if (downloadSubscription != null && !downloadSubscription.isUnsubscribed() && s != -1) {
                        if (s <= 100 && s >= 0) {
                            downloadPb.setProgress(s.intValue());
                        } else if (s == 101) {
                            downloadPb.setProgress(100);
                            downloadPb.downloadComplete();
                            isDownloading = false;

                            endDownloadTime=System.currentTimeMillis();
                            // Elapsed whole seconds by integer division, so a 900 ms download
                            // gives 0 and no statistics event is sent.
                            long duration=(endDownloadTime-startDownloadTime)/1000;
                            Log.d(TAG, "doDownloadAction duration success duration:"+duration);

                            if(duration>0){
                                StatisticHelper.onOnlineVideoDownloadEvent(getContext(),true,duration);
                            }

                            String filePath =PreferenceUtil.getInstance().getString("online_download_filepath");
                            String fileName =PreferenceUtil.getInstance().getString("online_download_filename")+".mp4";
                            File file =new File(filePath);
                            // The finished file is added to the gallery only if it exists at the
                            // target path.
                            if(file.exists()){
                                MediaHelper.galleryAddMedia(file);
                            }

                            if(isNeedRestrict()){
                                BusUtil.postEvent(new TransCodingEvent(filePath,fileName));
                            }
                            // The completion snackbar appears 1250 ms after completion, and its
                            // action opens LocalAlbumActivity. ExitOnlineEditModeEvent follows
                            // 2000 ms later, about 3250 ms after completion in all.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(getView(),isNeedRestrict()? R.string.message_download_complete_sub_need_transform:R.string.message_download_complete_sub_no_need_transform,Snackbar.LENGTH_SHORT)
                                            .setAction(R.string.message_download_complete_sub_action, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    Intent intent=new Intent(getActivity(),LocalAlbumActivity.class);

                                                    startActivity(intent);

                                                }
                                            })
                                            .show();

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            BusUtil.postEvent(new ExitOnlineEditModeEvent());
                                        }
                                    }, 2000);
                                }
                            },1250);


                        }
                    }
                }//onNext
            },throwable -> {
                Log.e(TAG, "doDownloadAction throwable =" + throwable);
                if (isCreated) {

                    endDownloadTime=System.currentTimeMillis();
                    long duration=(endDownloadTime-startDownloadTime)/1000;
                    Log.d(TAG, "doDownloadAction duration fail duration:"+duration);
                    if(duration>0){
                        StatisticHelper.onOnlineVideoDownloadEvent(getContext(),false,duration);
                    }

                    viewSegments.setSlideEnableStatus(true);
                    if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                        downloadPb.stopDownload();
                        isDownloading = false;
                    }
                    Snackbar.make(getView(), R.string.message_download_fail, Snackbar.LENGTH_SHORT).show();
                }


            });

        }
    }

        /**
         * Entry point for both a direct tap and a deferred start from checkIfNeedDoDownloadAction.
         * The download runs only if both storage permissions are granted; otherwise the denial
         * message is shown.
         */
        private void doDownloadAction(){

            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {

                            innerDoDownloadAction();

                        } else {
                            getHelper().showMessage(R.string.permission_deny);
                        }
                    });

        }

        /**
         * Runs once, only after the view exists and media information has arrived; it is called
         * from the media-info success path. A media duration of 0 falls back to the decoded
         * duration and is written back, so later code can read mMediaInfo.duration. Thumbnail
         * loading starts before the default range is set, and checkIfShowSegments is tried last.
         */
        private void startInitVideoInfo(){

        if(!hasInitVideoInfo&&isCreated&&hasVideoInfo){

            hasInitVideoInfo=true;

            videoDuration = (mMediaInfo.duration == 0) ? singleMediaInfo.getDuration() : mMediaInfo.duration;

            mMediaInfo.duration=videoDuration;

            videoConfiguration.setDuration(videoDuration);

            rotation=0;
            inSize = new Size(singleMediaInfo.getWidth(), singleMediaInfo.getHeight());

            outSize = (rotation % 2 == 0) ? inSize.fitHeight((int) viewSegments.getSliderListHight()) : inSize.rotate90().fitHeight((int) viewSegments.getSliderListHight());
            count = 10;

            loadThumbList(mMediaInfo.duration, viewSegments.getLeftAndRightRange(), (int) viewSegments.getSliderListHight());

            initSliderDefaultSelectedRange(mMediaInfo.duration);

            checkIfShowSegments();

        }
    }

    /**
     * Called both here and when the adapter's intro animation ends. It proceeds only when both
     * have happened, so whichever finishes last starts the fade-in.
     */
    private void checkIfShowSegments(){

        if(!hasInitVideoInfo||!adapter.isAnimated()||!isCreated){
            return;
        }

        // Each control is made visible at alpha 0 first, so it fades in instead of appearing at
        // full opacity.
        viewSegments.setSlideAlpha(0f);
        viewSegments.setSlideVisibility(true);

        tvStartTime.setAlpha(0f);
        tvStartTime.setVisibility(View.VISIBLE);

        tvEndTime.setAlpha(0f);
        tvEndTime.setVisibility(View.VISIBLE);

        downloadPb.setAlpha(0f);
        downloadPb.setVisibility(View.VISIBLE);

        // Over 500 ms, fades in the slider, both time labels and the progress bar, and scales the
        // bar from 0 to 1.
        final ValueAnimator slideAnimator=ValueAnimator.ofFloat(0,1f);

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                viewSegments.setSlideAlpha((float) animation.getAnimatedValue()*1f);
                tvEndTime.setAlpha((float) animation.getAnimatedValue()*1f);
                tvStartTime.setAlpha((float) animation.getAnimatedValue()*1f);
                downloadPb.setAlpha((float) animation.getAnimatedValue()*1f);
                downloadPb.setScaleX((float) animation.getAnimatedValue()*1f);
                downloadPb.setScaleY((float) animation.getAnimatedValue()*1f);

            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // End and cancel both force the final values. A cancel from onDestroy therefore never
            // leaves the controls half-faded.
            @Override
            public void onAnimationEnd(Animator animation) {
                viewSegments.setSlideAlpha(1f);
                tvEndTime.setAlpha(1f);
                tvStartTime.setAlpha(1f);
                downloadPb.setAlpha(1f);
                downloadPb.setScaleX(1f);
                downloadPb.setScaleY(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                viewSegments.setSlideAlpha(1f);
                tvEndTime.setAlpha(1f);
                tvStartTime.setAlpha(1f);
                downloadPb.setAlpha(1f);
                downloadPb.setScaleX(1f);
                downloadPb.setScaleY(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideAnimator.setDuration(500);

        // Updates nothing; it is played after slideAnimator, so the set runs for 1000 ms in total.
        final ValueAnimator tagViewAnimator=ValueAnimator.ofFloat(0,1f);

        tagViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        tagViewAnimator.setDuration(500);

        animatorSet=new AnimatorSet();

        animatorSet.playSequentially(slideAnimator, tagViewAnimator);

        animatorSet.start();
    }

    private long startDownloadTime;
    private long endDownloadTime;

    /**
     * The strip length arrives first and drives flatMap. A decoder then pushes decoded frames into
     * a PublishSubject, VEResampler scales them to outSize, and a relay forwards them to the
     * subscriber. The frames are shown in adapter slots on the main thread as they arrive.
     */
    private void loadThumbList(float videoDuration, int[] ranges, int listHeight) {
        cancelled = false;

        getSnippetSub= videoClipControl.getAllVideoSnippetCoordinateLength(getActivity(), videoDuration, ranges)
            .flatMap(new Func1<Float, Observable<Bitmap>>() {
                @Override
                public Observable<Bitmap> call(Float aFloat) {
                    allVideoSnippetCoordinateLength = aFloat;
                    PublishSubject subject = PublishSubject.create();
                    ObservableDecoder decoder = new ObservableDecoder(subject);
                    decoder.setData(mMediaPath);
                    Log.e("testdecode", "ObservableDecoder prepare  cancelled=" + cancelled);
                    // Prepares the decoder; the result is not checked here
                    if (!cancelled && decoder.prepare(false, false) && decoder.isValid()) {
                    }
                    // Runs on a thread-pool thread and blocks there for the whole decode loop. The
                    // resampled bitmaps are passed to the main thread through observeOn.
                    return Observable.create(new Observable.OnSubscribe<Bitmap>() {
                        @Override
                        public void call(final Subscriber<? super Bitmap> subscriber) {
                            VEResampler resampler = new VEResampler(getActivity().getBaseContext(), inSize, outSize, rotation);
                            // The resampler output is fed into the relay before the subscriber
                            // attaches to it, so frames flow from decoder to subscriber.
                            BehaviorSubject<Bitmap> relay = BehaviorSubject.create();
                            subscriber.add(subject.map(resampler.resample).subscribe(relay));
                            relay.subscribe(subscriber);
                            // Unsubscribing, for example from onDestroy, sets cancelled so the
                            // loop below stops at its next pass. The loop then frees the decoder and
                            // resampler.
                            subscriber.add(new AbstractSubscription() {
                                @Override
                                public void onUnsubscribe() {
                                    Log.e("testdecode", "AbstractSubscription finish     cancelled=" + cancelled + "    currentThread:" + Thread.currentThread().getName());
                                    cancelled = true;
                                }
                            });
                            Log.e("testdecode", "decode start     cancelled=" + cancelled);
                            // Marks that a failure branch already freed the decoder and resampler,
                            // so the final cleanup does not free them a second time.
                            boolean released = false;
                            if (!cancelled) {
                                // Step between frames in microseconds. A 60 s video with count 10
                                // gives 6,000,000 µs, so frames are taken at 0, 6 s, … 54 s. Frame
                                // 0 is rendered directly and every later frame is reached by a
                                // seek.
                                long skipUS = mMediaInfo.duration * 1000 * 1000 / count;
                                for (int i = 0; i < count; i++) {
                                    if (cancelled) {
                                        break;
                                    }
                                    Log.e("testdecode", "count=" + count + "    cancelled=" + cancelled + "   thread=" + Thread.currentThread().getName());
                                    if (i == 0) {
                                        if (!decoder.renderNextFrame(0)) {
                                            Log.e("testdecode", "decoder.renderNextFrame  false 1");
                                            cancelled = true;
                                            decoder.destroyAllDecoders();
                                            resampler.release();
                                            released = true;
                                            Log.e("testdecode", "decoder.renderNextFrame  false 2");
                                        }
                                    } else {
                                        if (!decoder.seekToTimeUs(i * skipUS, true)) {
                                            Log.e("testdecode", "decoder.seekToTimeUs  false 1");
                                            cancelled = true;
                                            decoder.destroyAllDecoders();
                                            resampler.release();
                                            released = true;
                                            Log.e("testdecode", "decoder.seekToTimeUs  false 2");
                                        }
                                    }
                                }
                            }
                            Log.e("testdecode", "finish     cancelled=" + cancelled + "    currentThread:" + Thread.currentThread().getName());

                            // Release happens only if a failure has not already done it.
                            if (!released) {
                                decoder.destroyAllDecoders();
                                resampler.release();
                            }

                            // Set after the loop whether it finished, failed or was cancelled. A
                            // download tapped during loading therefore still starts once this
                            // point is reached.
                            loadThumnailComplete=true;

                            checkIfNeedDoDownloadAction();

                            subscriber.onCompleted();

                        }
                    });
                }
            }).subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Bitmap>() {
                // Index of the next adapter slot. Bitmaps fill slots 0, 1, 2, … in the order they
                // arrive.
                int notifyCount = 0;

                @Override
                public void call(Bitmap bitmap) {
                    adapter.setData(notifyCount, bitmap);
                    notifyCount++;
                }
            }, throwable -> L.d(throwable.toString()));
    }

    /**
     * Example with a 1000 px strip: a video of 5 s or less selects everything with min = max =
     * 1000, so the range cannot be resized. A 12 s video selects 4–9 s, with min 416.67 (5 s,
     * rounded up) and max 1000.
     */
    private void initSliderDefaultSelectedRange(float allTime) {
        float width = viewSegments.getSliderListWidth();
        float start;
        float duration;
        float min;
        float max;
        if (allTime <= 5) {
            start = 0;
            duration = allTime;
            min = width;
            max = width;
        } else if (allTime > 5 && allTime <= 20) {
            duration = 5;
            start = allTime / 2 - 2;
            min = new BigDecimal((width) * duration / allTime).setScale(2, RoundingMode.UP).floatValue();
            max = width;
        } else {
            if (isNeedRestrict()) {
                duration = 20;
                start = allTime / 2 - 10;
                min = new BigDecimal((width) * 5 / allTime).setScale(2, RoundingMode.UP).floatValue();
                max = new BigDecimal((width) * duration / allTime).setScale(2, RoundingMode.DOWN).floatValue();
            } else {
                duration = allTime / 2;
                start = allTime / 4;
                min = new BigDecimal((width) * 5 / allTime).setScale(2, RoundingMode.UP).floatValue();
                max = width;
            }
        }
        viewSegments.setMinInterval(min);
        viewSegments.setMaxInterval(max);
        updateSliderSelectedRange(start, duration, allTime);
    }

    /**
     * Requires singleMediaInfo, so it must only be called after media information has arrived. It
     * drives the target folder, thumbnail saving, TransCodingEvent and the 20 s limit.
     */
    private boolean isNeedRestrict(){

        return singleMediaInfo.isH265()&&!DeviceUtil.issupportH265();

    }

    /**
     * Converts seconds to strip pixels. With a 1000 px strip, a 60 s video and a 15–45 s range,
     * startX is 250, endX is 750 and the right inset is 250. The label shows the duration rounded
     * down, and the player is limited to the range and moved to its start (15000 ms).
     */
    public void updateSliderSelectedRange(float start, float duration, float allTime) {
        L.d("updateSliderSelectedRange    startDownloadTime="+start + "   duration=" + duration + "   allTime=" + allTime);
        float width = viewSegments.getSliderListWidth();
        int startX = (int) (start * width / allTime);
        int endX = (int) ((start + duration) * width / allTime);
        viewSegments.setSliderSelectedX(startX, new BigDecimal(width - endX).setScale(0, RoundingMode.UP).intValue());
        selectedInfo.startTime = start;
        selectedInfo.duration = duration;
        L.d("updateSliderSelectedRange duration = " + duration);
        tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), new BigDecimal(duration).setScale(0, RoundingMode.DOWN).toString()));
        refreshPlayRange(start, start + duration);
        currentPlayProgress = (int) (selectedInfo.startTime * 1000);
        seekAndRefreshTargetFrame(currentPlayProgress);
    }

    /**
     * 刷新切换时的时间progress
     *
     * @param start
     * @param end
     */
    private void refreshPlayRange(float start, float end) {
        // The end label uses start plus the duration rounded up, capped at videoDuration. For
        // 10–14.2 s it shows 15 s, but the player range is 10000–14200 ms.
        float duration = end - start;
        int durationInt = new BigDecimal(duration).setScale(0, RoundingMode.UP).intValue();
        tvStartTime.setText(videoClipControl.getVideoTrimTimeMillis(0, start));
        tvEndTime.setText(videoClipControl.getVideoTrimTimeMillis(0, Math.min(start + durationInt, videoDuration)));
        if (iVePlayer != null)
            iVePlayer.setPlayTimeRange((int) (start * 1000), (int) (end * 1000));
    }

    private void seekAndRefreshTargetFrame(int targetProgress) {

    if(iVePlayer!=null){
        iVePlayer.seekTo(targetProgress);
    }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (!CameraApplication.checkAppStatusIfForceKill(false, null)) {

            view = inflater.inflate(R.layout.fragment_ve_online, container, false);

            ButterKnife.bind(this, view);

            isCreated=true;

            rxPermissions = new RxPermissions(getActivity());

            init();

        }
        return view;
    }

    /**
     * Requires mMediaInfo from the arguments, so the fragment must come from newInstance. The
     * controls start hidden, and only the duration text container fades in here, over 500 ms.
     */
    private void init() {

        downloadPb.setKeepScreenOn(true);

        Fragment parentFragment = getParentFragment();
        if (null != parentFragment) {
            iVePlayer = (IVEPlayer) parentFragment;
        }

        videoConfiguration = new VideoConfiguration.Builder().setIsDefaultClip(true)
                .setPath(mMediaInfo.filePath)
                .setSpeed(1.0f)
                .setRatio(16f / 9f)
                .setStartTime(0)
                .setDuration(0)
                .setIsDefaultClip(true)
                .build();

        viewSegments.setOnSlidChangeListener(this);

        viewSegments.setSlideVisibility(false);

        tvEndTime.setVisibility(View.INVISIBLE);

        tvStartTime.setVisibility(View.INVISIBLE);

        downloadPb.setVisibility(View.INVISIBLE);

        tvContainer.setAlpha(0);

        tvContainerAnim=ValueAnimator.ofFloat(0,1f);

        tvContainerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                tvContainer.setAlpha((float) animation.getAnimatedValue()*1f);

            }
        });

        tvContainerAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvContainer.setAlpha(1f);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

                tvContainer.setAlpha(1f);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        tvContainerAnim.setDuration(500);

        tvContainerAnim.start();

        // A first estimate of the strip length, so the adapter can be built before loadThumbList
        // delivers the measured value.
        allVideoSnippetCoordinateLength = ScreenUtil.screenWidth - (viewSegments.getLeftAndRightRange()[0] + viewSegments.getLeftAndRightRange()[1]);

        adapter = new VideoClipNewAdapter((int) viewSegments.getSliderListHight(), allVideoSnippetCoordinateLength, mMediaInfo.thumbnailPath,true);

        // When the adapter's intro animation ends, checkIfShowSegments runs, which fades the
        // controls in if the video information is also ready.
        adapter.setListener(new VideoClipNewAdapter.OnAnimateListener() {
            @Override
            public void onAnimteEnd() {
                checkIfShowSegments();
            }
        });

        viewSegments.setAdapter(adapter);

        viewSegments.setListIsSlider(false);

        downloadPb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Downloads of H.265 video are refused below Android 5.0 (Lollipop), with a
                // snackbar.
                if(null!=singleMediaInfo&&singleMediaInfo.isH265()&&Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){

                    Snackbar.make(getView(),R.string.h265_codec_not_supt_msg,Snackbar.LENGTH_SHORT).show();

                    return;

                }


                // From the normal state the bar starts its download look and the permission
                // request runs. In state 2, while a download runs or waits, both flags are cleared
                // first, so the next tap can start a fresh download.
                if(downloadPb.isNormalState()){
                    L.d(TAG+" downloadPb "+" onClick   isNormalState   isDownloading:"+isDownloading);

                    downloadPb.startDownload();

                    doDownloadAction();

                }else  if(downloadPb.getState() == 2&&(isDownloading||isWaitDownload)){

                    isDownloading=false;
                    isWaitDownload=false;

                    // Unsubscribing on a new thread keeps the unsubscribe hook, including its file
                    // deletion, off the main thread. The UI reset is posted back through the
                    // handler and skipped if the fragment was destroyed meanwhile.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            L.d(TAG+" downloadPb "+" onClick   stop 1  ");
                            if (downloadSubscription!=null&&!downloadSubscription.isUnsubscribed()) {
                                downloadSubscription.unsubscribe();
                                downloadSubscription=null;
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    L.d(TAG+" downloadPb "+" onClick   stop 2  ");

                                    if(isCreated){
                                        downloadPb.stopDownload();
                                        viewSegments.setSlideEnableStatus(true);
                                    }
                                }
                            });

                        }
                    }).start();

                }
            }
        });

        // The media information is fetched on an io thread and delivered on the main thread. A
        // zero width or height counts as failure just like an unsuccessful status or an error, and
        // all three end in getSingleMediaInfoFail.
        Subscription subscription = CameraSourceDataUtil.getSourceData().getMediaInformation(mMediaInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(singleMediaResult -> {
                    if (singleMediaResult.isSuccess()) {
                        singleMediaInfo = (singleMediaResult.singleMediaInfo == null) ? new SingleMediaResult.SingleMediaInfo() : singleMediaResult.singleMediaInfo;
                        if (singleMediaInfo.getHeight() == 0 || singleMediaInfo.getWidth() == 0) {
                            L.d("getMediaInformation fail getHeight()==0||getWidth()==0");
                            getSingleMediaInfoFail("getMediaInformation fail getHeight()==0||getWidth()==0");
                            return;
                        }

                        hasVideoInfo = true;
                        startInitVideoInfo();

                    } else {
                        L.d("getMediaInformation fail singleMediaResult.status:" + singleMediaResult.status);
                        getSingleMediaInfoFail("getMediaInformation fail singleMediaResult.status:" + singleMediaResult.status);
                    }
                }, throwable -> {
                    L.d("getMediaInformation fail throwable:" + throwable.getMessage());
                    throwable.printStackTrace();
                    getSingleMediaInfoFail("getMediaInformation fail throwable:" + throwable.getMessage());
                });
        addSubscription(subscription);
    }

    /**
     * Null until media information arrives. isNeedRestrict and startInitVideoInfo read it.
     */
    private SingleMediaResult.SingleMediaInfo singleMediaInfo;
    /**
     * Download state shared between the click handler, the download callbacks and the decode
     * worker. isWaitDownload records a tap made before thumbnails were ready.
     */
    boolean isDownloading;
    boolean isWaitDownload;
    boolean loadThumnailComplete;


    /**
     * The media is stored under "mediaInfo", the key onCreate reads back.
     */
    public static OnlineVideoEditFragment newInstance(MediaInfo mediaInfo) {
        OnlineVideoEditFragment fragment = new OnlineVideoEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("mediaInfo", mediaInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMediaInfo = getArguments().getParcelable("mediaInfo");
            // Thumbnails decode mMediaPath, which is the sub-file path for sub media. The download
            // always streams mMediaInfo.filePath.
            mMediaPath = mMediaInfo.isSub() ? mMediaInfo.subFilePath : mMediaInfo.filePath;
        }
    }

    @Override
    public void onPrepare(int startX, int listWidth, int transBarWidth) {

    }

    @Override
    public void onSliderSlid(int left, int listLeft, int endX, int type, boolean upOrDown) {
        // Ignored until videoDuration is known. The player is paused and flagged to restart from
        // the selection start, and its seek status is set to the opposite of upOrDown.
        if (videoDuration > 0) {
            if(iVePlayer !=null){
                iVePlayer.setSeekStatus(!upOrDown);
                iVePlayer.pausePlay();
                iVePlayer.setNeedSeekStart(true);
            }
            selectedInfo.setStartX(listLeft);
            selectedInfo.setWidth(endX);
            selectedInfo.setType(type);

            // With a 1000 px strip, a 60 s video, listLeft 250 and width 500, the range is 15–45 s
            // and the label shows 30.
            TimeRange timeRange = getSlierSelectedTimeRange(selectedInfo.startX, selectedInfo.width, videoDuration, allVideoSnippetCoordinateLength);
            selectedInfo.startTime = timeRange.getStartTime();
            selectedInfo.duration = timeRange.getEndTime() - timeRange.getStartTime();
            currentPlayProgress = (int) (timeRange.getStartTime() * 1000);
            Log.e("czc", "timeRange.getStartTime()=" + timeRange.getStartTime() + "     timeRange.getEndTime()=" + timeRange.getEndTime() + "    info.type=" + selectedInfo.type);
            refreshPlayRange(timeRange.getStartTime(), timeRange.getEndTime());
            // Drag types 100 and 102 preview the selection start; any other type previews its end.
            if (100 != selectedInfo.type && 102 != selectedInfo.type) {
                if(iVePlayer !=null){
                    iVePlayer.seekTo((int) (timeRange.getEndTime() * 1000));

                }
            } else {
                if(iVePlayer !=null){
                    iVePlayer.seekTo(currentPlayProgress);
                }
            }
            int time = new BigDecimal(timeRange.getEndTime() - timeRange.getStartTime()).setScale(0, RoundingMode.DOWN).intValue();
            tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), String.valueOf(time)));
        }
    }


    @Override
    public void onListSlid(int listLeft, int listWidth) {

    }

    /**
     * Linear pixel-to-second mapping: the time at a pixel equals pixel × total seconds ÷ strip
     * length.
     */
    private TimeRange getSlierSelectedTimeRange(int slidStartX, int dragWidth, float allTime, float allLength) {
        float startTime = slidStartX * allTime / allLength;
        float endTime = (slidStartX + dragWidth) * allTime / allLength;
        return new TimeRange(startTime, endTime);
    }


    /**
     * Moves the play marker relative to the selection start. With start 15 s, progress 21000 ms, a
     * 60 s video and a 1000 px strip, cX = 6000 × 1000 / 60000 = 100 px. A progress before the
     * start gives 0.
     */
    public void onPlay(int progress) {
        L.d(TAG+" onPlay   progress= " + progress);
        if(isCreated){
            currentPlayProgress = progress;
            viewSegments.notifyPlayActionStart();
            float cX = (progress < selectedInfo.startTime * 1000 ? (int) (selectedInfo.startTime * 1000) : progress) - selectedInfo.startTime * 1000;
            cX = (int) cX * allVideoSnippetCoordinateLength / (videoDuration * 1000);
            viewSegments.startPlayAction((int) cX);
        }
    }

    /**
     * Stops the marker animation and keeps the paused position in milliseconds.
     */
    public void onPause(int progress) {
        L.d(TAG+" onPause   progress= " + progress);
        if(isCreated){
            viewSegments.notifyPlayActionOver();
            currentPlayProgress = progress;
        }
    }

    /**
     * Stops the marker and rewinds the stored position to the selection start, so the next play
     * begins there.
     */
    public void onComplete() {

        L.d(TAG+" onComplete    ");

        if(null==selectedInfo||!isCreated){
            return;
        }

        viewSegments.notifyPlayActionOver();
        currentPlayProgress = (int) (selectedInfo.startTime * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // isCreated is cleared first, so download and decode callbacks that are still pending
        // return without touching views. Then the handler's delayed snackbar and exit posts are
        // dropped, and the animators are cancelled, which forces their final alpha.
        if(isCreated){
            isCreated=false;

            handler.removeCallbacksAndMessages(null);

            if(animatorSet!=null){
                animatorSet.cancel();
            }

            if(tvContainerAnim!=null){
                tvContainerAnim.cancel();
            }



            if(adapter!=null){
                adapter.release();
            }


            L.e(OnlineVideoEditFragment.this + "  onDestroy   cancelled:" + cancelled);

            // cancelled is set before unsubscribing, so the decode loop stops at its next pass
            // even before the unsubscribe hook runs.
            cancelled = true;

            // Unsubscribing runs on a new thread because the hooks stop ffmpeg. The decode loop
            // frees the decoder itself once it sees cancelled.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (getSnippetSub != null && !getSnippetSub.isUnsubscribed()) {
                        getSnippetSub.unsubscribe();
                    }

                    if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                        downloadSubscription.unsubscribe();
                    }
                }
            }).start();

        }


    }

}
