/*
 * Lets the user pick a region from a fixed list of six continents. The current choice, read from
 * EaraSelectModel, is shown in a header row. Tapping the header toggles a dropdown list and hides
 * the Next button while the list is open. Tapping a list row stores the choice in select, updates
 * the header, moves the check mark, closes the list and shows Next again. Next is enabled only
 * when select is non-empty; pressing it calls the host's NextOnclickListener and then saves the
 * choice back to EaraSelectModel.
 */
package com.syvolin.car.camera.fragment.area;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.EaraSelectModel;

public class AreaSelectFragment extends Fragment implements View.OnClickListener {
    private ListView arealistView;
    private ListViewAdapter adapter = null;
    /**
     * Two entries begin with a space, and choices are compared with equals. A saved value
     * therefore needs the same leading space to get a check mark: " North America" and "North
     * America" do not match.
     */
    private String[] aera = new String[]{"Asia", "Europe", " North America", " South America", "Oceania", "Africa"};
    private LayoutInflater inflater;
    private TextView selectView;
    private View rootView;
    private LinearLayout selectedLL;
    private Button btNext;
    /**
     * The chosen region. Null or empty means nothing is picked, which keeps Next disabled.
     */
    private String select = null;

    public void setNextOnclickListener(NextOnclickListener nextOnclickListener) {
        this.nextOnclickListener = nextOnclickListener;
    }

    /**
     * Set by the host. Without it, pressing Next does nothing and the choice is not saved.
     */
    public NextOnclickListener nextOnclickListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        adapter = new ListViewAdapter();
        rootView = inflater.inflate(R.layout.fragment_area_select, null);
        initView();
        return rootView;
    }

    private void initView() {
        arealistView = (ListView) rootView.findViewById(R.id.area_list);
        arealistView.setAdapter(adapter);
        // The list starts hidden, so only the header and Next are visible until the header is
        // tapped.
        arealistView.setVisibility(View.GONE);
        selectView = (TextView) rootView.findViewById(R.id.selected_eara);
        select = EaraSelectModel.getEara();
        if (!TextUtils.isEmpty(EaraSelectModel.getEara())) {
            selectView.setText(select);
        }
        selectedLL = (LinearLayout) rootView.findViewById(R.id.selected_ll);
        btNext = (Button) rootView.findViewById(R.id.next);
        selectedLL.setOnClickListener(this);
        btNext.setOnClickListener(this);
        refreshNext();
    }

    private void refreshNext(){
        if (TextUtils.isEmpty(select)){
            btNext.setEnabled(false);
        }else{
            btNext.setEnabled(true);
        }
    }
    /**
     * Caches a row's two child views, so a recycled row needs no further findViewById calls.
     */
    public class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }

    public class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return aera.length;
        }

        @Override
        public Object getItem(int position) {
            return aera[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemview = convertView;
            //判断是否设置过适配器布局
            if (itemview == null) {
                itemview = inflater.inflate(R.layout.item_eara, null);
                AreaSelectFragment.ViewHolder hand = new AreaSelectFragment.ViewHolder();
                hand.textView = (TextView) itemview.findViewById(R.id.textview);
                hand.imageView = (ImageView) itemview.findViewById(R.id.eara_select);
                itemview.setTag(hand);
            }
            // The tag is always present here: it is set either just above or when the recycled row
            // was first inflated.
            AreaSelectFragment.ViewHolder glsv = (AreaSelectFragment.ViewHolder) itemview.getTag();
            String aeraStr = aera[position];
            //设置列表上显示的文字
            glsv.textView.setText(aera[position]);
            if (aeraStr.equals(select)) {
                glsv.imageView.setVisibility(View.VISIBLE);
            } else {
                glsv.imageView.setVisibility(View.GONE);
            }
            // A new listener is attached on every call because a recycled row may now show a
            // different position. The captured position selects the region.
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select = aera[position];
                    selectView.setText(select);
                    // Redraws the visible rows so the check mark moves from the old choice to the
                    // new one.
                    notifyDataSetChanged();
                    arealistView.setVisibility(View.GONE);
                    btNext.setVisibility(View.VISIBLE);
                    refreshNext();
                }
            });
            return itemview;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // Guards against an empty choice, although refreshNext normally keeps Next
                // disabled in that state.
                if (TextUtils.isEmpty(select)){
                    Toast.makeText(getActivity(), "请选择地区", Toast.LENGTH_LONG).show();
                }else {
                    if (nextOnclickListener != null) {
                        // The choice is saved only after the host's next() returns, and only when
                        // a listener is set.
                        nextOnclickListener.next();
                        EaraSelectModel.setEara(select);
                    }
                }
                break;
            case R.id.selected_ll:
                // Toggles the list and the Next button so that only one of them is visible, which
                // means a region is picked before moving on.
                if (arealistView.getVisibility() == View.GONE) {
                    arealistView.setVisibility(View.VISIBLE);
                    btNext.setVisibility(View.GONE);
                } else {
                    arealistView.setVisibility(View.GONE);
                    btNext.setVisibility(View.VISIBLE);
                }
                refreshNext();
                break;
            default:
                break;
        }
    }

    public interface NextOnclickListener {
        void next();
    }
}
