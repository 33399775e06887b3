/*
 * Stand-in for the map library's location client (AMap's AMapLocationClient locates through AMap's
 * servers; a Robolectric shadow, registered in robolectric.properties): it hands on to the phone's
 * own GPS fix (the platform's LocationManager, set by the host) and names the fix's city and place
 * from the small place list (Places), as AMap's reverse geocoding does. Without a fix it reports
 * AMap's location failure.
 */
package amap;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    private Context context;
    private AMapLocationListener listener;
    private boolean started;

    @Implementation
    protected void __constructor__(Context context) {
        this.context = context;
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        started = true;
        Location fix = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        AMapLocation location = fix == null ? new AMapLocation(LocationManager.GPS_PROVIDER) : new AMapLocation(fix);
        if (fix == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no GPS fix");
        } else {
            PoiItem city = Places.nearest(fix.getLatitude(), fix.getLongitude(), 50_000);
            PoiItem place = Places.nearest(fix.getLatitude(), fix.getLongitude(), 100);
            if (city != null) {
                location.setCity(city.getCityName());
                location.setCityCode(city.getCityCode());
                location.setAdCode(city.getAdCode());
            }
            if (place != null) {
                location.setPoiName(place.getTitle());
                location.setAddress(place.getSnippet());
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    @Implementation
    protected void stopLocation() {
        started = false;
    }

    @Implementation
    protected void onDestroy() {
        started = false;
        listener = null;
    }
}
