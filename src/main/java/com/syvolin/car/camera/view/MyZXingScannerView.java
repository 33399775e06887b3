/*
 * Configures the base scanner view in two places: each constructor limits decoding to one format,
 * and createViewFinderView supplies the finder the base view shows, with its border and laser
 * colours both read from one colour resource.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.syvolin.car.camera.R;

import java.util.Collections;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scanner for the device binding codes: it reads QR codes only and shows a square view finder in
 * the app's accent colour.
 */
public class MyZXingScannerView extends ZXingScannerView {

    public MyZXingScannerView(Context context) {
        super(context);
        init();
    }

    public MyZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With a single format, the decoder tries only QR codes, and no other barcode type in view
        // is reported.
        setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        ViewFinderView finderView = new ViewFinderView(context);
        int color = context.getResources().getColor(R.color.blue_accent);
        finderView.setBorderColor(color);
        finderView.setLaserColor(color);
        // Asks ViewFinderView for a square frame instead of its default rectangle; the frame's
        // size is still worked out by ViewFinderView.
        finderView.setSquareViewFinder(true);
        return finderView;
    }
}
