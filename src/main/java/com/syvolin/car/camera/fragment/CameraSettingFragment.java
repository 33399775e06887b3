/*
 * Shows the dash camera's settings as a list and turns user actions into setting changes, while a
 * presenter owns the setting items and does the device work. onCreateView builds a header with the
 * device picture and model name and then calls the presenter's subscribe. loadSettingSuccess uses
 * the list and labels made there: it fills in the serial number and attaches the adapter. The
 * adapter draws each item by its numeric type, and choice dialogs, switches and row taps write the
 * new value into the item and post a SettingItemChangedEvent on the bus. Action rows start SD
 * formatting, factory reset, date-time sending, the SSID screen or the edog screen, while bus
 * events from elsewhere toggle the new-data marker on the edog row.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.EDogDataActivity;
import com.syvolin.car.camera.event.NewEdogDataEvent;
import com.syvolin.car.camera.event.SettingItemChangedEvent;
import com.syvolin.car.camera.listener.OnShareClickListener;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.SDDetail;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.car.camera.model.SettingOption;
import com.syvolin.car.camera.mvp.constract.CameraSettingConstract;
import com.syvolin.car.camera.mvp.presenter.CameraSettingPresenter;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.widget.SingleButtonTipsDialog;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.view.CameraMaterialDialog;

import java.util.ArrayList;

/**
 * The type Camera setting fragment.
 */
public class CameraSettingFragment extends MvpFragment<CameraSettingConstract.Presenter> implements CameraSettingConstract.View, AdapterView.OnItemClickListener, IBackListener {

    /**
     * The Listview.
     */
    private ListView mListView;
    /**
     * The Adapter.
     */
    private SettingItemAdapter mAdapter;


    /**
     * Header label whose text carries the placeholder "xxx", which loadSettingSuccess swaps for
     * the serial number.
     */
    private TextView snLabel;
    /**
     * Value of setting "3037", read in loadSettingSuccess and shown in the header; it is also
     * passed as the "deviceSn" extra when the edog screen opens, so it stays null until settings
     * have loaded.
     */
    private String cameraSN;

    private String productName;

    /**
     * The Is need update.
     */
    private boolean isNeedUpdate = false; // 是否要更新固件

    /**
     * The constant NEW_FW_VERSION.
     */
    public static String NEW_FW_VERSION = "new_fw_version";
    /**
     * The constant UPDATE_CONTENT.
     */
    public static String UPDATE_CONTENT = "update_content";


    /**
     * Header label for the model name, chosen in onCreateView from the current device's model
     * checks, with the C10 name as the fallback.
     */
    private TextView modelLabel;

    /**
     * Device that was current when the view was created; getView reads it to decide whether the
     * edog row may show its new-data marker, and it stays null if no device was current.
     */
    private CameraDevice currentDevice;
    private boolean hasNewData = false;//是否有新的电子狗数据

