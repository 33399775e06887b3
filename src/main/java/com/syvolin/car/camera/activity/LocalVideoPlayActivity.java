/*
 * Plays one local video file through the player in VideoPlayBaseActivity and offers delete and
 * share. onCreate takes the path from the filePath extra and, if that file is missing, shows a
 * dialog whose right button finishes the activity. Playback starts in surfaceCreated once the
 * surface is valid, and pauses when the surface is destroyed or the activity pauses. Delete pauses
 * first, asks for confirmation, then removes the media record, posts DeleteOneLocalFileEvent and
 * finishes; cancelling resumes playback if it was paused.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.VideoPlayBaseActivity;
import com.syvolin.car.camera.event.DeleteOneLocalFileEvent;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.MediaInfoUtil;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.utils.WifiHelper;

import java.io.File;

public class LocalVideoPlayActivity extends VideoPlayBaseActivity {

    private NetWorkSwitchHelper netWorkSwitchHelper;
    private MaterialDialog materialDialog;
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.video_detail);
        filePath = getIntent().getStringExtra("filePath");
        // A null path skips the check entirely; only a non-null path to a missing file triggers
        // the dialog.
        if (filePath != null) {
            File f = new File(filePath);
            if (f == null || !f.exists()) {
                getHelper().showSingleButtonDialog(R.string.file_not_found, R.string.ok, new SimpleDialogClickListener() {

                    @Override
                    public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                    }

                    @Override
                    public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                        LocalVideoPlayActivity.this.finish();
                    }
                });
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        L.d("mPlayPosition surfaceCreated");
        Surface surface = holder.getSurface();
        L.d("videoplay surface");
        // Playback starts only with a non-null, valid surface; otherwise nothing is played from
        // here.
        if (null != surface) {
            boolean notValid = !surface.isValid();
            if (!notValid) {
                doStartPlay(filePath);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Pauses a running player before handing off to the base implementation.
        if (mMediaPlayer.isPlaying()) {
            pausePlay();
        }
        super.surfaceDestroyed(holder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.delete, 0, getString(R.string.menu_delete)).setIcon(R.drawable.ic_delete_detail)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                // Playback pauses while the dialog is open; onNegative resumes it only if isPause
                // is set, then clears that flag.
                if (mMediaPlayer.isPlaying()) {
                    pausePlay();
                }

                MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                        .title(R.string.delete).content(R.string.content_delete)
                        .contentColor(Color.rgb(150, 150, 150)).positiveText(R.string.delete)
                        .positiveColorRes(R.color.accent).negativeText(R.string.cancel)
                        .negativeColorRes(R.color.accent)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                if (isPause) {
                                    resumePlay(true);
                                    isPause = false;
                                }
                            }

                            // The progress dialog is built and stored before deleteFile runs,
                            // because deleteFile dismisses it through the materialDialog field and
                            // would find it null otherwise.
                            @Override
                            public void onPositive(final MaterialDialog dialog) {
                                dialog.dismiss();
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(
                                        LocalVideoPlayActivity.this).content(R.string.please_wait)
                                        .cancelable(false).progress(true, 0);
                                materialDialog = builder.build();
                                materialDialog.show();

                                deleteFile();
                                super.onPositive(dialog);
                            }
                        });

                MaterialDialog dialog = builder.build();
                dialog.show();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses playback, then opens an ACTION_SEND chooser; the type and stream are set only when
     * list names an existing regular file.
     */
    private void shareMsg(String list) {
        pausePlay();
        Intent intent = new Intent(Intent.ACTION_SEND);
        File f = new File(list);
        if (f.exists() && f.isFile()) {
            intent.setType("video/mp4");
            Uri u = Uri.fromFile(f);
            intent.putExtra(Intent.EXTRA_STREAM, u);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "分享"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skips pausePlay when isPause is already set, so a player the user already paused is not
        // paused a second time.
        if (!isPause) {
            pausePlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * On the camera Wi-Fi the helper is created once and reused; the prompt is share_pic_prompt
     * followed by disconnect_car_camera_prompt, and the file is shared only after a successful
     * switch, with nothing done on failure. On any other network it shares at once.
     */
    @Override
    public void shareBtnClick() {
        if (filePath != null) {
            if (WifiHelper.getInstance().isCameraWifiConnected(this)) {

                if (netWorkSwitchHelper == null) {
                    netWorkSwitchHelper = new NetWorkSwitchHelper(this);
                }
                String promptMsg = getString(R.string.disconnect_car_camera_prompt);
                promptMsg = getString(R.string.share_pic_prompt) + promptMsg;
                netWorkSwitchHelper.setDisconnectCarCameraPrompt(promptMsg);
                netWorkSwitchHelper.doSwitchNetwork(new NetWorkSwitchHelper.SwitchNetworkListener() {
                    @Override
                    public void onSwitchNetworkSuccess() {
                        shareMsg(filePath);
                    }

                    @Override
                    public void onSwitchNetworkStart() {

                    }

                    @Override
                    public void onSwitchNetworkCancel() {

                    }

                    @Override
                    public void onSwitchNetworkFail() {
                    }
                });

            } else {
                shareMsg(filePath);
            }
        }
    }

    /**
     * Removes the video record for filePath, closes the progress dialog, reports success, posts
     * DeleteOneLocalFileEvent to bus subscribers and finishes.
     */
    private void deleteFile() {
        MediaInfoUtil.deleteVideoMediaInfo(this, filePath);
        materialDialog.dismiss();
        getHelper().showMessage(R.string.delete_success);
        BusUtil.postEvent(new DeleteOneLocalFileEvent());
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
