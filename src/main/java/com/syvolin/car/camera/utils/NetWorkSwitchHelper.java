/*
 * Moves the phone off the camera's Wi-Fi and then polls once a second, up to ten checks, until a
 * regular connection appears, reporting start, success, failure or cancel to a listener.
 * doSwitchNetworkDefault shows a loading indicator at once, and doSwitchNetwork asks for
 * confirmation in a dialog first. doSwitchNetworkWithoutLoading polls with no indicator and shows
 * a message if it fails. All three share the listener field, the count field and one Handler, so
 * starting a new switch replaces the earlier listener and restarts the count.
 */
package com.syvolin.car.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.ActivityHelper;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;

public class NetWorkSwitchHelper {
    private Context context;
    private String disconnectCarCameraPrompt;
    private String switchNetworkFailMessage;
    private SwitchNetworkListener switchNetworkListener;
    /**
     * Number of checks before giving up: with a 1000 ms delay before each check, failure is
     * reported about ten seconds after the switch starts.
     */
    private static final int MAX_TIME = 10;
    /**
     * Checks made so far in the current switch; both polling runnables share this counter.
     */
    private int count = 0;

    public interface SwitchNetworkListener {
        void onSwitchNetworkStart();

        void onSwitchNetworkSuccess();

        void onSwitchNetworkFail();

        void onSwitchNetworkCancel();
    }

    private ActivityHelper helper;

    /**
     * The context must be a BaseActivity, because it is cast here and later cast to Activity for
     * the loading indicator.
     */
    public NetWorkSwitchHelper(Context context) {
        this.context = context;
        helper = new ActivityHelper((BaseActivity) context);
        disconnectCarCameraPrompt = context.getString(R.string.disconnect_car_camera_prompt);
        switchNetworkFailMessage = context.getString(R.string.switch_network_fail);
    }


    public void setDisconnectCarCameraPrompt(String disconnectCarCameraPrompt) {
        this.disconnectCarCameraPrompt = disconnectCarCameraPrompt;
    }

    public void setSwitchNetworkFailMessage(String switchNetworkFailMessage) {
        this.switchNetworkFailMessage = switchNetworkFailMessage;
    }

    /**
     * True only when a connection exists and it is not the camera's Wi-Fi, which is the same test
     * the loading poll uses for success.
     */
    private boolean isNetworkConnected() {
        if (!WifiHelper.getInstance().isCameraWifiConnected(context) && WifiHelper.getInstance().isNetWorkConnected()) {
            return true;
        }
        return false;
    }

    private boolean isCameraConnected() {
        return WifiHelper.getInstance().isCameraWifiConnected(context);
    }

    private void disconnectCameraWifi() {
        WifiHelper.getInstance().disconnectCameraWifi();
    }

    public void doSwitchNetworkDefault(SwitchNetworkListener switchNetworkListener) {
        // Removing any queued check first stops two polling chains from running at once on the
        // shared count.
        handler.removeCallbacks(checkNetworkRunnable);
        this.switchNetworkListener = switchNetworkListener;
        disconnectCameraWifi();
        helper.showLoading((Activity) context);
        handler.postDelayed(checkNetworkRunnable, 1000);
        if (this.switchNetworkListener != null) {
            this.switchNetworkListener.onSwitchNetworkStart();
        }
        // Resetting the count after posting still happens in time, because the first check runs on
        // this handler's thread only after the 1000 ms delay.
        count = 0;
    }

    public void doSwitchNetworkWithoutLoading(SwitchNetworkListener switchNetworkListener) {
        handler.removeCallbacks(checkNetworkRunnableWithoutLoading);
        this.switchNetworkListener = switchNetworkListener;
        disconnectCameraWifi();
        handler.postDelayed(checkNetworkRunnableWithoutLoading, 1000);
        if (this.switchNetworkListener != null) {
            this.switchNetworkListener.onSwitchNetworkStart();
        }
        count = 0;
    }

    public void doSwitchNetwork(SwitchNetworkListener switchNetworkListener) {
        handler.removeCallbacks(checkNetworkRunnable);
        this.switchNetworkListener = switchNetworkListener;
        // Nothing is disconnected until the user confirms, and the negative button only notifies
        // the listener and starts no polling.
        helper.showDialog(disconnectCarCameraPrompt,
                context.getString(R.string.cancel),
                context.getString(R.string.ok),
                new MaterialDialogClickListener() {
                    @Override
                    public void onDialogNegativeClick(MaterialDialog dialog) {
                        if (NetWorkSwitchHelper.this.switchNetworkListener != null) {
                            NetWorkSwitchHelper.this.switchNetworkListener.onSwitchNetworkCancel();
                        }
                    }

                    @Override
                    public void onDialogPositiveClick(MaterialDialog dialog) {
                        disconnectCameraWifi();
                        helper.showLoading((Activity) context);
                        handler.postDelayed(checkNetworkRunnable, 1000);
                        if (NetWorkSwitchHelper.this.switchNetworkListener != null) {
                            NetWorkSwitchHelper.this.switchNetworkListener.onSwitchNetworkStart();
                        }

                    }
                });
        count = 0;
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds this
     * helper, and that thread must have one.
     */
    private Handler handler = new Handler();

    private Runnable checkNetworkRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: if no usable network appears, the first check sets count to 1, the chain
            // posts again while count is below 10, and the tenth check ends in failure.
            count++;
            if (WifiHelper.getInstance().isNetWorkConnected()
                    && !WifiHelper.getInstance().isCameraWifiConnected(context)) {
                // Success ends the chain because nothing is posted again; count keeps its value
                // until the next switch resets it.
                helper.dismissLoading();
                if (switchNetworkListener != null) {
                    switchNetworkListener.onSwitchNetworkSuccess();
                }
            } else {
                if (count < MAX_TIME) {
                    handler.postDelayed(checkNetworkRunnable, 1000);
                } else {
                    helper.dismissLoading();
                    count = 0;
                    handler.removeCallbacks(checkNetworkRunnable);
                    if (switchNetworkListener != null) {
                        switchNetworkListener.onSwitchNetworkFail();
                    }
                }
            }
        }
    };

    private Runnable checkNetworkRunnableWithoutLoading = new Runnable() {
        @Override
        public void run() {
            count++;
            // Unlike the loading poll, success here only needs some connection and does not rule
            // out the camera's Wi-Fi.
            if (WifiHelper.getInstance().isNetWorkConnected()) {
                if (switchNetworkListener != null) {
                    switchNetworkListener.onSwitchNetworkSuccess();
                }
            } else {
                if (count < MAX_TIME) {
                    handler.postDelayed(checkNetworkRunnableWithoutLoading, 1000);
                } else {
                    // With no loading indicator to close, failure is reported to the user as a
                    // message instead.
                    helper.showMessage(switchNetworkFailMessage);
                    count = 0;
                    handler.removeCallbacks(checkNetworkRunnableWithoutLoading);
                    if (switchNetworkListener != null) {
                        switchNetworkListener.onSwitchNetworkFail();
                    }
                }
            }
        }
    };

    /**
     * Removes only queued checks from the loading and dialog flows; the listener gets no callback
     * and the loading indicator is not dismissed here.
     */
    public void cancel() {
        handler.removeCallbacks(checkNetworkRunnable);
    }
}
