package com.syvolin.car.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvolin.car.camera.activity.ConnectMirrorActivity;
import com.syvolin.car.camera.activity.DeviceListActivity;
import com.syvolin.car.camera.activity.MirrorAlbumActivity;
import com.syvolin.car.camera.activity.OnlineAlbumViewActivity;
import com.syvolin.car.camera.activity.SimpleScannerActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAlbumSourceData;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.http.RetrofitUtil;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import rx.Observable;
import standin.MirrorServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest {
    /**
     * The serial that the bind code "MIRROR-BIND-" + MIRROR_1 carries; the binding test checks
     * both the current device's serial and the user's current device against it.
     */
    static final String MIRROR_1 = "868120000000001";
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void mirrorInRange() {
        // Reset first: it tells the network still linked from the previous test that its link
        // dropped, and clears the connection info, so this test starts off any Wi-Fi.
        HostWifi.reset();
        HostWifi.mirrorInRange();
    }

    @After
    public void forgetTheUser() throws Exception {
        UserManager.getInstance().setSnsUser(null);
        UserManager.getInstance().setUser(null);
        // Deleting the stored CameraDevice rows, together with the user, lets a later test start
        // with no current device.
        RealmHelper.getInstance().deleteAllObjects(CameraDevice.class);
        // The phone forgets the mirror's network and the password that was tried.
        WifiHelper.getInstance().getWifiAdmin().forget(MirrorServer.SSID);
        // A test that deletes files on the mirror would otherwise leave the next test's album one
        // photo short.
        StandIns.mirror().restock();
    }

    /**
     * Fills in the login screen and taps its button, then settles one second so the sign-in's
     * answer lands before the caller's next step.
     */
    private void signIn(String account, String password) {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginYiActivity.class));
        driver.type("etAccount", account);
        driver.type("etPassword", password);
        driver.tap("btnLogin");
        driver.settle(Duration.ofSeconds(1));
    }

    /** A picture of a QR code holding text, made with the encoder. */
    static String qrCode(String text) throws Exception {
        // Draws the code at 240 by 240 pixels, one pixel per matrix cell: a set cell is black (0)
        // and a clear one white (0xffffff). The PNG goes to a temp file, and its path is what
        // PhoneCamera.show takes as the picture the scanner sees.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    private void scan(String code) throws Exception {
        // The scanner opens as if the user had picked the C20 device type, then the phone's camera
        // is shown the generated code.
        driver.start(new Intent(RuntimeEnvironment.getApplication(), SimpleScannerActivity.class)
                .putExtra("select_device_type", "C20"));
        PhoneCamera.show(driver, qrCode(code));
    }

    @Test
    public void mirrorsQrCodeBindsItAndMakesItTheCurrentDevice() throws Exception {
        signIn("13800000001", "secret123");
        scan("MIRROR-BIND-" + MIRROR_1);

        assertTrue(driver.visibleText(), driver.visibleText().contains(driver.top().getString(R.string.bind_success)));
        CameraDevice current = CameraDeviceManager.getInstance().getCurrentDevice();
        assertEquals(MIRROR_1, current.realmGet$deviceSn());
        assertTrue(current.isCarmirror());
        assertEquals(MIRROR_1, UserManager.getInstance().getUser().getCurDeviceImei());
    }

    @Test
    public void qrCodeOfNoMirrorIsRefused() throws Exception {
        signIn("13800000002", "road456");
        scan("SSID;password");

        // A plain "SSID;password" code holds no mirror serial, so the scan reports failure and
        // nothing becomes the current device.
        assertTrue(driver.visibleText(), driver.visibleText().contains(driver.top().getString(R.string.bind_failed)));
        assertNull(CameraDeviceManager.getInstance().getCurrentDevice());
    }

    /** The code the mirror cloud's refusal carries, or "answered". */
    private String errorCode(Observable<?> request) {
        // A one-element array lets the subscriber's lambdas write the outcome. The loop polls at
        // most 50 times, 100 ms each, so about five seconds; if neither answer nor error arrives
        // in that time it returns null.
        String[] code = {null};
        request.subscribe(answer -> code[0] = "answered",
                error -> code[0] = ((RetrofitUtil.APIException) error).code);
        for (int i = 0; i < 50 && code[0] == null; i++) {
            driver.settle(Duration.ofMillis(100));
        }
        return code[0];
    }

    @Test
    public void requestsSignedWithAnotherKeyAreRefused() {
        signIn("13800000001", "secret123");
        assertEquals("answered", errorCode(MirrorAPISourceData.getInstance().getDeviceList()));

        MirrorAPISourceData.getInstance().init("other-token", "other-secret");
        assertEquals("20201", errorCode(MirrorAPISourceData.getInstance().getDeviceList()));
        MirrorAPISourceData.getInstance().unInit();
        assertEquals("20201", errorCode(MirrorAPISourceData.getInstance().getDeviceList()));
    }

    @Test
    public void devicesListShowsTheBoundMirrorsAndKeepsRenameAndUnbind() {
        signIn("13800000002", "road456");
        // The mirror is bound through the cloud call itself rather than by a scan; the one-second
        // settle lets the bind finish before the list opens.
        MirrorAPISourceData.getInstance().bindDevice("MIRROR-BIND-868120000000002").subscribe();
        driver.settle(Duration.ofSeconds(1));
        driver.start(new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class));
        assertTrue(driver.visibleText(), driver.visibleText().contains("868120000000002"));

        driver.longTap("868120000000002");
        driver.tap(driver.top().getString(R.string.rename_device));
        driver.type("edt_device_name", "Van mirror");
        driver.tap(driver.top().getString(R.string.confirm));
        driver.back();
        // The stored devices are deleted before the list reopens, so the renamed entry cannot
        // simply be the local row that was just edited.
        RealmHelper.getInstance().deleteAllObjects(CameraDevice.class);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class));
        assertTrue(driver.visibleText(), driver.visibleText().contains("Van mirror"));

        driver.longTap("Van mirror");
        driver.tap(driver.top().getString(R.string.unbind_device));
        driver.tap(driver.top().getString(R.string.confirm));
        driver.back();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class));
        assertFalse(driver.visibleText(), driver.visibleText().contains("868120000000002"));
    }

    /** The user's steps with a bound mirror: connect, the mirror's network, its password. */
    private void joinMirrorWifi(String password) throws Exception {
        // Sign-in and scan bind MIRROR_1 first, so the connect screen has a bound mirror to work
        // with.
        signIn("13800000001", "secret123");
        scan("MIRROR-BIND-" + MIRROR_1);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), ConnectMirrorActivity.class));
        driver.tap(driver.top().getString(R.string.yi_user_btn_next));
        // Three seconds let the network scan fill the list before the mirror's SSID is tapped.
        driver.settle(Duration.ofSeconds(3));
        driver.tap(MirrorServer.SSID);
        driver.type("edtPsw", password);
        driver.tap(driver.top().getString(R.string.confirm));
        // Two seconds cover both outcomes of HostWifi: a right password posts the link coming up,
        // and a wrong one reports the authentication error 500 ms after associating.
        driver.settle(Duration.ofSeconds(2));
    }

    @Test
    public void connectingToTheMirrorsWifiOpensItsAlbum() throws Exception {
        joinMirrorWifi(MirrorServer.PASSWORD);

        assertTrue(driver.top() + ":" + driver.visibleText(), driver.top() instanceof MirrorAlbumActivity);
        assertTrue(WifiHelper.getInstance().isMirrorWifiConnected());
        assertEquals(MirrorServer.BSSID, CameraDeviceManager.getInstance().getCurrentDevice().realmGet$deviceMac());
        assertEquals(2, MirrorAlbumSourceData.getInstance().getLoopMediaInfos().size());
        assertEquals(1, MirrorAlbumSourceData.getInstance().getLockMediaInfos().size());
        assertFalse(MirrorAlbumSourceData.getInstance().getPhotoMediaInfos().isEmpty());
        // The one locked video is listed on its page, not the empty view.
        driver.tap("Locked videos");
        assertFalse(driver.visibleText(), driver.visibleText().contains(driver.top().getString(R.string.album_no_files)));
    }

    @Test
    public void aPhotoOpensFromTheMirrorsAlbumAndIsDeletedOnTheMirror() throws Exception {
        CameraApplication.appStatus = 1; // started from the launcher screen, as the splash marks it
        joinMirrorWifi(MirrorServer.PASSWORD);
        int photos = MirrorAlbumSourceData.getInstance().getPhotoMediaInfos().size();
        driver.tap("Photos");
        // The album's pages hold 2 loop videos and 1 locked one before the photos; the first tap
        // on a photo enlarges the grid, the second opens it.
        driver.tap("ivAlbumItem#4");
        driver.tap("ivAlbumItem#4");
        driver.settle(Duration.ofSeconds(1));
        assertTrue(driver.top() + ":" + driver.visibleText(), driver.top() instanceof OnlineAlbumViewActivity);

        // The delete button asks for confirmation. fetchAllFiles then reloads the list from the
        // mirror, so the count reflects the mirror's files and not only what the screen removed.
        driver.tap("ivDelete");
        driver.tap("buttonDefaultPositive");
        driver.settle(Duration.ofSeconds(1));
        MirrorAlbumSourceData.getInstance().fetchAllFiles();
        driver.settle(Duration.ofSeconds(1));
        assertEquals(photos - 1, MirrorAlbumSourceData.getInstance().getPhotoMediaInfos().size());
    }

    @Test
    public void aLoopVideoFromTheMirrorsAlbumPlaysInTheViewer() throws Exception {
        CameraApplication.appStatus = 1;
        joinMirrorWifi(MirrorServer.PASSWORD);
        // Item 1 is the first loop video. As with photos, the first tap enlarges the grid and the
        // second opens the viewer.
        driver.tap("ivAlbumItem#1");
        driver.tap("ivAlbumItem#1");
        assertTrue(driver.top() + ":" + driver.visibleText(), driver.top() instanceof OnlineAlbumViewActivity);

        // The 2 s video streams from the mirror: its position moves on while it plays.
        TextView position = (TextView) driver.find("app_video_currentTime");
        // The loop polls at most 30 times, 100 ms each, while the position still reads 00:00. For
        // the 2 s clip it then expects one second played, against an end time of 00:02.
        for (int i = 0; i < 30 && position.getText().toString().equals("00:00"); i++) {
            driver.settle(Duration.ofMillis(100));
        }
        assertEquals("00:01", position.getText().toString());
        assertTrue(((IjkVideoView) driver.find("video_view")).isPlaying());
        assertEquals("00:02", ((TextView) driver.find("app_video_endTime")).getText().toString());
    }

    @Test
    public void chosenFilesAreDeletedOnTheMirrorInOneRequest() throws Exception {
        joinMirrorWifi(MirrorServer.PASSWORD);
        int photos = MirrorAlbumSourceData.getInstance().getPhotoMediaInfos().size();
        driver.tap("Photos");
        // One tap enlarges the grid, and the long tap on the same item (item 4, the first photo
        // after the 2 + 1 videos) selects it for the menu's Delete.
        driver.tap("ivAlbumItem#4");
        driver.longTap("ivAlbumItem#4");
        driver.tap("Delete");
        driver.tap(driver.top().getString(R.string.confirm));
        driver.settle(Duration.ofSeconds(1));
        MirrorAlbumSourceData.getInstance().fetchAllFiles();
        driver.settle(Duration.ofSeconds(1));
        assertEquals(photos - 1, MirrorAlbumSourceData.getInstance().getPhotoMediaInfos().size());
    }

    @Test
    public void wrongWifiPasswordShowsTheFailureAndAsksAgain() throws Exception {
        joinMirrorWifi("mirror1999");

        // The failure text is read from the flipper's current page. edtPsw still being found shows
        // that the password entry is offered again on the same activity.
        ViewFlipper pages = driver.top().findViewById(R.id.vfContainer);
        TextView shown = pages.getCurrentView().findViewById(R.id.tvContent);
        assertEquals(driver.top().getString(R.string.connect_wifi_fail), shown.getText().toString());
        assertNotNull(driver.visibleText(), driver.find("edtPsw"));
        assertTrue(driver.top() instanceof ConnectMirrorActivity);
    }

    @Test
    public void dashboardShowsTheMirrorsDrivesAndOpensItsPages() throws Exception {
        signIn("13800000001", "secret123");
        scan("MIRROR-BIND-" + MIRROR_1);
        // Confirming the bind result first, then moving to the Devices tab; two seconds let the
        // dashboard's data arrive.
        driver.tap(driver.top().getString(R.string.ok));
        driver.tap("Devices");
        driver.settle(Duration.ofSeconds(2));

        // The stand-in's drives of the last seven days: 42, 25 and 75 minutes.
        assertEquals("2:22:00", ((TextView) driver.find("tvTotalTime")).getText().toString());
        // The last drive ended by the airport (GPS 40.0799, 116.6031): its address by the map's lookup.
        assertEquals("顺义区机场南线3号", ((TextView) driver.find("tvLocation")).getText().toString());
        // Its track shows on the route map.
        assertEquals(View.VISIBLE, driver.top().findViewById(R.id.drive_map).getVisibility());
        driver.tap("flLastWeek");
        driver.settle(Duration.ofSeconds(1));
        assertTrue(driver.top() instanceof WebViewActivity);
        assertTrue(driver.visibleText(), driver.visibleText().contains("58.4 km, 75 min"));
    }
}
