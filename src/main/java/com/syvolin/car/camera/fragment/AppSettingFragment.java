/*
 * Runs the app's settings screen, where each click handler opens a page or screen. The shop,
 * forum, guide and FAQ entries first require a phone network; if the internet is reachable they
 * open at once, and otherwise NetWorkSwitchHelper is asked to switch networks and the page opens
 * only on success. The camera settings entry needs a camera session: without one it shows the
 * connect screen and sets a flag, and a later ShowPlayerTipEvent from the event bus opens settings
 * once. If the camera is not in movie mode, a mode change command runs on a background thread
 * before settings open. The fragment registers on the bus when its view is created and unregisters
 * in onDestroy.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.AboutActivity;
import com.syvolin.car.camera.activity.CameraSettingActivity;
import com.syvolin.car.camera.activity.FaqActivity;
import com.syvolin.car.camera.activity.FwDownloadActivity;
import com.syvolin.car.camera.activity.InstallInstructionActivity;
import com.syvolin.car.camera.activity.PlayVideoWebViewActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.event.ShowPlayerTipEvent;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.model.FirmwareManager;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.CameraLiftHelper;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UmengStatistic;
import com.syvolin.car.camera.utils.WifiCommandHelper;
import com.syvolin.car.camera.utils.WifiHelper;

import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppSettingFragment extends BaseFragment {
    private Unbinder unbinder;
    private boolean isPoitShow = false;
    /**
     * Set when the settings click finds no camera session; startCameraSettingActivity reads and
     * clears it, so settings open once after connecting.
     */
    private boolean isStartConnectActivity = false;
    /**
     * Read once when the view is created; it keys every firmware lookup in gotoDownloadActivity.
     */
    String lastCameraSN;
    private static final String INSTALL_URL = "http://www.carcam.example/course.html";
    /**
     * Shared helper used by the guide and FAQ handlers to request a network switch.
     */
    private NetWorkSwitchHelper netWorkSwitchHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // With a null parent, the root's XML layout parameters are not applied to the inflated
        // view.
        View view = inflater.inflate(R.layout.fragment_app_setting, null);
        unbinder = ButterKnife.bind(this, view);
        // Registering here lets startCameraSettingActivity receive events; onDestroy undoes it.
        BusUtil.register(this);
        netWorkSwitchHelper = new NetWorkSwitchHelper(getActivity());
        lastCameraSN = ConfigPreferenceUtil.getInstance().getLastConnectCameraSN();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @OnClick(R.id.ivShopping)
    public void onShoppingClick() {
        // Checks for any network first, then for internet reachability below; either failure stops
        // or reroutes the click.
        if (!WifiHelper.getInstance().isNetWorkConnected()) {
            getHelper().showMessage(R.string.disconnected_network);
        } else {
            final NetWorkSwitchHelper netWorkSwitchHelper = new NetWorkSwitchHelper(getActivity());
            boolean isWifiEnabled = WifiHelper.getInstance().isInternetConnected();
            if (isWifiEnabled) {
                // Empty title passed to the in-app web view.
                WebViewActivity.launch(getActivity(), "", URLHttpClient.SHOP_URL);
            } else {
                // Only the success callback opens the page and failure shows a message; start and
                // cancel do nothing, so a cancelled switch leaves the user on this screen.
                netWorkSwitchHelper.doSwitchNetwork(new NetWorkSwitchHelper.SwitchNetworkListener() {
                    @Override
                    public void onSwitchNetworkSuccess() {
                        WebViewActivity.launch(getActivity(), "", URLHttpClient.SHOP_URL);
                    }

                    @Override
                    public void onSwitchNetworkStart() {

                    }

                    @Override
                    public void onSwitchNetworkCancel() {

                    }

                    @Override
                    public void onSwitchNetworkFail() {
                        getHelper().showMessage(R.string.switch_wifi_failed);
                    }
                });
            }
        }


    }

    @OnClick(R.id.llCameraSetting)
    public void onCameraSettingClick() {
        // No session yet: remember the request and show the connect screen instead; the event
        // handler finishes the job later.
        if (!CameraStateUtil.getInstance().isSessionStart){
            isStartConnectActivity = true;
            getHelper().showConnectActivity(getActivity());
            return;
        }
        if (!CameraStateUtil.getInstance().isSessionStart) {
            getHelper().showMessage(R.string.click_yi_shot);
            return;
        }
        // Settings are refused while a clip is being recorded.
        if (CameraStateUtil.getInstance().isYiCliping) {
            getHelper().showMessage(R.string.in_recording_please_set_latter);
            return;
        }
        // Already in movie mode: open settings directly and log a "SettingClick" event with source
        // "setting"; otherwise switch modes first.
        if (CameraStateUtil.getInstance().isMovieMode()) {
            Intent intent = new Intent(getActivity(), CameraSettingActivity.class);
            startActivity(intent);

            HashMap<String, String> mapData = new HashMap<String, String>();
            mapData.put("source", "setting");
            UmengStatistic.onUMengEvent(getActivity(), "SettingClick", mapData);
        } else {
            startSettingAfterChangeToMovieMode();
        }
    }

    /**
     * 切换到行车记录仪模式后，进入相机设置界面
     */
    private void startSettingAfterChangeToMovieMode() {
        // Loading is shown before the command, and both the success and error callbacks dismiss
        // it.
        getHelper().showLoading(getActivity());
        // Observable.just evaluates its argument at once, so the mode-change command for "1" is
        // built on the calling thread. Only the map step, which sends it and returns the result,
        // runs on the io scheduler.
        Subscription subscription = Observable.just(WifiCommandHelper.getModeChangeCommand("1")).map(new Func1<WiFiCommand, CmdResult>() {
            @Override
            public CmdResult call(WiFiCommand wiFiCommand) {
                return CameraLiftHelper.getCmdResult(wiFiCommand);
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CmdResult>() {
                    @Override
                    public void call(CmdResult cmdResult) {
                        // The local mode is set to "1" and settings open on the main thread once a
                        // result arrives; the result's contents are not inspected here.
                        CameraStateUtil.getInstance().currentCameraMode = "1";
                        getHelper().dismissLoading();
                        Intent intent = new Intent(getActivity(), CameraSettingActivity.class);
                        startActivity(intent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An exception thrown while sending the command ends up here, so the
                        // loading view is dismissed and an error shown.
                        getHelper().dismissLoading();
                        getHelper().showMessage(R.string.change_mode_failed);
                    }
                });
        // Tracked so BaseFragment.onDestroy unsubscribes it, which keeps these callbacks from
        // running after the fragment is destroyed.
        addSubscription(subscription);
    }

    @OnClick(R.id.forum)
    public void onForumClick() {
        if (!WifiHelper.getInstance().isNetWorkConnected()) {
            getHelper().showMessage(R.string.disconnected_network);
        } else {
            final NetWorkSwitchHelper netWorkSwitchHelper = new NetWorkSwitchHelper(getActivity());
            boolean isWifiEnabled = WifiHelper.getInstance().isInternetConnected();
            if (isWifiEnabled) {
                // Unlike the shop, the forum opens in an external app through gotoSysWebView.
                gotoSysWebView(R.string.forum, URLHttpClient.FORUM_URL);
            } else {
                netWorkSwitchHelper.doSwitchNetwork(new NetWorkSwitchHelper.SwitchNetworkListener() {
                    @Override
                    public void onSwitchNetworkSuccess() {
                        gotoSysWebView(R.string.forum, URLHttpClient.FORUM_URL);
                    }

                    @Override
                    public void onSwitchNetworkStart() {

                    }

                    @Override
                    public void onSwitchNetworkCancel() {

                    }

                    @Override
                    public void onSwitchNetworkFail() {
                        getHelper().showMessage(R.string.switch_wifi_failed);
                    }
                });
            }

        }

    }

    /**
     * Install instructions are local and open without any network check.
     */
    @OnClick(R.id.llInstallDirection)
    public void onInstallDirectionClick() {
        Intent intent = new Intent(getActivity(), InstallInstructionActivity.class);
        startActivity(intent);
        HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("result", "success");
        UmengStatistic.onUMengEvent(getActivity(), "EntryGuide", mapData);
    }

    @OnClick(R.id.llDirection)
    public void onDirectionClick() {
        if (!WifiHelper.getInstance().isNetWorkConnected()) {
            getHelper().showMessage(R.string.disconnected_network);
        } else {
            String direction_url;
            // Exact locale match: zh_CN picks the Chinese guide and ko_KR the Korean one. Any
            // other locale, for example zh_TW or a bare "ko" without a country, falls through to
            // the US guide.
            if (Locale.CHINA.equals(Locale.getDefault())) {
                direction_url = "http://www.carcam.example/recorder/guide.html";
            } else if (Locale.KOREA.equals(Locale.getDefault())) {
                direction_url = "http://www.carcam.example/guide_kr.html";
            } else {
                direction_url = "http://www.carcam.example/guide_us.html";
            }
            boolean isWifiEnabled = WifiHelper.getInstance().isInternetConnected();
            if (isWifiEnabled) {

                gotoDirection(direction_url);
            } else {
                // A final copy lets the anonymous listener capture the chosen URL.
                final String url = direction_url;
                netWorkSwitchHelper.doSwitchNetwork(new NetWorkSwitchHelper.SwitchNetworkListener() {
                    @Override
                    public void onSwitchNetworkSuccess() {
                        gotoDirection(url);
                    }

                    @Override
                    public void onSwitchNetworkStart() {

                    }

                    @Override
                    public void onSwitchNetworkCancel() {

                    }

                    @Override
                    public void onSwitchNetworkFail() {
                        getHelper().showMessage(R.string.switch_wifi_failed);
                    }
                });
            }

        }

    }

    /**
     * Opens the guide in the in-app web view with a localized title and logs an "EntryMenual"
     * success event.
     */
    private void gotoDirection(String direction_url) {
        WebViewActivity.launch(getActivity(), getString(R.string.direction), direction_url);
        HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("result", "success");
        UmengStatistic.onUMengEvent(getActivity(), "EntryMenual", mapData);
    }

    @OnClick(R.id.llFaq)
    public void onFaqClick() {
        if (!WifiHelper.getInstance().isNetWorkConnected()) {
            getHelper().showMessage(R.string.disconnected_network);
        } else {
            boolean isWifiEnabled = WifiHelper.getInstance().isInternetConnected();
            if (isWifiEnabled) {
                gotoFaq();
            } else {
                netWorkSwitchHelper.doSwitchNetwork(new NetWorkSwitchHelper.SwitchNetworkListener() {
                    @Override
                    public void onSwitchNetworkSuccess() {
                        gotoFaq();
                    }

                    @Override
                    public void onSwitchNetworkStart() {

                    }

                    @Override
                    public void onSwitchNetworkCancel() {

                    }

                    @Override
                    public void onSwitchNetworkFail() {
                        getHelper().showMessage(R.string.switch_wifi_failed);
                    }
                });
            }

        }

    }

    /**
     * Opens the FAQ screen and logs an "EntryFaq" success event.
     */
    private void gotoFaq() {
        Intent intent = new Intent(getActivity(), FaqActivity.class);
        startActivity(intent);
        HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("result", "success");
        UmengStatistic.onUMengEvent(getActivity(), "EntryFaq", mapData);
    }

    /**
     * About opens with no network or camera checks.
     */
    @OnClick(R.id.llAbout)
    public void onAboutClick() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        // View bindings are released first. The bus is unregistered before super, and super then
        // cancels the Rx subscriptions.
        if (unbinder != null) unbinder.unbind();
        BusUtil.unregister(this);
        super.onDestroy();
    }

    /**
     * ACTION_VIEW hands the URL to whichever installed app handles it, then logs an "EntryForum"
     * success event.
     */
    private void gotoSysWebView(int title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("result", "success");
        UmengStatistic.onUMengEvent(getActivity(), "EntryForum", mapData);
    }

    /**
     * Passes the title as an int extra, a string resource id, along with the URL under the keys
     * "title" and "url".
     */
    private void playVideoWebView(int title, String url) {
        Intent intent = new Intent(getActivity(), PlayVideoWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    /**
     * Builds a FirmwareInfo from FirmwareManager's cached server data for lastCameraSN and passes
     * it to FwDownloadActivity with the isDownloaded flag. Passing it through putExtra requires
     * FirmwareInfo to be Parcelable or Serializable.
     */
    private void gotoDownloadActivity(boolean isDownloaded) {
        FirmwareInfo firmwareInfo = new FirmwareInfo();
        firmwareInfo.firmwareCode = FirmwareManager.getInstance().getCameraServerVersion(lastCameraSN);
        firmwareInfo.firmwareMemo = FirmwareManager.getInstance().getCameraFwUpdateMsg(lastCameraSN);
        firmwareInfo.uploadTime = FirmwareManager.getInstance().getFWServerUploadTime(lastCameraSN);
        firmwareInfo.firmwareUrl = FirmwareManager.getInstance().getFWServerDownloadUrl(lastCameraSN);
        Intent intent = new Intent(getActivity(), FwDownloadActivity.class);
        intent.putExtra("firmwareInfo", firmwareInfo);
        intent.putExtra("isDownloaded", isDownloaded);
        startActivity(intent);
    }

    /**
     * Otto bus handler. It acts only when a connect screen was started from the settings click,
     * and it clears the flag before launching, so repeated events open settings just once.
     */
    @Subscribe
    public void startCameraSettingActivity(ShowPlayerTipEvent showPlayerTipEvent){
        if (isStartConnectActivity){
            isStartConnectActivity = false;
            Intent intent = new Intent(getActivity(), CameraSettingActivity.class);
            startActivity(intent);
        }
    }

}
