/*
 * Shows help items in a grid that does not scroll, and opens a tapped item's page in a web view
 * when a network other than the camera's is available. onCreate takes the item list from the
 * shared lab instance, wraps it in the inner adapter and attaches it to the grid. Each cell sends
 * its click to the adapter's onClick. There, no connection shows a message and a camera Wi-Fi
 * connection starts the network switch. Otherwise the URL is built from the item's type name and a
 * language code and the web view activity is launched.
 */
package com.syvolin.car.camera.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.FaqItem;
import com.syvolin.car.camera.model.FaqItemLab;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.WifiHelper;

import java.util.List;
import java.util.Locale;

public class FaqActivity extends BaseToolbarActivity implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private int currentPosition;
    private List<FaqItem> faqItemList;
    private int itemHeight;
    private FaqGridViewAdapter faqGridViewAdapter;
    private static final String FAQ_UPLOAD_FW_URL =
            "https://car-web.example/faq/59";
    private NetWorkSwitchHelper netWorkSwitchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setTitle("");
        faqItemList = FaqItemLab.getLabInstance().getItemList();
        faqGridViewAdapter = new FaqGridViewAdapter(this, faqItemList);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(faqGridViewAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes move events so the grid cannot scroll, while down and up
                // events return false and still reach the cells.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // currentPosition starts at 0, so the grid is refreshed only when a different position is
        // clicked.
        if (currentPosition != position) {
            currentPosition = position;
            faqGridViewAdapter.notifyDataSetChanged();
        }
    }

    private class FaqGridViewAdapter extends BaseAdapter implements View.OnClickListener {
        private List<FaqItem> itemList;
        private LayoutInflater inflater;

        public FaqGridViewAdapter(Context context, List<FaqItem> itemList) {
            inflater = LayoutInflater.from(context);
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FaqItem faqItem = itemList.get(position);
            // convertView is ignored and each cell is inflated fresh with no parent, so the root's
            // layout params from the layout file are not applied. The params set below make each
            // cell fill its slot.
            convertView = inflater.inflate(R.layout.faq_item, null);
            TextView itemText = (TextView) convertView.findViewById(R.id.itemText);
            itemText.setText(faqItem.getTextRes());
            // The tag carries the item to onClick, which reads it back from the clicked view.
            convertView.setTag(faqItem);
            convertView.setOnClickListener(this);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The checks run in this order: no connection at all shows a message, and a camera
            // Wi-Fi connection opens the switch flow. Only in the remaining case is the page
            // loaded.
            if (!WifiHelper.getInstance().isNetWorkConnected()) {
                getHelper().showMessage(R.string.disconnected_network);
            } else if (WifiHelper.getInstance().isCameraWifiConnected(FaqActivity.this)) {
                showSwitchDialog();
            } else {
                FaqItem model = (FaqItem) v.getTag();
                // The language comes from the default locale in lower case, for example en_US
                // becomes "en_us", unless URLHttpClient.isCn forces "zh_cn". For type name T the
                // URL is FAQ_URL followed by "faqType/T/list/en_us".
                String lang = Locale.getDefault().toString().toLowerCase();
                if (URLHttpClient.isCn) {
                    lang = "zh_cn";
                }
                String faqUrl = URLHttpClient.FAQ_URL + "faqType/" + model.getTypeName() + "/list/" + lang;
                L.d("======>faqType---url:" + faqUrl);
                // The web view's title is the same string resource shown in the cell.
                WebViewActivity.launch(FaqActivity.this, getString(model.getTextRes()), faqUrl);
            }
        }
    }


    private void showSwitchDialog() {
        // The helper is created on first use and reused by later clicks.
        if (netWorkSwitchHelper == null) {
            netWorkSwitchHelper = new NetWorkSwitchHelper(this);
        }
        String finalWifiName = getString(R.string.disconnect_car_camera_prompt);
        netWorkSwitchHelper.setDisconnectCarCameraPrompt(finalWifiName);
        netWorkSwitchHelper.doSwitchNetwork(new NetWorkSwitchHelper.SwitchNetworkListener() {
            @Override
            public void onSwitchNetworkStart() {

            }

            @Override
            public void onSwitchNetworkSuccess() {

            }

            @Override
            public void onSwitchNetworkFail() {
                // Only a failed switch gives the user feedback, while start, success and cancel do
                // nothing here.
                getHelper().showMessage(R.string.switch_wifi_failed);
            }

            @Override
            public void onSwitchNetworkCancel() {

            }
        });
    }
}
