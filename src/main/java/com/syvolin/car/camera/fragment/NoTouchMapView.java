/*
 * Shows an AMap map that cannot be touched at all. Its four constructors pass straight through to
 * TextureMapView.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.TextureMapView;

/**
 * Map view that ignores all touch events.
 */
public class NoTouchMapView extends TextureMapView {

    public NoTouchMapView(Context context) {
        super(context);
    }

    public NoTouchMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NoTouchMapView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public NoTouchMapView(Context context, AMapOptions aMapOptions) {
        super(context, aMapOptions);
    }

    /**
     * Returning false without calling super means neither the map nor its children get the event.
     * The parent treats the gesture as unhandled and can offer it to other views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
