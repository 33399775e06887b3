/*
 * Lets the user choose one value for a setting from an option list passed in the intent, marking
 * the chosen row with a left band. Taps change the SettingItem in place, and only on leaving
 * through back, from the toolbar or the system, is the value compared with the one captured at
 * entry and, if it differs, posted on the bus as a SettingItemChangedEvent. mCurrentPos links the
 * click handler and the adapter: the adapter draws the band for that index when it builds a row,
 * and the click handler moves the band between rows that are already on screen.
 */
package com.syvolin.car.camera.activity;

import android.content.Context;
import android.os.Bundle;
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

public class SettingSelectorActivity extends BaseToolbarActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    /**
     * Changed directly by onItemClick; the event posted on back carries this same object.
     */
    private SettingItem mSettingItem;
    /**
     * Value at entry; onBackPressed compares against it to decide whether anything changed.
     */
    private String oldSettingItemValue;
    /**
     * Index of the highlighted option, read by the adapter each time it builds a row.
     */
    private int mCurrentPos = 0;
    private ArrayList<String> options;
    private SelectorAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_selector);
        // The toolbar arrow goes through onBackPressed so that it also posts the change event.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSettingItem = (SettingItem) getIntent().getSerializableExtra("setting_item");
        options = (ArrayList<String>) getIntent().getSerializableExtra("setting_options");
        oldSettingItemValue = mSettingItem.optionValue;
        // Needs options and mSettingItem to be loaded first.
        mCurrentPos = getSelectedPos();
        setTitle(mSettingItem.displayName);
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new SelectorAdapter(this, options);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Linear search for the first option equal to the current value, for example [off, on, auto]
     * with "auto" gives 2; when nothing matches, or the list is empty, it returns 0, so the first
     * row is highlighted.
     */
    private int getSelectedPos() {
        int pos = 0;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).equals(mSettingItem.optionValue)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one; for example, selection 5 with first visible 3 gives child 2.
        View oldView = mListView.getChildAt(mCurrentPos - mListView.getFirstVisiblePosition());
        // the previously selected row may be scrolled out of view
        if (oldView != null)
            oldView.findViewById(R.id.leftBand).setVisibility(View.GONE);
        // Rows rebuilt later by scrolling read this index, so the band follows the new choice.
        mCurrentPos = position;
        mListView.clearFocus();
        mListView.requestFocusFromTouch();
        view.findViewById(R.id.leftBand).setVisibility(View.VISIBLE);
        String option = options.get(position);
        mSettingItem.optionValue = option;
    }

    @Override
    public void onBackPressed() {
        // The comparison is with the entry value, so picking another option and then the original
        // again posts nothing.
        if (!oldSettingItemValue.equals(mSettingItem.optionValue))
            BusUtil.postEvent(new SettingItemChangedEvent(mSettingItem));
        super.onBackPressed();
    }

    private class SelectorAdapter extends BaseAdapter {
        private ArrayList<String> options;
        private Context context;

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
            // convertView is not reused, so every call inflates a new row; the last position
            // (index 2 when there are 3 options) uses the second layout instead.
            View view = View.inflate(SettingSelectorActivity.this, R.layout.widget_selector_item, null);
            if (position == getCount() - 1)
                view = View.inflate(SettingSelectorActivity.this, R.layout.widget_selector_item_none_line, null);
            TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
            View leftBand = view.findViewById(R.id.leftBand);
            String option = options.get(position);
            // Only the label is converted for display; mSettingItem.optionValue keeps the raw
            // option string.
            tvValue.setText(Setting.getDisplayText(mSettingItem.optionName, option));
            if (position == mCurrentPos)
                leftBand.setVisibility(View.VISIBLE);
            else
                leftBand.setVisibility(View.GONE);
            return view;
        }
    }
}
