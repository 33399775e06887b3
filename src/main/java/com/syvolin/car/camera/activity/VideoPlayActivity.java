/*
 * Plays one dashcam clip through a MediaPlayer drawn on a SurfaceView, and lets the user delete
 * the clip on the camera or download it. onCreate reads the MediaInfo and attaches the player's
 * listeners. Nothing plays until surfaceCreated calls startPlay, which prepares the player
 * asynchronously; onPrepared then starts playback and begins the once-per-second seek-bar updates.
 * The layout is sized to 16:9 for portrait or landscape, and a one-shot orientation listener hands
 * rotation back to the sensor once the device turns. A download first passes a storage-permission
 * check, then streams progress into the download button, and on completion is copied into the
 * download folder and announced to the media scanner. The flags isPause, isOperate, isDownloading
 * and isFull carry state between the dialogs, player callbacks and layout methods.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.DeleteOneFileEvent;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.utils.ApplyPermissionsDispatcher;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.CameraLiftHelper;
import com.syvolin.car.camera.utils.DownloadUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.LogTools;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.utils.WifiCommandHelper;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.view.DownloadingButton;
import com.syvolin.car.camera.view.VideoSeekBar;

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
 * A single activity that serves as seek-bar listener, surface callback, click handler and
 * permission listener, so all of these callbacks share the player and flag fields below.
 */
