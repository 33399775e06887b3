/*
 * Lists saved camera devices in a RecyclerView. Each row shows a nickname and a serial number, and
 * its tap and long press are passed to a single listener along with the row position. A null list
 * given to the constructor becomes an empty list. notifyDataSetChange swaps in a whole new list
 * and redraws everything.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "DeviceListAdapter||";

    private List<CameraDevice> deviceItems;
    private Context context;
    private DeviceListAdapter.DeviceListOnClickListener listener;

    public DeviceListAdapter(Context context, List<CameraDevice> deviceItems) {
        this.context = context;
        this.deviceItems = deviceItems;
        // Lets getItemCount work even when no list was supplied.
        if (this.deviceItems == null) {
            this.deviceItems = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_device, parent, false);
        return new DeviceHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CameraDevice cameraDevice = deviceItems.get(position);
        DeviceHolder mHolder = (DeviceHolder) holder;
        mHolder.nick.setText(cameraDevice.realmGet$deviceNick());
        mHolder.deviceSn.setText(cameraDevice.realmGet$deviceSn());
        // Listeners are attached again on every bind, and position is captured at bind time, so a
        // callback reports the index the row had when it was last bound.
        mHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener is read when the click happens, so setListener may be called after
                // the rows are bound.
                if (listener != null) {
                    listener.onLongClick(position);
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire for it.
                return true;
            }
        });
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceItems.size();
    }

    public interface DeviceListOnClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    class DeviceHolder extends RecyclerView.ViewHolder {

        private TextView nick;     //设备名称
        private TextView deviceSn; //设备序列号


        public DeviceHolder(View itemView) {
            super(itemView);
            nick = (TextView) itemView.findViewById(R.id.my_device_nickname);
            deviceSn = (TextView) itemView.findViewById(R.id.my_device_deviceSn);
        }
    }

    public void notifyDataSetChange(List<CameraDevice> deviceItems) {
        L.d(TAG + "notifyDataSetChange deviceItems.size():" + deviceItems.size());
        // The caller's list reference is stored as given, so later changes to that list show after
        // the next notify.
        this.deviceItems = deviceItems;
        notifyDataSetChanged();
    }

    /**
     * Only one listener is held; a new call replaces the old one, and null turns off the
     * callbacks.
     */
    public void setListener(DeviceListAdapter.DeviceListOnClickListener l) {
        listener = l;
    }

}
