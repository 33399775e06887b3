/*
 * Shows one photo, either from the camera over HTTP or from a local path, and lets the user delete
 * it on the camera or save a copy to device storage. onCreate takes a MediaInfo from the intent,
 * or builds one from a bare "filePath" extra, and loads the image with Glide. Delete goes from the
 * menu to a confirmation dialog, then to doDelete. doDelete sends a wifi command on an IO thread
 * and returns the result on the main thread to updateUI or onDeleteError. Download goes from the
 * button through a storage permission check to doStartDownloading and then to downloading, whose
 * progress stream ends in downloadFileSuccess or downloadFileFailure. The isDownloading flag,
 * downloadSubscription and materialDialog are shared between click handlers, stream callbacks and
 * onDestroy, and bus registration lasts from onCreate to onDestroy.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.DeleteOneFileEvent;
import com.syvolin.car.camera.event.OnDownloadFileEvent;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.utils.ApplyPermissionsDispatcher;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.CameraLiftHelper;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.DownloadUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.LogTools;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.utils.WifiCommandHelper;
import com.syvolin.car.camera.view.DownloadingButton;
import com.syvolin.car.camera.view.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 照片查看详情
 */
public class CameraPhotoViewActivity extends BaseActivity implements View.OnClickListener,
        ApplyPermissionsDispatcher.PermissionListener, TouchImageView.OnScaleChangedListener {
    private static final String TAG = "CameraPhotoViewActivity";
    /**
     * Request code given to the permission dispatcher and matched again in onPermissionsAllow and
     * onPermissionsDeny.
     */
    private static final int REQUEST_WRITE_STORAGE = 0;
    private static final String[] PERMISSION_WRITE_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Comes from the "mediaInfo" extra, or is created in onCreate with only filePath filled in.
     */
    MediaInfo mediaInfo;
    private Toolbar toolbar;
    /**
     * True while the toolbar and download button are visible; each tap on the photo flips it
     * through full().
     */
    private boolean isTitleShow = true;
    private DownloadingButton ibDown;
    /**
     * Decides whether a tap on the download button starts or cancels a download. It is set true in
     * downloading() and false on cancel, on failure, or once the copy finishes.
     */
    private boolean isDownloading;
    /**
     * Assigned in doStartDownloading before any download begins, so downloadFileSuccess always has
     * a destination to copy into.
     */
    private File targetFile = null;
    /**
     * Waiting dialog shown after a delete is confirmed; it is dismissed on failure and again in
     * onDestroy.
     */
    private MaterialDialog materialDialog;

    /**
     * Kept in its own field so the button and onDestroy can cancel the download.
     */
    private Subscription downloadSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.photo_detail);
        setContentView(R.layout.activity_camera_photo_view);
        // Needed for onDisconnectEvent to be called; it is paired with unregister in onDestroy.
        BusUtil.register(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setBackgroundColor(getResources().getColor(R.color.video_detail_bg));
        mediaInfo = (MediaInfo) getIntent().getSerializableExtra("mediaInfo");
        if (mediaInfo == null) {
            mediaInfo = new MediaInfo();
            String filePath = getIntent().getStringExtra("filePath");
            mediaInfo.filePath = filePath;
        }
        TouchImageView tivPhoto = (TouchImageView) findViewById(R.id.tivPhoto);
        tivPhoto.setOnScaleChangedListener(this);
        tivPhoto.setOnClickListener(this);

        ibDown = (DownloadingButton) findViewById(R.id.ibDown);
        ibDown.setOnClickListener(this);
        if (mediaInfo.filePath.startsWith("http")) {
            Glide.with(this).load(new GlideCameraUrl(mediaInfo.filePath))
                    .placeholder(R.drawable.yishot_loading)
                    .error(R.drawable.yishot_loading)
                    .dontAnimate().into(tivPhoto);
        } else {
            Glide.with(this).load("file://" + (mediaInfo.filePath))
                    .placeholder(R.drawable.yishot_loading)
                    .error(R.drawable.yishot_loading)
                    .dontAnimate().into(tivPhoto);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses R.id.delete as the item id so onOptionsItemSelected can match it.
        MenuItem item = menu.add(0, R.id.delete, 0, getString(R.string.menu_delete));
        item.setIcon(R.drawable.ic_delete_detail).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                showDeleteDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDeleteDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.delete)
                .content(R.string.img_content_delete)
                .contentColor(Color.rgb(150, 150, 150))
                .positiveText(R.string.delete)
                .positiveColorRes(R.color.accent)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.accent)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The command starts before the waiting dialog exists. Its result is
                        // delivered through observeOn(mainThread), so the callback cannot run
                        // until this method has returned, and materialDialog is set by the time
                        // updateUI or onDeleteError dismisses it.
                        doDelete();
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(CameraPhotoViewActivity.this)
                                .content(R.string.delete_img_waiting_msg)
                                .cancelable(false)
                                .progress(true, 0);
                        materialDialog = builder.build();
                        materialDialog.show();
                        super.onPositive(dialog);
                    }
                });

        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    private void doDelete() {
        // Observable.just builds the delete command on the calling thread right away; only the
        // getCmdResult map runs on the IO scheduler.
        Subscription subscription = Observable.just(WifiCommandHelper.getDelOneFileCommand(mediaInfo, CameraStateUtil.getInstance().isC15()))
                .subscribeOn(Schedulers.io())
                .map(jsonObject ->
                        CameraLiftHelper.getCmdResult(jsonObject))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult ->
                        updateUI(cmdResult), throwable -> onDeleteError(throwable));
        addSubscription(subscription);
    }

    private void updateUI(CmdResult cmdResult) {
        // On success the event carries mediaInfo to other bus subscribers, and the activity
        // finishes without dismissing the waiting dialog here; onDestroy does that.
        if (cmdResult.isSuccess()) {
            getHelper().showMessage(R.string.delete_success);
            DeleteOneFileEvent deleteOneFileEvent = new DeleteOneFileEvent(mediaInfo);
            BusUtil.postEvent(deleteOneFileEvent);
            finish();
        } else {
            getHelper().showMessage(R.string.delete_failure);
            materialDialog.dismiss();
        }
    }

    /**
     * Any exception from the request or from parsing its result ends here, and the user can try
     * again once the dialog closes.
     */
    private void onDeleteError(Throwable t) {
        getHelper().showMessage(R.string.request_failed);
        materialDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tivPhoto:
                // Passing the current visibility hides the bars when they are shown and shows them
                // when they are hidden.
                full(isTitleShow);
                break;
            case R.id.ibDown:
                if (isDownloading) {
                    doStopDownloading();
                } else {
                    doCheckPermissionAndStartDownloading();
                }

                break;
        }
    }

    private void doCheckPermissionAndStartDownloading() {
        // The outcome comes back asynchronously through onPermissionsAllow or onPermissionsDeny
        // with REQUEST_WRITE_STORAGE.
        ApplyPermissionsDispatcher.methodPermissionCheck(this, PERMISSION_WRITE_STORAGE, REQUEST_WRITE_STORAGE);
    }

    private void doStopDownloading() {
        // Unsubscribing stops any further progress or completion callbacks, so downloadFileSuccess
        // does not run for a cancelled download.
        isDownloading = false;
        ibDown.setDownloading(false);
        if(downloadSubscription!=null && !downloadSubscription.isUnsubscribed()){
            downloadSubscription.unsubscribe();
        }
    }

    private void downloading() {
        isDownloading = true;
        ibDown.setDownloading(true);

        LogTools.e("dl", "CameraPhotoViewAcitivty-----------downloading--mediaInfo.filePath=" + mediaInfo.filePath);
        // The helper emits float progress values and then completes. downloadFileSuccess expects
        // the finished file in the external cache directory under mediaInfo.fileName. The work
        // runs on a new thread, and all callbacks run on the main thread.
        downloadSubscription = CameraLiftHelper.downloadFileFromServer(this, mediaInfo.filePath, mediaInfo.fileName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadProgress -> updateProgress(downloadProgress),
                        throwable -> downloadFileFailure(throwable),
                        () -> downloadFileSuccess());

    }

    /**
     * Puts the button back in its idle state with progress reset to 0, so the next tap starts a
     * fresh download.
     */
    final void downloadFileFailure(Throwable throwable) {
        LogTools.e("dl", "CameraPhotoViewAcitivty-----------downloading------onError---" + throwable.getMessage());
        getHelper().showMessage(R.string.download_failed);
        isDownloading = false;
        ibDown.setDownloading(isDownloading);
        ibDown.setProgress(0);
    }

    final void updateProgress(float downloadProgress) {
        LogTools.d("progress", "downloadProgress=" + downloadProgress);
        ibDown.setProgress(downloadProgress);
    }

    final void downloadFileSuccess() {
        // Looks for the file that the download helper should have written to the external cache
        // directory.
        File file = new File(getExternalCacheDir().getAbsolutePath(), mediaInfo.fileName);
        if (file != null) {
            // A size mismatch counts as a failed download. For example, if mediaInfo.size is 2048
            // and the cached file is 1024 bytes, the else branch deletes the partial file and
            // reports failure.
            if (mediaInfo.size == file.length()) {
                InputStream input = null;
                OutputStream output = null;
                try {
                    input = new FileInputStream(file);
                    output = new FileOutputStream(targetFile);
                    // Copies 1 KB at a time; read returns -1 at end of stream, which ends the
                    // loop.
                    byte[] buf = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = input.read(buf)) > 0) {
                        output.write(buf, 0, bytesRead);
                    }
                    getHelper().showMessage(R.string.picture_saved_location);
                } catch (Exception e) {
                    L.e(TAG, e.toString());
                    getHelper().showMessage(R.string.download_failed);
                    // Removes the partial copy so the next doStartDownloading does not find an
                    // existing file and report it as saved. The finally block still runs before
                    // the return, which skips the media scan.
                    targetFile.delete();
                    return;
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (Exception e) {
                    }
                    // The cache copy is removed whether or not the copy succeeded, so only
                    // targetFile remains.
                    if (file.exists()) {
                        file.delete();
                    }
                    isDownloading = false;
                    ibDown.setDownloading(false);
                }
                //通知media更新
                galleryAddMedia(targetFile);

            } else {
                file.delete();
                getHelper().showMessage(R.string.download_failed);
                isDownloading = false;
                ibDown.setDownloading(isDownloading);
                ibDown.setProgress(0);
            }
        } else {
            getHelper().showMessage(R.string.download_cancel);
            isDownloading = false;
            ibDown.setDownloading(isDownloading);
            ibDown.setProgress(0);
        }
    }

    /**
     * The scanner broadcast lets gallery apps index the new file, and OnDownloadFileEvent tells
     * bus subscribers that a download finished.
     */
    private void galleryAddMedia(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
        BusUtil.postEvent(new OnDownloadFileEvent());
    }

    @Override
    public void onPermissionsAllow(String[] permission, int requestCode) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                doStartDownloading();
                break;
            }
        }
    }

    private void doStartDownloading() {
        // An existing file at the download path counts as already saved, so nothing is downloaded
        // and only the saved-location message is shown.
        targetFile = new File(DownloadUtil.getDownloadMediaPath(mediaInfo.fileName));
        if (targetFile.exists()) {
            getHelper().showMessage(R.string.picture_saved_location);
        } else {
            downloading();
        }
    }

    @Override
    public void onPermissionsDeny(String[] permission, int requestCode) {
        // Denial only shows a message; the download button stays idle and can be tapped again.
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                getHelper().showMessage(R.string.permission_deny);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the path where a successful delete finishes the activity while the waiting dialog
        // is still open.
        if (materialDialog != null) {
            materialDialog.dismiss();
        }
        BusUtil.unregister(this);
        // Cancels a running download so its callbacks do not update views after the activity is
        // destroyed.
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            downloadSubscription.unsubscribe();
        }
    }

    @Override
    public void onScale(double scale) {
    }

    @Subscribe
    public void onDisconnectEvent(CameraWifiDisconnectedEvent event) {
        // If the dialog cannot be shown and throws, the activity finishes at once instead.
        try {
            getHelper().showSingleButtonDialog(R.string.wifi_disconnected, R.string.ok, new SimpleDialogClickListener() {
                @Override
                public void onDialogLeftBtnClick(SimpleDialogFragment fragment) {

                }

                @Override
                public void onDialogRightBtnClick(SimpleDialogFragment fragment) {
                    // Only the right button closes the activity; the left button does nothing.
                    finish();
                }
            });
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, not only at creation.
        ScreenUtil.makeStatusBarTransparent(this);
    }

    /**
     * With enable true, the toolbar slides up by its own height over 400 ms after a 100 ms delay,
     * the status bar is hidden, and the download button fades out and is set to GONE. With false,
     * the toolbar slides back over 200 ms and the button fades in. isTitleShow is set to the
     * opposite of enable so the next tap reverses the change.
     */
    private void full(boolean enable) {
        isTitleShow = !enable;
        if (enable) {
            // Do the fancy fullscreen thing

            // Translate the bars away from the screen
            toolbar.animate()
                    .translationY(-toolbar.getHeight())
                    .setInterpolator(new AccelerateInterpolator(1.5f))
                    .setStartDelay(100)
                    .setDuration(400)
                    .start();

            // Hide the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            ibDown.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            ibDown.setVisibility(View.GONE);
        } else {
            // Nice slide down animation for the bars
            toolbar.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(1.5f))
                    .setDuration(200)
                    .setStartDelay(0)
                    .start();

            // Clear the flags so the status bar shows again.
            View decorView = getWindow().getDecorView();
            // A visibility value of 0 clears SYSTEM_UI_FLAG_FULLSCREEN, so the status bar shows
            // again.
            decorView.setSystemUiVisibility(0);
            ibDown.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_simple));
            ibDown.setVisibility(View.VISIBLE);
        }
    }
}
