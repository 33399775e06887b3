/*
 * A dialog that shows the notes of a firmware update already downloaded for one device and asks
 * whether to install it. newInstance stores the device serial in the arguments, and onCreateView
 * reads it back, binds the views and fills the text from that device's stored download record.
 * Confirming opens the upgrade activity when a camera session is running and otherwise shows a
 * Wi-Fi-disconnected toast. Cancelling or closing only dismisses. Confirm with a session and every
 * cancel report an analytics event whose "open" value is "confirm" or "cancel"; confirm without a
 * session reports nothing.
 */
package com.syvolin.car.camera.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.FirmwareUpgradeActivity;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.HashMap;

public class FwUploadDialogFragment extends DimPanelFragment {
    @BindView(R.id.contentTV)
    TextView contentTV;

    private String deviceSn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The serial is stored with putSerializable but read back with getString; this works because
     * the String value is kept as a String in the Bundle.
     */
    public static FwUploadDialogFragment newInstance(String deviceSn) {
        Bundle args = new Bundle();
        args.putSerializable("deviceSn", deviceSn);
        FwUploadDialogFragment fragment = new FwUploadDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void show(Activity activity) {
        // The inherited isShown flag is set before the transaction, so it stays true even if the
        // commit throws and the exception is only printed.
        isShown = true;
        try {
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.add(this, null);
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, at the cost of the addition being lost if that state is restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_fw_upload_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must happen before contentTV is used two lines below.
        ButterKnife.bind(this, v);
        deviceSn = getArguments().getString("deviceSn");
        // A download record must already exist for this serial when the dialog is created, since
        // its update text is read straight away.
        FirmwareDownloadedInfo firmwareDownloadedInfo = CameraUtil.findFirmwareDownloadInfoByDeviceSn(deviceSn);
        contentTV.setText(firmwareDownloadedInfo.realmGet$updateContent());
        return v;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.btnOK)
    public void okBtnClick() {
        // Dismissing first closes the dialog whether or not the upgrade can start.
        dismissAllowingStateLoss();
        if(!CameraStateUtil.getInstance().isSessionStart){
            Toast.makeText(getActivity(), R.string.wifi_disconnected, Toast.LENGTH_SHORT).show();
        }else {
            HashMap<String, String> mapData = new HashMap<>();
            mapData.put("open","confirm");
            UmengStatistic.onUMengEvent(getActivity(), "FwUploadNotice_v2", mapData);
            // The upgrade activity receives the same serial under the "deviceSn" extra.
            Intent intent = new Intent(UIUtils.getContext(), FirmwareUpgradeActivity.class);
            intent.putExtra("deviceSn",deviceSn);
            startActivity(intent);
        }
    }

    /**
     * The cancel button and the close icon share this handler, so both log "cancel" and dismiss.
     */
    @OnClick({R.id.btnCancle, R.id.ivClose})
    public void cancelOrCloseBtnClick(){
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("open","cancel");
        UmengStatistic.onUMengEvent(getActivity(), "FwUploadNotice_v2", mapData);
        dismissAllowingStateLoss();
    }

}
