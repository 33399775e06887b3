/*
 * Shows the user's camera devices in a list and lets them rename or unbind one, add one, or open
 * the shop. The list starts from CameraDeviceManager's local devices, then getC20DevicesFromServer
 * replaces the stored C20 entries with the server's copy. Every change is written to Realm first,
 * and refreshList then reloads the shared devices list from CameraDeviceManager. Mirror devices
 * are renamed or deleted on the server before the local record changes, other devices only
 * locally. The activity listens on the event bus from onCreate to onDestroy, closing when a C1X
 * connects and refreshing when a C20 is bound.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.DeviceListAdapter;
import com.syvolin.car.camera.event.C20BindSuccessEvent;
import com.syvolin.car.camera.event.DeviceEditEvent;
import com.syvolin.car.camera.event.UnbindDevcieEvent;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.view.EditDeviceBottomSheet;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.MirrorDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * Receives row taps from DeviceListAdapter and rename or unbind choices from
 * EditDeviceBottomSheet.
 */
public class DeviceListActivity extends BaseToolbarActivity implements DeviceListAdapter.DeviceListOnClickListener,
        EditDeviceBottomSheet.DeviceEditListener {
    @BindView(R.id.device_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.rlNoDevcie)
    RelativeLayout rlNoDevcie;

    private DeviceListAdapter adapter;
    /**
     * One list instance, handed to the adapter in initView and refilled in place by refreshList
     * rather than replaced.
     */
    private List<CameraDevice> devices;
    /**
     * Created on the first long tap and reused for every later one.
     */
    private EditDeviceBottomSheet editDeviceBottomSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        setTitle(getString(R.string.my_device));
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy, so the @Subscribe methods below only receive
        // events while the activity is alive.
        BusUtil.register(this);

        devices = new ArrayList<>();
        // Local devices are shown at once. The server fetch comes after initView because its
        // onNext calls refreshList, which uses adapter and rlNoDevcie.
        devices.addAll(CameraDeviceManager.getInstance().getLocalDeviceList());
        initView();
        getC20DevicesFromServer();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceListAdapter(this, devices);
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);
        // The empty-state layout shows only for an empty list: size 0 shows it, size 1 or more
        // hides it.
        rlNoDevcie.setVisibility(devices.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }

    /**
     * Short taps do nothing; only a long tap opens the edit sheet.
     */
    @Override
    public void onClick(int position) {
    }

    @Override
    public void onLongClick(int position) {
        if (editDeviceBottomSheet == null) {
            editDeviceBottomSheet = new EditDeviceBottomSheet(this);
            editDeviceBottomSheet.setDeviceEditListener(this);
        }
        // The shared sheet is pointed at the tapped row's device each time, before it is shown.
        editDeviceBottomSheet.setDevice(devices.get(position));
        editDeviceBottomSheet.show();
    }

    @OnClick(R.id.addBtn)
    public void onAddDeivce() {
        Intent intent = new Intent(this, ChooseDeviceTypeActivity.class);
        // Opens the device-type chooser with request code 100.
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.tvGoStore)
    public void onGoStore() {
        WebViewActivity.launch(this, "", URLHttpClient.SHOP_URL);
        // This activity closes once the shop page is launched.
        finish();
    }

    @Override
    public void onEditDeviceName(final CameraDevice device) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        // The dialog body is an inflated layout whose EditText is prefilled with the current
        // nickname, with the cursor placed at its end.
        View customView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_edit_device_name_custom_view, null);
        final EditText editDeviceName = customView.findViewById(R.id.edt_device_name);
        editDeviceName.setTypeface(Typeface.DEFAULT);
        editDeviceName.setHint(R.string.edit_device_hint);
        editDeviceName.setText(device.realmGet$deviceNick());
        editDeviceName.setSelection(device.realmGet$deviceNick().length());
        builder.customView(customView, false);
        builder.contentColorRes(R.color.black55);
        builder.title(R.string.dialog_edit_device_name_title);
        builder.positiveText(R.string.confirm);
        builder.positiveColorRes(R.color.primary);
        builder.negativeText(R.string.cancel);
        builder.negativeColorRes(R.color.primary);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@android.support.annotation.NonNull MaterialDialog dialog, @android.support.annotation.NonNull DialogAction which) {
                String targetName = editDeviceName.getText().toString().trim();
                // The trimmed name must be non-empty and at most 24 characters. For example, "   "
                // trims to "", and a 25-character name is too long; both fall through to the
                // toast.
                if (!TextUtils.isEmpty(targetName) && targetName.length() <= 24) {
                    // Loading is shown on both paths. editDeviceName dismisses it on success, and
                    // the mirror error handler dismisses it on failure.
                    getHelper().showLoading(DeviceListActivity.this);
                    if (device.isCarmirror()) {
                        // Mirror devices are renamed on the server first. The local record changes
                        // only in the success callback, so a failed call leaves the stored
                        // nickname unchanged.
                        MirrorAPISourceData.getInstance().editDeviceName(device.realmGet$deviceSn(), targetName)
                                .subscribe(o -> editDeviceName(targetName, device), throwable -> {
                                    ThrowableExtension.printStackTrace(throwable);
                                    getHelper().dismissLoading();
                                });
                    } else {
                        editDeviceName(targetName, device);
                    }

                } else {
                    Toast.makeText(DeviceListActivity.this,
                            getResources().getString(R.string.set_failed)
                                    + ": " + getResources().getString(R.string.edit_device_hint), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@android.support.annotation.NonNull MaterialDialog dialog, @android.support.annotation.NonNull DialogAction which) {
                // nothing
            }
        });
        // The dialog can only be closed with its buttons.
        builder.canceledOnTouchOutside(false);
        builder.build().show();
    }

    /**
     * Writes the new nickname to the Realm record matching deviceSn and refreshes the list. If no
     * record has that serial, only the loading indicator is dismissed.
     */
    private void editDeviceName(String targetName, CameraDevice device) {
        getHelper().dismissLoading();
        Realm realm = RealmHelper.getInstance().getRealm();
        CameraDevice unbindDevice = realm.where(CameraDevice.class).equalTo("deviceSn", device.realmGet$deviceSn())
                .findFirst();
        if (unbindDevice != null) {
            // Realm's copyFromRealm gives an unmanaged copy. It is edited, then written back with
            // copyToRealmOrUpdate inside the transaction, which replaces the stored object with
            // the same primary key.
            CameraDevice sendDevice = realm.copyFromRealm(unbindDevice);
            realm.beginTransaction();
            sendDevice.realmSet$deviceNick(targetName);
            realm.copyToRealmOrUpdate(sendDevice);
            realm.commitTransaction();
            refreshList();
        }
    }

    /**
     * Posts DeviceEditEvent before reloading, then rebuilds devices from CameraDeviceManager and
     * updates the adapter and the empty view.
     */
    private void refreshList() {
        BusUtil.postEvent(new DeviceEditEvent());

        devices.clear();
        devices.addAll(CameraDeviceManager.getInstance().getLocalDeviceList());
        adapter.notifyDataSetChange(devices);
        rlNoDevcie.setVisibility(devices.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUnbindDevice(final CameraDevice device) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(device.realmGet$deviceNick());
        builder.contentColorRes(R.color.black55);
        builder.title(R.string.dialog_unbind_device_title);
        builder.positiveText(R.string.confirm);
        builder.positiveColorRes(R.color.primary);
        builder.negativeText(R.string.cancel);
        builder.negativeColorRes(R.color.primary);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@android.support.annotation.NonNull MaterialDialog dialog,
                                @android.support.annotation.NonNull DialogAction which) {
                if (device.isCarmirror()) {
                    getHelper().showLoading(DeviceListActivity.this);
                    MirrorAPISourceData.getInstance().deleteDevice(device.realmGet$deviceSn())
                            .subscribe(o -> {
                                deleteFromLocal(device);
                                getHelper().dismissLoading();
                            }, throwable -> {
                                getHelper().dismissLoading();
                                getHelper().showMessage(R.string.unbind_failure);
                            });
                } else {
                    deleteFromLocal(device);
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@android.support.annotation.NonNull MaterialDialog dialog,
                                @android.support.annotation.NonNull DialogAction which) {
                // nothing
            }
        });
        builder.canceledOnTouchOutside(false);
        builder.build().show();
    }

    /**
     * Deletes the Realm record matching deviceSn; if there is none, nothing happens, with no
     * refresh and no event.
     */
    private void deleteFromLocal(CameraDevice device) {
        Realm realm = RealmHelper.getInstance().getRealm();
        CameraDevice unbindDevice = realm.where(CameraDevice.class).equalTo("deviceSn", device.realmGet$deviceSn())
                .findFirst();
        if (unbindDevice != null) {
            // The unmanaged copy is taken before deleteFromRealm because a deleted managed object
            // can no longer be read. The copy is what UnbindDevcieEvent carries.
            CameraDevice sendDevice = realm.copyFromRealm(unbindDevice);
            realm.beginTransaction();
            unbindDevice.deleteFromRealm();
            realm.commitTransaction();
            // The selectDevice_sn preference is removed whichever device was deleted.
            PreferenceUtil.getInstance().remove("selectDevice_sn");
            refreshList();
            // Posted after refreshList, so listeners run once the local record is gone.
            BusUtil.postEvent(new UnbindDevcieEvent(sendDevice));
        }
    }

    /**
     * For each list the server emits, all locally stored C20 entries are removed first. Each
     * server device is then tagged with the current user's id, converted and saved, and the view
     * is refreshed. Errors are only logged, so the list stays as loaded locally.
     */
    private void getC20DevicesFromServer() {
        Subscription s = MirrorAPISourceData.getInstance().getDeviceList().subscribe(new Subscriber<List<MirrorDevice>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }

            @Override
            public void onNext(List<MirrorDevice> mirrorDevices) {
                // Clearing first makes devices dropped on the server disappear locally too; an
                // empty server list leaves no C20 entries at all.
                CameraDeviceManager.getInstance().removeAllC20Devices();
                for (int i = 0; i < mirrorDevices.size(); i++) {
                    MirrorDevice mirrorDevice = mirrorDevices.get(i);
                    // getUser() must return a user here, or getUserid throws.
                    mirrorDevice.setUserId(UserManager.getInstance().getUser().getUserid());
                    CameraDevice cameraDevice = mirrorDevice.toCameraDevice();
                    RealmHelper.getInstance().saveToRealm(cameraDevice);
                }
                refreshList();
            }
        });
        // Handed to the base activity's addSubscription.
        addSubscription(s);
    }

    @Subscribe
    public void onC1XConnectSuccessEvent(C1XConnectSuccessEvent event) {
        // A C1X connecting elsewhere closes this screen.
        finish();
    }

    @Subscribe
    public void onC20BindSuccessEvent(C20BindSuccessEvent event) {
        // A newly bound C20 triggers a reload from local storage.
        refreshList();
    }
}
