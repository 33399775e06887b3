/*
 * Stand-in for the map library's place data (AMap's POI and reverse-geocoding service, a server
 * that can't be had here): a small list of places near the harbour, searched by the user's words
 * and by distance, and the phone's position, which the host sets as the phone's GPS fix.
 */
package amap;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Places {
    /** id, title, address, type, latitude, longitude, city, city code, district code. */
    private static final String[][] PLACES = {
            {"B001", "Harbour Lookout", "1 Riverside Avenue", "Scenic spot", "31.2410", "121.4905", "Shanghai", "021", "310101"},
            {"B002", "Bund Riverside Walk", "12 Zhongshan Road East", "Scenic spot", "31.2395", "121.4880", "Shanghai", "021", "310101"},
            {"B003", "Lighthouse Car Park", "8 Harbour Road", "Car park", "31.2432", "121.4921", "Shanghai", "021", "310101"},
            {"B004", "Old Ferry Pier", "3 Ferry Lane", "Pier", "31.2378", "121.4930", "Shanghai", "021", "310101"},
            {"B005", "Riverside Coffee House", "20 Riverside Avenue", "Cafe", "31.2418", "121.4872", "Shanghai", "021", "310101"},
            {"B006", "Century Tunnel Entrance", "100 Century Avenue", "Road", "31.2450", "121.4950", "Shanghai", "021", "310115"},
            {"B007", "Coast Road Service Area", "Coast Road km 42", "Service area", "30.8500", "121.8000", "Shanghai", "021", "310120"},
            {"B008", "Mountain Pass Lodge", "2 Pass Road", "Hotel", "30.1300", "118.1600", "Huangshan", "0559", "341003"},
    };

    /** The phone's GPS fix (the host's part): "LAT,LON". */
    public static void putPhoneAt(String latLon) {
        String[] p = latLon.split(",");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(p[0].trim()));
        fix.setLongitude(Double.parseDouble(p[1].trim()));
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setLocationEnabled(true);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(manager).simulateLocation(fix);
    }

    /** The places within range metres of the centre whose title, address or type hold all the words, nearest first. */
    static List<PoiItem> search(String words, LatLonPoint centre, int range) {
        List<PoiItem> found = new ArrayList<>();
        for (String[] place : PLACES) {
            String text = (place[1] + " " + place[2] + " " + place[3]).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
                all &= text.contains(word);
            }
            int distance = centre == null ? 0 : (int) distance(centre.getLatitude(), centre.getLongitude(), place);
            if (all && (centre == null || distance <= range)) {
                PoiItem item = item(place);
                item.setDistance(distance);
                int at = 0;
                while (at < found.size() && found.get(at).getDistance() <= distance) {
                    at++;
                }
                found.add(at, item);
            }
        }
        return found;
    }

    /** The place nearest to the point, or null when none lies within range metres. */
    static PoiItem nearest(double latitude, double longitude, int range) {
        PoiItem nearest = null;
        for (String[] place : PLACES) {
            int distance = (int) distance(latitude, longitude, place);
            if (distance <= range && (nearest == null || distance < nearest.getDistance())) {
                nearest = item(place);
                nearest.setDistance(distance);
            }
        }
        return nearest;
    }

    private static PoiItem item(String[] place) {
        PoiItem item = new PoiItem(place[0], new LatLonPoint(Double.parseDouble(place[4]), Double.parseDouble(place[5])), place[1], place[2]);
        item.setTypeDes(place[3]);
        item.setCityName(place[6]);
        item.setCityCode(place[7]);
        item.setAdCode(place[8]);
        item.setProvinceName(place[6]);
        return item;
    }

    private static double distance(double latitude, double longitude, String[] place) {
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, Double.parseDouble(place[4]), Double.parseDouble(place[5]), result);
        return result[0];
    }
}
