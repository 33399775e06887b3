/*
 * Shows the most recent drive: its date, start and end times, addresses, duration, distance,
 * average speed, how long ago it ended, and the route on a gesture-free map. On view creation it
 * fetches the drive info. fillInDriveInfo filters invalid points, stores the result in
 * mRecentDriveInfo, fills the text views and sets up the map. setupMapView fits the camera to the
 * route's bounds, and the camera-finish callback then draws start and end markers and the
 * polyline. mPause and the map view's tag stop the map from being set up while paused, or again
 * for the same drive id.
 */
package com.syvolin.car.camera.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.DriveInfo;
import com.syvolin.car.camera.model.DriveSpeedInfo;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.DrivePathUtil;
import com.syvolin.car.camera.utils.GPSUtils;
import com.syvolin.car.camera.view.MediumTextView;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.ArrayList;

import rx.Subscription;

public class DriveInfoFragment extends BaseFragment {

    @BindView(R.id.tvLastDate)
    MediumTextView tvLastDate;

    @BindView(R.id.tvStartTime)
    TextView tvStartTime;

    @BindView(R.id.tvEndTime)
    TextView tvEndTime;

    @BindView(R.id.tvStartPoint)
    TextView tvStartPoint;

    @BindView(R.id.tvEndPoint)
    TextView tvEndPoint;

    @BindView(R.id.tvDriveTime)
    MediumTextView tvDriveTime;

    @BindView(R.id.tvDriveDistance)
    MediumTextView tvDriveDistance;

    @BindView(R.id.tvDriveSpeed)
    MediumTextView tvDriveSpeed;

    @BindView(R.id.tvMinuteAgo)
    TextView tvMinuteAgo;

    @BindView(R.id.drive_map)
    NoTouchMapView aMapView;

    @BindView(R.id.drive_front)
    ImageView aMapViewFront;

    public DriveInfo mRecentDriveInfo;
    private boolean mPause;
    private boolean mTaskRunning;

