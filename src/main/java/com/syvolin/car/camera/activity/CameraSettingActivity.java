/*
 * Shows the settings screen for a connected dash camera and pushes each change back to the device.
 * The setting list is rebuilt from the shared Setting cache, then drawn by an inner adapter whose
 * row layout depends on each item's numeric type. A flipped switch or a value chosen elsewhere
 * arrives as a SettingItemChangedEvent on the Otto bus. The activity turns it into a WiFiCommand
 * and sends it through one of several HttpClient or RxJava paths. On success the cache is updated
 * or fully reloaded; on failure the row goes back to the cached value. Firmware upgrade, SD
 * formatting, clock sync, Wi-Fi info and factory reset are started from row taps or the footer.
 */
package com.syvolin.car.camera.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.LanguageChangeEvent;
import com.syvolin.car.camera.event.SDFormatEvent;
import com.syvolin.car.camera.event.SettingItemChangedEvent;
import com.syvolin.car.camera.event.UploadFWSuccessEvent;
import com.syvolin.car.camera.fragment.CustomButtomDialogFragment;
import com.syvolin.car.camera.fragment.DimPanelFragment;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareManager;
import com.syvolin.car.camera.model.SDDetail;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SettingOption;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.CameraLiftHelper;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.HttpClient;
import com.syvolin.car.camera.utils.IHttpDataListener;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.VersionUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.CustomSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own row-click listener, so taps on enabled rows are routed by onItemClick according
 * to the tapped item's type and option key.
 */
