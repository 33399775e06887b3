/*
 * Stand-in for the map library's map engine behind its map view (com.amap.api.maps.TextureMapView),
 * a renderer whose native GL engine can't run here: a Robolectric shadow, registered in
 * robolectric.properties. The view shows a plain light panel; its map takes the calls the app
 * makes (settings, moving the camera, which reports the move finished, markers and lines) and the
 * panel draws the lines it was given, fitted to the panel, in their colour and width, and the
 * markers' icons at their places. Nothing else of a map is drawn.
 */
package amap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate;
import com.autonavi.amap.mapcore.interfaces.IUiSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@Implements(TextureMapView.class)
public class ShadowTextureMapView extends ShadowViewGroup {
    private IMapFragmentDelegate delegate;
    private Context context;
    private View panel;
    private AMap.OnCameraChangeListener cameraListener;
    private final List<PolylineOptions> lines = new ArrayList<>();
    private final List<MarkerOptions> markers = new ArrayList<>();

    /** The map engine behind the view: its panel, and a map that takes the app's calls. */
    @Implementation
    protected IMapFragmentDelegate getMapFragmentDelegate() {
        if (delegate == null) {
            UiSettings settings = new UiSettings(stub(IUiSettings.class, (method, args) -> none(method.getReturnType())));
            IAMap map = stub(IAMap.class, (method, args) -> {
                switch (method.getName()) {
                    case "getAMapUiSettings":
                        return settings;
                    case "setOnCameraChangeListener":
                        cameraListener = (AMap.OnCameraChangeListener) args[0];
                        return null;
                    // The real map reports the finished move with the camera position it reached;
                    // this stub calls onCameraChangeFinish with null, so a listener that reads the
                    // position gets nothing.
                    case "moveCamera":
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (cameraListener != null) {
                                cameraListener.onCameraChangeFinish(null);
                            }
                        });
                        return null;
                    // The real map hands back the Polyline or Marker it added; here the proxy
                    // returns null for both calls, so the app gets no object to change or remove
                    // later.
                    case "addPolyline":
                        lines.add((PolylineOptions) args[0]);
                        if (panel != null) {
                            panel.invalidate();
                        }
                        return null;
                    case "addMarker":
                        markers.add((MarkerOptions) args[0]);
                        if (panel != null) {
                            panel.invalidate();
                        }
                        return null;
                    // All other map calls do nothing and give false, zero or null, where the real
                    // map would act on them or return real values.
                    default:
                        return none(method.getReturnType());
                }
            });
            delegate = stub(IMapFragmentDelegate.class, (method, args) -> {
                switch (method.getName()) {
                    case "setContext":
                        context = (Context) args[0];
                        return null;
                    case "onCreateView":
                        panel = new View(context) {
                            @Override
                            protected void onDraw(Canvas canvas) {
                                drawLines(canvas, getWidth(), getHeight());
                            }
                        };
                        panel.setBackgroundColor(0xFFE8EEF4);
                        return panel;
                    case "getMap":
                        return map;
                    default:
                        return none(method.getReturnType());
                }
            });
        }
        return delegate;
    }

    private interface Answer {
        Object call(Method method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> answer.call(method, args));
    }

    /** The lines and markers, their points fitted into the panel with a margin, north up. */
    private void drawLines(Canvas canvas, int width, int height) {
        double south = 90, north = -90, west = 180, east = -180;
        List<LatLng> points = new ArrayList<>();
        for (PolylineOptions line : lines) {
            points.addAll(line.getPoints());
        }
        for (MarkerOptions marker : markers) {
            points.add(marker.getPosition());
        }
        for (LatLng point : points) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        int margin = Math.min(width, height) / 8;
        for (MarkerOptions marker : markers) {
            if (marker.getIcon() != null) {
                // room for an icon that stands on its place at the panel's edge
                margin = Math.max(margin, Math.max(marker.getIcon().getWidth(), marker.getIcon().getHeight()));
            }
        }
        double scale = Math.min((width - 2 * margin) / Math.max(east - west, 1e-6), (height - 2 * margin) / Math.max(north - south, 1e-6));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        for (PolylineOptions line : lines) {
            paint.setColor(line.getColor() == 0 ? Color.BLUE : line.getColor());
            paint.setStrokeWidth(line.getWidth());
            LatLng last = null;
            for (LatLng point : line.getPoints()) {
                if (last != null) {
                    canvas.drawLine((float) (margin + (last.longitude - west) * scale), (float) (height - margin - (last.latitude - south) * scale),
                            (float) (margin + (point.longitude - west) * scale), (float) (height - margin - (point.latitude - south) * scale), paint);
                }
                last = point;
            }
        }
        for (MarkerOptions marker : markers) {
            LatLng point = marker.getPosition();
            if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
                Bitmap icon = marker.getIcon().getBitmap();
                canvas.drawBitmap(icon, (float) (margin + (point.longitude - west) * scale - icon.getWidth() * marker.getAnchorU()),
                        (float) (height - margin - (point.latitude - south) * scale - icon.getHeight() * marker.getAnchorV()), null);
            }
        }
    }

    private static Object none(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class || type == long.class || type == short.class || type == byte.class) {
            return type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : type == short.class ? (Object) (short) 0 : (Object) (byte) 0;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == char.class) {
            return '\0';
        }
        return null;
    }
}
