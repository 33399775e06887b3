/*
 * Shows a two-action bottom sheet for one camera device: renaming it or unbinding it. Every
 * constructor sets the content layout, onCreate binds and wires the two rows, and each tap passes
 * the device most recently given to setDevice to the registered listener, then dismisses the
 * sheet. The device and listener may be set in any order before a tap, and a null listener only
 * skips the callback.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class EditDeviceBottomSheet extends StrongBottomSheetDialog {
    @BindView(R.id.ll_edit_device_name)
    View containerEditDeviceName;
    @BindView(R.id.ll_unbind_device)
    View containerUnbindDevcie;

    private DeviceEditListener mDeviceListener;

    private CameraDevice device;

    public EditDeviceBottomSheet(@NonNull Context context) {
        super(context);
        init();
    }

    public EditDeviceBottomSheet(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        init();
    }

    protected EditDeviceBottomSheet(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }


    /**
     * Every constructor calls this, so the layout is in place before onCreate binds the two rows
     * by id.
     */
    private void init() {
        setContentView(R.layout.bottomsheet_edit_device);
    }

    public void setDevice(CameraDevice device) {
        this.device = device;
    }

    public void setDeviceEditListener(DeviceEditListener deviceListener) {
        mDeviceListener = deviceListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow super.onCreate and come before the click wiring below, because both
        // containers are null until they are bound.
        ButterKnife.bind(this);
        // Max and peek height are both 104 dp converted to pixels, so the two limits share one
        // value.
        setMaxHeight(ScreenUtil.dip2px(104));
        setPeekHeight(ScreenUtil.dip2px(104));
        containerEditDeviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDeviceListener != null) mDeviceListener.onEditDeviceName(device);
                // The sheet is dismissed on every tap, even when no listener is set.
                EditDeviceBottomSheet.this.dismiss();
            }
        });
        containerUnbindDevcie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDeviceListener != null) mDeviceListener.onUnbindDevice(device);
                EditDeviceBottomSheet.this.dismiss();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * Each callback receives the stored device as is, which is null if setDevice was never called.
     */
    public interface DeviceEditListener{
        void onEditDeviceName(CameraDevice device);
        void onUnbindDevice(CameraDevice device);
    }
}