public class VideoPlayActivity extends BaseToolbarActivity implements VideoSeekBar.OnSeekBarChangedListener,
    SurfaceHolder.Callback, View.OnClickListener, ApplyPermissionsDispatcher.PermissionListener {

  private static final String TAG = "VideoPlayActivity";

  /**
   * The only permission requested, and only before a download; it is passed to the dispatcher
   * together with REQUEST_WRITE_STORAGE.
   */
  private static final String[] PERMISSION_WRITE_STORAGE = {
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * Request code that onPermissionsAllow and onPermissionsDeny match on to start or refuse a
   * download.
   */
  private static final int REQUEST_WRITE_STORAGE = 0;

  /**
   * Clip being shown, taken from the "mediaInfo" extra or, if that extra is absent, built in
   * onCreate from the "filePath" extra.
   */
  MediaInfo mediaInfo;

  private SurfaceView surfaceView;
  private ImageButton ibPlay, ibFullScreen;
  private VideoSeekBar videoSeekBar;
  private MediaPlayer mp;
  /**
   * True after layoutLandScape and false after layoutPortrait; onBackPressed uses it to decide
   * between leaving full screen and closing the activity.
   */
  private boolean isFull = false;
  /**
   * Set by the error listener and cleared in onPrepared, so the completion listener can ignore the
   * completion that follows an error.
   */
  private boolean isError = false;
  /**
   * Set by pausePlay; onPrepared reads it so that a re-prepare after an error stays paused, then
   * clears it.
   */
  private boolean isPause = false;
  private boolean isProgress = false;
  private int videoDuration;
  private int currentTime = 0;
  /**
   * Position in milliseconds that onPrepared seeks to when it is non-zero.
   */
  private int mPlayPosition;
  /**
   * The value -2 marks "no baseline yet": the next orientation reading is stored here as the
   * reference angle.
   */
  private int startRotation;
  private TextView tvLoading;
  private View llLoading, rlLayoutVideo, llPlay;
  private boolean isLocked = false;
  private boolean isDownloading = false;
  /**
   * True only while a dialog has paused playback, so resumeMediaPlayerStatus resumes a clip the
   * user paused through the dialog and not one the user paused by hand.
   */
  private boolean isOperate = false;
  private DownloadingButton ibDown;
  private MaterialDialog materialDialog;
  private OrientationEventListener mOrientationListener;
  /**
   * Receives the single message that setSurfaceViewHeight posts one second later; it resets the
   * baseline and enables the orientation listener.
   */
  Handler orientationHandler = new Handler() {
    public void handleMessage(Message msg) {
      startRotation = -2;
      mOrientationListener.enable();
    }
  };

  /**
   * Destination in the download folder, chosen in doStartDownloading and written by
   * downloadSuccess.
   */
  private File targetFile = null;

  /**
   * Kept so that the stop button and onDestroy can cancel a download that is still running.
   */
  private Subscription downloadSubscription;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.video_detail);
    mediaInfo = (MediaInfo) getIntent().getSerializableExtra("mediaInfo");
    // 测试播放本地视频...

    if (mediaInfo == null) {
      mediaInfo = new MediaInfo();
      final String filePath = getIntent().getStringExtra("filePath");

      mediaInfo.fileName = "oceans-clip.mp4";
      mediaInfo.filePath = filePath;
    }

    setContentView(R.layout.activity_video_view);
    startListener();

    // The player is created before initView and playVideo because playVideo attaches its listeners
    // to it; the data source is set later, in startPlay.
    mp = new MediaPlayer();
    mp.setScreenOnWhilePlaying(true);
    initView();
    playVideo();
    setSurfaceViewHeight();

    // While a download runs, going back first pauses the clip and asks for confirmation;
    // cancelling resumes playback only if this click paused it.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (isDownloading) {
          if (mp.isPlaying()) {
            pausePlay();
            isOperate = true;
          }

          new MaterialDialog.Builder(VideoPlayActivity.this)
            .title(R.string.reminder_title)
            .content(R.string.back_reminder)
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel)
            .callback(new MaterialDialog.ButtonCallback() {
              @Override public void onNegative(MaterialDialog dialog) {
                resumeMediaPlayerStatus();
                super.onNegative(dialog);
              }

              @Override public void onPositive(MaterialDialog dialog) {
                onBackPressed();
              }
            }).show();
        } else {
          onBackPressed();
        }
      }
    });
  }

  /**
   * Binds the views; it must run before playVideo and setSurfaceViewHeight, which use these
   * fields.
   */
  public void initView() {
    surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
    ibPlay = (ImageButton) findViewById(R.id.ibPlay);
    videoSeekBar = (VideoSeekBar) findViewById(R.id.videoSeekBar);
    videoSeekBar.setOnSeekBarChangedListener(this);
    rlLayoutVideo = findViewById(R.id.rlLayoutVideo);
    llPlay = findViewById(R.id.llPlay);
    ibPlay.setBackgroundResource(R.drawable.ic_play_start);
    llLoading = findViewById(R.id.llLoading);
    tvLoading = (TextView) findViewById(R.id.tvLoading);
    tvLoading.setText(R.string.loading_video);
    ibFullScreen = (ImageButton) findViewById(R.id.ibFullScreen);
    ibFullScreen.setBackgroundResource(R.drawable.ic_fullscreen);
    ibDown = (DownloadingButton) findViewById(R.id.ibDown);
    ibDown.setOnClickListener(this);
  }

  /**
   * Adds the delete action, which is always shown in the toolbar.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(0, R.id.delete, 0, getString(R.string.menu_delete))
        .setIcon(R.drawable.ic_delete_detail)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.delete:
        // Playback is paused while the delete dialog is open, and isOperate tells the dialog's
        // cancel path to resume it.
        if (mp.isPlaying()) {
          pausePlay();
          isOperate = true;
        }

        showDeleteDialog();
        break;
      // doLock only flips isLocked and the item title.
      case R.id.lock:
        doLock(item);
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Chooses between three dialogs: a grey delete confirmation for ordinary clips, the same delete
   * action in urgent colours and wording when isEmr() is true and no download runs, and, when
   * isEmr() is true during a download, a notice whose buttons only resume playback.
   */
  private void showDeleteDialog() {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
        .title(R.string.delete)
        .content(R.string.content_delete)
        .contentColor(Color.rgb(150, 150, 150))
        .positiveText(R.string.delete)
        .positiveColorRes(R.color.urgent_delete_button)
        .negativeText(R.string.cancel)
        .negativeColorRes(R.color.urgent_delete_button)
        .callback(new MaterialDialog.ButtonCallback() {
          @Override public void onNegative(MaterialDialog dialog) {
            resumeMediaPlayerStatus();

            super.onNegative(dialog);
          }

          // The delete request starts first, then a non-cancelable spinner is stored in
          // materialDialog so that updateUI or onDeleteError can dismiss it.
          @Override public void onPositive(MaterialDialog dialog) {
            doDelete();
            MaterialDialog.Builder builder =
                new MaterialDialog.Builder(VideoPlayActivity.this).content(R.string.please_wait)
                    .cancelable(false)
                    .progress(true, 0);
            materialDialog = builder.build();
            materialDialog.show();
            super.onPositive(dialog);
          }
        });

    if (mediaInfo.isEmr() && !isDownloading) {
      builder.content(R.string.urgent_content_delete)
          .contentColor(Color.rgb(0, 0, 0))
          .titleColorRes(R.color.urgent_delete_title)
          .positiveColorRes(R.color.urgent_delete_title)
          .negativeColorRes(R.color.urgent_delete_title)
          .backgroundColorRes(R.color.urgent_delete_background);
    } else if (mediaInfo.isEmr() && isDownloading) {
      // This replacement callback drops doDelete, so an emergency clip cannot be deleted while it
      // is downloading.
      builder.title(R.string.reminder_title)
          .content(R.string.download_not_delete)
          .positiveText(R.string.ok)
          .negativeText("")
          .callback(new MaterialDialog.ButtonCallback() {
            @Override public void onPositive(MaterialDialog dialog) {
              resumeMediaPlayerStatus();
              super.onPositive(dialog);
            }

            @Override public void onNegative(MaterialDialog dialog) {
              resumeMediaPlayerStatus();
              super.onNegative(dialog);
            }
          });
    }
    builder.build().show();
  }

  /**
   * Resumes only if a dialog paused the clip and the player is not already playing; the flag is
   * cleared on every call so that it cannot leak into a later dialog.
   */
  private void resumeMediaPlayerStatus() {
    if (!mp.isPlaying() && isOperate) {
      resumePlay();
    }
    isOperate = false;
  }

  /**
   * Stops playback, builds the delete command (isC15 selects its form), sends it on an io thread
   * and handles the result on the main thread.
   */
  private void doDelete() {
    try {
      // MediaPlayer.stop throws IllegalStateException in some states; this is swallowed so that
      // the delete request is still sent.
      if (mp.isPlaying()) {
        mp.stop();
      }
    } catch (Exception e) {

    }

    Subscription s = Observable.just(WifiCommandHelper.getDelOneFileCommand(mediaInfo, CameraStateUtil.getInstance().isC15()))
        .subscribeOn(Schedulers.io())
        .map(command -> CameraLiftHelper.getCmdResult(command))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> updateUI(result), throwable -> onDeleteError());

    addSubscription(s);
  }

  /**
   * On success, posts a DeleteOneFileEvent carrying this clip to the bus and closes the screen; on
   * failure, the spinner is dismissed and the user stays on the clip.
   */
  private void updateUI(CmdResult result) {
    if (result.isSuccess()) {
      getHelper().showMessage(R.string.delete_success);

      DeleteOneFileEvent event = new DeleteOneFileEvent(mediaInfo);
      BusUtil.postEvent(event);

      finish();
    } else {
      getHelper().showMessage(R.string.delete_failure);
      materialDialog.dismiss();
    }
  }

  /**
   * Reached when the command throws; the message differs from a camera-side failure, and the
   * spinner is dismissed the same way.
   */
  private void onDeleteError() {
    getHelper().showMessage(R.string.request_failed);
    materialDialog.dismiss();
  }

  private void doLock(MenuItem item) {
    isLocked = !isLocked;

    if (isLocked) {
      item.setTitle(R.string.menu_unlock);
    } else {
      item.setTitle(R.string.menu_lock);
    }
  }

  /**
   * Both layouts use a 16:9 ratio; the delayed message then enables the orientation listener, so
   * the first second after layout cannot trigger a rotation.
   */
  private void setSurfaceViewHeight() {
    Configuration config = getResources().getConfiguration();
    if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
      layoutPortrait(16, 9);
    } else {
      layoutLandScape(16, 9);
    }

    orientationHandler.sendEmptyMessageDelayed(0, 1000);
  }

  /**
   * Full screen width, height from the ratio: a 1080 px width gives 1080 / 16 * 9 = 607.5,
   * truncated to 607 px; the video sits 100 dp from the top.
   */
  private void layoutPortrait(int width, int height) {
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    int mSurfaceWidth = ScreenUtil.screenWidth;
    int mSurfaceHeight = (int) (mSurfaceWidth * 1.0 / width * height);
    LogTools.d("newConfig", "" + mSurfaceHeight);

    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(mSurfaceWidth, mSurfaceHeight);
    params.topMargin = ScreenUtil.dip2px(100);

    getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.player_bg));

    rlLayoutVideo.setLayoutParams(params);
    toolbar.setVisibility(View.VISIBLE);

    RelativeLayout.LayoutParams rlParams =
        (RelativeLayout.LayoutParams) llPlay.getLayoutParams();
    // Passing 0 removes the ABOVE rule that landscape set, so the controls are not anchored both
    // above and below the video.
    rlParams.addRule(RelativeLayout.ABOVE, 0);
    rlParams.addRule(RelativeLayout.BELOW, R.id.rlLayoutVideo);

    ibDown.setVisibility(View.VISIBLE);
    isFull = false;
  }

  /**
   * Width is ScreenUtil.screenHeight and height follows 9/16 of it: 1920 gives 1080; the toolbar
   * and download button are hidden.
   */
  private void layoutLandScape(int width, int height) {
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    int mSurfaceWidth = ScreenUtil.screenHeight;
    int mSurfaceHeight = (int) (mSurfaceWidth * 1.0 * height / width);

    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(mSurfaceWidth, mSurfaceHeight);
    params.topMargin = 0;
    rlLayoutVideo.setLayoutParams(params);
    toolbar.setVisibility(View.GONE);

    RelativeLayout.LayoutParams rlParams =
        (RelativeLayout.LayoutParams) llPlay.getLayoutParams();
    // Clears the BELOW rule set by portrait before anchoring the controls above the video.
    rlParams.addRule(RelativeLayout.BELOW, 0);
    rlParams.addRule(RelativeLayout.ABOVE, R.id.rlLayoutVideo);

    ibDown.setVisibility(View.GONE);
    isFull = true;
  }

  /**
   * The listener is only built here; orientationHandler enables it. It releases the orientation to
   * the sensor once the device has turned more than 30 degrees from the baseline, then disables
   * itself until it is enabled again.
   */
  private final void startListener() {
    mOrientationListener = new OrientationEventListener(this) {

      @Override public void onOrientationChanged(int rotation) {

        if (startRotation == -2) {
          startRotation = rotation;
        }

        // The difference wraps around 360: a start of 350 and a reading of 20 give 330, then 30,
        // which does not trigger; a reading of 25 gives 35 and does.
        int r = Math.abs(startRotation - rotation);

        if (r > 180) {
          r = 360 - r;
        }

        if (r > 30) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
          disable();
        }
      }
    };
  }

  //播放进度条改变时回调
  @Override public void onSeekBarChanged(int progress) {
    // Progress is passed straight to seekTo as milliseconds, matching the duration and position
    // units the seek bar is fed.
    mp.seekTo(progress);
  }

  /**
   * Only registers listeners and the surface callback; playback begins when surfaceCreated calls
   * startPlay.
   */
  public void playVideo() {
    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override public void onPrepared(MediaPlayer mp) {
        isError = false;
        LogTools.i("videoplay", "prepare");
        LogTools.d("mPlayPosition", "seekto=" + mPlayPosition);
        // Starting and then pausing again when isPause is set restores the paused state after a
        // retry, with the frame shown at the saved position.
        if (mPlayPosition != 0) mp.seekTo(mPlayPosition);
        mp.start();

        if (isPause) {
          mp.pause();
          ibPlay.setBackgroundResource(R.drawable.ic_play_start);
        }

        isProgress = true;
        videoSeekBar.setVideoLength(mp.getDuration());
        videoSeekBar.setProgress(mPlayPosition);
        videoSeekBar.setVideoLength(mp.getDuration());
        videoSeekBar.setProgress(mPlayPosition);
        // The icon is chosen before isPause is cleared, so it still shows the paused state when
        // needed.
        ibPlay.setBackgroundResource(isPause ? R.drawable.ic_play_start : R.drawable.ic_play_pause);
        isPause = false;
        // 此处会自动播放
        handler.postDelayed(mChangeSeekbarRunnable, 1000);
      }
    });

    //当播放完毕后，回到视频初始状态
    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      // Skipped after an error because onError returns false, which makes MediaPlayer call this
      // listener as well, while the error path retries instead.
      public void onCompletion(MediaPlayer mp) {
        if (isError != true) {
          LogTools.i("media1", "completion1");
          mp.pause();
          ibPlay.setBackgroundResource(R.drawable.ic_play_start);
          // currentTime is never changed from 0 here, so a finished clip rewinds to the start with
          // the seek bar updates stopped.
          mp.seekTo(currentTime);
          videoSeekBar.setProgress(currentTime);
          handler.removeCallbacks(mChangeSeekbarRunnable);

          if (isFull) {
          }
        }
      }
    });

    //视频缓冲计算
    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
      @Override public void onBufferingUpdate(MediaPlayer mp, int percent) {
        String cachingVideo = VideoPlayActivity.this.getString(R.string.caching_video);
        // Substitutes the buffered percent for the "XX" placeholder, so 42 produces the string
        // with 42 in place of XX.
        cachingVideo = cachingVideo.replaceAll("XX", "" + percent);

        tvLoading.setText(cachingVideo);
      }
    });

    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

      @Override public boolean onInfo(MediaPlayer mp, int what, int extra) {
        L.d("MediaPlayer what:" + what);
        switch (what) {
          // The loading overlay is hidden when buffering ends or the first frame renders, and
          // shown with a transparent background when buffering starts.
          case MediaPlayer.MEDIA_INFO_BUFFERING_END:
          case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://视频开始整备中
            llLoading.setVisibility(View.GONE);
            break;
          case MediaPlayer.MEDIA_INFO_BUFFERING_START:

            llLoading.setVisibility(View.VISIBLE);
            llLoading.setBackgroundColor(
                VideoPlayActivity.this.getResources().getColor(android.R.color.transparent));
            break;
        }
        return false;
      }
    });

    //播放出错回调
    mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      // Stops the seek-bar updates, shows the overlay at 0 percent and calls startPlay again after
      // 500 ms; every error schedules one more attempt.
      public boolean onError(MediaPlayer mp, int what, int extra) {
        isError = true;
        handler.removeCallbacks(mChangeSeekbarRunnable);
        llLoading.setVisibility(View.VISIBLE);
        llLoading.setBackgroundColor(
            VideoPlayActivity.this.getResources().getColor(android.R.color.transparent));

        String cachingVideo = VideoPlayActivity.this.getString(R.string.caching_video);
        cachingVideo = cachingVideo.replaceAll("XX", "0");
        tvLoading.setText(cachingVideo);
        new Handler().postDelayed(new Runnable() {
          public void run() {
            startPlay();
          }
        }, 500);

        return false;
      }
    });

    setSurfaceListener();
    ibPlay.setOnClickListener(this);
    ibFullScreen.setOnClickListener(this);
    LogTools.d("videoplay", "play");

    surfaceView.getHolder().addCallback(this);
  }

  /**
   * reset returns the player to the idle state, the only state in which setDataSource is allowed,
   * so the same method serves the first start and each retry.
   */
  private void startPlay() {
    if (mp != null) {
      mp.reset();
      try {
        mp.setDataSource(mediaInfo.filePath);
        // Prepares only when the surface is usable; if it is not, surfaceCreated calls this method
        // again later.
        if (surfaceView.getHolder().getSurface().isValid()) {
          mp.setDisplay(surfaceView.getHolder());
          LogTools.d("videoplay", "startplay");
          mp.prepareAsync();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Re-lays out for the new orientation and swaps the full-screen icon to match.
   */
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      layoutLandScape(16, 9);
      ibFullScreen.setBackgroundResource(R.drawable.ic_exit_fullscreen);
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      layoutPortrait(16, 9);
      ibFullScreen.setBackgroundResource(R.drawable.ic_fullscreen);
    }
  }

  /**
   * Entry point of playback: each valid new surface triggers a fresh prepare through startPlay.
   */
  @Override public void surfaceCreated(SurfaceHolder holder) {
    LogTools.d("mPlayPosition", "surfaceCreated");
    Surface surface = holder.getSurface();
    LogTools.d("videoplay", "surface");

    if (surface != null && surface.isValid()) {
      startPlay();
    }
  }

  @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override public void surfaceDestroyed(SurfaceHolder holder) {

  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      // The download button toggles: it starts through the permission check or cancels a running
      // download.
      case R.id.ibDown:
        if (!isDownloading) {
          doCheckPermissionAndStartDownloading();
        } else {
          doStopDownloading();
        }
        break;
      case R.id.ibFullScreen:
        // Forces the opposite orientation; the actual relayout happens when onConfigurationChanged
        // or layout code runs for the new orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          ibFullScreen.setBackgroundResource(R.drawable.ic_exit_fullscreen);
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          ibFullScreen.setBackgroundResource(R.drawable.ic_fullscreen);
        }
        break;
      case R.id.ibPlay:
        if (mp.isPlaying()) {
          pausePlay();
        } else {
          resumePlay();
        }
    }
  }

  /**
   * Removing the runnable stops seek-bar updates, and isPause lets onPrepared keep the clip paused
   * after a retry.
   */
  private void pausePlay() {
    mp.pause();
    handler.removeCallbacks(mChangeSeekbarRunnable);
    isPause = true;
    ibPlay.setBackgroundResource(R.drawable.ic_play_start);
  }

  private void resumePlay() {
    mp.start();
    // Aligns the first update to the next whole second: at position 2350 ms the delay is 1000 -
    // 350 = 650 ms.
    final int delayposttime = 1000 - (mp.getCurrentPosition() % 1000);
    handler.postDelayed(mChangeSeekbarRunnable, delayposttime);
    isPause = false;
    ibPlay.setBackgroundResource(R.drawable.ic_play_pause);
  }

  private void doCheckPermissionAndStartDownloading() {
    ApplyPermissionsDispatcher.methodPermissionCheck(this, PERMISSION_WRITE_STORAGE,
        REQUEST_WRITE_STORAGE);
  }

  /**
   * If the file is already downloaded, asks before overwriting; cancel leaves isDownloading false
   * and does nothing else.
   */
  private void doStartDownloading() {
    targetFile = new File(DownloadUtil.getDownloadMediaPath(mediaInfo.fileName));
    if (targetFile.exists()) {
      new MaterialDialog.Builder(this)
          .title(R.string.reminder_title)
          .content(R.string.repeat_download)
          .positiveText(R.string.ok)
          .negativeText(R.string.cancel)
          .callback(new MaterialDialog.ButtonCallback() {
            @Override public void onPositive(MaterialDialog dialog) {
              downloading();
            }
          })
          .cancelable(false)
          .show();
    } else {
      downloading();
    }
  }

  /**
   * The flag and button state are set before subscribing, so a second tap is treated as stop; the
   * stream runs on a new thread and its Float progress, error and completion arrive on the main
   * thread.
   */
  private void downloading() {
    isDownloading = true;
    ibDown.setDownloading(isDownloading);
    downloadSubscription =
        CameraLiftHelper.downloadFileFromServer(this, mediaInfo.filePath, mediaInfo.fileName)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                progress -> updateProgress(progress),
                throwable -> downloadFailure(throwable),
                () -> downloadSuccess()

            );
  }

  final void updateProgress(Float downloadProgress) {
    LogTools.d("progress", "downloadProgress=" + downloadProgress);
    ibDown.setProgress(downloadProgress);
  }

  /**
   * Resets the button to idle with zero progress so that the next tap starts a new download.
   */
  final void downloadFailure(Throwable throwable) {
    LogTools.e("dev",
        "VideoPlayAcitivty-----------" + "downloading" + "------onError---" + throwable.getMessage());
    getHelper().showMessage(R.string.download_failed);
    isDownloading = false;
    ibDown.setDownloading(isDownloading);
    ibDown.setProgress(0f);
  }

  /**
   * Expects the downloaded file under the external cache dir with the clip's file name, copies it
   * into targetFile in 1 KB chunks, removes the cache copy and then asks the media scanner to
   * index the result.
   */
  final void downloadSuccess() {
    File result = new File(getExternalCacheDir().getAbsolutePath(), mediaInfo.fileName);
    if (result != null) {
      getHelper().showMessage(R.string.download_success);
      OutputStream os = null;
      InputStream is = null;
      try {
        is = new FileInputStream(result);
        os = new FileOutputStream(targetFile);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((length = is.read(buffer)) > 0) {
          os.write(buffer, 0, length);
        }
      } catch (Exception e) {
        L.e(TAG, e.toString());
        getHelper().showMessage(R.string.download_failed);
        targetFile.delete();
        // The finally block still runs before this return, so the streams are closed, the cache
        // copy is removed and the download flag is cleared.
        return;
      } finally {
        try {
          if (os != null) os.close();
          if (is != null) is.close();
        } catch (Exception e) {

        }
        if (result.exists()) {
          result.delete();
        }
        isDownloading = false;
        ibDown.setDownloading(isDownloading);
      }

      getHelper().showMessage(R.string.download_success);
      galleryAddMedia(targetFile);
    } else {
      getHelper().showMessage(R.string.download_cancel);
      isDownloading = false;
      ibDown.setDownloading(isDownloading);
      ibDown.setProgress(0f);
    }
  }

  /**
   * 向Gallery中注册新添加的资源
   */
  private void galleryAddMedia(File file) {
    // Broadcasting the file URI asks the media scanner to index the new video so that gallery apps
    // can list it.
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    Uri contentUri = Uri.fromFile(file);
    mediaScanIntent.setData(contentUri);
    sendBroadcast(mediaScanIntent);
  }

  /**
   * Unsubscribing means that none of the progress, failure or success handlers runs for this
   * download, so the flag is cleared here instead.
   */
  private void doStopDownloading() {
    isDownloading = false;
    ibDown.setDownloading(isDownloading);
    if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
      downloadSubscription.unsubscribe();
    }
  }

  @Override public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
    return super.shouldShowRequestPermissionRationale(permission);
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the result to the dispatcher, which is the counterpart of methodPermissionCheck for
    // REQUEST_WRITE_STORAGE.
    ApplyPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, permissions,
        grantResults);
  }

  // 用来更新滚动条
  private Handler handler = new Handler();
  /**
   * Pushes the current position to the seek bar and reschedules at the next whole-second boundary;
   * once the player is not playing, the chain stops.
   */
  Runnable mChangeSeekbarRunnable = new Runnable() {
    @Override public void run() {
      if (mp != null && mp.isPlaying()) {
        videoSeekBar.setProgress(mp.getCurrentPosition());
        int delayposttime = 1000 - (mp.getCurrentPosition() % 1000);
        handler.postDelayed(mChangeSeekbarRunnable, delayposttime);
      }
    }
  };

  /**
   * Tapping the video shows or hides the control bar, seek bar, play button and full-screen button
   * together.
   */
  public void setSurfaceListener() {
    surfaceView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (llPlay.getVisibility() == View.VISIBLE) {
          llPlay.setVisibility(View.GONE);
          videoSeekBar.setVisibility(View.GONE);
          ibPlay.setVisibility(View.GONE);
          ibFullScreen.setVisibility(View.GONE);
        } else {
          llPlay.setVisibility(View.VISIBLE);
          videoSeekBar.setVisibility(View.VISIBLE);
          ibPlay.setVisibility(View.VISIBLE);
          ibFullScreen.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override public void onBackPressed() {
    // In full screen, back only returns to portrait; only in portrait does it stop the player and
    // leave.
    if (isFull) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      stopPlay();
      super.onBackPressed();
    }
  }

  /**
   * Removes the pending seek-bar update before releasing the player; exceptions are swallowed so
   * that leaving the screen always proceeds.
   */
  private void stopPlay() {
    handler.removeCallbacks(mChangeSeekbarRunnable);
    try {
      if (mp != null) {
        if (mp.isPlaying()) {
          mp.stop();
        }
        mp.release();
      }
    } catch (Exception e) {

    }
  }

  /**
   * Drops the pending enable message and disables the listener so that neither fires after
   * destruction, and cancels any running download.
   */
  @Override protected void onDestroy() {
    orientationHandler.removeCallbacksAndMessages(null);
    mOrientationListener.disable();
    if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
      downloadSubscription.unsubscribe();
    }
    super.onDestroy();
  }

  @Override
  public void onPermissionsAllow(String[] permission, int requestCode) {
    switch (requestCode) {
      case REQUEST_WRITE_STORAGE:
        // Permission granted: go on to the overwrite check and download.
        doStartDownloading();
        break;
    }
  }

  @Override public void onPermissionsDeny(String[] permission, int requestCode) {
    switch (requestCode) {
      case REQUEST_WRITE_STORAGE:
        // On denial, playback is resumed if the player is not currently playing.
        getHelper().showMessage(R.string.permission_deny);
        if (!mp.isPlaying()) {
          resumePlay();
        }
        break;
    }
  }
}
