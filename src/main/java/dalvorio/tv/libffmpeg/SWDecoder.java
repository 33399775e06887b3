/*
 * Wraps a native video decoder that is identified by an int handle, where -1 means there is none.
 * Callers set a file path, and optionally a Surface and canvas rect, then call prepare to obtain
 * the handle. The render, read, save, seek and query methods pass that handle to native code;
 * while it is missing, the value-returning ones give false, 0 or -1. receiveFrame draws a bitmap
 * on the Surface, optionally shifted by clamped motion offsets. Instance methods lock this object,
 * and creation and teardown also hold a lock shared by every instance.
 */
package dalvorio.tv.libffmpeg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;

public class SWDecoder {
    /**
     * The last bitmap handed to receiveFrame. It is recycled and cleared by release and
     * destroyAllDecoders.
     */
    private Bitmap bm;
    private String mFilePath;
    /**
     * Largest motion shift, as a fraction of the bitmap's width or height. It also sets the zoom
     * applied in receiveFrame.
     */
    private float mMaxRectification;
    private int mNativeHandle;
    private Rect mCanvasRect;
    private Surface mSurface;
    private boolean mMotionEstEnabled;
    private boolean mIgnoreMotionEst;

    protected void onPrepared() {
    }

    private native boolean _getFrameAtTimeUs(int handle, long timeUs, boolean render, boolean save, String fileName);

    private native boolean _getNextFrame(int handle, int skipFrame, boolean render, boolean save, String fileName);

    private native void _printAllDecoders();

    private native boolean _seekToTimeUs(int handle, long timeUs, boolean forward);

    private native void _seekToKeyFrameBefore(int handle, long timeUs);

    private static native int _initDecoder(String filePath, boolean enableMotionEst, boolean repeat);

    public static native void _destroyAllDecoders();

    private static native void _release(int handle);

    private static native int _getDecodedFrameCount(int handle);

    private static native double _getAverageFrameRate(int handle);

    private static native long _getDurationUS(int handle);

    private static native double _getRotation(int handle);

    private static native long _getLastReadTimeUs(int handle);

    private static native void _interruptSeek(int handle);

    private static native long _getLastReadPts(int handle);

    private static native int _getWidth(int handle);

    private static native int _getHeight(int handle);

    private static native void _rewind(int handle);

    static {
        // ijkffmpeg loads before swdecoder, and both must load before any native method runs. If
        // either library is missing, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("swdecoder");
    }

    public SWDecoder() {
        this.mNativeHandle = -1;
        // By default a shift may reach one eighth of the frame size.
        this.mMaxRectification = 0.125f;
        this.mMotionEstEnabled = false;
        this.mIgnoreMotionEst = false;
    }

    public String getFilePath() {
        return this.mFilePath;
    }

    public void setSurface(Surface surf) {
        this.mSurface = surf;
    }

    public void setData(String filepath) {
        this.mFilePath = filepath;
    }

    /**
     * byPTS is passed as the native repeat argument. onPrepared runs whether or not creation
     * succeeded, so subclasses should check isValid there.
     */
    public synchronized boolean prepare(boolean enableMotionEst, boolean byPTS) {
        Log.e("testdecode", "swdecoder prepare 1 mNativeHandle:" + this.mNativeHandle);
        // Stored before the native call because receiveFrame reads it to choose the motion-shifted
        // drawing path.
        this.mMotionEstEnabled = enableMotionEst;
        // Decoder creation is serialized across all instances with release and destroyAllDecoders.
        // This object's monitor is always taken first, then sInitLock.
        synchronized (sInitLock) {
            Log.e("testdecode", "swdecoder prepare 2 mNativeHandle:" + this.mNativeHandle);
            this.mNativeHandle = _initDecoder(this.mFilePath, enableMotionEst, byPTS);
            Log.e("testdecode", "swdecoder prepare 3 mNativeHandle:" + this.mNativeHandle);
        }
        onPrepared();
        return this.mNativeHandle >= 0;
    }

    public void setMotionEstIgnored(boolean mute) {
        this.mIgnoreMotionEst = mute;
    }

    public boolean isValid() {
        return this.mNativeHandle >= 0;
    }

    public void setMaxRectification(float max) {
        this.mMaxRectification = max;
    }

    public synchronized boolean renderFrameAtTimeUs(long us) {
        if (this.mNativeHandle < 0) {
            return false;
        }
        // The flags mean render true, save false, no file name. readNextFrame passes neither
        // render nor save, and saveNextFrame passes save with a target path.
        return _getFrameAtTimeUs(this.mNativeHandle, us, true, false, null);
    }

    public synchronized boolean renderNextFrame(int skip) {
        if (this.mNativeHandle < 0) {
            return false;
        }
        return _getNextFrame(this.mNativeHandle, skip, true, false, null);
    }

    public synchronized boolean readNextFrame(int skip) {
        if (this.mNativeHandle < 0) {
            return false;
        }
        return _getNextFrame(this.mNativeHandle, skip, false, false, null);
    }

    public synchronized boolean saveNextFrame(int skip, String to) {
        if (this.mNativeHandle < 0) {
            return false;
        }
        return _getNextFrame(this.mNativeHandle, skip, false, true, to);
    }

    /**
     * Calling it twice is harmless because the -1 check returns early. After release, setData must
     * be called again before prepare, since the path is cleared.
     */
    public synchronized void release() {
        synchronized (sInitLock) {
            if (this.mNativeHandle == -1) {
                return;
            }
            // The handle is released before it is reset to -1. Any later call then sees the object
            // as unprepared instead of passing a freed handle.
            _release(this.mNativeHandle);
            this.mNativeHandle = -1;
            if (this.bm != null && !this.bm.isRecycled()) {
                this.bm.recycle();
                this.bm = null;
            }
        }
        this.mFilePath = null;
    }

