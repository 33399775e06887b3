/*
 * Update dialog that asks whether to update, turns into a download progress display, and closes
 * when the download finishes or fails. Callers set version text, version code, update notes and a
 * click listener through chained setters, then call show; registeObserver makes it receive
 * DownloadBiz callbacks, and onDestroy removes it again. showMode drives the left button as a
 * two-step cancel, while the right button installs an APK already on disk or switches the dialog
 * to progress mode and tells the listener. The fragment is retained across configuration changes,
 * so these fields survive recreation.
 */
package com.syvolin.update;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.syvolin.car.camera.R;

public class UpdateDialogFragment extends DialogFragment implements DownloadBiz.DownloadObserver {

    public static final String TAG = "UpdateDialogFragment";
    private SimpleDialogClickListener mListener;
    private int dialogID = 0;
    private boolean isSigleButton = false;

    private TextView tvVersion;
    private TextView tvUpdatelog;
    private TextView tvProgress;
    private ProgressBar progressBar;
    private Button btnAntsDialogLeft;
    private Button btnAntsDialogRight;
    private boolean isDismiss;


    public static UpdateDialogFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Dialogs made here ignore the back key and outside touches; only the buttons or a download
     * callback close them.
     */
    public static UpdateDialogFragment newInstance(SimpleDialogClickListener listener) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setDialogClickListener(listener);
        fragment.cancelable(false);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE;
        int theme = 0;
        setStyle(style, theme);
        // Retaining the instance keeps showMode, version data and the listener across rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View mview = null;
        // A view passed to setContentView replaces the layout but must contain both button ids,
        // since the buttons are used without null checks.
        if (contentView != null) {
            mview = contentView;
        } else {
            mview = inflater.inflate(R.layout.gragment_update, container);

        }
        tvVersion = mview.findViewById(R.id.tv_version);
        if (!TextUtils.isEmpty(version)) {
            tvVersion.setText(version);
        }

        tvUpdatelog = mview.findViewById(R.id.tv_updatelog) ;
        if (!TextUtils.isEmpty(updatelog)) {
            tvUpdatelog.setText(updatelog);
        }

        progressBar = mview.findViewById(R.id.pb_progress);
        if (progressBar != null) {
        }
        tvProgress = mview.findViewById(R.id.tv_progress);

        btnAntsDialogLeft = mview.findViewById(R.id.update_left_btn);
        btnAntsDialogLeft.setOnClickListener(btnClickListener);
        btnAntsDialogRight = mview.findViewById(R.id.update_right_btn);
        btnAntsDialogRight.setOnClickListener(btnClickListener);
        // An APK already on disk for versionCode makes the right button show its install label
        // and, when clicked, install without downloading.
        boolean isDownloaded =  DownloadBiz.getInstance().isDownloaded(versionCode);
        if (isDownloaded) {
            btnAntsDialogRight.setText("立即安装");
        }
        return mview;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    public void show(FragmentManager manager, SimpleDialogClickListener clickListener) {
        setDialogClickListener(clickListener);
        show(manager, TAG);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commit failures, for example after state has been saved, are printed, not thrown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int temp = super.show(transaction, tag);
        // Runs the transaction at once, so the dialog is attached when show returns.
        getFragmentManager().executePendingTransactions();
        return temp;
    }

    public UpdateDialogFragment cancelable(boolean canBeCancelable) {
        setCancelable(canBeCancelable);
        return this;
    }

    public int getDialogID() {
        return dialogID;
    }

    public UpdateDialogFragment setDialogID(int dialogID) {
        this.dialogID = dialogID;
        return this;
    }

    public UpdateDialogFragment setDialogClickListener(SimpleDialogClickListener mListener) {
        this.mListener = mListener;
        return this;
    }

    private View contentView;

    public View getContentView() {
        return contentView;
    }

    public UpdateDialogFragment setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public UpdateDialogFragment singleButton() {
        isSigleButton = true;
        return this;
    }

    /**
     * Needed before a download for the dialog to see progress or closing events; adding it twice
     * has no extra effect.
     */
    public UpdateDialogFragment registeObserver() {
        DownloadBiz.getInstance().addObserver(this);
        return this;
    }

    public UpdateDialogFragment unregisteObserver() {
        DownloadBiz.getInstance().deleteObserver(this);
        return this;
    }

    /**
     * MODE_ASK is 0, the default of showMode, so a new dialog starts in ask mode.
     */
    private static final int MODE_ASK = 0;
    private static final int MODE_SHOW_PROGRESS = 1;
    private static final int MODE_PAUSE_PROGRESS = 2;

    private int showMode;
    private String version;
    private int versionCode;
    private String updatelog;

    public String getVersion() {
        return version;
    }

