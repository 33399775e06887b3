/*
 * Shows a firmware notice whose text comes from the FirmwareInfo passed to newInstance;
 * DimPanelFragment builds the view from the layout given by inflateLayout. OK closes the dialog
 * and opens FwDownloadActivity with the same FirmwareInfo. Cancel, the close icon and a system
 * cancel, such as back, all post ShowGuildTipEvent, so the follow-up tip appears whenever the
 * download is declined.
 */
package com.syvolin.car.camera.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.FwDownloadActivity;
import com.syvolin.car.camera.event.ShowGuildTipEvent;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.carcamerabase.utils.BusUtil;

public class FwDownloadDialogFragment extends DimPanelFragment {
    private Unbinder unbinder;

    @BindView(R.id.contentTV)
    TextView contentTV;

    FirmwareInfo firmwareInfo;
    public static FwDownloadDialogFragment newInstance(FirmwareInfo firmwareInfo) {
        Bundle args = new Bundle();
        args.putSerializable("firmwareInfo", firmwareInfo);
        FwDownloadDialogFragment fragment = new FwDownloadDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_fw_download_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // The arguments are read here, not in onCreate, and after bind so contentTV exists;
        // newInstance always supplies the "firmwareInfo" entry.
        firmwareInfo = (FirmwareInfo) getArguments().getSerializable("firmwareInfo");
        contentTV.setText(firmwareInfo.firmwareMemo);
        return view;
    }

    @OnClick(R.id.btnOK)
    public void btnOKOnClick() {
        dismissAllowingStateLoss();
        Intent intent = new Intent(getActivity(), FwDownloadActivity.class);
        // The same FirmwareInfo object is forwarded as an extra under the key "firmwareInfo".
        intent.putExtra("firmwareInfo", firmwareInfo);
        startActivity(intent);
    }

    @OnClick({R.id.btnCancle, R.id.ivClose})
    public void btnCancleOnClick() {
        // Dismissing does not trigger onCancel, so the event is posted once here and not again
        // below.
        dismissAllowingStateLoss();
        BusUtil.postEvent(new ShowGuildTipEvent());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        BusUtil.postEvent(new ShowGuildTipEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }

}
