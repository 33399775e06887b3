/*
 * Runs a non-cancelable dialog that downloads one camera media file, or its sub file, and shows a
 * thumbnail, a percentage and a size and speed line while the transfer runs. Creating the view
 * asks for write-storage permission, and only a granted result starts the Rx download, whose
 * progress, error and completion callbacks run on the main thread. On completion the cached file
 * must match the size received in an OnDownloadFileSizeEvent before FileUtils.saveFile copies it
 * to the target path and reports back through MyDownloadListener. The dialog registers on the
 * event bus in onCreate and unregisters, after cancelling any running download, in onDestroy.
 */
package com.syvolin.car.camera.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.BaseActivity;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.OnDownloadFileEvent;
import com.syvolin.car.camera.event.OnDownloadFileSizeEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.listener.MyDownloadListener;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.utils.ApplyPermissionsDispatcher;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.CameraLiftHelper;
import com.syvolin.car.camera.utils.DownloadUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.widget.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadDialogFragment extends DialogFragment implements MyDownloadListener, ApplyPermissionsDispatcher.PermissionListener {
    private Unbinder unbinder;

    private static final String       TAG                    = DownloadDialogFragment.class.getSimpleName();

    /**
     * Single-permission array handed to the dispatcher; its result is matched back by
     * REQUEST_WRITE_STORAGE.
     */
    private static final String[] PERMISSION_WRITE_STORAGE   = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private static final int REQUEST_WRITE_STORAGE           = 0;

    @BindView(R.id.mCircleImageView)
    CircleImageView circleImageView;
    @BindView(R.id.progressBar)
    ProgressBar     progressBar;
    @BindView(R.id.tvRate)
    TextView        tvRate;
    @BindView(R.id.tvPercentage)
    TextView        tvPercentage;
    @BindView(R.id.tvCancelDownloadBtn)
    TextView        tvCancelDownloadBtn;

    /**
     * Read from the fragment arguments in onCreate; supplies the thumbnail path, the camera paths,
     * the file names and the isSub flag.
     */
    private MediaInfo  mediaInfo;
    /**
     * Local destination chosen in doStartDownloading; if it already exists no transfer starts, and
     * after a successful copy it is passed to the media scanner.
     */
    private File       targetFile;

    private String     sourceFileName;
    private String     sourceFilePath;

    /**
     * Also reassigned in onCreateView, because the retained instance outlives the activity it was
     * created with.
     */
    private BaseActivity activity;

    /**
     * 用于下载功能
     */
    private Subscription downloadSubscription;
    private String       speed;
    private long         spendTime;
    private long         currentTime;
    /**
     * Total size in bytes from OnDownloadFileSizeEvent; it stays 0 until that event arrives, so
     * progress shows 0 transferred and the completion size check passes only for an empty cache
     * file.
     */
    private float        mediaSize;
    private float mediaSizeM;
    /**
     * Amount transferred in KB, derived from the reported percentage rather than from counted
     * bytes.
     */
    private float        downloadedCnt;
    private long         startTime;

    DecimalFormat        decimalFormat = new DecimalFormat("0.0");
    /**
     * Bytes per megabyte, used for the total shown in the rate line; kFormat below is bytes per
     * KB.
     */
    private float                      mFormat = 1048576.0f;

    private boolean      isDownloadSuccess      = false;

    private boolean      isDownloadSubFile      = false;

    /**
     * Rate line template: "..." becomes the transferred MB, "xxx" the total MB and "###" the speed
     * in KB/s, replaced in that order by setRateValue.
     */
    private String       formate = "...MB / xxxMB           ###KB/S";

    private static int   DOWNLOAD = 0;
    private static int   DOWNLOADING = 1;
    private static int   DOWNLOAD_SUCCESS = 2;
    private static int   DOWNLOAD_FAIL = 2;
    private float        kFormat = 1024.0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
        setStyle(STYLE_NORMAL, R.style.DimPanel);
        mediaInfo = getArguments().getParcelable("mediaInfo");
        isDownloadSubFile = getArguments().getBoolean("isDownloadSubFile");
        // Keeps this instance, with its subscription and counters, across activity recreation;
        // onCreateView then finds a non-null subscription and does not start a second download.
        setRetainInstance(true);
        activity = (BaseActivity) getActivity();
    }

    public static DownloadDialogFragment newInstance(MediaInfo mediaInfo, boolean isDownloadSubFile){
        Bundle bundle = new Bundle();
        bundle.putParcelable("mediaInfo", mediaInfo);
        bundle.putBoolean("isDownloadSubFile", isDownloadSubFile);
        DownloadDialogFragment downloadDialogFragment = new DownloadDialogFragment();
        downloadDialogFragment.setArguments(bundle);
        // Not cancelable, so back presses and outside taps do not close it; it is closed from code
        // by the cancel button, a finished or failed download, an existing target file or a camera
        // Wi-Fi disconnect.
        downloadDialogFragment.cancelable(false);
        return downloadDialogFragment;
    }

    public DownloadDialogFragment cancelable(boolean cancelable){
        this.setCancelable(cancelable);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = (BaseActivity) getActivity();
        // Clears the window background so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.fragment_download_dialog, container);
        unbinder = ButterKnife.bind(this, view);
        Glide.with(this)
                .load(new GlideCameraUrl(mediaInfo.thumbnailPath))
                .placeholder(R.drawable.yishot_loading)
                .into(circleImageView);
        // The permission check starts the first download; a rebuilt view of the retained fragment
        // skips it.
        if (downloadSubscription == null) {
            doCheckPermissionAndStartDownloading();
        }
        // Resets the rate line to zero transferred and the total known so far, which is 0.0 if the
        // size event has not come yet.
        setRateValue("0", decimalFormat.format(mediaSizeM),"0");
        return view;
    }

    @OnClick(R.id.tvCancelDownloadBtn)
    public void onCancelDownloadBtnClick() {
        // Unsubscribing first stops further progress callbacks from touching views after
        // dismissal.
        doStopDownloading();
        dismissAllowingStateLoss();
        ((BaseActivity) getActivity()).getHelper().showMessage(R.string.download_cancel);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Delegates to the transaction overload so the dialog is committed at once; any exception
        // from that, such as a commit after state is saved, is printed instead of thrown.
        try {
            show(manager.beginTransaction(), tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int r = super.show(transaction, tag);
        getFragmentManager().executePendingTransactions();// 立刻commit提交事务（同步方式）
        return r;
    }

    public void show(FragmentManager fragmentManager) {
        this.show(fragmentManager, DownloadDialogFragment.class.getSimpleName());
    }

    private void doStartDownloading() {

        sourceFilePath = mediaInfo.filePath;
        sourceFileName = mediaInfo.fileName;
        // For a sub file download, the camera path is subFilePath and the local name is its last
        // path segment.
        if (isDownloadSubFile) {
            sourceFilePath = mediaInfo.subFilePath;
            sourceFileName = new File(mediaInfo.subFilePath).getName();
        }
        
        targetFile = new File(DownloadUtil.getDownloadMediaPath(sourceFileName));

        L.d("filepath : " + targetFile.getAbsolutePath() + " --exists : " + targetFile.exists());
        // An existing target file closes the dialog with the saved message and no transfer.
        if (targetFile.exists()) {
            ((BaseActivity) getActivity()).getHelper().showMessage(R.string.video_saved_location);
            dismissAllowingStateLoss();
        } else {
            downloading(sourceFilePath, sourceFileName);
        }
    }   

    private void downloading(String sourceFilePath, String sourceFileName) {
        startTime = System.currentTimeMillis();
        // Works on a new thread and delivers percent values, the error and completion on the main
        // thread, so the three handlers may update views directly; the subscription is kept so
        // cancel and onDestroy can stop it.
        downloadSubscription = CameraLiftHelper
                .downloadFileFromServer(getActivity(), sourceFilePath, sourceFileName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateProgress,
                        this::downloadFailure,
                        this::downloadSuccess);
    }

    /**
     * Takes a percentage from 0 to 100. Example with mediaSize 10485760 bytes: 50 gives
     * downloadedCnt 50*10485760/100/1024 = 5120 KB; after 4 whole seconds the speed is 5120/4 =
     * 1280.0, and the line reads 5.0MB / 10.0MB with 1280.0KB/S.
     */
    final void updateProgress(Float downloadProgress) {
        progressBar.setProgress(Math.round(downloadProgress));
        tvPercentage.setText(Math.round(downloadProgress) + "%");
        downloadedCnt = ((downloadProgress * mediaSize)/100.0f/kFormat);
        currentTime = System.currentTimeMillis();
        // Whole seconds by integer division, so during the first second the speed shows 0 instead
        // of dividing by zero.
        spendTime = (currentTime - startTime)/1000;
        if(spendTime == 0){
            speed = "0";
        } else {
            speed = decimalFormat.format(downloadedCnt / spendTime);
        }
        setRateValue(decimalFormat.format(downloadedCnt/kFormat), decimalFormat.format(mediaSize/mFormat), speed);
    }

    final void downloadFailure(Throwable e) {
        // 下载失败
        dismissAllowingStateLoss();
        activity.getHelper().showMessage(R.string.download_failed);
    }

    final void downloadSuccess() {
        // 下载成功
        File downloadCacheFile = new File(activity.getExternalCacheDir().getAbsolutePath(), sourceFileName);
        if (downloadCacheFile != null) {
            // Only a cache file whose byte length equals the announced size is copied; the copy
            // result arrives later in onDownloadSuccess or onDownloadFailure through this
            // listener.
            if(downloadCacheFile.length() == mediaSize){
                FileUtils.saveFile(targetFile, downloadCacheFile, DownloadDialogFragment.this);
            } else {
                // Removes the cache file whose length does not match before reporting failure.
                downloadCacheFile.delete();
                dismissAllowingStateLoss();
                activity.getHelper().showMessage(R.string.download_failed);
            }
        } else {
            dismissAllowingStateLoss();
            activity.getHelper().showMessage(R.string.download_cancel);
        }
    }

    @Override
    public void onDownloadSuccess() {
        isDownloadSuccess = true;
        activity.getHelper().showMessage(R.string.video_saved_location);
        galleryAddMedia(targetFile);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDownloadFailure() {
        isDownloadSuccess = false;
        dismissAllowingStateLoss();
        activity.getHelper().showMessage(R.string.download_failed);
    }

    private void galleryAddMedia(File filePath) {
        // Asks the media scanner to index the saved file so it appears in gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(filePath);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
        // Only main media announce the new download on the bus; isSub is read from the media
        // itself, not from isDownloadSubFile.
        if(!mediaInfo.isSub()){
            BusUtil.postEvent(new OnDownloadFileEvent());
        }
    }

    private void doStopDownloading() {
        // 停止下载
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            downloadSubscription.unsubscribe();
        }
    }

    // 检查权限
    private void doCheckPermissionAndStartDownloading() {
        // The result returns through onPermissionsAllow or onPermissionsDeny with
        // REQUEST_WRITE_STORAGE as the request code.
        ApplyPermissionsDispatcher.methodPermissionCheck(this, PERMISSION_WRITE_STORAGE,
                REQUEST_WRITE_STORAGE);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to the dispatcher, which then calls one of the
        // PermissionListener methods below.
        ApplyPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    @Override
    public void onPermissionsAllow(String[] permission, int requestCode) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // Granted permission is the only path that starts the download.
                doStartDownloading();
                break;
        }
    }

    @Override
    public void onPermissionsDeny(String[] permission, int requestCode) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // Shows the message and starts no download; the dialog is not dismissed here.
                activity.getHelper().showMessage(R.string.permission_deny);
                break;
        }
    }

    public void setRateValue(String downloadCnt, String total, String speed) {
        String content = formate.replace("...",downloadCnt).replace("xxx",total).replace("###", speed);
        tvRate.setText(content);
    }

    @Override
    public void onDestroy() {
        // Stops the transfer whenever the fragment is destroyed, including after any dismissal.
        doStopDownloading();
        BusUtil.unregister(this);
        // unbinder is null if the view was never created.
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    /**
     * 监听摄像头wifi断开事件，取消显示下载进度
     * @param cameraWifiDisconnectedEvent
     */
    @Subscribe
    public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent cameraWifiDisconnectedEvent){
        dismissAllowingStateLoss();
    }

    /**
     * 监听下载文件大小，刷新对应比例
     * @param onDownloadFileSizeEvent
     */
    @Subscribe
    public void onDownloadFileSizeEvent(OnDownloadFileSizeEvent onDownloadFileSizeEvent){
        // Must arrive before completion for the size check to pass. Example: 5242880 bytes gives
        // mediaSizeM 5242880/1024/1024 = 5.0, shown as 0MB / 5.0MB with 0KB/S.
        mediaSize = onDownloadFileSizeEvent.fileSize;
        mediaSizeM = (mediaSize/1024.0f/1024.0f) * 1.0f;
        setRateValue("0", decimalFormat.format(mediaSizeM), "0");
    }
}
