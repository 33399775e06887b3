/*
 * Base for screens that need a live camera session. On every resume it checks CameraStateUtil's
 * session flag, and it also listens on the bus for CameraWifiDisconnectedEvent. Either case shows
 * a single-button Wi-Fi-disconnected dialog whose OK button finishes the screen. If showing the
 * dialog throws, the activity finishes at once.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;

public class BaseToolbarWithDialogActivity extends BaseToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so returning to this screen after the session has ended shows
        // the dialog again.
        if (!CameraStateUtil.getInstance().isSessionStart) {
            try {
                // The left-button callback is empty; only the right (OK) button closes the screen.
                getHelper().showSingleButtonDialog(R.string.wifi_disconnected, R.string.ok, new SimpleDialogClickListener() {
                    @Override
                    public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                    }
                    @Override
                    public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                        finish();
                    }
                });
            } catch (Exception e){
                // Any exception while showing the dialog closes the screen directly instead.
                finish();
            }
        }
    }

    @Subscribe
    public void onDisconnectEvent(CameraWifiDisconnectedEvent event){
        try{
            getHelper().showSingleButtonDialog(R.string.wifi_disconnected, R.string.ok, new SimpleDialogClickListener() {
                @Override
                public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                }

                @Override
                public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                    finish();
                }
            });
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        BusUtil.unregister(this);
    }
}
