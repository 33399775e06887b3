/*
 * Hosts one device-specific child fragment in the container: a CameraFragment for a dashcam or a
 * MirrorFragment for a car mirror. When there is no device, it inflates a placeholder with buttons
 * to add a device or open the shop. onCreateView picks the starting state from
 * CameraDeviceManager. Otto bus events for connect success, bind success and device edits then go
 * through onDeviceChange or onDeviceEditEvent, which compare the hosted child's serial with the
 * target device's serial to decide whether to keep, notify or replace the child.
 * currentCameraFragment is the shared state, and every path casts it to ICameraFragment. Back
 * handling is passed to the child when it implements IBackListener.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.ChooseDeviceTypeActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.event.C20BindSuccessEvent;
import com.syvolin.car.camera.event.DeviceEditEvent;
import com.syvolin.car.camera.event.SetToobarEvent;
import com.syvolin.car.camera.itf.ICameraFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.model.InitAniInfo;
import com.syvolin.car.camera.model.ToolbarConfig;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.view.AddDeviceBottomSheet;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.MirrorDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import rx.Subscription;

public class MainFragment extends BaseFragment implements AddDeviceBottomSheet.DeviceListListener, IBackListener {

    @BindView(R.id.stub_no_device)
    ViewStub stubNoDevice;
    @BindView(R.id.fragment_container)
    FrameLayout framentContainer;

    /**
     * Placeholder inflated lazily from stubNoDevice. It is null until the first time no device
     * exists, which is why every hide checks it for null first.
     */
    private View containerNoDevice;

    /**
     * Device chosen in onCreateView; later device switches do not update this field.
     */
    private CameraDevice cameraDevice;
    /**
     * Same object as currentCameraFragment seen through ICameraFragment; it is assigned only in
     * onCreateView.
     */
    private ICameraFragment iCameraFragment;
    /**
     * Child fragment shown in the container, or null when there is none. Its getDeviceSn value is
     * what the event handlers compare against the target device's serial.
     */
    private Fragment currentCameraFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the @Subscribe handlers receive events from
        // creation to destruction, including after onDestroyView.
        BusUtil.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);


        //刚进来的时候需要判断本地设备列表 如果不为空则初始化当前设备对应的fragment，否则显示无设备页面

        if (CameraDeviceManager.getInstance().getLocalDeviceList().size() == 0) {
            initNoDeviceView();
            containerNoDevice.setVisibility(View.VISIBLE);
        } else {
            if (containerNoDevice != null) {
                containerNoDevice.setVisibility(View.GONE);
            }
            cameraDevice = CameraDeviceManager.getInstance().getCurrentDevice();
            L.d("MainMaterialActivity INIT cameraDevice.deviceSn:" + cameraDevice.realmGet$deviceSn());
            setCurrentFragment(cameraDevice);
            iCameraFragment = (ICameraFragment) currentCameraFragment;
            // commitAllowingStateLoss lets the replace run even after state has been saved, at the
            // cost of the change possibly not surviving a restore.
            getFragmentManager().beginTransaction().
                    replace(R.id.fragment_container, currentCameraFragment).commitAllowingStateLoss();
            // The commit only schedules the transaction, so the serial set here is in place before
            // the child's own lifecycle runs.
            iCameraFragment.setDeviceSn(cameraDevice.realmGet$deviceSn());

        }
        return view;
    }

    /**
     * ViewStub.inflate can only be called once because it replaces the stub in the hierarchy, so
     * later calls reuse containerNoDevice. Callers set its visibility themselves.
     */
    private void initNoDeviceView() {
        // 没有设备时界面的初始化
        if (containerNoDevice == null) {
            containerNoDevice = stubNoDevice.inflate();
            // Only the two buttons below get click listeners; the placeholder itself does not take
            // clicks.
            containerNoDevice.setClickable(false);
            containerNoDevice.findViewById(R.id.btn_first_add_device).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ChooseDeviceTypeActivity.class);
                    startActivity(intent);

                }
            });

            containerNoDevice.findViewById(R.id.btn_first_go_store).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the shop URL with an empty title string.
                    WebViewActivity.launch(getActivity(), "", URLHttpClient.SHOP_URL);
                }
            });
        }
    }

    /**
     * Dashcam is checked first, then mirror. A device that is neither leaves currentCameraFragment
     * as it was.
     */
    private void setCurrentFragment(CameraDevice cameraDevice) {

        if (cameraDevice.isDashcam()) {
            currentCameraFragment = new CameraFragment();
        } else if (cameraDevice.isCarmirror()) {
            currentCameraFragment = new MirrorFragment();
        }

    }

    public Fragment getCurrentCameraFragment() {
        return currentCameraFragment;
    }

    //获取C20设备列表
    private void getC20DevicesFromServer() {
        Subscription s = MirrorAPISourceData.getInstance().getDeviceList().subscribe(devices -> {
            CameraDeviceManager.getInstance().removeAllC20Devices();
            for (int i = 0; i < devices.size(); i++) {
                MirrorDevice mirrorDevice = devices.get(i);
                mirrorDevice.setUserId(UserManager.getInstance().getUser().getUserid());
                CameraDevice cameraDevice = mirrorDevice.toCameraDevice();
                RealmHelper.getInstance().saveToRealm(cameraDevice);
            }

            onDeviceChange(CameraDeviceManager.getInstance().getCurrentDevice(), false);
        }, ThrowableExtension::printStackTrace);

        addSubscription(s);
    }

    /**
     * 连接1系列的事件分发
     *
     * @param connectSuccessEvent
     */
    @Subscribe
    public void onC1XConnectSuccessEvent(C1XConnectSuccessEvent connectSuccessEvent) {
        // Passes hasConnect true, so the hosted or newly built child gets onConnectDevice.
        L.d("MainMaterialActivity onC1XConnectSuccessEvent  1 cameraDevice.deviceSn:" + connectSuccessEvent.device.realmGet$deviceSn() + "    ");
        onDeviceChange(connectSuccessEvent.device, true);


    }

    /**
     * 通知C20模块完成绑定查询出的cameradevice
     *
     * @param c20BindSuccessEvent
     */
    @Subscribe
    public void onC20BindSuccessEvent(C20BindSuccessEvent c20BindSuccessEvent) {
        L.d("MainMaterialActivity onC1XConnectSuccessEvent  1 cameraDevice.deviceSn:" + c20BindSuccessEvent.cameraDevice.realmGet$deviceSn() + "    ");
        // Passes the device returned by the bind with hasConnect true, the same route as a C1X
        // connect.
        onDeviceChange(c20BindSuccessEvent.cameraDevice, true);
    }


    /**
     * 添加或删除设备的事件分发
     *
     * @param deviceEditEvent
     */
    @Subscribe
    public void onDeviceEditEvent(DeviceEditEvent deviceEditEvent) {
        //从设备管理中获取当前设备,拿出来就是最后选中的设备
        CameraDevice targetDevice = CameraDeviceManager.getInstance().getCurrentDevice();
        // The event's own contents are not read; the manager's current device decides. There are
        // four outcomes: same serial as the child, nothing happens; different serial,
        // onDeviceChange with hasConnect false; no child yet, one is added directly; no device at
        // all, the child is removed and the placeholder shown.
        L.d(" DeviceEditEvent  currentDevice:" + targetDevice + "       currentCameraFragment:" + currentCameraFragment);
        //判断是否有设备存在
        if (targetDevice != null) {
            //有设备
            //判断之前有设备没， 有设备的话需要判断重复与否，
            if (currentCameraFragment != null) {
                //有设备
                //判断重复与否
                L.d(" DeviceEditEvent A");
                ICameraFragment current = (ICameraFragment) currentCameraFragment;
                String current_deviceMac = current.getDeviceSn();
                String target_deviceMac = targetDevice.realmGet$deviceSn();
                // Example: the child holds serial "A" and the current device is still "A" after
                // another device was added or deleted, so the shown fragment is kept.
                if (target_deviceMac.equals(current_deviceMac)) {
                    //重复...不用处理
                    L.d(" DeviceEditEvent A1");
                } else {
                    L.d(" DeviceEditEvent A2");
                    //不重复，走切换/解绑流程
                    onDeviceChange(targetDevice, false);
                }
            } else {
                //没设备
                //直接add进fragment
                L.d(" DeviceEditEvent b");
                // Unlike onDeviceChange, this path posts no toolbar event.
                if (containerNoDevice != null) {
                    containerNoDevice.setVisibility(View.GONE);
                }
                // Serial is set before the commit so the new child knows its device when it
                // starts.
                setCurrentFragment(targetDevice);
                ICameraFragment target = (ICameraFragment) currentCameraFragment;
                target.setDeviceSn(targetDevice.realmGet$deviceSn());
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, currentCameraFragment).commitAllowingStateLoss();
            }
        } else {
            //没有设备
            //判断之前有没有
            L.d(" DeviceEditEvent C");
            if (currentCameraFragment != null) {
                //有设备
                //走切换到无设备流程
                L.d(" DeviceEditEvent C1");
                // The reference is cleared after removal so that the next device event takes the
                // "no child yet" branch and adds a fresh fragment.
                getFragmentManager().beginTransaction().remove(currentCameraFragment).commitAllowingStateLoss();
                currentCameraFragment = null;

            }
            // Inflates the placeholder on first use, then makes it visible.
            initNoDeviceView();
            containerNoDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 底部设备改变时调用，list和连接成功广播都会调用到这个地方来
     *
     * @param targetdevice
     * @param hasConnect
     */
    public void onDeviceChange(CameraDevice targetdevice, boolean hasConnect) {

        // A null target does nothing at all: no toolbar update and the placeholder is left as is.
        if (targetdevice != null) {
            if (containerNoDevice != null) {
                containerNoDevice.setVisibility(View.GONE);
            }
            L.d("MainMaterialActivity onDeviceChange   hasConnect:" + hasConnect + "   targetdevice.deviceSn:" + targetdevice.realmGet$deviceSn() + "    target_deviceMac:" + targetdevice.realmGet$deviceMac());

            // Records the selected serial on the current user before any fragment work.
            UserManager.getInstance().getUser().setCurDeviceImei(targetdevice.realmGet$deviceSn());

            // The toolbar title is the device nickname. The colour is transparent only for a
            // dashcam not yet connected; it is primary otherwise. The view passed is VISIBLE for
            // dashcams and INVISIBLE otherwise. Example: a dashcam picked from the list with
            // hasConnect false gets transparent and VISIBLE; a mirror after a bind with hasConnect
            // true gets primary and INVISIBLE.
            ToolbarConfig mToolbarConfig = new ToolbarConfig(targetdevice.realmGet$deviceNick(), true, (targetdevice.isDashcam() && !hasConnect ? R.color.transparent : R.color.primary), (targetdevice.isDashcam() ? View.VISIBLE : View.INVISIBLE), hasConnect, false);

            // 切换设备时，更新toolbar的标题
            BusUtil.postEvent(new SetToobarEvent(mToolbarConfig));
            if (currentCameraFragment != null) {
                ICameraFragment current = (ICameraFragment) currentCameraFragment;
                L.d("MainMaterialActivity onDeviceChange   current.deviceSn:" + current.getDeviceSn());
                String target_deviceMac = targetdevice.realmGet$deviceSn();
                String current_deviceMac = current.getDeviceSn();

                // For the same serial the child is kept. Only a connect or bind event (hasConnect
                // true) triggers onConnectDevice; reselecting the shown device from the list
                // changes nothing else.
                if (target_deviceMac.equals(current_deviceMac)) {
                    //当前设备和被选中的一样
                    //判断是否是连接成功回调，如果是，则onConnectDevice
                    current.setDeviceSn(targetdevice.realmGet$deviceSn());
                    if (hasConnect)
                        current.onConnectDevice();
                } else {
                    //不一样,则将之前的替换掉，换成选中的
                    current.onChangeDevice();
                    setCurrentFragment(targetdevice);
                    ICameraFragment target = (ICameraFragment) currentCameraFragment;
                    target.setDeviceSn(targetdevice.realmGet$deviceSn());
                    // onConnectDevice reaches the new child before the transaction attaches it,
                    // because the commit comes after and runs later.
                    if (hasConnect)
                        target.onConnectDevice();
                    getFragmentManager().beginTransaction().replace(R.id.fragment_container, currentCameraFragment).commitAllowingStateLoss();
                }
            } else {
                //之前没有设备，直接add
                setCurrentFragment(targetdevice);
                ICameraFragment target = (ICameraFragment) currentCameraFragment;
                target.setDeviceSn(targetdevice.realmGet$deviceSn());
                if (hasConnect)
                    target.onConnectDevice();
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, currentCameraFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
        // The child gets the same onChangeDevice call as when it is swapped out for another
        // device.
        if (currentCameraFragment != null) {
            ICameraFragment current = (ICameraFragment) currentCameraFragment;
            current.onChangeDevice();
        }
    }

    @Override
    public void onDeviceSelect(CameraDevice cameraDevice, InitAniInfo info) {
    }

    @Override
    public void onAddDevice() {
    }

    @Override
    public boolean canGoBack() {
        // Returns false when there is no child or the child does not implement IBackListener.
        if (currentCameraFragment != null && currentCameraFragment instanceof IBackListener) {
            IBackListener backListener = (IBackListener) currentCameraFragment;
            return backListener.canGoBack();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (currentCameraFragment != null && currentCameraFragment instanceof IBackListener) {
            IBackListener backListener = (IBackListener) currentCameraFragment;
            // The press is forwarded only when the child reports it can go back; otherwise it is
            // dropped here.
            if (backListener.canGoBack()){
                backListener.onBackPressed();
            }
        }
    }
}
