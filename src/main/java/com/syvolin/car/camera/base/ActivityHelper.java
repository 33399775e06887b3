/*
 * Wraps one BaseActivity so screens have a single place for dialogs, toasts, stored settings,
 * network and storage checks, and three overlays. The loading overlay and the clip-waiting dialog
 * are reference counted: each show must be paired with a dismiss, and either goes away only when
 * its count returns to zero. The teach-tip cover first clears one level of each of the other two
 * and any earlier tip. Settings calls all go through the PreferenceUtil singleton.
 */
package com.syvolin.car.camera.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.BaseActivity;
import com.syvolin.car.camera.activity.ConnectCameraActivity;
import com.syvolin.car.camera.activity.SearchWifiTeachActivity;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.carcamerabase.fragment.YiClipsCoverDialogFragment;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.view.RotateLoading;

public class ActivityHelper {
    /**
     * Owner activity; it supplies strings, the fragment manager for every dialog, system services
     * and the toast context.
     */
    private BaseActivity mActivity;

    public ActivityHelper(BaseActivity context) {
        mActivity = context;
    }

    /**
     * Cancelable one-button dialog with no button text set and no listener; reached through
     * showDialog(CharSequence).
     */
    private void showSingleButtonDialog(CharSequence message) {
        SimpleDialogFragment.newInstance().setMessage(message).singleButton().cancelable(true).show(mActivity.getSupportFragmentManager());
    }

    private View loadingView;
    /**
     * Number of showLoading calls not yet matched by dismissLoading; the overlay stays attached
     * while this is above zero.
     */
    private int loadingCount = 0;

    public void showSingleButtonDialog(int messageId, int textId, SimpleDialogClickListener listener) {
        try {
            // textId 0 means no custom label, so null is passed instead of resolving resource 0.
            String s = textId == 0 ? null : mActivity.getString(textId);
            SimpleDialogFragment.newInstance().setMessage(mActivity.getText(messageId)).setRightButtonText(s).singleButton()
                    .setDialogClickListener(listener).show(mActivity.getSupportFragmentManager());
        } catch (Exception e) {
            // Any failure while building or showing is printed and dropped, so the caller gets no
            // dialog and no exception.
            e.printStackTrace();
        }
    }

    /**
     * Two-button dialog with a title; unlike the other builders it has no try block, so failures
     * reach the caller.
     */
    public void showDialogWithTitle(int titleId, int messageId, int leftTextId, int rightTextId, SimpleDialogClickListener listener) {
        SimpleDialogFragment.newInstance().setTitle(mActivity.getString(titleId))
                .setMessage(mActivity.getString(messageId))
                .setRightButtonText(mActivity.getString(rightTextId))
                .setLeftButtonText(mActivity.getString(leftTextId))
                .setDialogClickListener(listener).show(mActivity.getSupportFragmentManager());
    }


    public void showDialog(CharSequence message) {
        showSingleButtonDialog(message);
    }

    public void showDialog(int messageId) {
        // getString drops text styling, while the listener overloads use getText and keep it.
        showDialog(mActivity.getString(messageId));
    }

    public void showDialog(int messageId, SimpleDialogClickListener listener) {
        showDialog(mActivity.getText(messageId), listener);
    }

    public void showDialog(CharSequence message, SimpleDialogClickListener listener) {
        showDialog(message, null, null, listener);
    }

    public void showDialog(int messageId, int leftTextId, int rightTextId, SimpleDialogClickListener listener) {
        showDialog(mActivity.getText(messageId), mActivity.getString(leftTextId), mActivity.getString(rightTextId), listener);
    }

