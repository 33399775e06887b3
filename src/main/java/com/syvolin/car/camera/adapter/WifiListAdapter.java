/*
 * Lists Wi-Fi scan results in a ListView, moving networks that match a saved camera device to the
 * top and marking them with an icon. A network matches when its BSSID equals a stored device MAC.
 * sortResults runs in the constructor and on every data update, and it reorders the list it is
 * given in place.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.model.CameraDevice;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class WifiListAdapter extends BaseAdapter {
	private final Context context;
	private List<ScanResult> results;
	private List<ScanResult> tempResults;
	// 用户手机上存储过的摄像头的wifi列表
	private final List<CameraDevice> mCameraWifis;

	/**
	 * Holds how many matched networks the last full sort moved to the front.
	 */
	private int mUserWifiCount;

	public WifiListAdapter(Context context, List<ScanResult> results, List<CameraDevice> cameraDevices) {
		this.context = context;
		this.results = results;
		mCameraWifis = cameraDevices;
		sortResults();
	}

	// 把 results 中用户的wifi 放在列表的最上面，并记录数量
	private void sortResults() {
		// The temporary list is reused across sorts and emptied before each one.
		if(tempResults == null){
			tempResults = new LinkedList<>();
		}else{
			tempResults.clear();
		}
		// Reordering is skipped when either list is null or empty.
		if (results != null && mCameraWifis != null && mCameraWifis.size() > 0 && results.size() > 0) {
			mUserWifiCount = 0;

			// Removing through the iterator lets matches be pulled out during the walk, and the
			// matches keep their scan order. For example, [A, B*, C, D*] becomes [B*, D*, A, C].
			ListIterator<ScanResult> iterrator = results.listIterator();
			while (iterrator.hasNext()) {
				ScanResult result = iterrator.next();
				if (isUserWifi(result)) {
					tempResults.add(result);
					iterrator.remove();
				}
			}
			// This inserts into the list passed in, so that list must allow changes.
			results.addAll(0, tempResults);

			mUserWifiCount = tempResults.size();
		}

	}

	@Override
	public int getCount() {
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		return results == null ? null : results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses its tagged holder instead of inflating and looking up the views
		// again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.wifi_list_item, null);
			holder.tvWifiName = (TextView) convertView.findViewById(R.id.tvWifiName);
			holder.ivMatch = (ImageView) convertView.findViewById(R.id.ivMatch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScanResult result = results.get(position);

		holder.tvWifiName.setText(result.SSID);

		// Each row checks for a match again on its own instead of using the stored count.
		if (isUserWifi(result)) {
			holder.ivMatch.setVisibility(View.VISIBLE);
		} else {
			holder.ivMatch.setVisibility(View.GONE);
		}
		return convertView;
	}

	private boolean isUserWifi(ScanResult result) {
		boolean isMatch = false;
		for (CameraDevice cameraDevice : mCameraWifis) {
			// The match is exact, case-sensitive string equality, and it stops at the first device
			// that matches.
			if (result.BSSID.equals(cameraDevice.realmGet$deviceMac())) {
				isMatch = true;
				break;
			}
		}
		return isMatch;
	}

	private class ViewHolder {
		public TextView tvWifiName;
		public ImageView ivMatch;
	}

	/**
	 * The new list is stored by reference and then sorted in place before the view is told to
	 * redraw.
	 */
	public void notifyDataSetChanged(List<ScanResult> results) {
		this.results = results;
		sortResults();
		notifyDataSetChanged();
	}

}
