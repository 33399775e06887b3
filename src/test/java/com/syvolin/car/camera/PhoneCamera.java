package com.syvolin.car.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.core.DisplayUtils;

/**
 * The host's part for the phone's back camera: the user allows the camera and holds a picture in
 * front of it, lined up with the scanner's view finder; the camera delivers that picture as its
 * preview frames (NV21) to whatever the app registered for them. Nothing here decodes anything.
 */
public final class PhoneCamera {

    private PhoneCamera() {
    }

    /** Holds the picture in the image file before the camera of the top screen's scanner. */
    public static void show(AppDriver driver, String imageFile) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        BufferedImage picture;
        try {
            picture = ImageIO.read(new File(imageFile));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        if (picture == null) {
            throw new IllegalArgumentException("no picture in " + imageFile);
        }
        BarcodeScannerView scanner = find(driver.top().getWindow().getDecorView(), BarcodeScannerView.class);
        if (scanner != null && field(scanner, "mCameraWrapper") == null) {
            allowPermissions(driver.top());
            driver.settle(Duration.ofMillis(500));
        }
        CameraWrapper camera = scanner == null ? null : (CameraWrapper) field(scanner, "mCameraWrapper");
        if (camera == null) {
            throw new IllegalStateException("the screen has no running camera");
        }
        // The display gives the preview its surface, and the preview starts.
        CameraPreview preview = find(scanner, CameraPreview.class);
        preview.surfaceCreated(preview.getHolder());
        preview.showCameraPreview();
        Camera.Size size = camera.mCamera.getParameters().getPreviewSize();
        shadowOf(camera.mCamera).invokePreviewCallback(frame(scanner, picture, size.width, size.height));
        driver.settle(Duration.ofMillis(1500));
    }

    /** The user allows the camera and what the screen asks for; the permission dialog closes. */
    private static void allowPermissions(Activity activity) {
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? new String[0]
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getApplication()).grantPermissions(asked);
        if (asked.length > 0) {
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /**
     * A sensor frame of width x height that shows the picture inside the view finder: white
     * around it, luminance only. In portrait the sensor lies turned by a quarter.
     */
    private static byte[] frame(BarcodeScannerView scanner, BufferedImage picture, int width, int height) {
        boolean portrait = DisplayUtils.getScreenOrientation(scanner.getContext()) == 1;
        int shownWidth = portrait ? height : width;
        int shownHeight = portrait ? width : height;
        Rect finder = scanner.getFramingRectInPreview(shownWidth, shownHeight);
        int side = Math.min(finder.width(), finder.height()) * 4 / 5;
        int left = finder.centerX() - side / 2;
        int top = finder.centerY() - side / 2;
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int column = portrait ? height - 1 - y : x;
                int row = portrait ? x : y;
                int luminance = 255;
                if (column >= left && column < left + side && row >= top && row < top + side) {
                    int pixel = picture.getRGB((column - left) * picture.getWidth() / side, (row - top) * picture.getHeight() / side);
                    luminance = ((pixel >> 16 & 0xff) + (pixel >> 8 & 0xff) + (pixel & 0xff)) / 3;
                }
                nv21[y * width + x] = (byte) luminance;
            }
        }
        return nv21;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = BarcodeScannerView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