    private AMap aMap;
    private AsyncTask<Void, Integer, Bitmap> mAsyncTask;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drive_info, container, false);
        ButterKnife.bind(this, view);
        // The map, its front image and every map gesture are disabled, so the map is display-only.
        // The map view receives lifecycle calls here and in onResume, onPause and onDestroy.
        aMapViewFront.setEnabled(false);
        aMapView.setEnabled(false);
        aMapView.onCreate(savedInstanceState);
        aMap = aMapView.getMap();
        aMap.getUiSettings().setAllGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        loadRecentDriveInfo(false);

        return view;
    }


    private void loadRecentDriveInfo(boolean forceCache) {
        // Each emitted DriveInfo is displayed, and errors are only logged.
        Subscription s = MirrorAPISourceData.getInstance().fetchDriveInfo(forceCache, -1).subscribe(driveInfo -> {
            L.d("loadRecentDriveInfo driveInfo = " + driveInfo);
            fillInDriveInfo(driveInfo);
        }, throwable -> L.e("loadRecentDriveInfo e = " + throwable.getMessage()));
        addSubscription(s);
    }

    private void fillInDriveInfo(DriveInfo driveInfo) {
        DrivePathUtil.filterInvalidPoint(driveInfo.eventList);
        mRecentDriveInfo = driveInfo;
        // 空数据就不设置数据
        if (driveInfo.id != -1) {
            updateTextViews();
        }
        setupMapView();
    }


    private void updateTextViews() {
        if (mRecentDriveInfo == null)
            return;
        // 行车时间(行车时间 + 怠速时间)
        DriveInfo info = mRecentDriveInfo;
        float travelTime = info.travelTime;
        // A negative idle time is ignored before rounding. For example, 95.6 travel plus 10 idle
        // rounds to 106, which formats as hours 1 and minutes 46. A total of 45 shows as "45" plus
        // the minute unit.
        int duration = Math.round(travelTime + (info.idleTime > 0 ? info.idleTime : 0));
        if (duration < 0)
            duration = 0;
        String time;
        if (duration / 60 == 0) {
            time = (duration % 60) + getString(R.string.minute_unit);
        } else {
            time = String.format(getString(R.string.drive_time_hhmm), duration / 60, duration % 60);
        }

        // The date line changes only for a positive endTime, but the start and end clock times
        // below are always set.
        if (info.endTime > 0) {
            //设置年月日
            tvLastDate.setText(DateUtil.formatDateToString(info.endTime, "yyyy/MM/dd"));
        }

        tvStartTime.setText(DateUtil.formatDateToString(info.beginTime, "HH:mm"));
        tvEndTime.setText(DateUtil.formatDateToString(info.endTime, "HH:mm"));

        //设置起点
        tvStartPoint.setText(info.beginAddress);

        //设置终点
        tvEndPoint.setText(info.endAddress);

        //设置行车时间
        tvDriveTime.setText(time);

        //设置行车里程
        tvDriveDistance.setText(String.format(getString(R.string.km), info.distance));

        //设置行车平均速度
        tvDriveSpeed.setText(String.format(getString(R.string.km_h), String.valueOf(info.avgSpeed)));

        //距离上次驾驶
        long endTime = info.endTime;
        if (endTime > 0) {
            long now = System.currentTimeMillis();
            // Each step truncates with integer division. For example, 1500 minutes gives 25 hours
            // and then 1 day. A month counts as 30 days and a year as 12 such months.
            int minuteDiff = (int) ((now - endTime) / (1000 * 60));
            int hourDiff = minuteDiff / 60;
            int dayDiff = hourDiff / 24;
            int monthDiff = dayDiff / 30;
            int yearDiff = monthDiff / 12;
            int formatRes;
            int temp;
            // Picks the first unit that is under its limit: under 60 minutes, under 24 hours,
            // under 30 days, under 12 months, and otherwise years.
            if (minuteDiff < 60) {
                formatRes = R.string.minute_ago;
                temp = minuteDiff;
            } else if (hourDiff < 24) {
                formatRes = R.string.hour_ago;
                temp = hourDiff;
            } else if (dayDiff < 30) {
                formatRes = R.string.day_ago;
                temp = dayDiff;
            } else if (monthDiff < 12) {
                formatRes = R.string.mouth_ago;
                temp = monthDiff;
            } else {
                formatRes = R.string.year_ago;
                temp = yearDiff;
            }
            tvMinuteAgo.setText(String.format(getString(formatRes), String.valueOf(temp)));
        }
    }

    private void setupMapView() {
        // With no activity, no drive info or fewer than two points, the map is hidden and the
        // front view shows the no-route image.
        if (getActivity() == null || mRecentDriveInfo == null || mRecentDriveInfo.pointList.size() < 2) {
            L.e("setupMapView return " + getActivity() + "," + mRecentDriveInfo);
            aMapView.setVisibility(View.INVISIBLE);
            aMapViewFront.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_stroke));
            return;
        }

        // 地图上画线
        ArrayList<DriveSpeedInfo> pointList = mRecentDriveInfo.pointList;

        Object lastSettingMapTag = aMapView.getTag();
        DriveInfo localDriveInfo = mRecentDriveInfo;

        // Skips the setup while paused, or when the tag already holds this drive's id. The tag is
        // set before drawing, so a later onResume does not redo the same drive.
        if (mPause || (lastSettingMapTag != null && ((Long) lastSettingMapTag).longValue() == localDriveInfo.id)) {
            L.d("setupMapView return " + mPause + "," + aMapView.getTag() );
            return;
        }
        aMapView.setVisibility(View.VISIBLE);
        aMapView.setTag(mRecentDriveInfo.id);

        LatLng northEast;
        LatLng southeastLatLngOnAmap;

        // 求轨迹的经纬度边界,再转成高德坐标
        DriveSpeedInfo tempPointOnAmapFirst = pointList.get(0);
        double northestLatitude = tempPointOnAmapFirst.latitude;
        double eastestLongitude = tempPointOnAmapFirst.longitude;
        double southestLatitude = tempPointOnAmapFirst.latitude;
        double westestLongitude = tempPointOnAmapFirst.longitude;

        int totalCount = pointList.size();
        for (int i = 0; i < totalCount; i++) {
            DriveSpeedInfo tempPointOnAmap = pointList.get(i);

            if (tempPointOnAmap.latitude > northestLatitude) {
                northestLatitude = tempPointOnAmap.latitude;
            }
            if (tempPointOnAmap.longitude > eastestLongitude) {
                eastestLongitude = tempPointOnAmap.longitude;
            }

            if (tempPointOnAmap.latitude < southestLatitude) {
                southestLatitude = tempPointOnAmap.latitude;
            }
            if (tempPointOnAmap.longitude < westestLongitude) {
                westestLongitude = tempPointOnAmap.longitude;
            }
        }
        // This corner uses the minimum latitude and minimum longitude, and the other uses both
        // maximums. Together they form the bounds.
        southeastLatLngOnAmap = GPSUtils.fromGpsToAmap(southestLatitude, westestLongitude);
        northEast = GPSUtils.fromGpsToAmap(northestLatitude, eastestLongitude);

        LatLngBounds bounds = new LatLngBounds(southeastLatLngOnAmap, northEast);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                // The route is drawn only after a camera move finishes, and not while paused or
                // while mTaskRunning is set.
                if (!mPause && !mTaskRunning) {
                    updateMapViewLinePath();
                }
            }
        });
        // Fits the camera to the route's bounds with a padding of 120.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120));
    }

    /**
     * Adds markers and a line on top of whatever the map already shows. Every point is converted
     * from GPS to map coordinates, and the first and last points get the start and end flags.
     */
    private void updateMapViewLinePath() {
        ArrayList<DriveSpeedInfo> pointList = mRecentDriveInfo.pointList;

        if (getActivity() == null || pointList == null || pointList.size() < 2) {
            L.e("updateMapViewLinePath context = " + getActivity() + "," + pointList);
            return;
        }
        int totalCount = pointList.size();
        LatLng startLatLng = GPSUtils.fromGpsToAmap(pointList.get(0).latitude, pointList.get(0).longitude);
        LatLng endLatLng = GPSUtils.fromGpsToAmap(pointList.get(totalCount - 1).latitude, pointList.get(totalCount - 1).longitude);

        aMap.addMarker(new MarkerOptions().position(startLatLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag_start))));
        aMap.addMarker(new MarkerOptions().position(endLatLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag_end))));

        ArrayList<LatLng> latLangs = new ArrayList<>();

        for (int i = 0; i < totalCount; i++) {
            latLangs.add(GPSUtils.fromGpsToAmap(pointList.get(i).latitude, pointList.get(i).longitude));
        }

        // The width is 4 dp converted to pixels, and the colour is opaque ARGB.
        aMap.addPolyline(new PolylineOptions().addAll(latLangs).width(ScreenUtil.dip2px(4)).color(0xff4d6cef));


    }

    @Override
    public void onResume() {
        super.onResume();
        // mPause is cleared before setupMapView, so a drive that arrived while paused is drawn
        // now.
        mPause = false;
        aMapView.onResume();
        if (mRecentDriveInfo != null) {
            setupMapView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While mPause is true, setupMapView and the camera callback return without drawing.
        mPause = true;
        aMapView.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) allows a running task to be interrupted, and the field is cleared
        // afterwards.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        aMapView.onDestroy();
        BusUtil.unregister(this);
    }

}