public class CameraSettingActivity extends BaseToolbarActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra keys that startFirmwareUpgradeActivity uses to hand the server version and its
     * update text to FirmwareUpgradeActivity.
     */
    public static String NEW_FW_VERSION = "new_fw_version";
    public static String UPDATE_CONTENT = "update_content";

    private ListView mListView;
    private TextView snLabel;
    private TextView modelLabel;
    private TextView tvResetFactory;
    private SettingItemAdapter mAdapter;
    /**
     * Backing list for the adapter, in display order below the single header view; loadSettingItem
     * clears and refills it, and onEvent writes changed items back into it.
     */
    private List<SettingItem> items = new ArrayList<>();
    /**
     * newFwVersion:服务器上该摄像机的最新固件版本;
     * updateContent:该版本的升级信息
     */
    private String newFwVersion, oldFwVersion;
    private String updateContent;
    /**
     * Local firmware download path for this camera's serial; the firmware row shows its "new"
     * badge only when this file exists.
     */
    private File fwFile;
    /**
     * Set to true in getView when the firmware row is drawn with an older version and a downloaded
     * file; it is never reset here, and onItemClick opens the upgrade screen only while it is
     * true.
     */
    private boolean isNeedUpdate = false;

    private boolean isStandbyClock;
    /**
     * Snapshot of SD card presence taken once in onCreate and passed to the HttpClient calls that
     * stop recording before applying a setting.
     */
    private boolean hasSDCard;

    /**
     * Serial read from the settings cache; getNewestVersion reads it again before using it for
     * firmware lookups.
     */
    private String cameraSN;

    private String versionInfo;
    private String productName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);

        setTitle(R.string.camera_setting);

        setContentView(R.layout.activity_camera_setting);

        LinearLayout headerForSetting = (LinearLayout) View.inflate(this, R.layout.header_for_camera_setting, null);

        modelLabel = (TextView) headerForSetting.findViewById(R.id.tvModel);
        // The cached value under key 3035 replaces the "xxx" placeholder in the model label; the
        // serial label below works the same way with key 3037.
        productName = Setting.getInstance().get("3035");
        modelLabel.setText(modelLabel.getText().toString().replace("xxx", productName));
        snLabel = (TextView) headerForSetting.findViewById(R.id.tvSn);
        cameraSN = Setting.getInstance().get("3037");
        snLabel.setText(snLabel.getText().toString().replace("xxx", cameraSN));

        LinearLayout footForSetting = (LinearLayout) View.inflate(this, R.layout.footer_for_camera_setting, null);

        tvResetFactory = (TextView) footForSetting.findViewById(R.id.tvResetFactory);
        tvResetFactory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFactory();
            }
        });

        mListView = (ListView) findViewById(R.id.listView);
        // Header and footer are added as non-selectable, so every click position must be shifted
        // by the header count before indexing items.
        mListView.addHeaderView(headerForSetting, null, false);
        mListView.addFooterView(footForSetting, null, false);
        mAdapter = new SettingItemAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Must run before the first getView, because the firmware row compares its value against
        // newFwVersion and checks fwFile.exists().
        getNewestVersion();

        loadSettingItem();

        // Read once here; later formatSdCard asks CameraStateUtil again instead of using this
        // field.
        hasSDCard = CameraStateUtil.getInstance().getCameraInfo().hasSDCard();

        // Passing false skips the network fetch when the settings were already loaded, so the list
        // is then built only from the cache.
        getAllSettings(false);
    }

    /**
     * Rebuilds items from scratch as new SettingItem objects (display text, option key, row type),
     * so any previous show or value state on old items is dropped. It returns without touching the
     * list when there is no Setting instance.
     */
    private void loadSettingItem() {
        if (Setting.getInstance() == null) {
            return;
        }

        items.clear();
        // Type 0 rows are section headers with an empty key; they are drawn with the header layout
        // and are not clickable.
        items.add(new SettingItem(getString(R.string.setting_video), "", 0));
        items.add(new SettingItem(getString(R.string.setting_video_quality), "2002", 3));
        items.add(new SettingItem(getString(R.string.setting_video_microphone), "2007", 4));
        items.add(new SettingItem(getString(R.string.setting_video_collision_sensibility), "2011", 3));
        items.add(new SettingItem(getString(R.string.setting_timestamp), "2008", 4));
        items.add(new SettingItem(getString(R.string.logo_seal), "2040", 4));
        // The ADAS section, its switch and its explanatory footer row (type 9) are added only for
        // models other than C12.
        if (!CameraStateUtil.getInstance().isC12()) {
            items.add(new SettingItem(getString(R.string.setting_adas), "", 0));
            items.add(new SettingItem(getString(R.string.setting_adas_switch), "2031", 4));
            items.add(new SettingItem(getString(R.string.adas_comment), "", 9));
        }
        items.add(new SettingItem(getString(R.string.setting_system), "", 0));
        items.add(new SettingItem(getString(R.string.setting_firmware), "3012", 5));
        items.add(new SettingItem(getString(R.string.setting_wifiInfo), "3003", 5));
        items.add(new SettingItem(getString(R.string.setting_auto_lock_screen), "3033", 3));
        if (!CameraStateUtil.getInstance().isC12() && VersionUtil.isSupportStandByClock()) {
            items.add(new SettingItem(getString(R.string.standby_clock), "2050", 4));
        }
        //开关机声音开关
        if (Setting.getInstance().get("3012").compareTo("V-0.08.006") >= 0) {
            // These gates use plain String.compareTo, which works as a version check only while
            // the digit groups have the same width. For example, "V-0.10.000" against "V-0.08.006"
            // first differs at '1' versus '0', so it counts as newer and the row is added.
            items.add(new SettingItem(getString(R.string.turn_on_off_sounds), "2051", 4));
        }
        // 按键声音设置项
        if (Setting.getInstance().get("3012").compareTo("V-1.01.001") >= 0) {
            items.add(new SettingItem(getString(R.string.key_sound_switch), "3041", 4));
        }
        // The report switch is listed only when the cache holds a non-empty value under 3044.
        if (!Setting.getInstance().get("3044").equals("")) {
            items.add(new SettingItem(getString(R.string.drive_info_report), "3044", 4));
        }

        items.add(new SettingItem(getString(R.string.setting_format), "3010", 5));
        // Notifies only when the adapter already exists; in onCreate the adapter is created before
        // this call, so the first build also refreshes.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Renders items by their type code and receives every switch toggle; it inflates a new row on
     * each getView call and does not reuse convertView.
     */
    private class SettingItemAdapter extends BaseAdapter implements CustomSwitch.OnSwitchChangedListener {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Headers (0), empty spacers (8), switch rows (4) and icon-less selectors (7) ignore row
         * taps. Switch rows change only through their CustomSwitch, and the rest have no action.
         */
        @Override
        public boolean isEnabled(int position) {
            int type = items.get(position).type;
            return !(type == 0 || type == 8 || type == 4 || type == 7);
        }

        @Override
        public int getViewTypeCount() {
            // Must stay above the largest type code used (9), because ListView requires
            // getItemViewType to return a value below this count.
            return 10;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SettingItem item = items.get(position);
            View view = null;

            switch (item.type) {
                case 0: {
                    view = View.inflate(CameraSettingActivity.this, R.layout.widget_setting_header, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(item.displayName);
                    break;
                }
                case 1: {
                    view = View.inflate(CameraSettingActivity.this, R.layout.widget_setting_header_switcher, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(item.displayName);
                    CustomSwitch switcher = (CustomSwitch) view.findViewById(R.id.switcher);
                    // Any value other than the exact string "on", including null, shows the switch
                    // as off.
                    if ("on".equals(item.optionValue)) {
                        switcher.setChecked(true);
                    } else {
                        switcher.setChecked(false);
                    }
                    // The item is stored on the switch so onSwitchChanged can find which setting
                    // was toggled without a position lookup.
                    switcher.setTag(item);
                    switcher.setOnSwitchChangedListener(this);
                    break;
                }
                case 2:
                case 3:
                case 5:
                case 6:
                case 7: {
                    view = View.inflate(CameraSettingActivity.this, R.layout.widget_setting_selector, null);
                    // The format row uses a variant layout without a divider line, replacing the
                    // one inflated just above.
                    if ("3010".equals(item.optionName)) {
                        view = View.inflate(CameraSettingActivity.this, R.layout.widget_setting_selector_none_line, null);
                    }
                    TextView tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(item.displayName);

                    // Type 6 selectors show only the name, so their value text is never set.
                    if (item.type != 6) {
                        TextView tvValue = (TextView) view.findViewById(R.id.tvValue);

                        tvValue.setText(item.optionValue);

                        // Lexicographic comparison, e.g. cached "V-1.01.001" against server
                        // "V-1.02.000" is negative. If the downloaded file also exists, the badge
                        // is shown and the upgrade tap is armed.
                        if (item.optionName.equals("3012") && item.optionValue.compareTo(newFwVersion) < 0 && fwFile.exists()) {
                            isNeedUpdate = true;
                            view.findViewById(R.id.ivNew).setVisibility(View.VISIBLE);
                        }
                    }
                    // A row keyed 3034 gets a refresh icon instead of the default right icon,
                    // since tapping it sends the phone's time rather than opening a selector.
                    if ("3034".equals(item.optionName)) {
                        ((ImageView) view.findViewById(R.id.ivRight)).setImageResource(R.drawable.ic_refresh);
                    }

                    //隐藏右侧图标
                    if (item.type == 7) {
                        // Type 7 rows hide the arrow, which matches isEnabled treating them as not
                        // clickable.
                        view.findViewById(R.id.ivRight).setVisibility(View.GONE);
                    }
                    break;
                }
                case 4: {
                    view = View.inflate(CameraSettingActivity.this, R.layout.widget_setting_switcher, null);
                    // Key 2040 uses a layout without a divider, and key 2031 (the ADAS switch)
                    // uses a two-line layout.
                    if ("2040".equals(item.optionName)) {
                        view = View.inflate(CameraSettingActivity.this, R.layout.widget_setting_switcher_none_line, null);
                    } else if ("2031".equals(item.optionName)) {
                        view = View.inflate(CameraSettingActivity.this, R.layout.widget_setting_switcher_two_line, null);
                    }
                    TextView tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(item.displayName);
                    CustomSwitch switcher = (CustomSwitch) view.findViewById(R.id.switcher);
                    if ("on".equals(item.optionValue)) {
                        switcher.setChecked(true);
                    } else {
                        switcher.setChecked(false);
                    }
                    switcher.setTag(item);
                    switcher.setOnSwitchChangedListener(this);
                    break;
                }
                case 8: {
                    view = View.inflate(CameraSettingActivity.this, R.layout.widget_setting_empty, null);
                    break;
                }
                case 9: {
                    view = View.inflate(CameraSettingActivity.this, R.layout.widget_setting_foot, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(item.displayName);
                    break;
                }
                default:
                    break;
            }

            // Hidden items stay in the adapter so positions keep matching items; the row is
            // collapsed to 1 pixel high and marked GONE instead of being removed.
            if (!item.show && view != null) {
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                view.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public void onSwitchChanged(CustomSwitch buttonView, boolean isChecked) {
            SettingItem item = (SettingItem) buttonView.getTag();
            if (item.enable) {
                if (isChecked) {
                    item.optionValue = "on";
                } else {
                    item.optionValue = "off";
                }
                BusUtil.postEvent(new SettingItemChangedEvent(item));
                // Only type 1 header switches control child rows, so only they trigger the
                // show/hide pass and an immediate redraw.
                if (item.type == 1) {
                    hideOrShowChildItems(item, isChecked);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // Calling setChecked here may trigger this listener again, but with false on a
                // disabled item it only repeats the same reset.
                buttonView.setChecked(false);
            }
        }
    }

    /**
     * Sets show on every item whose parent equals the parent item's option key; callers must
     * notify the adapter afterwards for the change to appear.
     */
    private void hideOrShowChildItems(SettingItem parentItem, boolean isChecked) {
        for (SettingItem item : items) {
            if (parentItem.optionName.equals(item.parent)) {
                item.show = isChecked;
            }
        }
    }

    private void hideOrShowChildItems(SettingItem parentItem) {
        // Derives the checked state from the stored value, so anything but "on" hides the
        // children.
        boolean isChecked = "on".equals(parentItem.optionValue);
        hideOrShowChildItems(parentItem, isChecked);
    }

    @Subscribe
    public void onLanguageChangedEvent(LanguageChangeEvent event) {
        Setting.getInstance().reloadSettings();
    }

    @Subscribe
    public void onEvent(SettingItemChangedEvent event) {
        SettingItem settingItem = event.getSettingItem();
        int index = items.indexOf(settingItem);
        WiFiCommand wiFiCommand = new WiFiCommand(settingItem.optionName);
        if (settingItem.type == 1 || settingItem.type == 4) {
            // Switch types (1 and 4) send "1" for on and "0" for off.
            wiFiCommand.addParam("par", "on".equals(settingItem.optionValue) ? "1" : "0");
        } else {
            // Other types send the position of the chosen value in that key's option list. For
            // example, the third option sends "2", and a value not in the list sends "-1".
            wiFiCommand.addParam("par", SettingOption.getOptions(settingItem.optionName).indexOf
                    (settingItem.optionValue) + "");
        }

        // Keys whose change is applied through setSettingAfterStopVideo, together with the SD card
        // flag, rather than by the plain command in setSetting.
        List<String> settingArray = Arrays.asList(new String[]{"2007", "2008", "3034", "3011", "3010", "2040", "2050",
                "2051"});
        if ("2031".equals(settingItem.optionName)) {
            setADASSetting(wiFiCommand, "on".equals(settingItem.optionValue), settingItem);
        }
        else if ("2002".equals(settingItem.optionName)) {
            setVideoQualitySetting(wiFiCommand, settingItem);
        }
        else if (settingArray.contains(settingItem.optionName)) {
            setSettingAfterStopVideo(wiFiCommand, settingItem);
        }
        else {
            setSetting(wiFiCommand, settingItem);
        }
        // The same object is removed and put back at its old index, so the order is kept; the
        // notify call then redraws the row with its new value.
        items.remove(index);
        items.add(index, settingItem);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the loading indicator until the HttpClient callback, which both clears it and decides
     * between a full reload and a rollback.
     */
    private void setSettingAfterStopVideo(WiFiCommand wiFiCommand, final SettingItem settingItem) {
        getHelper().showLoading(this);
        HttpClient.setSettingAfterStopVideo(wiFiCommand, hasSDCard, new IHttpDataListener<Boolean>() {
            @Override
            public void onData(Boolean result) {
                getHelper().dismissLoading();
                // On success the cache is updated, and then all settings are fetched again,
                // because a restarted recording may report other changed values.
                if (result) {
                    Setting.getInstance().update(settingItem.optionName, settingItem.optionValue);
                    getAllSettings(true);
                } else {
                    // A false result is handled like an error: the item goes back to its cached
                    // value and a failure message is shown.
                    resetVideoSizeItem(settingItem);
                }
            }

            @Override
            public void onError(String error) {
                resetVideoSizeItem(settingItem);
                getHelper().dismissLoading();
            }
        });
    }

    /**
     * Applies the ADAS switch. The extra flag for HttpClient is true only when ADAS is being
     * turned on while the cached video quality is not the first option of key 2002.
     */
    public void setADASSetting(WiFiCommand wifiCommand, final boolean isOpen, final SettingItem settingItem) {
        getHelper().showLoading(this);
        // 兼容老版本 区分像素
        String vq108030P = SettingOption.getOptions("2002").get(0);
        // The second comparison value stays empty below version "V-1.02"; from that version on it
        // is option 1 on C12 and option 3 on other models.
        String vq72030P = "";
        if (Setting.getInstance().get("3012").compareTo("V-1.02") >= 0) {
            if (CameraStateUtil.getInstance().isC12()) {
                vq72030P = SettingOption.getOptions("2002").get(1);
            } else {
                vq72030P = SettingOption.getOptions("2002").get(3);
            }
        }
        // The check uses the cached current quality, not the new value. If the cache equals
        // options.get(0), is108030P is true, so the flag is false and no quality change message is
        // shown.
        final boolean is108030P = vq108030P.equals(Setting.getInstance().get("2002"));
        boolean is72030P = vq72030P.equals(Setting.getInstance().get("2002"));


        // Loading stays visible until the callback; onError and a false result both roll back
        // through resetVideoSizeItem.
        HttpClient.setSettingADASAfterStopVideo(wifiCommand, hasSDCard, isOpen && !is108030P, new IHttpDataListener<Boolean>() {
            @Override
            public void onData(Boolean result) {
                getHelper().dismissLoading();
                if (result) {
                    // Turning ADAS on triggers a full reload, because the device may also change
                    // the video quality. Turning it off only writes the new value into the cache.
                    if (isOpen) {
                        if (ConfigPreferenceUtil.getInstance().isShowADASTip()) {
                            // Errors while showing the tip dialog are only printed, so the reload
                            // below still runs.
                            try {
                                showADASTipDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The notice that video quality changes is shown only when the quality was
                        // not already the first option.
                        if (!is108030P) {
                            getHelper().showMessage(R.string.adas_change_video_quality);
                        }
                        getAllSettings(true);
                    } else {
                        Setting.getInstance().update(settingItem.optionName, settingItem.optionValue);
                    }
                } else {
                    resetVideoSizeItem(settingItem);
                }
            }

            @Override
            public void onError(String error) {
                resetVideoSizeItem(settingItem);
                getHelper().dismissLoading();
            }
        });
    }

    /**
     * Applies a new video quality. When ADAS is on and the new value is not the first option, the
     * flag for HttpClient is true, and a successful change reloads all settings because the ADAS
     * state may change with it.
     */
    public void setVideoQualitySetting(WiFiCommand wifiCommand, final SettingItem settingItem) {
        getHelper().showLoading(this);
        // 兼容老版本 区分像素
        String vq108030P = SettingOption.getOptions("2002").get(0);
        String vq72030P = "";
        if (Setting.getInstance().get("3012").compareTo("V-1.02") >= 0) {
            if (CameraStateUtil.getInstance().isC12()) {
                vq72030P = SettingOption.getOptions("2002").get(1);
            } else {
                vq72030P = SettingOption.getOptions("2002").get(3);
            }
        }
        // Unlike setADASSetting, this compares the newly chosen value, not the cached one.
        final boolean is108030P = vq108030P.equals(settingItem.optionValue);
        boolean is72030P = vq72030P.equals(Setting.getInstance().get("2002"));
        // The ADAS state is read from the cache before the command is sent, so the message below
        // reflects the state at the time of the request.
        final boolean adasIsOpen = "on".equals(Setting.getInstance().get("2031"));

        // Loading stays visible until the callback, which dismisses it first and then either
        // updates, reloads or rolls back.
        HttpClient.setSettingVideoQualityAfterStopVideo(wifiCommand, hasSDCard,
                adasIsOpen && !is108030P, new IHttpDataListener<Boolean>() {
                    @Override
                    public void onData(Boolean result) {
                        getHelper().dismissLoading();
                        if (result) {
                            // Choosing any option but the first reloads all settings, with a
                            // notice only when ADAS was on and the model is not C12. Choosing the
                            // first option just updates the cache.
                            if (!is108030P) {
                                if (adasIsOpen && !CameraStateUtil.getInstance().isC12()) {
                                    getHelper().showMessage(R.string.video_quality_change_adas);
                                }
                                getAllSettings(true);
                            } else {
                                Setting.getInstance().update(settingItem.optionName, settingItem.optionValue);
                            }
                        } else {
                            resetVideoSizeItem(settingItem);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        resetVideoSizeItem(settingItem);
                        getHelper().dismissLoading();
                    }
                });
    }


    /**
     * Rolls the visible value back to the cache and tells the user; all stop-video paths and both
     * special-case paths use this on failure.
     */
    private void resetVideoSizeItem(SettingItem settingItem) {
        settingItem.optionValue = Setting.getInstance().get(settingItem.optionName);
        mAdapter.notifyDataSetChanged();
        getHelper().showMessage(R.string.set_failed);
    }

    /**
     * Sends the command on an IO thread and handles the result on the main thread. Success only
     * updates the cache, with no full reload. A failed result or an exception silently puts the
     * row back to the cached value.
     */
    public void setSetting(WiFiCommand wiFiCommand, SettingItem settingItem) {
        // The map step runs the blocking camera request; subscribeOn moves it off the main thread,
        // and observeOn brings the result back so the adapter can be touched.
        Subscription s = Observable.just(wiFiCommand)
                .map(command -> CameraLiftHelper.getCmdResult(command))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                            if (cmdResult.isSuccess()) {
                                Setting.getInstance().update(settingItem.optionName, settingItem.optionValue);
                            } else {
                                // Unlike resetVideoSizeItem, no failure message is shown here.
                                resetItem(settingItem);
                            }
                        },
                        throwable -> {
                            resetItem(settingItem);
                        });

        // The subscription is handed to the base activity, which keeps track of it.
        addSubscription(s);
    }

    /**
     * Restores the cached value for this key and redraws the list, without a message.
     */
    private void resetItem(SettingItem settingItem) {
        settingItem.optionValue = Setting.getInstance().get(settingItem.optionName);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        int diff = mListView.getHeaderViewsCount();
        // With one header view, a click on list position 3 maps to items index 2.
        int position = pos - diff;
        Bundle data = new Bundle();
        SettingItem item = items.get(position);
        ArrayList<String> options = SettingOption.getOptions(item.optionName);
        data.putSerializable("setting_item", items.get(position));
        data.putSerializable("setting_options", options);
        switch (item.type) {
            case 3:
                // Before the video quality selector opens, the live camera state is checked: with
                // no card a dialog asks to insert one, and with a card flagged slow a warning
                // dialog is shown instead.
                if ("2002".equals(item.optionName)) {
                    SDDetail sdDetail = CameraStateUtil.getInstance().getCameraInfo().sdDetail;
                    if (!CameraStateUtil.getInstance().getCameraInfo().hasSDCard()) {
                        getHelper().showSingleButtonDialog(R.string.please_insert_sd, R.string.ok, new SimpleDialogClickListener() {
                            @Override
                            public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

                            }

                            @Override
                            public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                                dialog.dismiss();
                            }
                        });
                    } else if (sdDetail != null && sdDetail.isSlowCard()) {
                        // Both dialogs close on their right button; their left callback does
                        // nothing.
                        getHelper().showSingleButtonDialog(R.string.slow_sdcard_tip, R.string.ok, new SimpleDialogClickListener() {
                            @Override
                            public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

                            }

                            @Override
                            public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // The item and its options travel as intent extras; the selected value is
                        // expected to come back as a SettingItemChangedEvent on the bus.
                        Intent intent = new Intent(this, SettingSelectorActivity.class);
                        intent.putExtra("setting_item", items.get(position));
                        intent.putExtra("setting_options", options);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, SettingSelectorActivity.class);
                    intent.putExtra("setting_item", items.get(position));
                    intent.putExtra("setting_options", options);
                    startActivity(intent);
                }
                break;
            case 5:
                // Type 5 rows act by key: format the card, send the phone's time, open the
                // firmware upgrade (only when a newer download was found while drawing), or open
                // the Wi-Fi info screen.
                if ("3010".equals(item.optionName)) {
                    formatSdCard();
                } else if ("3034".equals(item.optionName)) {
                    sendDateTime();
                } else if ("3012".equals(item.optionName) && isNeedUpdate) {
                    startFirmwareUpgradeActivity();
                } else if ("3003".equals(item.optionName)) {
                    startSetSsidActivity();
                }
                break;
            default:
                break;
        }
    }

    private void startSetSsidActivity() {
        Intent intent = new Intent(this, SSIDInfoSettingSActivity.class);
        startActivity(intent);
    }

    private void startFirmwareUpgradeActivity() {
        Intent intent = new Intent(this, FirmwareUpgradeActivity.class);
        intent.putExtra(NEW_FW_VERSION, newFwVersion);
        intent.putExtra(UPDATE_CONTENT, updateContent);
        startActivity(intent);
    }

    /**
     * Fetches the whole settings set from the camera with command 3014, saves the raw bytes into
     * the Setting cache and rebuilds the list.
     */
    private void getAllSettings(boolean reLoad) {
        // With reLoad false the fetch runs only while CameraStateUtil reports that the settings
        // are not loaded yet; true always fetches.
        if (!CameraStateUtil.getInstance().isSettingLoaded || reLoad) {
            getHelper().showLoading(this);
            // The byte request runs on an IO thread and the result is handled on the main thread,
            // where loadSettingItem touches the adapter.
            Subscription s = Observable.just(new WiFiCommand("3014"))
                    .map(command -> CameraLiftHelper.getByteResult(command))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bytes -> {
                        //成功
                        Setting.getInstance().saveSettings(bytes);
                        // On failure only the loading indicator is cleared, so the list keeps
                        // whatever the cache held before.
                        loadSettingItem();
                        getHelper().dismissLoading();
                    }, throwable -> {
                        //失败
                        getHelper().dismissLoading();
                    });
            addSubscription(s);
        }
    }

    /**
     * Tip shown after ADAS is turned on: the left button turns the tip off for the future through
     * ConfigPreferenceUtil, and the right button only closes it.
     */
    private void showADASTipDialog() {
        View contentView = View.inflate(this, R.layout.adas_tip_dialog, null);
        SimpleDialogFragment.newInstance()
                .setContentView(contentView)
                .setLeftButtonText(getString(R.string.text_no_remind))
                .setRightButtonText(getString(R.string.text_i_know))
                .setLeftButtonTextColor(getResources().getColor(R.color.adas_tip_lbtn_color))
                .setRightButtonTextColor(getResources().getColor(R.color.adas_tip_rbtn_color))
                .show(getSupportFragmentManager(), new SimpleDialogClickListener() {
                    @Override
                    public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                        ConfigPreferenceUtil.getInstance().unShowADASTip();
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends the phone's current time, formatted by DateUtil, as the "str" parameter of command
     * 3034. The result message is shown by setSuccess, while an exception only clears the loading
     * indicator.
     */
    private void sendDateTime() {
        getHelper().showLoading(this);
        WiFiCommand wiFiCommand = new WiFiCommand("3034");
        wiFiCommand.addParam("str", DateUtil.formatDateToWifiSettingString(System.currentTimeMillis()));
        Subscription s = Observable.just(wiFiCommand)
                .map(command -> CameraLiftHelper.getCmdResult(command))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> setSuccess(cmdResult),
                        throwable -> {
                            getHelper().dismissLoading();
                        });
        addSubscription(s);
    }

    /**
     * Runs on the main thread and clears the loading indicator before choosing the success or
     * failure message from the command result.
     */
    private void setSuccess(CmdResult result) {
        getHelper().dismissLoading();
        if (result.isSuccess()) {
            getHelper().showMessage(R.string.set_datetime_success);
        } else {
            getHelper().showMessage(R.string.set_datetime_failed);
        }
    }

    /**
     * Checks card presence live through CameraStateUtil and only then shows a confirmation dialog;
     * only its right button starts the format.
     */
    private void formatSdCard() {
        if (!CameraStateUtil.getInstance().getCameraInfo().hasSDCard()) {
            getHelper().showMessage(R.string.please_insert_sd);
        } else {
            Bundle data = new Bundle();
            data.putString("message", getString(R.string.setting_format_message) );
            CustomButtomDialogFragment dialog = (CustomButtomDialogFragment)
                    Fragment.instantiate(this, CustomButtomDialogFragment.class.getName(),
                            data);
            // The empty-area and left callbacks do nothing here.
            dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {
                @Override
                public void onEmptyAreaClicked(DialogFragment paramDialogFragment) {
                }

                @Override
                public void onLeftClicked(DialogFragment paramDialogFragment) {

                }

                @Override
                public void onRightClicked(DialogFragment paramDialogFragment) {
                    paramDialogFragment.dismiss();
                    // The dialog is dismissed before doFormat shows its own loading indicator.
                    doFormat();
                }
            });
            dialog.show(this);
        }
    }

    /**
     * Sends format command 3010 with par "1". Any delivered result posts SDFormatEvent whether or
     * not the format worked; the error path shows only the failure message.
     */
    private void doFormat() {
        getHelper().showLoading(this);
        WiFiCommand wiFiCommand = new WiFiCommand("3010");
        wiFiCommand.addParam("par", "1");

        HttpClient.formatSDCard(wiFiCommand, new IHttpDataListener<Boolean>() {
            @Override
            public void onData(Boolean isSuccess) {
                getHelper().dismissLoading();
                // The event is posted before the message for both true and false results, so
                // listeners refresh card state even after a failed format.
                BusUtil.postEvent(new SDFormatEvent());
                if (isSuccess) {
                    getHelper().showMessage(R.string.camera_format_success);
                } else {
                    getHelper().showMessage(R.string.camera_format_failed);
                }
            }

            @Override
            public void onError(String error) {
                getHelper().dismissLoading();
                getHelper().showMessage(R.string.camera_format_failed);
            }
        });
    }

    /**
     * Asks for confirmation with the same dialog type as formatting; only the right button goes on
     * to doReset.
     */
    private void resetFactory() {
        Bundle data = new Bundle();
        data.putString("message", getString(R.string.setting_reset_factory_message) );
        CustomButtomDialogFragment dialog = (CustomButtomDialogFragment) Fragment.instantiate(this, CustomButtomDialogFragment.class.getName(),
                data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onEmptyAreaClicked(DialogFragment paramDialogFragment) {
            }

            @Override
            public void onLeftClicked(DialogFragment paramDialogFragment) {

            }

            @Override
            public void onRightClicked(DialogFragment paramDialogFragment) {
                paramDialogFragment.dismiss();
                doReset();
            }
        });
        dialog.show(this);
    }

    /**
     * Sends reset command 3011 through the stop-recording path. On success the reboot follows
     * while the loading indicator stays up, and sendRebootCMD later dismisses it.
     */
    private void doReset() {
        getHelper().showLoading(this);

        WiFiCommand wiFiCommand = new WiFiCommand("3011");
        HttpClient.setSettingAfterStopVideo(wiFiCommand, hasSDCard, new IHttpDataListener<Boolean>() {
            @Override
            public void onData(Boolean isSuccess) {
                if (isSuccess) {
                    // Deletes the stored CameraWifi rows whose bssid matches the network currently
                    // joined, before the camera reboots.
                    CameraWifi.deleteAll(CameraWifi.class, "bssid = ?", WifiHelper.getInstance().getBSSID());
                    sendRebootCMD();
                } else {
                    getHelper().dismissLoading();
                    getHelper().showMessage(R.string.camera_resume_failed);
                }
            }

            @Override
            public void onError(String error) {
                getHelper().dismissLoading();
                getHelper().showMessage(R.string.camera_resume_failed);
            }
        });
    }

    /**
     * Sends reboot command 3036. Any returned result, successful or not, counts as a finished
     * reset: the message is shown and the phone leaves the camera's Wi-Fi. An exception only
     * clears the loading indicator.
     */
    private void sendRebootCMD() {
        WiFiCommand wifiCommand = new WiFiCommand("3036");

        Subscription s = Observable.just(wifiCommand)
                .map(command -> CameraLiftHelper.getCmdResult(command))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                            // Disconnecting the camera Wi-Fi may in turn post
                            // CameraWifiDisconnectedEvent, which closes this screen.
                            getHelper().dismissLoading();
                            getHelper().showMessage(R.string.camera_resume_success);
                            WifiHelper.getInstance().disconnectCameraWifi();
                        },
                        throwable -> {
                            getHelper().dismissLoading();
                        });

        addSubscription(s);
    }

    /**
     * Reads the latest server version, its update text and the local download path for the current
     * serial from FirmwareManager; getView and startFirmwareUpgradeActivity depend on these
     * fields.
     */
    private void getNewestVersion() {
        cameraSN = Setting.getInstance().get("3037");
        newFwVersion = FirmwareManager.getInstance().getCameraServerVersion(cameraSN);
        updateContent = FirmwareManager.getInstance().getCameraFwUpdateMsg(cameraSN);
        fwFile = new File(FirmwareManager.getInstance().getCameraFWDownloadPath(cameraSN));
    }

    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        showWifiDisconnectDialog();
    }

    @Subscribe
    public void onUploadFWSuccessEvent(UploadFWSuccessEvent event) {
        finish();
    }

    /**
     * While the activity is resumed, a dialog is shown and its right button finishes the screen.
     * Otherwise the screen finishes at once without asking.
     */
    private void showWifiDisconnectDialog() {
        if (isActivityResumed()) {
            getHelper().showSingleButtonDialog(R.string.wifi_disconnected, R.string.ok, new
                    SimpleDialogClickListener() {
                        @Override
                        public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

                        }

                        @Override
                        public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                            CameraSettingActivity.this.finish();
                        }
                    });
        } else {
            L.d("======>finish");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (!getHelper().isLoadingShowing()) {
            super.onBackPressed();
        }
    }
}
