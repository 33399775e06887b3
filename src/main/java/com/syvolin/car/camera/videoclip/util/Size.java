/*
 * An immutable width and height pair, with parsing, scaling and conversion to android Point and
 * Rect. The scaling helpers compute per-axis ratios against another Size and return new instances
 * rounded to whole pixels. equals and hashCode both compare the two dimensions, so Size can serve
 * as a map key. The width and height Func1 constants let RxJava map operators pull one dimension
 * out of a stream of sizes.
 */
package com.syvolin.car.camera.videoclip.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import rx.functions.Func1;

/**
 * A value-object representing a size (width and height).
 */
public final class Size {
    public static final Size zero = new Size(0, 0);
    public static final Size unit = new Size(1, 1);

    /**
     * Usable as map(Size.width) to turn an Observable of Size into one of its widths.
     */
    public static final Func1<Size, Integer> width = new Func1<Size, Integer>() {
        @Override
        public Integer call(Size size) {
            return size.getWidth();
        }
    };
    public static final Func1<Size, Integer> height = new Func1<Size, Integer>() {
        @Override
        public Integer call(Size size) {
            return size.getHeight();
        }
    };

    private final int mWidth;
    private final int mHeight;

    public Size(int pWidth, int pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (obj instanceof Size) {
            Size ss = (Size) obj;
            return (mWidth == ss.mWidth && mHeight == ss.mHeight);
        }
        return false;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }

    /**
     * Throws itself, but is declared to return the exception so that callers can write "throw
     * invalidSize(s)" and the compiler sees that branch end.
     */
    private static NumberFormatException invalidSize(String s)
            throws NumberFormatException {
        throw new NumberFormatException("Invalid Size: \"" + s + "\"");
    }

    public static Size parseSize(String string) throws NumberFormatException {
        // '*' is tried before 'x', so both "640*360" and "640x360" parse to 640 and 360; a missing
        // separator or a non-integer part throws NumberFormatException naming the input.
        int sep_ix = string.indexOf('*');
        if (sep_ix < 0) {
            sep_ix = string.indexOf('x');
        }
        if (sep_ix < 0)
            throw invalidSize(string);
        try {
            return new Size(Integer.parseInt(string.substring(0, sep_ix)), Integer.parseInt(string.substring(sep_ix + 1)));
        } catch (NumberFormatException e) {
            throw invalidSize(string);
        }
    }

    @Override
    public int hashCode() {
        // Rotates the width by 16 bits before the XOR, so 640x360 and 360x640 hash differently:
        // (640<<16) ^ 360 versus (360<<16) ^ 640.
        return mHeight ^ (mWidth << 16 | mWidth >>> 16);
    }

    public Size scale(float scaleX, float scaleY) {
        // Each axis is rounded separately: 640x360 scaled by 0.3 becomes 192x108.
        return new Size(Math.round(mWidth * scaleX), Math.round(mHeight * scaleY));
    }

    public Size scale(float scale) {
        return scale(scale, scale);
    }

    public float[] scale(Size to) {
        return new float[]{
                (float) to.getWidth() / this.getWidth(),
                (float) to.getHeight() / this.getHeight()
        };
    }

    /**
     * Choosing the smaller ratio makes the result fit inside: 1920x1080 into 640x480 gives
     * min(0.333, 0.444), so fitIn yields 640x360; maxScale takes 0.444, so wrap yields 853x480 and
     * covers the target.
     */
    public float minScale(Size into) {
        Log.e("minScale", "another = " + into);
        return Math.min(
                (float) into.getWidth() / this.getWidth(),
                (float) into.getHeight() / this.getHeight()
        );
    }

    public float maxScale(Size into) {
        return Math.max(
                (float) into.getWidth() / this.getWidth(),
                (float) into.getHeight() / this.getHeight()
        );
    }

    public Size fitIn(Size into) {
        return this.scale(this.minScale(into));
    }

    public Size wrap(Size by) {
        return this.scale(this.maxScale(by));
    }

    public Point center() {
        return new Point(mWidth / 2, mHeight / 2);
    }

    public Rect rect() {
        return rectOrigin(new Point(0, 0));
    }

    public Rect rectOrigin(Point origin) {
        return new Rect(origin.x, origin.y, origin.x + this.getWidth(), origin.y + this.getHeight());
    }

    /**
     * Uses integer halves, so odd sizes lose a pixel: width 5 centred at x 10 spans 8 to 12.
     */
    public Rect rectCenter(Point center) {
        return new Rect(
                center.x - this.getWidth() / 2,
                center.y - this.getHeight() / 2,
                center.x + this.getWidth() / 2,
                center.y + this.getHeight() / 2
        );
    }

    /**
     * For example, 1920x1080 into 640x480 fits to 640x360, centred at (320,240), giving
     * Rect(0,60,640,420).
     */
    public Rect rectFitCenterIn(Size into) {
        return this.scale(this.minScale(into)).rectCenter(into.center());
    }

    /**
     * Multiplies before dividing to keep integer precision: 1920x1080 fitted to width 640 gives
     * 1080*640/1920 = 360.
     */
    public Size fitWidth(int w) {
        return new Size(w, mHeight * w / mWidth);
    }

    public Size fitHeight(int h) {
        return new Size(mWidth * h / mHeight, h);
    }

    public Size rotate90() {
        return new Size(mHeight, mWidth);
    }
}
