/*
 * Lets the user pick which camera model to set up. onCreate builds a fixed list of DeviceType
 * entries, chosen by regional build, and shows it in a two-column grid. The inner adapter reads
 * that shared list both for the cell count and for each cell's icon, name and description. Tapping
 * a cell starts SearchWifiTeachActivity with the chosen type code under "select_device_type" and
 * finishes this screen, so going back does not return to the picker.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.Tools;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.view.decoration.GridSpacingItemDecoration;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseDeviceTypeActivity extends BaseToolbarActivity {


    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    private DeviceTypeAdapter adapter;
    /**
     * Filled once in onCreate before the adapter is attached and never changed afterwards, so the
     * positions captured by click handlers stay valid.
     */
    private List<DeviceType> deviceTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_device_type);
        ButterKnife.bind(this);
        setTitle(getString(R.string.choose_device_type_title));

        if (AppUtil.isChinaApp()) {
            // In the China build, C10, C20, C12, C15 and C1C are always listed, giving five
            // entries, or six with C1Z. The string resources are not in code order: C12 uses name4
            // and C15 uses name3.
            deviceTypes.add(new DeviceType("C10", R.drawable.pic_device_c10, R.string.device_type_name1, R.string.device_type_des1));
            deviceTypes.add(new DeviceType("C20", R.drawable.pic_device_c20, R.string.device_type_name2, R.string.device_type_des2));
            deviceTypes.add(new DeviceType("C12", R.drawable.pic_device_c12, R.string.device_type_name4, R.string.device_type_des4));
            deviceTypes.add(new DeviceType("C15", R.drawable.pic_device_c15, R.string.device_type_name3, R.string.device_type_des3));
            deviceTypes.add(new DeviceType("C1C", R.drawable.pic_device_c1c, R.string.device_type_name_c1c, R.string.device_type_des_c1c));

            // C1Z appears in this branch only when Tools.needRequestDeviceList() returns true.
            final boolean showC1Z = Tools.needRequestDeviceList();
            if (showC1Z) {
                deviceTypes.add(new DeviceType("C1Z", R.drawable.pic_device_c10plus, R.string.device_type_name_c10plus, R.string.device_type_des_c10plus));
            }
        } else {
            deviceTypes.add(new DeviceType("C10", R.drawable.pic_device_c10, R.string.device_type_name1, R.string.device_type_des1));

            // Other builds always list six types; C1A reuses the C12 picture and texts, and C15
            // shows the c16 picture.
            deviceTypes.add(new DeviceType("C1A", R.drawable.pic_device_c12, R.string.device_type_name4, R.string.device_type_des4));
            deviceTypes.add(new DeviceType("C15", R.drawable.pic_device_c16, R.string.device_type_name3, R.string.device_type_des3));

            deviceTypes.add(new DeviceType("C1C", R.drawable.pic_device_c1c, R.string.device_type_name_c1c, R.string.device_type_des_c1c));
            deviceTypes.add(new DeviceType("C1B", R.drawable.pic_device_c1b, R.string.device_type_name_c1b, R.string.device_type_des_c1b));

            deviceTypes.add(new DeviceType("C1Z", R.drawable.pic_device_c10plus, R.string.device_type_name_c10plus, R.string.device_type_des_c10plus));
        }

        GridLayoutManager layoutManager=new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);
        // The span count of 2 matches the GridLayoutManager's, so the 10dp spacing lines up with
        // the columns.
        GridSpacingItemDecoration decoration=new GridSpacingItemDecoration(2, ScreenUtil.dip2px(10),true);
        recyclerView.addItemDecoration(decoration);


        adapter=new DeviceTypeAdapter();

        recyclerView.setAdapter(adapter);

    }

    private class DeviceTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_device_type,parent,false);
            return new DevicTypeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever creates DevicTypeViewHolder.
            final DevicTypeViewHolder holder1= (DevicTypeViewHolder) holder;
            holder1.icon.setImageResource(deviceTypes.get(position).iconRes);
            // The name is fetched through UIUtils.getString, while the description is set from its
            // resource id directly.
            holder1.name.setText(UIUtils.getString(deviceTypes.get(position).nameRes));
            holder1.des.setText(deviceTypes.get(position).descriptionRes);
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChooseDeviceTypeActivity.this, SearchWifiTeachActivity.class);
                    // The next screen receives the type code, for example "C1Z", not the displayed
                    // name.
                    String devieType=deviceTypes.get(position).type;
                    intent.putExtra("select_device_type", devieType);
                    startActivity(intent);
                    // Slides the new screen up from the bottom; finish() then removes the picker
                    // from the back stack.
                    overridePendingTransition(R.anim.activity_open_bootom, R.anim.fake_anim);

                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return deviceTypes.size();
        }
    }

    /**
     * Public, with non-private fields, so the binding class in this package can assign icon, name
     * and des when ButterKnife.bind runs on itemView.
     */
    public class DevicTypeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ic_devicetype)
        ImageView icon;
        @BindView(R.id.tv_devicetype_name)
        TextView name;
        @BindView(R.id.tv_devicetype_des)
        TextView des;
        public DevicTypeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * One selectable model: the type code sent on selection, plus the drawable and string resource
     * ids for its cell.
     */
    private class DeviceType {
        String type;
        int iconRes;
        int nameRes;
        int descriptionRes;

        public DeviceType(String type, int iconRes, int nameRes, int descriptionRes) {
            this.type = type;
            this.iconRes = iconRes;
            this.nameRes = nameRes;
            this.descriptionRes = descriptionRes;
        }
    }
}
