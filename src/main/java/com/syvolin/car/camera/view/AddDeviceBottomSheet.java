package com.syvolin.car.camera.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.DeviceListAdapter;
import com.syvolin.car.camera.model.InitAniInfo;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the user's devices with an "add device" row below. Tapping a device hands
 * it to the listener together with the row's position on screen, which the device-change animation
 * starts from. The sheet does not close itself; the listener decides.
 */
public class AddDeviceBottomSheet extends StrongBottomSheetDialog {

    private RecyclerView mRecyclerView;
    private DeviceListAdapter mAdapter;
    private List<CameraDevice> mDevices = new ArrayList<>();
    private DeviceListListener mDeviceListener;

    public AddDeviceBottomSheet(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The content is built in code: the device list and the add row in one vertical layout.
     */
    private void init(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new DeviceListAdapter(context, mDevices);
        mAdapter.setListener(new DeviceListAdapter.DeviceListOnClickListener() {
            @Override
            public void onClick(int position) {
                onDeviceClick(position);
            }

            @Override
            public void onLongClick(int position) {
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        root.addView(mRecyclerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView addRow = new TextView(context);
        addRow.setText(R.string.add_device);
        addRow.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dip2px(16);
        addRow.setPadding(padding, 0, padding, 0);
        addRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceListener != null) {
                    mDeviceListener.onAddDevice();
                }
            }
        });
        root.addView(addRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(56)));

        setContentView(root);
    }

    /**
     * A null list shows no devices. The list is copied, so later changes to it are not shown.
     */
    public void setDevices(List<CameraDevice> devices) {
        mDevices = new ArrayList<>();
        if (devices != null) {
            mDevices.addAll(devices);
        }
        mAdapter.notifyDataSetChange(mDevices);
    }

    public void setDeviceListener(DeviceListListener deviceListener) {
        mDeviceListener = deviceListener;
    }

    private void onDeviceClick(int position) {
        if (mDeviceListener == null || position < 0 || position >= mDevices.size()) {
            return;
        }
        InitAniInfo info = new InitAniInfo();
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            int[] location = new int[2];
            holder.itemView.getLocationOnScreen(location);
            info.top = location[1];
            info.bottom = location[1] + holder.itemView.getHeight();
        }
        mDeviceListener.onDeviceSelect(mDevices.get(position), info);
    }

    public interface DeviceListListener {
        void onDeviceSelect(CameraDevice device, InitAniInfo aniInfo);

        void onAddDevice();
    }
}
