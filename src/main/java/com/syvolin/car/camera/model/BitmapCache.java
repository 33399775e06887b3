/*
 * Holds two transition bitmaps only through weak references, so the garbage collector may reclaim
 * them while the cache still points at them.
 */
package com.syvolin.car.camera.model;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

//为了及时清除GC，用临时变量引用缓存bitmap，这种类型的bitmap在GC进行回收
public class BitmapCache {
    public static WeakReference<Bitmap> cacheLocalTransitionBitmap = new WeakReference<Bitmap>(null);
    public static WeakReference<Bitmap> cacheOnlineTransitionBitmap = new WeakReference<Bitmap>(null);

    public static Bitmap getCacheLocalTransitionBitmap() {
        // Null when nothing was set or the bitmap was already collected, so callers must check.
        Bitmap bitmap = cacheLocalTransitionBitmap.get();
        return bitmap;
    }

    public static void setCacheLocalTransitionBitmap(Bitmap bitmap) {
        // Replaces the reference object wholesale; the earlier bitmap is only released to the
        // collector, not recycled here.
        cacheLocalTransitionBitmap = new WeakReference<Bitmap>(bitmap);
    }

    public static Bitmap getCacheOnlineTransitionBitmap() {
        Bitmap bitmap = cacheOnlineTransitionBitmap.get();
        return bitmap;
    }

    public static void setCacheOnlineTransitionBitmap(Bitmap bitmap) {
        cacheOnlineTransitionBitmap = new WeakReference<Bitmap>(bitmap);
    }
}
