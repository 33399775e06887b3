/*
 * Stand-in for the map library's online reverse geocoding (com.amap.api.services.geocoder
 * .GeocodeSearch), which can't reach its servers here: a Robolectric shadow that looks the asked
 * point up in a small list of places (AMap coordinates). The nearest place within 10 km gives the
 * district, and within the query's radius its street and number too; the answer reaches the
 * listener on the main thread with code 1000, as the library's does. Registered in
 * robolectric.properties.
 */
package amap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GeocodeSearch.class)
public class ShadowGeocodeSearch {
    /** The library's code for a search that succeeded. */
    static final int OK = 1000;
    private static final double DISTRICT_METRES = 10000;

    /** District, street, number, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"东城区", "东长安街", "1号", 39.90590, 116.41290},
            {"东城区", "王府井大街", "138号", 39.91280, 116.41070},
            {"西城区", "西长安街", "174号", 39.91690, 116.40220},
            {"海淀区", "中关村大街", "27号", 39.98960, 116.31160},
            {"朝阳区", "建国路", "88号", 39.90870, 116.45900},
            {"顺义区", "机场南线", "3号", 40.08020, 116.60800},
            {"黄浦区", "南京东路", "300号", 31.22900, 121.47750},
            {"浦东新区", "陆家嘴环路", "1000号", 31.23700, 121.50500},
    };

    private GeocodeSearch.OnGeocodeSearchListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void getFromLocationAsyn(RegeocodeQuery query) {
        RegeocodeAddress address = lookUp(query.getPoint(), query.getRadius());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(query, address), OK);
            }
        });
    }

    static RegeocodeAddress lookUp(LatLonPoint point, float radius) {
        RegeocodeAddress address = new RegeocodeAddress();
        Object[] nearest = null;
        double best = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double metres = metres(point.getLatitude(), point.getLongitude(), (Double) place[3], (Double) place[4]);
            if (metres < best) {
                best = metres;
                nearest = place;
            }
        }
        if (nearest != null && best <= DISTRICT_METRES) {
            address.setDistrict((String) nearest[0]);
            if (best <= radius) {
                StreetNumber number = new StreetNumber();
                number.setStreet((String) nearest[1]);
                number.setNumber((String) nearest[2]);
                number.setLatLonPoint(new LatLonPoint((Double) nearest[3], (Double) nearest[4]));
                number.setDistance((float) best);
                address.setStreetNumber(number);
            }
        }
        return address;
    }

    /** The distance on the earth's surface between two points, in metres. */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