    public synchronized int getDecodedFrameCount() {
        if (this.mNativeHandle == -1) {
            return 0;
        }
        return _getDecodedFrameCount(this.mNativeHandle);
    }

    public void setCanvasRect(int left, int top, int right, int bottom) {
        this.mCanvasRect = new Rect(left, top, right, bottom);
    }

    public synchronized double getAverageFrameRate() {
        if (this.mNativeHandle != -1) {
            return _getAverageFrameRate(this.mNativeHandle);
        }
        return 0.0d;
    }

    public synchronized long getDurationUS() {
        if (this.mNativeHandle != -1) {
            return _getDurationUS(this.mNativeHandle);
        }
        return 0L;
    }

    public synchronized double getRotation() {
        if (this.mNativeHandle == -1) {
            Log.e("rotationCheck", "notInited");
            return 0.0d;
        }
        return _getRotation(this.mNativeHandle);
    }

    public synchronized long getCurrentTimeUS() {
        if (this.mNativeHandle != -1) {
            return _getLastReadTimeUs(this.mNativeHandle);
        }
        return 0L;
    }

    public synchronized long getLastReadPts() {
        if (this.mNativeHandle != -1) {
            return _getLastReadPts(this.mNativeHandle);
        }
        return 0L;
    }

    public synchronized boolean seekToTimeUs(long us, boolean keyframeOnly) {
        if (this.mNativeHandle != -1) {
            return _seekToTimeUs(this.mNativeHandle, us, keyframeOnly);
        }
        return false;
    }

    public synchronized void seekToKeyFrameBefore(long us) {
        if (this.mNativeHandle != -1) {
            _seekToKeyFrameBefore(this.mNativeHandle, us);
        }
    }

    /**
     * Not synchronized, so it can run while another thread is blocked inside the synchronized
     * seekToTimeUs on this object. A synchronized version would wait for that seek to finish.
     */
    public void interruptSeek() {
        if (this.mNativeHandle != -1) {
            _interruptSeek(this.mNativeHandle);
        }
    }

    public synchronized int getWidth() {
        // Unlike the other queries, the size getters return -1 rather than 0 when no decoder
        // exists.
        return this.mNativeHandle != -1 ? _getWidth(this.mNativeHandle) : -1;
    }

    public synchronized int getHeight() {
        return this.mNativeHandle != -1 ? _getHeight(this.mNativeHandle) : -1;
    }

    public synchronized void rewind() {
        if (this.mNativeHandle >= 0) {
            _rewind(this.mNativeHandle);
        }
    }

    public synchronized void destroyAllDecoders() {
        Log.e("testdecode", "swdecoder release 1 mNativeHandle:" + this.mNativeHandle);
        synchronized (sInitLock) {
            Log.e("testdecode", "swdecoder release 2 mNativeHandle:" + this.mNativeHandle);
            // Tears down decoders through a static native call, then resets this instance's handle
            // and bitmap the same way release does.
            _destroyAllDecoders();
            this.mNativeHandle = -1;
            Log.e("testdecode", "swdecoder release 4 mNativeHandle:" + this.mNativeHandle);
            if (this.bm != null && !this.bm.isRecycled()) {
                this.bm.recycle();
                this.bm = null;
            }
        }
    }

    public void onSaved(String path) {
    }

    /**
     * The bitmap is stored even when no Surface is set. A null mCanvasRect locks the whole
     * surface.
     */
    public void receiveFrame(Bitmap bmp, float dx, float dy) {
        this.bm = bmp;
        if (this.mSurface != null) {
            try {
                Canvas canvas = this.mSurface.lockCanvas(this.mCanvasRect);
                if (this.mMotionEstEnabled) {
                    float px;
                    float py;
                    if (this.mIgnoreMotionEst) {
                        px = 0.0f;
                        py = 0.0f;
                    } else {
                        // Clamps the offset to ±mMaxRectification times the bitmap size. For
                        // example, with 0.125 and a 640-pixel width the limit is 80, so dx = 100
                        // gives 80 and dx = -100 gives -80.
                        px = Math.max(Math.min(dx, this.mMaxRectification * bmp.getWidth()), (-bmp.getWidth()) * this.mMaxRectification);
                        py = Math.max(Math.min(dy, this.mMaxRectification * bmp.getHeight()), (-bmp.getHeight()) * this.mMaxRectification);
                    }
                    canvas.save();
                    // Scale is 1 + 2 × mMaxRectification + 0.01, pivoting on the canvas centre,
                    // which is 1.26 for the default 0.125. This enlarges the image by twice the
                    // largest shift plus a small margin.
                    canvas.scale((this.mMaxRectification * 2.0f) + 1.01f, (this.mMaxRectification * 2.0f) + 1.01f, canvas.getWidth() / 2, canvas.getHeight() / 2);
                    canvas.drawBitmap(bmp, px, py, (Paint) null);
                    // Undoes the scale before the canvas is posted.
                    canvas.restore();
                } else {
                    canvas.drawBitmap(bmp, 0.0f, 0.0f, (Paint) null);
                }
                this.mSurface.unlockCanvasAndPost(canvas);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Surface.OutOfResourcesException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Static, so one lock is shared by every decoder instance.
     */
    private static final Object sInitLock = new Object();
}