    /**
     * Registers with the bus here rather than in onCreateView, so edog events arrive for the whole
     * fragment life, and onDestroy holds the matching unregister. The handlers check mAdapter
     * because an event can arrive before settings have loaded.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
    }

    /**
     * Re-reads the persisted flag on every resume, so the saved value replaces whatever the bus
     * events last set; the adapter is not refreshed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        hasNewData = PreferenceUtil.getInstance().getBoolean("has_new_edog_data", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_camera_setting, null);

        // The header is inflated on its own and added to the list later; its picture and model
        // text are fixed at view creation and do not follow a later device change.
        RelativeLayout headerForSetting = (RelativeLayout) View.inflate(getActivity(), R.layout.header_for_camera_setting, null);
        modelLabel = (TextView) headerForSetting.findViewById(R.id.tvModel);
        snLabel = (TextView) headerForSetting.findViewById(R.id.tvSn);
        ImageView ivDevice = (ImageView) headerForSetting.findViewById(R.id.iv_device);
        currentDevice = CameraDeviceManager.getInstance().getCurrentDevice();

        // With no current device the header keeps the picture and text from its layout. The C15
        // branch picks a different picture for the China build.
        if (null != currentDevice) {
            if (currentDevice.isC15()) {
                if (AppUtil.isChinaApp()) {
                    ivDevice.setImageResource(R.drawable.dash_car_pic_c15);
                } else {
                    ivDevice.setImageResource(R.drawable.dash_car_pic_c16);
                }
            } else if (currentDevice.isC1C()) {
                ivDevice.setImageResource(R.drawable.dash_car_pic_c1c);
            } else if (currentDevice.isC1B()) {
                ivDevice.setImageResource(R.drawable.dash_car_pic_c1b);
            } else if (currentDevice.isC1Z()) {
                ivDevice.setImageResource(R.drawable.dash_car_pic_c1z);
            } else {
                ivDevice.setImageResource(R.drawable.dash_car_pic);
            }

            // Model text is checked in a different order from the picture, and any device matching
            // none of the checks gets the C10 name.
            if (currentDevice.isC10()) {
                modelLabel.setText(UIUtils.getString(R.string.default_product_name_C10));
            } else if (currentDevice.isC12orC1A()) {
                modelLabel.setText(UIUtils.getString(R.string.default_product_name_C12));
            } else if (currentDevice.isC15()) {
                modelLabel.setText(UIUtils.getString(R.string.default_product_name_C15));
            } else if (currentDevice.isC1C()) {
                modelLabel.setText(UIUtils.getString(R.string.default_product_name_C1C));
            } else if (currentDevice.isC1B()) {
                modelLabel.setText(UIUtils.getString(R.string.default_product_name_C1B));
            } else if (currentDevice.isC1Z()) {
                modelLabel.setText(UIUtils.getString(R.string.default_product_name_C1Z));
            } else {
                modelLabel.setText(UIUtils.getString(R.string.default_product_name_C10));
            }
        }

        mListView = (ListView) view.findViewById(R.id.listView);
        // Added as a non-selectable header, so it takes list position 0 and onItemClick must
        // subtract the header count to index the setting items.
        mListView.addHeaderView(headerForSetting, null, false);
        // Called only after mListView and snLabel are assigned, because loadSettingSuccess, part
        // of this view's contract, uses both.
        mvpPresenter.subscribe();
        return view;
    }

    /**
     * Has new edog data.
     *
     * @param edogDataEvent the edog data event
     */
    @Subscribe
    public void hasNewEdogData(NewEdogDataEvent edogDataEvent) {
        // Marks new edog data and redraws so the C1Z edog row shows its marker; the flag is not
        // written to preferences here, so the next onResume can override it.
        hasNewData = true;
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Has upgrade edog.
     *
     * @param event the event
     */
    @Subscribe
    public void hasUpgradeEdog(NewEdogDataEvent.HasUpgradeEvent event) {
        // Clears the flag after the edog data was upgraded, which hides the row's marker on the
        // redraw.
        hasNewData = false;
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadSettingSuccess() {
        // Reset so that it turns true again only when getView draws the firmware row with a newer
        // local file.
        isNeedUpdate = false;
        cameraSN = Setting.getInstance().get("3037");
        // Works on the label's current text, so after the first call no "xxx" is left and later
        // calls leave the text as it is, unless the serial itself contains "xxx".
        snLabel.setText(snLabel.getText().toString().replace("xxx", cameraSN));

        // A fresh adapter on each load makes the list redraw from the presenter's current items.
        mAdapter = new SettingItemAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 连续类型设置项的显示或隐藏
     */
    private void hideOrShowChildItems(SettingItem parentItem, boolean isChecked) {
        // Sets show on every item whose parent equals this item's optionName. getView collapses
        // items whose show is false, so the list must be notified afterwards before the change
        // becomes visible.
        for (SettingItem item : mvpPresenter.getSettingItems()) {
            if (parentItem.optionName.equals(item.parent)) {
                item.show = isChecked;
            }
        }
    }

    /**
     * 根据父项的开关状态显示或隐藏子项
     *
     * @param parentItem the parent item
     */
    private void hideOrShowChildItems(SettingItem parentItem) {
        boolean isChecked;
        // Only the exact value "on" counts as checked; "off", null or any other value hides the
        // children.
        isChecked = "on".equals(parentItem.optionValue);
        hideOrShowChildItems(parentItem, isChecked);
    }

    /**
     * 获取某个选项当前选中的item索引
     *
     * @param settingItem the setting item
     * @param options     the options
     * @return index
     */
    private int getSelectedPos(final SettingItem settingItem, final ArrayList<String> options) {
        // Defaults to 0, so a value missing from the list preselects the first option. Example:
        // options [low, mid, high] with value mid gives 1, and value max gives 0.
        int pos = 0;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).equals(settingItem.optionValue)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                            long arg3) {
        // List positions count the header; with one header, a tap at position 3 refers to setting
        // item 2.
        int diff = mListView.getHeaderViewsCount();
        pos -= diff;
        final SettingItem item = mvpPresenter.getSettingItems().get(pos);
        final ArrayList<String> options = SettingOption.getOptions(item.optionName);
        switch (item.type) {
            case 3: {
                // Firmware row: opens the upgrade screen only when getView set isNeedUpdate while
                // drawing this row. Otherwise the tap does nothing, and no choice dialog is shown
                // for this row either way.
                if ("3012".equals(item.optionName)) {//若是固件版本号
                    if (isNeedUpdate) {//有新固件
                        mvpPresenter.startFirmwareUpgradeActivity(getActivity());
                    }
                    break;
                }
                // For this item a slow SD card blocks the change: the tip is shown and the choice
                // dialog is skipped. With no SD detail or a normal card, the flow falls through to
                // the dialog.
                if ("2002".equals(item.optionName)) {  //选择的时候需要判断sd卡是否是慢卡
                    SDDetail sdDetail = CameraStateUtil.getInstance().getCameraInfo().sdDetail;
                    if (sdDetail != null && sdDetail.isSlowCard()) {
                        getHelper().showSingleButtonDialog(R.string.slow_sdcard_tip, R.string.ok, new MaterialDialogClickListener() {
                            @Override
                            public void onDialogNegativeClick(MaterialDialog dialog) {

                            }

                            @Override
                            public void onDialogPositiveClick(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    }

                }

                // Captured once so the callback can tell a real change from picking the current
                // value again.
                final int selectedPos = getSelectedPos(item, options);
                new CameraMaterialDialog.Builder(getActivity())
                        .title(item.displayName)
                        .items(options)
                        .itemsCallbackSingleChoice(selectedPos, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // Picking the current value posts nothing. A new pick is written
                                // into the item before the event is posted, so listeners read the
                                // new value from the event's item. Returning true lets the dialog
                                // accept the choice.
                                if (which != selectedPos) {
                                    String option = options.get(which);
                                    item.optionValue = option;
                                    BusUtil.postEvent(new SettingItemChangedEvent(item));
                                }
                                return true;
                            }
                        })
                        .negativeText(R.string.cancel)
                        .show();
            }
            break;

            case 5: {
                // Action rows are told apart by optionName. The edog row has an empty optionName
                // and is recognised by its display text, both here and in getView, so both checks
                // depend on that string resource matching item.displayName.
                if ("3010".equals(item.optionName)) {
                    // Formatting and factory reset ask for confirmation first, while date-time
                    // sending and the SSID screen go straight to the presenter.
                    formatSdCard();
                } else if ("3011".equals(item.optionName)) {
                    resetFactory();
                } else if ("3034".equals(item.optionName)) {
                    mvpPresenter.sendDateTime();
                } else if ("3003".equals(item.optionName)) {
                    mvpPresenter.startSetSsidActivity(getActivity());
                } else if (("").equals(item.optionName) && getString(R.string.edog_setting_item).equals(item.displayName)) {
                    Intent intent = new Intent(getActivity(), EDogDataActivity.class);
                    // cameraSN is set only by loadSettingSuccess.
                    intent.putExtra("deviceSn", cameraSN);
                    getActivity().startActivity(intent);
                }
            }
            break;
            default:
                break;
        }
    }

    private void formatSdCard() {
        // Without an SD card only a message is shown. Otherwise formatting starts only from the
        // dialog's positive button, and the negative button changes nothing.
        if (!CameraStateUtil.getInstance().getCameraInfo().hasSDCard()) {
            getHelper().showMessage(R.string.please_insert_sd);
        } else {
            getHelper().showCameraDialog(R.string.setting_format_message, R.string.cancel, R.string.ok, new MaterialDialogClickListener() {
                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    dialog.dismiss();
                    doFormat();
                }

                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {

                }
            });

        }
    }

    private void doFormat() {
        mvpPresenter.formatSDCard();
    }

    private void resetFactory() {
        // Reset runs only after the positive button is pressed; the negative handler does nothing.
        getHelper().showCameraDialog(R.string.setting_reset_factory_message, R.string.cancel, R.string.ok, new MaterialDialogClickListener() {

            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                dialog.dismiss();
                doReset();
            }

            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }
        });
    }

