/*
 * Gives a BaseActivity shared helpers for dialogs, toasts, stored settings, network and storage
 * checks, and loading overlays. Dialog methods build a MaterialDialog or CameraMaterialDialog,
 * wire its buttons to a MaterialDialogClickListener and show it at once. The int and text
 * overloads resolve resources through the held activity and then delegate to the text form.
 * Settings calls all go through the PreferenceUtil singleton, so the values are shared beyond this
 * helper. The loading overlay is reference counted, so each showLoading must be matched by a
 * dismissLoading before the view leaves the window, while the progress dialog and the clip cover
 * each keep their latest instance in a field.
 */
package com.syvolin.carcamerabase.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.carcamerabase.R;
import com.syvolin.carcamerabase.fragment.YiClipsCoverDialogFragment;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.MyActivityManager;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.view.CameraMaterialDialog;
import com.syvolin.carcamerabase.view.RotateLoading;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 功	能： BaseActivity的辅助类，提供一些公共的方法
 *
 */
public class ActivityHelper {

    /**
     * Activity used as the context for every dialog, toast, resource lookup and system service
     * here; it is set once by the constructor.
     */
    private BaseActivity mActivity;

    public ActivityHelper(BaseActivity context) {
        this.mActivity = context;
    }

    /**
     * 分割线
     */
    private MaterialDialog showSingleButtonDialog(CharSequence msg) {
        // Plain MaterialDialog with a single OK button and no callback, so tapping it only closes
        // the dialog; showDialog(CharSequence) and showDialog(int) end up here.
        return new MaterialDialog.Builder(mActivity)
                .content(msg)
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * The listener must be non-null, because the positive button calls it without a check.
     */
    public MaterialDialog showSingleButtonDialog(int msgId, int positiveId, final MaterialDialogClickListener listener) {
        return new MaterialDialog.Builder(mActivity)
                .content(msgId)
                .positiveText(positiveId)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDialogPositiveClick(dialog);
                    }
                })
                .show();
    }

    public MaterialDialog showSingleButtonDialogWithTitle(int titleId, int msgId, int positiveId, final MaterialDialogClickListener listener) {
        // Built with cancelable(false), so the back key and outside touches do not close it and
        // the user has to press the button.
        return new MaterialDialog.Builder(mActivity)
                .cancelable(false)
                .title(titleId)
                .content(msgId)
                .positiveText(positiveId)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDialogPositiveClick(dialog);
                    }
                })
                .show();
    }

    /**
     * The left id becomes the negative button and the right id the positive one, so the listener's
     * negative callback answers the left button.
     */
    public MaterialDialog showDialogWithTitle(int titleId, int msgId, int leftId, int rightId, final MaterialDialogClickListener listener) {
        return new MaterialDialog.Builder(mActivity)
                .title(titleId)
                .content(msgId)
                .positiveText(rightId)
                .negativeText(leftId)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDialogPositiveClick(dialog);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDialogNegativeClick(dialog);
                    }
                })
                .show();
    }

    public MaterialDialog showDialog(CharSequence msg) {
        return showSingleButtonDialog(msg);
    }

    public MaterialDialog showDialog(int msgId) {
        // getString resolves plain text, dropping any styling, before handing off to the
        // CharSequence overload.
        return showDialog(mActivity.getString(msgId));
    }

    public MaterialDialog showDialog(int msgId, MaterialDialogClickListener listener) {
        // getText keeps any styled spans of the string resource, unlike the getString path above.
        return showDialog(mActivity.getText(msgId), listener);
    }

    public MaterialDialog showDialog(CharSequence msg, MaterialDialogClickListener listener) {
        // Defaults the left button to the cancel string and the right button to ok, then uses the
        // four-argument form below.
        return showDialog(msg, mActivity.getText(R.string.cancel).toString(), mActivity.getText(R.string.ok).toString(), listener);
    }

    public MaterialDialog showDialog(int msgId, int leftId, int rightId,
                                     MaterialDialogClickListener listener) {
        return showDialog(mActivity.getText(msgId), mActivity.getString(leftId), mActivity.getString(rightId), listener);
    }

    public MaterialDialog showDialog(CharSequence msg, String leftId, String rightId, final MaterialDialogClickListener listener) {
        // Uses CameraMaterialDialog's builder rather than the plain MaterialDialog one used by the
        // single-button showDialog overloads.
        return new CameraMaterialDialog.Builder(mActivity)
                .content(msg)
                .positiveText(rightId)
                .negativeText(leftId)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDialogPositiveClick(dialog);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDialogNegativeClick(dialog);
                    }
                })
                .show();
    }



    /**
     * 分割线
     */
    private MaterialDialog showCameraSingleButtonDialog(CharSequence msg) {
        // Camera-styled counterpart of the single OK dialog; showCameraDialog(CharSequence) and
        // showCameraDialog(int) end up here.
        return new CameraMaterialDialog.Builder(mActivity)
                .content(msg)
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * The listener must be non-null, because the positive button calls it without a check.
     */
    public MaterialDialog showCameraSingleButtonDialog(int msgId, int positiveId, final MaterialDialogClickListener listener) {
        return new CameraMaterialDialog.Builder(mActivity)
                .content(msgId)
                .positiveText(positiveId)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDialogPositiveClick(dialog);
                    }
                })
                .show();
    }

    /**
     * Same layout as showDialogWithTitle, with the left id as the negative button and the right id
     * as the positive one.
     */
    public MaterialDialog showCameraDialogWithTitle(int titleId, int msgId, int leftId, int rightId, final MaterialDialogClickListener listener) {
        return new CameraMaterialDialog.Builder(mActivity)
                .title(titleId)
                .content(msgId)
                .positiveText(rightId)
                .negativeText(leftId)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDialogPositiveClick(dialog);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDialogNegativeClick(dialog);
                    }
                })
                .show();
    }

    public MaterialDialog showCameraDialog(CharSequence msg) {
        return showCameraSingleButtonDialog(msg);
    }

    public MaterialDialog showCameraDialog(int msgId) {
        return showCameraDialog(mActivity.getString(msgId));
    }

    public MaterialDialog showCameraDialog(int msgId, MaterialDialogClickListener listener) {
        return showCameraDialog(mActivity.getText(msgId), listener);
    }

    public MaterialDialog showCameraDialog(CharSequence msg, MaterialDialogClickListener listener) {
        // Passes null for both button texts instead of resource strings, unlike
        // showDialog(CharSequence, listener), which supplies cancel and ok.
        return showCameraDialog(msg, null, null, listener);
    }

    public MaterialDialog showCameraDialog(int msgId, int leftId, int rightId,
                                     MaterialDialogClickListener listener) {
        return showCameraDialog(mActivity.getText(msgId), mActivity.getString(leftId), mActivity.getString(rightId), listener);
    }

    public MaterialDialog showCameraDialog(CharSequence msg, String leftId, String rightId, final MaterialDialogClickListener listener) {
        // The positive button fires onDialogPositiveClick and the negative one fires
        // onDialogNegativeClick, and the listener must be non-null.
        return new CameraMaterialDialog.Builder(mActivity)
                .content(msg)
                .positiveText(rightId)
                .negativeText(leftId)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDialogPositiveClick(dialog);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDialogNegativeClick(dialog);
                    }
                })
                .show();
    }

    /**
     * 保存数据
     */
    public void saveConfig(String key, String value) {
        // Writes through the PreferenceUtil singleton, so any other caller that reads the same key
        // sees this value.
        PreferenceUtil.getInstance().putString(key, value);
    }

    public void saveConfig(String key, int value) {
        PreferenceUtil.getInstance().putInt(key, value);
    }

    public void saveConfig(String key, boolean value) {
        PreferenceUtil.getInstance().putBoolean(key, value);
    }

    /**
     * 获取key对应的值
     */
    public String getConfig(String key) {
        // No default is passed here, so PreferenceUtil.getString decides what a missing key
        // yields.
        return PreferenceUtil.getInstance().getString(key);
    }

    public int getConfig(String key, int defaultValue) {
        return PreferenceUtil.getInstance().getInt(key, defaultValue);
    }

    public boolean getConfig(String key, boolean defaultValue) {
        return PreferenceUtil.getInstance().getBoolean(key, defaultValue);
    }

    /**
     * 移除key对应的值
     */
    public void removeConfig(String key) {
        PreferenceUtil.getInstance().remove(key);
    }

    /**
     * 显示int类型的Toast信息
     *
     * @param message
     */
    public void showMessage(int message) {
        // The guard lets the call skip the toast instead of throwing when the held activity is
        // null.
        if (mActivity != null) {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示String类型的Toast信息
     *
     * @param msg
     */
    public void showMessage(String msg) {
        if (mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessageLong(int message) {
        if (mActivity != null) {
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }
    }

    public void showMessageLong(String msg) {
        if (mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 判断Wifi是否可用
     */
    public boolean isWifiNetwork() {
        // True only when an active network exists, is connected and is TYPE_WIFI; for example, a
        // phone on mobile data reports TYPE_MOBILE and gets false, and with no network the null
        // info also gives false.
        ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 当前sd卡是否可以使用(读与写)
     *
     * @return 是否可以使用sd卡
     */
    public boolean isSDCardValid() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; MEDIA_MOUNTED_READ_ONLY and every other state return false,
        // which is why the result means both read and write access.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    // 判断是否需要显示加载loading的一个标志
    private int loadingCount = 0;

    /**
     * Inflated lazily on the first show and reset to null after the last dismiss, so the next show
     * inflates a fresh view.
     */
    private View loadingView;//进度条View

    public void showLoading(Activity activity) {
        // Logs the count this call will reach.
        L.d("showLoading :" + (loadingCount + 1));

        // Nested calls only raise the count; for example, two showLoading calls give a count of 2,
        // and the overlay stays until two dismissLoading calls bring it back to 0.
        if (loadingCount > 0) {
            loadingCount++;
            return;
        }

        if (loadingView == null) {
            loadingView = initLoadingView(activity);
        }
        // The overlay goes onto the decor view of the activity passed in, which may differ from
        // the held one, so it covers that whole window.
        ViewGroup mContentView = (ViewGroup) activity.getWindow().getDecorView();
        RotateLoading loadingViewCustome = (RotateLoading) loadingView.findViewById(R.id.rotateloading);
        if (loadingViewCustome != null) {
            loadingViewCustome.start();
        }

        // addView throws IllegalStateException when the view already has a parent; that and any
        // other failure is ignored, and the count still rises below.
        try {
            mContentView.addView(loadingView);
        } catch (Exception ignored) {
        }

        loadingCount++;
    }

    /**
     * True from the first showLoading until the matching dismissLoading calls bring the count back
     * to zero.
     */
    public boolean isLoadingShowing() {
        return loadingCount > 0;
    }

    /**
     * 初始化loading效果
     */
    protected View initLoadingView(Activity activity) {
        View loadingView = activity.getLayoutInflater().inflate(R.layout.progress_loading, null);
        // Returning true consumes every touch, so controls beneath the overlay do not react while
        // it is shown.
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return loadingView;
    }

    /**
     * 关闭加载进度条
     */
    public void dismissLoading() {
        // Logs the count this call will drop to.
        L.d("dismissLoading :" + (loadingCount - 1));

        if (loadingCount <= 0) {
            return;
        }
        loadingCount--;
        // The view is removed only when the count drops to zero and the view is attached.
        // A dismiss without a prior show is ignored, so the count never goes negative.
        if (loadingView != null && loadingView.getParent() != null && loadingCount <= 0) {
            // Removes the view from whatever parent holds it, which is the decor view of the
            // activity passed to showLoading.
            ViewGroup viewGroup = (ViewGroup) loadingView.getParent();
            viewGroup.removeView(loadingView);
            RotateLoading loadingViewCustome = (RotateLoading) loadingView.findViewById(R.id.rotateloading);
            if (loadingViewCustome != null) {
                loadingViewCustome.stop();
            }
            loadingView = null;
            loadingCount = 0;
        }
    }

    private View mYiClipWaitingCover;

    public void showYiClipWaitingCover() {
        // Shows the cover on the activity that MyActivityManager reports as current, not the held
        // one, and does nothing when that is null.
        BaseActivity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            // Skips creating a second cover while a fragment tagged YiClipsCoverDialogFragment is
            // attached to that activity.
            if (activity.getSupportFragmentManager().findFragmentByTag("YiClipsCoverDialogFragment") == null) {
                mDialogFragment = YiClipsCoverDialogFragment.newInstance().cancelable(false);
                mDialogFragment.show(activity.getSupportFragmentManager());
            }
        }
    }

    /**
     * Holds the last cover this helper created; dismissYiClipWaitingCover clears it, so a second
     * dismiss does nothing.
     */
    private YiClipsCoverDialogFragment mDialogFragment;

    public void dismissYiClipWaitingCover() {
        if (mDialogFragment != null) {
            // dismissAllowingStateLoss lets the cover close even after the activity has saved its
            // state, where a plain dismiss would throw.
            mDialogFragment.dismissAllowingStateLoss();
            mDialogFragment = null;
        }
    }

    private ProgressDialog mdLoadingView;

    /**
     * 显示message loading进度条
     */
    public void showMDLoading(Context context, String title, String progressMessage) {
        // Closes any earlier dialog before replacing the reference, so only the latest one stays
        // shown for dismissMDLoading.
        if (mdLoadingView != null)
            mdLoadingView.dismiss();
        // ProgressDialog.show builds and displays the dialog in one call, using the given context
        // rather than the held activity.
        mdLoadingView = ProgressDialog.show(context, title, progressMessage);
    }

    /**
     * 关闭message loading进度条
     */
    public void dismissMDLoading() {
        // Dismisses the latest dialog from showMDLoading; a null field means none was ever shown.
        if (mdLoadingView != null)
            mdLoadingView.dismiss();
    }

    public void showTeachTipCover(Activity activity){

    }

    protected View initTeachTipCover(Activity activity){
        return null;
    }

    public void dismissTeachTipCover(){


    }


    public void showConnectActivity(Activity context) {

    }

    public void showErrorMsg(Throwable t) {
        // SocketTimeoutException and ConnectException share the connect-fail message and
        // UnknownHostException has its own, while any other throwable, null included, shows
        // nothing.
        if (t instanceof SocketTimeoutException) {
            showMessage(R.string.connect_fail_exception);
        } else if (t instanceof ConnectException) {
            showMessage(R.string.connect_fail_exception);
        } else if (t instanceof UnknownHostException) {
            showMessage(R.string.unknown_host_exception);
        }
    }




}
