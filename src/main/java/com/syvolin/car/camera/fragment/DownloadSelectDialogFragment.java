/*
 * Shows a dialog that lets the user pick which copy of one media file to download: the
 * tvHeightIdentity row reports 0, the tvStandardIdentify row reports 1, and a tap on the empty
 * area reports -1. onCreate reads the MediaInfo from the arguments and registers on the event bus.
 * onCreateView binds the rows and runs checkFileExist, which disables the rows for files already
 * in the download folder. A listener has to be set through setOnFileDownloadSelectListener before
 * any tap, because each click handler calls it directly. A camera Wi-Fi disconnect event closes
 * the dialog, and onDestroy unregisters from the bus.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.BaseActivity;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.DownloadUtil;

import java.io.File;
import java.text.DecimalFormat;

import rx.Subscription;

public class DownloadSelectDialogFragment extends DialogFragment {
    private Unbinder unbinder;
    @BindView(R.id.tvHeightIdentity)
    TextView mHeightIdentify;
    @BindView(R.id.tvStandardIdentify)
    TextView mStandardIdentify;
    @BindView(R.id.dlg_empty_area_btn)
    LinearLayout emptyAreaBtn;

    private BaseActivity activity;
    /**
     * The pattern "0.0" keeps one decimal place and at least one integer digit, so 1.46 MB becomes
     * "1.46" → "1.5".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.0");
    private static final String TAG = "DownloadSelectDialogFragment";
    private OnFileDownloadSelectListener onFileDownloadSelectListener;
    private MediaInfo mediaInfo;
    private Subscription downloadSubscription;
    /**
     * 1048576 is 1024 * 1024, so dividing a byte count by it gives MB; for example, 5242880 /
     * 1048576 = 5.0, shown as "(5.0M)".
     */
    private float mFormat = 1048576f;
    private float downloadedCnt;
    private File targetFile;
    /**
     * These values match the literals that the click handlers pass: 0 from the tvHeightIdentity
     * row and 1 from the tvStandardIdentify row.
     */
    public static int STANDARD_FILE = 0;
    public static int SMOOTH_FILE = 1;
    private boolean isSmoothIdentify = false;

    public interface OnFileDownloadSelectListener {
        void onFileDownloadSelectClick(int selectType);
    }

    public DownloadSelectDialogFragment setOnFileDownloadSelectListener(OnFileDownloadSelectListener onFileDownloadSelectListener) {
        this.onFileDownloadSelectListener = onFileDownloadSelectListener;
        return this;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.DimPanel;
        setStyle(style, theme);
        // This expects the arguments set by newInstance; if a bundle has no "mediaInfo" entry,
        // mediaInfo stays null and checkFileExist fails on it.
        mediaInfo = getArguments().getParcelable("mediaInfo");
        // Retaining the instance keeps mediaInfo and the listener across configuration changes;
        // the listener is not in the arguments, so a recreated fragment would not have it.
        setRetainInstance(true);
        activity = (BaseActivity) getActivity();
    }

    public static DownloadSelectDialogFragment newInstance(MediaInfo mediaInfo) {
        Bundle args = new Bundle();
        args.putParcelable("mediaInfo", mediaInfo);
        DownloadSelectDialogFragment fragment = new DownloadSelectDialogFragment();
        fragment.setArguments(args);
        fragment.cancelable(true);
        return fragment;
    }


    public DownloadSelectDialogFragment cancelable(boolean isCancelable) {
        this.setCancelable(isCancelable);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A transparent window background means only the layout's own backgrounds show, not the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.fragment_download_select_dialog, container);
        unbinder = ButterKnife.bind(this, view);
        // This must run after ButterKnife.bind, because checkFileExist writes into the bound
        // TextViews.
        checkFileExist();
        return view;
    }

    /**
     * Each row adds a suffix to the text it got from the layout. If the file is already in the
     * download folder, the row shows "downloaded", is greyed and disabled. Otherwise the main row
     * shows the size in MB; MediaInfo holds no size for the sub file, so its row shows none.
     */
    private void checkFileExist() {
        File superFile = new File(DownloadUtil.getDownloadMediaPath(mediaInfo.fileName));
        if (superFile.exists()) {
            mHeightIdentify.setText(mHeightIdentify.getText() + "  (" + getString(R.string.have_downloaded) + ")");
            mHeightIdentify.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_5a6168));
            mHeightIdentify.setEnabled(false);
        } else {
            // A size of 0 is treated as unknown, so the main row keeps its plain label and shows
            // no "(x.xM)" suffix.
            if (mediaInfo.size != 0){
                mHeightIdentify.setText(mHeightIdentify.getText() + "  (" + decimalFormat.format(mediaInfo.size / mFormat) + "M)");
            }
        }
        // Only the last path component of subFilePath is looked up in the download folder; for
        // example, "/a/b/clip.mp4" is checked as "clip.mp4".
        File standardFile = new File(DownloadUtil.getDownloadMediaPath(new File(mediaInfo.subFilePath).getName()));
        if (standardFile.exists()) {
            mStandardIdentify.setText(mStandardIdentify.getText() + "  (" + getString(R.string.have_downloaded) + ")");
            mStandardIdentify.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_5a6168));
            mStandardIdentify.setEnabled(false);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from beginning or running the transaction is printed and swallowed, so in
        // that case the dialog simply does not appear.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            this.show(ft, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int rt = super.show(transaction, tag);
        // Running pending transactions at once attaches the dialog before show returns, rather
        // than on a later frame.
        getFragmentManager().executePendingTransactions();
        return rt;
    }
    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, "DownloadSelectDialogFragment");
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }


    @Override
    public void onDestroy() {
        // Unregistering here stops disconnect events from reaching a destroyed fragment; unbinding
        // releases the bound views.
        BusUtil.unregister(this);
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }


    @OnClick(R.id.dlg_empty_area_btn)
    public void onEmptyAreaBtnClick() {
        // The dialog is dismissed first and -1 is then reported, so the listener can tell "nothing
        // chosen" apart from 0 and 1.
        dismissAllowingStateLoss();
        onFileDownloadSelectListener.onFileDownloadSelectClick(-1);
    }

    @Subscribe
    public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent cameraWifiDisconnectedEvent) {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.tvHeightIdentity)
    public void onSuperIndentifyClick(View view) {
        // Unlike the empty-area handler, this one notifies the listener before dismissing.
        onFileDownloadSelectListener.onFileDownloadSelectClick(0);
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.tvStandardIdentify)
    public void onStandardIdentfiyClick(View view) {
        onFileDownloadSelectListener.onFileDownloadSelectClick(1);
        dismissAllowingStateLoss();
    }
}