    private void doReset() {
        mvpPresenter.doReset();
    }

    @Override
    public void finish() {
    }

    @Override
    public void showSingleButtonDialog(String label) {
        new SingleButtonTipsDialog(getActivity(), label).show();
    }

    @Override
    public void showOpen265Loading() {
        getHelper().showMDLoading(getContext(), "", getString(R.string.checking_codec));
    }

    @Override
    public void dismissOpen265Loading() {
        // Closes the codec-check loading before asking whether to turn on H.265.
        getHelper().dismissMDLoading();
        int msgId = R.string.open_h265_codec_content_supt;
        if (!DeviceUtil.issupportH265()) {
            msgId = R.string.open_h265_codec_content_not_supt;
        }

        // Below Android 5.0 (API 21) only a notice is shown, and its OK button resets the H.265
        // item through the presenter. From API 21 the message depends on DeviceUtil.issupportH265:
        // cancel resets the item and confirm calls openH265Codec.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getHelper().showSingleButtonDialog(R.string.h265_codec_not_supt_msg, R.string.ok, new MaterialDialogClickListener() {
                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {

                }

                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    mvpPresenter.reset265Item();
                    dialog.dismiss();
                }
            });
        } else {
            getHelper().showDialogWithTitle(R.string.open_h265_codec_title, msgId, R.string.cancel, R.string.confirm_open_h265, new MaterialDialogClickListener() {
                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {
                    mvpPresenter.reset265Item();
                }

                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    mvpPresenter.openH265Codec();
                }
            });
        }
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showMessage(int strId) {
        getHelper().showMessage(strId);
    }

    @Override
    public void dismissLoading() {
        getHelper().dismissLoading();
    }

    @Override
    public void showLoading() {
        getHelper().showLoading(getActivity());
    }

    @Override
    public void notifyDataSetChange() {
        // Does nothing until loadSettingSuccess has created the adapter.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isActive() {
        // The view counts as active while the fragment is added to its activity.
        return isAdded();
    }

    @Override
    protected CameraSettingConstract.Presenter createPresenter() {
        return new CameraSettingPresenter(this);
    }

    /**
     * Reads the presenter's item list on every call instead of holding a copy, so changes to that
     * list show after notifyDataSetChanged. Positions here are item indexes and exclude the
     * header. The adapter is also the checked-change listener of every switch.
     */
    private class SettingItemAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

        @Override
        public int getCount() {
            return mvpPresenter.getSettingItems().size();
        }

        @Override
        public Object getItem(int position) {
            return mvpPresenter.getSettingItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {

            // Header dividers (0), blank rows (8), type 7 and switch rows (4) are disabled, so
            // ListView sends no item click for them; switch rows handle taps through
            // mOnSwitchItemClickListener instead.
            int type = mvpPresenter.getSettingItems().get(position).type;
            return type != 0 && type != 8 && type != 4 && type != 7;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs every getItemViewType result to be below this count, so item types
            // must stay within 0 to 10.
            return 11;
        }

        @Override
        public int getItemViewType(int position) {
            return mvpPresenter.getSettingItems().get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row without reusing convertView, so each row's state comes
            // straight from its item.
            View view = null;
            TextView tvName = null;
            TextView tvValue = null;
            SettingItem item = mvpPresenter.getSettingItems().get(position);
            switch (item.type) {
                case 0://头分割线
                    view = View.inflate(getActivity(), R.layout.widget_setting_header, null);
                    tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(item.displayName);
                    break;
                case 3://选项项
                    view = View.inflate(getActivity(), R.layout.widget_setting_selector, null);
                    tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(item.displayName);
                    if (item.type != 6) {
                        tvValue = (TextView) view.findViewById(R.id.tvValue);
                        tvValue.setVisibility(View.VISIBLE);
                        tvValue.setText(item.optionValue);
                        // Firmware row: the version strings are compared with String.compareTo,
                        // character by character, so "1.2.0" against "1.3.0" gives a value below
                        // zero. The marker and isNeedUpdate are set only if the presenter's
                        // firmware file also exists, and isNeedUpdate is cleared only in
                        // loadSettingSuccess.
                        if (item.optionName.equals("3012")) { //处理固件检测更新的版本

                            if (item.optionValue.compareTo(mvpPresenter.getNewFwVersion()) < 0 && mvpPresenter.getFwFile().exists()) {//本地有新固件
                                isNeedUpdate = true;
                                view.findViewById(R.id.ivNew).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 4://开关项
                    view = View.inflate(getActivity(), R.layout.widget_setting_switcher, null);
                    tvName = (TextView) view.findViewById(R.id.tvName);
                    tvValue = (TextView) view.findViewById(R.id.tvValue);
                    tvValue.setVisibility(View.GONE);
                    // The H.265 row shows a fixed subtitle in tvValue; other switch rows keep it
                    // hidden.
                    if ("2101".equals(item.optionName)) {// H265 编码设置
                        tvValue.setVisibility(View.VISIBLE);
                        tvValue.setText(R.string.setting_h256_subtitle);
                    }
                    tvName.setText(item.displayName);
                    Switch switcher = (Switch) view.findViewById(R.id.switcher);
                    // The checked state is set before the listener is attached, so drawing a row
                    // does not post a change event.
                    if ("on".equals(item.optionValue)) {
                        switcher.setChecked(true);
                    } else {
                        switcher.setChecked(false);
                    }
                    // The tag carries the item to onCheckedChanged.
                    switcher.setTag(item);
                    switcher.setOnCheckedChangeListener(this);
                    view.setOnClickListener(mOnSwitchItemClickListener);
                    break;
                case 5://点击操作项
                    view = View.inflate(getActivity(), R.layout.widget_setting_click, null);
                    TextView textView = (TextView) view.findViewById(R.id.tvName);
                    textView.setText(item.displayName);
                    // The marker shows only on a C1Z, for the row matched by display text, while
                    // hasNewData is true.
                    if (null != currentDevice && currentDevice.isC1Z() && hasNewData && item.displayName.equals(getString(R.string.edog_setting_item))) {//C1Z
                        view.findViewById(R.id.txtNewEdogFlag).setVisibility(View.VISIBLE);
                    }
                    break;
                case 9://尾部间隔
                    view = View.inflate(getActivity(), R.layout.widget_setting_foot, null);
                    tvName = (TextView) view.findViewById(R.id.tvName);
                    tvName.setText(item.displayName);
                    break;
                case 10://分割线
                    view = View.inflate(getActivity(), R.layout.widget_setting_line, null);
                    break;
                case 8://空白
                    view = View.inflate(getActivity(), R.layout.widget_setting_empty, null);
                    break;
                default:
                    break;
            }
            // Hidden items still need a view from the adapter, so the row is shrunk to 1 pixel
            // high and set to GONE instead of being dropped.
            if (!item.show && view != null) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(params);
                view.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Any change of the switch, whether tapped directly or flipped by the row's click
            // listener, writes "on" or "off" into the tagged item and posts it on the bus.
            SettingItem item = (SettingItem) buttonView.getTag();
            if (isChecked) {
                item.optionValue = "on";
            } else {
                item.optionValue = "off";
            }
            BusUtil.postEvent(new SettingItemChangedEvent(item));
        }
    }

    /**
     * Shared by all switch rows: a tap anywhere on the row flips its switch, which then goes
     * through onCheckedChanged like a direct toggle.
     */
    private View.OnClickListener mOnSwitchItemClickListener = new OnShareClickListener() {

        @Override
        public void onClick(View v) {
            Switch switcher = (Switch) v.findViewById(R.id.switcher);
            switcher.setChecked(!switcher.isChecked());
        }
    };

    @Override
    public void showADASTipDialog() {
        View contentView = View.inflate(getContext(), R.layout.adas_tip_dialog, null);
        SimpleDialogFragment.newInstance()
                .setContentView(contentView)
                .setLeftButtonText(getString(R.string.text_no_remind))
                .setRightButtonText(getString(R.string.text_i_know))
                .setLeftButtonTextColor(getResources().getColor(R.color.adas_tip_lbtn_color))
                .setRightButtonTextColor(getResources().getColor(R.color.adas_tip_rbtn_color))
                .show(getChildFragmentManager(), new SimpleDialogClickListener() {
                    @Override
                    public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                        // The left button stores the choice not to show the tip again before
                        // closing; the right button only closes the dialog, so the tip can appear
                        // again.
                        ConfigPreferenceUtil.getInstance().unShowADASTip();
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                        dialog.dismiss();
                    }
                });
    }
}
