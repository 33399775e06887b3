/*
 * Shows one picture full-size and lets the user share or delete it. onCreate reads the launching
 * Intent to pick a source type (composite share image, shared picture, snapshot video or plain
 * photo), stores the path in filePath and the type in typeFrom, and loads the image with Glide
 * from a URL or a local file. Sharing goes through sharePic, which checks connectivity and, when
 * the phone is on the camera Wi-Fi, asks NetWorkSwitchHelper to switch networks before doShare
 * runs. Only the composite type binds ButterKnife and registers on the bus, so onDestroy undoes
 * those steps only for that type.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.DeleteOneLocalFileEvent;
import com.syvolin.car.camera.event.JumpToLocalMediaEvent;
import com.syvolin.car.camera.fragment.CameraPlayerFragment;
import com.syvolin.car.camera.fragment.ShareVideoFragmentV2;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.LogTools;
import com.syvolin.car.camera.utils.MediaInfoUtil;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.utils.WifiHelper;

import java.io.File;

public class LocalPhotoViewActivity extends BaseActivity implements View.OnClickListener {
    private Unbinder unbinder;
    private Toolbar toolbar;
    MediaInfo mediaInfo;
    /**
     * True while the toolbar is visible; full() flips it, so each tap on the photo alternates
     * between hiding and showing the toolbar.
     */
    boolean isTitleShow = true;
    private MaterialDialog materialDialog;
    private NetWorkSwitchHelper netWorkSwitchHelper;
    private String filePath;
    /**
     * Holds one of the TYPE_FROM_* values set in onCreate; it decides what doShare sends, what a
     * tap on the photo does, and whether onDestroy and onBackPressed run their composite-only
     * steps.
     */
    private int typeFrom;
    ImageView tivPhoto;
    ImageView ivVideoFlag;
    /**
     * Possible values of typeFrom, compared with ==, so each must stay distinct.
     */
    public static int TYPE_FROM_VIDEO = 0;//来自视频列表
    public static int TYPE_FROM_PHOTO = 1;//来自图片列表
    public static int TYPE_FROM_COMPOSITE_BITMAP_SHARE = 2;//来自图片合成分享
    public static int TYPE_FROM_SNAPSHOT_VIDEO = 3;//本地小录像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photo_view);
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
        tivPhoto = (ImageView) findViewById(R.id.tivPhoto);
        ivVideoFlag = (ImageView) findViewById(R.id.ivVideoFlag);
        tivPhoto.setOnClickListener(this);

        // A non-empty compositePath extra takes priority over every other extra; otherwise the
        // isSharePic flag is checked first, then isVideo, to choose the type.
        if (getIntent() != null) {
            String compositeBitmapPath = getIntent().getStringExtra("compositePath");
            if (compositeBitmapPath != null && !compositeBitmapPath.equals("")) {
                //从图片合成预览列表过来
                filePath = compositeBitmapPath;
                typeFrom = TYPE_FROM_COMPOSITE_BITMAP_SHARE;
                LogTools.e("czc", "CompositeBitmapShareActivity---getIntent()2--compositeBitmapPath-------" + compositeBitmapPath);
                // Binding and bus registration happen only on this branch, which is why onDestroy
                // checks typeFrom before undoing them.
                unbinder = ButterKnife.bind(this);
                BusUtil.register(this);
                setTitle(R.string.video_share);

                getHelper().showMessage(R.string.save_hecheng_pic_success);
                Glide.with(this).load("file://" + compositeBitmapPath)
                        .dontAnimate().placeholder(R.drawable.yishot_loading).error(R.drawable.yishot_loading)
                        .into(tivPhoto);
                // For a composite image, sharing starts at once instead of waiting for a tap on
                // the share menu item.
                sharePic();
            } else {
                //其他
                if (getIntent().getBooleanExtra("isSharePic", false)) {
                    //来自分享
                    typeFrom = TYPE_FROM_VIDEO;
                    setTitle(R.string.video_share);
                } else {
                    if (getIntent().getBooleanExtra("isVideo", false)) {
                        //小录像
                        typeFrom = TYPE_FROM_SNAPSHOT_VIDEO;
                        setTitle(R.string.video_detail);
                        ivVideoFlag.setVisibility(View.VISIBLE);
                    } else {
                        typeFrom = TYPE_FROM_PHOTO;
                        setTitle(R.string.photo_detail);
                    }
                }
                // When no MediaInfo is passed, a bare one is built around the filePath extra; the
                // local variable shadows the field, which is assigned just below. One of the two
                // extras must supply a path, since startsWith dereferences it.
                mediaInfo = (MediaInfo) getIntent().getSerializableExtra("mediaInfo");

                if (null == mediaInfo) {
                    mediaInfo = new MediaInfo();
                    String filePath = getIntent().getStringExtra("filePath");
                    mediaInfo.filePath = filePath;
                }
                this.filePath = mediaInfo.filePath;

                if (mediaInfo.filePath.startsWith("http")) {
                    Glide.with(this).load(mediaInfo.filePath).placeholder(R.drawable.yishot_loading).error(R.drawable.yishot_loading).dontAnimate()
                            .into(tivPhoto);
                } else {
                    Glide.with(this).load("file://" + mediaInfo.filePath)
                            .dontAnimate().placeholder(R.drawable.yishot_loading).error(R.drawable.yishot_loading).into(tivPhoto);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items use SHOW_AS_ACTION_ALWAYS so share and delete stay as toolbar icons; their
        // ids are matched in onOptionsItemSelected.
        menu.add(0, R.id.share, 0, getString(R.string.menu_share)).setIcon(R.drawable.ic_share_rec)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, R.id.delete, 0, getString(R.string.menu_delete)).setIcon(R.drawable.ic_delete_detail)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Three outcomes: with no network a message is shown; on a network other than the camera Wi-Fi
     * the file is shared at once; on the camera Wi-Fi a network switch runs first, its prompt
     * built as share_pic_prompt followed by disconnect_car_camera_prompt, and sharing happens only
     * on success.
     */
    private void sharePic() {
        if (filePath != null) {
            if (!WifiHelper.getInstance().isNetWorkConnected()) {
                getHelper().showMessage(R.string.disconnected_network);
            } else {
                if (!WifiHelper.getInstance().isCameraWifiConnected(this)) {
                    doShare();
                } else {
                    netWorkSwitchHelper = new NetWorkSwitchHelper(this);
                    String promptMsg = getString(R.string.disconnect_car_camera_prompt);
                    promptMsg = getString(R.string.share_pic_prompt) + promptMsg;
                    netWorkSwitchHelper.setDisconnectCarCameraPrompt(promptMsg);
                    netWorkSwitchHelper.doSwitchNetwork(new NetWorkSwitchHelper.SwitchNetworkListener() {

                        @Override
                        public void onSwitchNetworkSuccess() {
                            doShare();
                        }

                        @Override
                        public void onSwitchNetworkStart() {

                        }

                        @Override
                        public void onSwitchNetworkCancel() {

                        }

                        @Override
                        public void onSwitchNetworkFail() {
                            getHelper().showMessage(R.string.switch_wifi_failed);
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                showDeleteDialog();
                break;
            case R.id.share:
                sharePic();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation; on the positive button the record is deleted and finish() is
     * requested, then a non-cancelable progress dialog is shown, which onDestroy dismisses if it
     * is still up.
     */
    private void showDeleteDialog() {
        if (filePath != null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this).title(R.string.delete).content(R.string.img_content_delete).contentColor(Color.rgb(150, 150, 150)).positiveText(R.string.delete)
                    .positiveColorRes(R.color.accent)
                    .negativeText(R.string.cancel)
                    .negativeColorRes(R.color.accent)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }

                        @Override
                        public void onPositive(final MaterialDialog dialog) {
                            dialog.dismiss();
                            doDelete();
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(
                                    LocalPhotoViewActivity.this)
                                    .content(R.string.delete_img_waiting_msg)
                                    .cancelable(false).progress(true, 0);
                            materialDialog = builder.build();
                            materialDialog.show();
                            super.onPositive(dialog);
                        }
                    });
            MaterialDialog dialog = builder.build();
            dialog.show();
        }
    }

    private void doDelete() {
        // Deletion is keyed on filePath alone; the success message and DeleteOneLocalFileEvent are
        // sent without checking any result, telling bus subscribers that one local file was
        // removed.
        MediaInfoUtil.deletePicMediaInfo(this, filePath);
        getHelper().showMessage(R.string.delete_success);
        BusUtil.postEvent(new DeleteOneLocalFileEvent());
        finish();
    }

    private void doShare() {

        // Snapshot videos share the file stored in preferences under
        // CameraPlayerFragment.ROUNDIMAGE_FILEPATH, not filePath; every other type shares filePath
        // as an image.
        if (typeFrom == TYPE_FROM_SNAPSHOT_VIDEO) {
            shareVideo(PreferenceUtil.getInstance().getString(CameraPlayerFragment.ROUNDIMAGE_FILEPATH));
        } else {
            ShareVideoFragmentV2.shareFilePath(LocalPhotoViewActivity.this, false, filePath, "image");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including after returning from the player or the share chooser.
        ScreenUtil.makeStatusBarTransparent(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tivPhoto:
                // For the snapshot type the picture stands for a video, so a tap opens the player;
                // for other types a tap toggles full screen.
                if (typeFrom == TYPE_FROM_SNAPSHOT_VIDEO) {
                    gotoVideoPlayActivity();
                } else {
                    full(isTitleShow);
                }
                break;
            default:
                break;
        }
    }

    private void gotoVideoPlayActivity() {
        Intent intent = new Intent(this, LocalVideoPlayActivity.class);
        // The player reads this path from its filePath extra, the same preference key that doShare
        // uses.
        intent.putExtra("filePath", PreferenceUtil.getInstance().getString(CameraPlayerFragment.ROUNDIMAGE_FILEPATH));
        startActivity(intent);
    }

    /**
     * Builds an ACTION_SEND chooser for one mp4; the MIME type and stream are set only when the
     * path names an existing regular file. FLAG_ACTIVITY_NEW_TASK goes on the inner intent.
     */
    private void shareVideo(String list) {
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

    /**
     * enable is the current isTitleShow. If true, FLAG_FULLSCREEN is set and the toolbar slides up
     * by its own height after a 100 ms delay over 400 ms. If false, the flag is cleared and the
     * toolbar slides back to 0 at once over 200 ms.
     */
    private void full(boolean enable) {
        isTitleShow = !enable;
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(1.5f)).setStartDelay(100).setDuration(400).start();
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1.5f)).setDuration(200).setStartDelay(0).start();
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog from showDeleteDialog may still be showing when the finish() in
        // doDelete leads here.
        if (materialDialog != null && materialDialog.isShowing()) materialDialog.dismiss();
        if (this.typeFrom == TYPE_FROM_COMPOSITE_BITMAP_SHARE) {
            BusUtil.unregister(this);
            if (unbinder != null) unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.e("czc", "onBackPressed------");
        // Leaving a composite share while not on the camera Wi-Fi posts JumpToLocalMediaEvent
        // before the normal back handling.
        if (this.typeFrom == TYPE_FROM_COMPOSITE_BITMAP_SHARE && !WifiHelper.getInstance().isCameraWifiConnected(this)) {
            Log.e("czc", "onBackPressed------!isCameraConnected()");
            BusUtil.postEvent(new JumpToLocalMediaEvent());

        }
        super.onBackPressed();
    }
}