    /**
     * End of the showDialog chain: the listener is passed to newInstance, both button labels are
     * set, and exceptions are swallowed.
     */
    public void showDialog(CharSequence message, String leftText, String rightText, SimpleDialogClickListener listener) {
        try {
            SimpleDialogFragment.newInstance(listener).setMessage(message).setLeftButtonText(leftText).setRightButtonText(rightText).show(mActivity.getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户的设置
     */
    public void saveConfig(String key, String value) {
        // Values are stored through the shared PreferenceUtil instance, so keys are shared by
        // every helper.
        PreferenceUtil.getInstance().putString(key, value);
    }

    public void saveConfig(String key, int value) {
        PreferenceUtil.getInstance().putInt(key, value);
    }

    public void saveConfig(String key, boolean value) {
        PreferenceUtil.getInstance().putBoolean(key, value);
    }

    public String getConfig(String key) {
        return PreferenceUtil.getInstance().getString(key);
    }

    public int getConfig(String key, int defValue) {
        return PreferenceUtil.getInstance().getInt(key, defValue);
    }

    public boolean getConfig(String key, boolean defValue) {
        return PreferenceUtil.getInstance().getBoolean(key, defValue);
    }

    public void removeConfig(String key) {
        PreferenceUtil.getInstance().remove(key);
    }

    public void showMessage(int id) {
        // The null check skips the toast instead of throwing when no activity is held.
        if (mActivity != null)
            Toast.makeText(mActivity, id, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String msg) {
        if (mActivity != null)
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    public boolean isWifiNetwork() {
        ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that check comes first;
        // a connected mobile network gives false.
        return mWifi != null && mWifi.isConnected() && mWifi.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isSDCardValid() {
        // Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY and removed states give false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * The first call attaches the overlay to the window's decor view and starts the spinner; later
     * calls only raise the count. Example: two shows and one dismiss leave the count at 1 with the
     * overlay up, and the second dismiss removes it.
     */
    public void showLoading(Activity activity) {
        L.d("showLoading :" + (loadingCount + 1));

        if (loadingCount > 0) {
            loadingCount++;

        } else {
            // The view is set to null after every full dismiss, so it is inflated again for each
            // new showing.
            if (loadingView == null) {
                loadingView = initLoadingView(activity);
            }

            ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
            final RotateLoading rotateLoading = (RotateLoading) loadingView.findViewById(R.id.rotateloading);
            if (null != rotateLoading) {
                rotateLoading.start();
            }
            try {
                // If attaching fails, the error is printed but the count still rises, so
                // dismissLoading must still be called.
                vg.addView(loadingView);

            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingCount++;
        }
    }

    public boolean isLoadingShowing() {
        return loadingCount > 0;
    }

    /**
     * The touch listener returns true, so touches that reach the overlay are consumed instead of
     * passing to views underneath.
     */
    protected View initLoadingView(Activity activity) {
        View loadingView = activity.getLayoutInflater().inflate(R.layout.progress_loading, null);
        loadingView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return loadingView;
    }

    public void dismissLoading() {
        L.d("dismissLoading :" + (loadingCount - 1));
        // keep the counter from going negative when nothing is loading
        if (loadingCount > 0) {
            loadingCount--;
        }
        // Removal needs the count at zero and the view attached; the spinner is then stopped, the
        // view dropped and the count reset.
        if (loadingView != null && loadingView.getParent() != null && loadingCount <= 0) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            final RotateLoading rotateLoading = (RotateLoading) loadingView.findViewById(R.id.rotateloading);
            if (null != rotateLoading) {
                rotateLoading.stop();
            }
            loadingView = null;
            loadingCount = 0;
        }
    }

    private View mYiClipWaitingCover;
    private YiClipsCoverDialogFragment mDialogFragment;
    /**
     * Number of showYiClipWaitingCover calls not yet matched by a dismiss; the dialog stays up
     * while this is above zero.
     */
    private int limitTipDialogCnt = 0;

    /**
     * Only the first call creates and shows the non-cancelable dialog fragment; further calls just
     * raise the count.
     */
    public void showYiClipWaitingCover(BaseActivity activity) {
        ++limitTipDialogCnt;
        if (mDialogFragment == null) {
            mDialogFragment = YiClipsCoverDialogFragment.newInstance().cancelable(false);
            mDialogFragment.show(mActivity.getSupportFragmentManager());
        }
    }

    protected View initYiClipWaitingCover(Activity activity) {
        View cover = activity.getLayoutInflater().inflate(R.layout.yiclip_waiting_cover, null);
        cover.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return cover;
    }

    public void dismissYiClipWaitingCover() {
        // keep the counter from going negative when no cover is showing
        if (limitTipDialogCnt > 0) {
            --limitTipDialogCnt;
        }
        L.d("BaseActivity>>>>>>>>>>>>" + limitTipDialogCnt);
        if (mDialogFragment != null && limitTipDialogCnt == 0) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
            // activity has saved its state.
            mDialogFragment.dismissAllowingStateLoss();
            mDialogFragment = null;
            limitTipDialogCnt = 0;
        }
    }

    private View mTeachTipCover;

    /**
     * Drops one level each of loading and clip-waiting cover and removes any existing tip, then
     * attaches a fresh tip to the content view. With two nested showLoading calls, the loading
     * overlay stays up underneath.
     */
    public void showTeachTipCover(Activity activity) {
        dismissLoading();
        dismissYiClipWaitingCover();
        dismissTeachTipCover();
        if (mTeachTipCover == null) {
            // dismissTeachTipCover nulls an attached tip, so this normally inflates a new one.
            mTeachTipCover = initTeachTipCover(activity);
        }
        ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        try {
            // Attach failures are ignored without logging.
            vg.addView(mTeachTipCover);
        } catch (Exception e) {

        }
    }

    protected View initTeachTipCover(Activity activity) {
        View cover = activity.getLayoutInflater().inflate(R.layout.teach_tip_cover, null);
        View bgAbove = cover.findViewById(R.id.bg_teach_tip);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgAbove.getLayoutParams();
        // The background height is a 16:9 area across the screen width plus 73 dp; on a 1080 px
        // wide screen, 1080*9/16 = 607 px, plus 73 dp converted to pixels.
        params.height = ScreenUtil.screenWidth * 9 / 16 + ScreenUtil.dip2px(73);
        bgAbove.setLayoutParams(params);
        cover.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the tip closes it and is consumed.
                dismissTeachTipCover();
                return true;
            }
        });
        return cover;
    }

    public void dismissTeachTipCover() {
        // Returns without doing anything when there is no tip or it is not attached, and in that
        // case the reference is kept.
        if (mTeachTipCover == null || mTeachTipCover.getParent() == null) {
            return;
        }
        ((ViewGroup) mTeachTipCover.getParent()).removeView(mTeachTipCover);
        mTeachTipCover = null;
    }

    public void showConnectActivity(Activity context) {
        // The flag defaults to true, so the first call shows the Wi-Fi teaching screen and stores
        // false; every later call goes straight to ConnectCameraActivity.
        boolean isShowTeach = PreferenceUtil.getInstance().getBoolean("TEACH_CONNECT_CAMERA", true);
        if (isShowTeach) {
            Intent intent = new Intent(context, SearchWifiTeachActivity.class);
            context.startActivity(intent);
            // Both branches use the same opening animation; 0 means the current activity gets no
            // exit animation.
            context.overridePendingTransition(R.anim.activity_open_bootom, 0);
            PreferenceUtil.getInstance().putBoolean("TEACH_CONNECT_CAMERA", false);
        } else {
            Intent intent = new Intent(context, ConnectCameraActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.activity_open_bootom, 0);
        }

    }
}