    public UpdateDialogFragment setVersion(String version) {
        this.version = version;
        return this;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public UpdateDialogFragment setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getUpdatelog() {
        return updatelog;
    }

    public UpdateDialogFragment setUpdatelog(String updatelog) {
        this.updatelog = updatelog;
        return this;
    }

    /**
     * Unregisters here so the shared DownloadBiz stops calling a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        unregisteObserver();
        super.onDestroy();
    }

    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.update_left_btn) {
                // In ask mode the left button declines: the listener is told, any running download
                // is stopped, and the dialog closes.
                if (showMode == MODE_ASK) {
                    if (mListener != null) {
                        mListener.onDialogLeftBtnClick(UpdateDialogFragment.this);
                    }
                    DownloadBiz.getInstance().stopDownload();
                    dismiss();
                } else  if (showMode == MODE_SHOW_PROGRESS) {
                    showMode = MODE_PAUSE_PROGRESS;
                    btnAntsDialogLeft.setText("确认取消下载");
                } else if (showMode == MODE_PAUSE_PROGRESS){
                    DownloadBiz.getInstance().stopDownload();
                    dismiss();
                }
            } else if (view.getId() == R.id.update_right_btn) {
                boolean isDownloaded = DownloadBiz.getInstance().isDownloaded(versionCode);
                if (!isDownloaded) {
                      if (progressBar != null ) {
                          progressBar.getLayoutParams();
                          int progerssHeight = progressBar.getMinimumHeight();
                          int curHeight = btnAntsDialogRight.getHeight();
                          // Scale factor that shrinks the button to the bar's height; example:
                          // minimum height 20 and button height 80 give 0.25.
                          float tims = progerssHeight / (float)curHeight;
                          btnAntsDialogRight.setText("");
                          btnAntsDialogRight.animate().scaleY(tims).setDuration(500).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
                              @Override
                              public void run() {
                                  // The 500 ms animation can end after the dialog has closed; then
                                  // the views are left alone and the listener is not told.
                                  if (isDismiss) {
                                      return;
                                  }
                                  showMode = MODE_SHOW_PROGRESS;
                                  btnAntsDialogLeft.setText("取消");
                                  btnAntsDialogRight.setVisibility(View.GONE);
                                      if (tvProgress !=  null) {
                                          tvProgress.setVisibility(View.VISIBLE);
                                      }
                                      if (progressBar !=  null) {
                                          progressBar.setVisibility(View.VISIBLE);
                                      }
                                      if (mListener != null) {
                                          mListener.onDialogRightBtnClick(UpdateDialogFragment.this);
                                  }
                              }
                          }).start();

                    } else {

                          // Without a progress bar the switch to progress mode happens at once,
                          // without the animation.
                          showMode = MODE_SHOW_PROGRESS;
                          btnAntsDialogLeft.setText("取消");
                          btnAntsDialogRight.setVisibility(View.GONE);
                          if (tvProgress !=  null) {
                              tvProgress.setVisibility(View.VISIBLE);
                          }
                          if (progressBar !=  null) {
                              progressBar.setVisibility(View.VISIBLE);
                          }
                          if (mListener != null) {
                              mListener.onDialogRightBtnClick(UpdateDialogFragment.this);
                          }
                    }

                } else {
                    // The installer is opened directly from the saved file, and the listener is
                    // not told.
                    DownloadBiz.getInstance().install(versionCode);
                    dismiss();
                    return;
                }
            }
        }
    };


    @Override
    public void onComplete() {
        Log.e("update","onComplete ");
        dismiss();
    }

    @Override
    public void onError() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Set before closing, so a pending animation end action sees it. dismissAllowingStateLoss
        // avoids an exception when a callback arrives after state has been saved.
        isDismiss = true;
        super.dismissAllowingStateLoss();
    }

    /**
     * Called on the DownloadBiz Handler's thread.
     */
    @Override
    public void onProgress(int progress) {
        Log.e("update","onProgress  progress="+progress);
        if (progressBar != null) {
            progressBar.setProgress(progress);
            if (tvProgress != null) {
                // Centres the label on the filled end of the bar, without going past its left
                // edge. Example: bar x 40, width 400, label width 60, progress 50 gives 40 - 30 +
                // 200 = 210; progress 0 gives 10, clamped to 40.
                float x = progressBar.getX();
                x  = x - tvProgress.getWidth() / 2;
                x += (progressBar.getWidth() * progress ) / 100 ;
                tvProgress.setX(x >= progressBar.getX() ? x : progressBar.getX());
            }
        }
        if (tvProgress != null) {
            tvProgress.setText(progress+"%");
        }



    }

    public interface SimpleDialogClickListener {
        void onDialogLeftBtnClick(UpdateDialogFragment dialog);

        void onDialogRightBtnClick(UpdateDialogFragment dialog);

        /**
         * Implicitly static; its empty left handler lets subclasses implement only the
         * right-button callback.
         */
        static abstract class SimpleListener implements SimpleDialogClickListener {
            @Override
            public void onDialogLeftBtnClick(UpdateDialogFragment dialog) {
            }
        }
    }
}
