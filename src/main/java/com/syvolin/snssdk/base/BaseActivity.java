/*
 * Base screen for the SDK's activities. On creation it clears fullscreen, makes the status bar
 * translucent on API 19 and above, and builds a progress dialog and a tint manager. Subclasses
 * then use its helpers to show one toast at a time, to show or hide the progress dialog from any
 * thread, and to ask the SDK's user manager about login. A boxed flag records whether the activity
 * is between onResume and onPause. onDestroy closes the dialog so it does not outlive the screen.
 */
package com.syvolin.snssdk.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.fragment.ProgressDialogFragment;
import com.syvolin.snssdk.utils.SystemBarTintManager;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created once in onCreate; showDialog and disDialog skip it while it is still null.
     */
    private ProgressDialogFragment mProgressDialog;
    /**
     * Last toast shown, kept so the next message can cancel it.
     */
    private Toast mToast;
    private Boolean isOnShowing = false;
    protected SystemBarTintManager mTintManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the window exists, and clears any fullscreen flag so the
        // status bar is shown.
        setFullScreen(false);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, which is why this version check matches the
        // @TargetApi(19) on setTranslucentStatus.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

        mProgressDialog = new ProgressDialogFragment();

        mTintManager = new SystemBarTintManager(this);
    }


    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this bit is set or cleared; the window's other flags are left as they were.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed attributes take effect only once they are written back to the window.
        win.setAttributes(winParams);
    }

    protected void setFullScreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean isLogin() {
        return YiSnsSdk.getUserManager().isLogin();
    }

    public void login(Context context) {
        YiSnsSdk.getUserManager().requestLogin(context);
    }

    public void showMessage(int text) {
        // Cancelling the previous toast makes rapid messages replace each other instead of
        // queuing.
        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void showMessage(String text) {
        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public boolean isOnShowing() {
        return isOnShowing;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnShowing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On the UI thread, runOnUiThread runs the dismissal at once. A subclass that overrides
        // disDialog has its own version run here.
        disDialog();
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(final String content) {
        // Posted to the UI thread so callers may use this from background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isShowIng check stops a second show while the dialog is up. Null or empty
                // content leaves the dialog's current text unchanged.
                if (mProgressDialog != null && !mProgressDialog.isShowIng()) {
                    if (!TextUtils.isEmpty(content))
                        mProgressDialog.setText(content);
                    mProgressDialog.show(BaseActivity.this);
                }
            }
        });

    }

    public void disDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    // dismissAllowingStateLoss lets this run even after the activity's state has
                    // been saved, for example during onDestroy.
                    mProgressDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

}
