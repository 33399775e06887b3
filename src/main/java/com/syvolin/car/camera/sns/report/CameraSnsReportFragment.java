package com.syvolin.car.camera.sns.report;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.community.report.ReportFragment;

/**
 * The SDK's report form inside the app's toolbar screen: a confirm item in the toolbar submits
 * the report.
 */
public class CameraSnsReportFragment extends ReportFragment {

    public static CameraSnsReportFragment newInstance(int type, String id) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        CameraSnsReportFragment fragment = new CameraSnsReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.submit, Menu.NONE, R.string.confirm)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.submit) {
            doReport();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
