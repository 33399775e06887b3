/*
 * Dashboard for a car-mirror device, shown by MainFragment for mirror devices. onCreateView puts
 * four child fragments into frames: car condition, last week, monthly total and last route. Each
 * frame opens a matching web page when tapped. The album entry checks the mirror Wi-Fi and its
 * firmware version before opening the album, and otherwise opens the connect screen. Location
 * tracking runs from attach to detach. As an ICameraFragment it only stores the serial that
 * MainFragment compares; its connect, change and back callbacks do nothing.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.ConnectMirrorActivity;
import com.syvolin.car.camera.activity.MirrorAlbumActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.itf.ICameraFragment;
import com.syvolin.car.camera.model.VersionModel;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAlbumSourceData;
import com.syvolin.car.camera.utils.AMapLocationHelper;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MirrorFragment extends BaseFragment implements ICameraFragment, IBackListener {
    @BindView(R.id.flCarCondition)
    FrameLayout flCarCondition;
    @BindView(R.id.llContainer)
    LinearLayout llContainer;

    private String mDeviceSn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mirror, container, false);
        ButterKnife.bind(this, view);

        // Pushes the content below the status bar and toolbar. The cast requires llContainer's
        // parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) llContainer.getLayoutParams();
        lp.topMargin = ScreenUtil.getMarginStatusAndToolbar(getContext());

        // Children are added with this fragment's own FragmentManager rather than a child manager.
        // onLastRouteClick looks the route fragment up through that same manager.
        getFragmentManager().beginTransaction().replace(R.id.flCarCondition, new CarConditionFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.flLastWeek, new DayRecordFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.flMounthTotal, new MounthTotalFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.flLastRoute, new DriveInfoFragment()).commitAllowingStateLoss();


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Location starts when attached and stops in onDetach, so updates run only while this
        // fragment is attached.
        AMapLocationHelper.getInstance().startLocation();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AMapLocationHelper.getInstance().stopLocation();
    }


    @OnClick(R.id.flCarCondition)
    public void onCarConditionClick() {
        // Each stats frame opens a page path resolved by getNativeWebUrl.
        String url = MirrorAPISourceData.getInstance().getNativeWebUrl("/tongji/chekuang.html");
        WebViewActivity.launch(getActivity(), true, url);
    }

    @OnClick(R.id.flLastWeek)
    public void onLastWeekClick() {
        String url = MirrorAPISourceData.getInstance().getNativeWebUrl("/tongji/tongji.html");
        WebViewActivity.launch(getActivity(), true, url);
    }

    @OnClick(R.id.flMounthTotal)
    public void onMounthTotalClick() {
        String url = MirrorAPISourceData.getInstance().getNativeWebUrl("/tongji/yue.html");
        WebViewActivity.launch(getActivity(), true, url);
    }

    @OnClick(R.id.flLastRoute)
    public void onLastRouteClick() {
        // Opens only when the route fragment exists and has loaded a recent drive; otherwise the
        // tap does nothing. Example: a drive with id 42 gives params {"id":"42"} for track.html.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        DriveInfoFragment fragment = (DriveInfoFragment) getFragmentManager().findFragmentById(R.id.flLastRoute);
        if (fragment != null) {
            if (fragment.mRecentDriveInfo != null) {
                params.put("id", String.valueOf(fragment.mRecentDriveInfo.id));
                String url = MirrorAPISourceData.getInstance().getNativeWebUrlWithParams("/tongji/track.html", params);
                WebViewActivity.launch(getActivity(), true, url);
            }

        }
    }

    @OnClick(R.id.rlMirrorAlbum)
    public void onMirrorAlbumClick() {
        // On the mirror's Wi-Fi, the firmware version is checked first. Without it, the user is
        // sent to the connect screen sliding up from the bottom.
        if (WifiHelper.getInstance().isMirrorWifiConnected()) {
            //校验版本
            getHelper().showLoading(getActivity());
            Call<VersionModel> call = MirrorAlbumSourceData.getInstance().checkVersion();
            call.enqueue(new Callback<VersionModel>() {
                @Override
                public void onResponse(Call<VersionModel> call, Response<VersionModel> response) {
                    // The response can arrive after the fragment is detached, when getActivity
                    // would be null, so nothing runs then.
                    if (!isAdded())
                        return;
                    if (response.isSuccessful()) {
                        VersionModel versionModel = response.body();
                        // The API version is stored from any successful response, whether or not
                        // the album is supported.
                        MirrorAlbumSourceData.getInstance().setApiVersion(versionModel.getApiVersion());
                        if (versionModel.isSupportWifiAlbum()) {
                            //版本正确，进入相册
                            getHelper().dismissLoading();
                            Intent intent = new Intent(getActivity(), MirrorAlbumActivity.class);
                            startActivity(intent);
                        } else {
                            //版本不正确，不允许连接
                            showFWUpdateView();
                        }
                    } else {
                        //版本不正确，不允许连接
                        showFWUpdateView();
                    }
                }

                @Override
                public void onFailure(Call<VersionModel> call, Throwable t) {
                    // A network failure is handled like unsupported firmware: the connect screen
                    // opens with the version flag false.
                    L.d("checkVersion onFailure : " + t.getMessage());
                    if (!isAdded())
                        return;
                    //版本不正确，不允许连接
                    showFWUpdateView();
                }
            });
        } else {
            Intent intent = new Intent(getActivity(), ConnectMirrorActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    /**
     * Closes the loading dialog and opens the connect screen with "versionIsRight" false, sliding
     * up from the bottom.
     */
    private void showFWUpdateView() {
        getHelper().dismissLoading();
        Intent intent = new Intent(getActivity(), ConnectMirrorActivity.class);
        intent.putExtra("versionIsRight", false);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public String getDeviceSn() {
        return mDeviceSn;
    }

    @Override
    public void setDeviceSn(String deviceSn) {
        // MainFragment sets this and compares it with the target device's serial to decide whether
        // to keep this fragment.
        this.mDeviceSn = deviceSn;
    }

    @Override
    public void onConnectDevice() {
    }

    @Override
    public void onChangeDevice() {
    }

    @Override
    public boolean canGoBack() {
        // Always false, so MainFragment never forwards back presses here.
        return false;
    }

    @Override
    public void onBackPressed() {
    }
}
