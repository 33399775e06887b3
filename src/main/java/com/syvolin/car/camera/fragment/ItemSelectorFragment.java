/*
 * Shows a list dialog for one setting: the arguments carry the SettingItem under "setting_item"
 * and its raw option values under "setting_options". The row whose value equals the item's current
 * optionValue is marked with a visible left band and the primary color. Tapping a row stores that
 * raw value into the SettingItem, posts a SettingItemChangedEvent carrying it, and dismisses the
 * dialog. The list keeps raw values, and Setting.getDisplayText turns each into its label only
 * when a row is drawn.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.SettingItemChangedEvent;
import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.model.Setting;

import java.util.ArrayList;

public class ItemSelectorFragment extends DimPanelFragment implements AdapterView.OnItemClickListener {

    private int mCurrentPos = 0;
    private SelectorAdapter mAdapter;
    private ListView mListView;

    private SettingItem mSettingItem;
    private ArrayList<String> options;

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_item_selector;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        mSettingItem = (SettingItem) getArguments().getSerializable("setting_item");
        options = (ArrayList<String>) getArguments().getSerializable("setting_options");
        // This must follow the reading of options and mSettingItem, because getSelectedPos uses
        // both.
        mCurrentPos = getSelectedPos();

        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText(mSettingItem.displayName);
        mListView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new SelectorAdapter(getActivity(), options);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        return view;
    }

    /**
     * 获取当前值在列表中的位置
     * getSelectedPos
     *
     * @return pos
     */
    private int getSelectedPos() {
        // If no option matches, 0 is returned, so the first row is marked; for example, with
        // ["a","b","c"], the value "b" gives 1 and the value "x" gives 0.
        int pos = 0;
        for (int i = 0; i < options.size(); i++) {
            // Only the first equal entry counts, because the loop breaks on the first match.
            if (options.get(i).equals(mSettingItem.optionValue)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCurrentPos = position;
        mListView.clearFocus();
        mListView.requestFocusFromTouch();

        String option = options.get(position);
        // The SettingItem from the arguments is updated in place, and that same object is posted
        // in the event.
        mSettingItem.optionValue = option;
        BusUtil.postEvent(new SettingItemChangedEvent(mSettingItem));
        dismiss();
    }

    /**
     * Rows are built from the list passed in, which is the same options list the fragment indexes
     * in onItemClick, so positions match.
     */
    private class SelectorAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> options;

        public SelectorAdapter(Context context, ArrayList<String> options) {
            this.context = context;
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getActivity(), R.layout.widget_selector_item, null);
            TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
            View leftBand = view.findViewById(R.id.leftBand);

            String option = options.get(position);
            // The label is computed per row from the setting's optionName and the raw value; the
            // stored value itself is never changed by display.
            tvValue.setText(Setting.getDisplayText(mSettingItem.optionName, option));

            // Each row is a freshly inflated view, so non-selected rows keep the layout's default
            // text color and only need the band hidden.
            if (position == mCurrentPos) {
                leftBand.setVisibility(View.VISIBLE);
                tvValue.setTextColor(getResources().getColor(R.color.primary));
            } else {
                leftBand.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
