package com.syvolin.car.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import standin.PushService;
import standin.CameraServer;
import standin.StandIns;

/**
 * The start: launches the app from the launcher activity that the manifest names, with the
 * stand-ins, and plays the steps given in -Dsteps (separated by "|"): "tap:TEXT_ID_OR_DESCRIPTION",
 * "type:ID=TEXT", "back", "wait:SECONDS", "longtap:TEXT_ID_OR_DESCRIPTION", "swipe:left",
 * "swipe:right", "drop" (the camera stops answering and its Wi-Fi goes away), "restore" (both come
 * back) (a name may end in #N: its N-th view). After each step it prints the visible text of the
 * top screen and writes target/screens/NN.png. -Dmedia=FILE_OR_FOLDER,... copies the user's media
 * files into the app's media folder first. Run: mvn -q test -Dtest=Launcher -Dsteps='...'
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private static Toast lastToast;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void run() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        putMedia(System.getProperty("media", ""), com.syvolin.car.camera.base.Constants.MEDIA_PATH);
        putMedia(System.getProperty("media.h265", ""), com.syvolin.car.camera.base.Constants.H265_MEDIA_DIR);
        if (System.getProperty("picture") != null) {
            // The user allowed the app its camera and storage; the picker answers with this file.
            org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The user allowed location (the Wi-Fi scan needs it) and storage; the camera's network is in range.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone's GPS fix (-Dgps=LAT,LON), by the harbour unless given.
        amap.Places.putPhoneAt(System.getProperty("gps", "31.2405,121.4900"));
        HostWifi.inRange(() -> StandIns.camera().ssid(), CameraServer.BSSID, () -> StandIns.camera().password(), null);
        HostWifi.mirrorInRange();
        PhoneApps.install();
        AppDriver driver = new AppDriver();
        driver.start(main);
        int n = 0;
        show(driver, n++, "start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split("\\|")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.startsWith("tap:")) {
                driver.tap(step.substring(4));
            } else if (step.startsWith("longtap:")) {
                driver.longTap(step.substring(8));
            } else if (step.startsWith("swipe:")) {
                driver.swipe(step.substring(6));
            } else if (step.startsWith("type:")) {
                String[] field = step.substring(5).split("=", 2);
                driver.type(field[0], field[1]);
            } else if (step.startsWith("pull:") || step.startsWith("scroll:")) {
                String[] until = step.substring(step.indexOf(':') + 1).split("=", 2);
                driver.drag(until[0], step.startsWith("pull:"), until.length > 1 ? until[1] : null);
            } else if (step.startsWith("slide:")) {
                String[] by = step.substring(6).split("=", 2);
                driver.slide(by[0], Integer.parseInt(by[1]));
            } else if (step.startsWith("post:")) {
                String[] post = step.substring(5).split("=", 2);
                StandIns.start().post(post[0], post[1]);
            } else if (step.startsWith("mirror:")) {
                StandIns.mirror().setOn(step.equals("mirror:on"));
            } else if (step.startsWith("camera:")) {
                StandIns.camera().setAnswering(step.equals("camera:on"));
            } else if (step.startsWith("show:")) {
                PhoneCamera.show(driver, step.substring(5));
            } else if (step.equals("back")) {
                driver.back();
            } else if (step.startsWith("push:")) {
                PushService.passThrough(RuntimeEnvironment.getApplication(), step.substring(5));
                driver.settle(Duration.ofSeconds(1));
            } else if (step.equals("notification")) {
                PushService.tapNewestNotification(RuntimeEnvironment.getApplication());
                driver.settle(Duration.ofSeconds(1));
            } else if (step.equals("allow")) {
                // The user allows the app its storage and phone state in the phone's settings.
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
            } else if (step.equals("homewifi")) {
                // The phone joins its home Wi-Fi.
                android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
                org.robolectric.Shadows.shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
                org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
            } else if (step.equals("launch")) {
                driver.start(main);
                driver.settle(Duration.ofSeconds(1));
            } else if (step.equals("drop")) {
                StandIns.camera().setAnswering(false);
                HostWifi.outOfRange(CameraServer.BSSID);
                driver.settle(Duration.ofSeconds(1));
            } else if (step.startsWith("lose:")) {
                // The camera's card loses that file: the camera no longer has it.
                String name = step.substring(5);
                for (String kind : new String[] {"Movie", "EMR", "Photo"}) {
                    StandIns.camera().files(kind).stream().filter(file -> file.getName().equals(name)).forEach(File::delete);
                }
            } else if (step.equals("restore")) {
                StandIns.camera().setAnswering(true);
                HostWifi.inRange(() -> StandIns.camera().ssid(), CameraServer.BSSID, () -> StandIns.camera().password(), null);
            } else if (step.startsWith("wait:")) {
                driver.settle(Duration.ofMillis((long) (Double.parseDouble(step.substring(5)) * 1000)));
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            show(driver, n++, step);
        }
    }

    /**
     * The user's media files (-Dmedia=FILE_OR_FOLDER,...) go where the app keeps its media; camera
     * clips that the phone can't play (-Dmedia.h265=...) where the app keeps them to transcode.
     */
    private static void putMedia(String paths, String folder) throws Exception {
        // The user allowed the app its storage.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(folder);
        dir.mkdirs();
        for (String path : paths.split(",")) {
            File[] files = path.isEmpty() ? new File[0] : new File(path).isDirectory() ? new File(path).listFiles() : new File[] {new File(path)};
            for (File file : files) {
                java.nio.file.Files.copy(file.toPath(), new File(dir, file.getName()).toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    private static void show(AppDriver driver, int n, String step) throws Exception {
        Activity top = driver.top();
        System.out.println("==== " + n + " after '" + step + "': "
                + (top == null ? "(no screen)" : top.getClass().getSimpleName()));
        if (top == null) {
            return;
        }
        System.out.print(driver.visibleText());
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("(message: " + ShadowToast.getTextOfLatestToast() + ")");
            lastToast = toast;
        }
        View decor = driver.window();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d.png", n));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot " + png.getPath() + ")");
    }
}
