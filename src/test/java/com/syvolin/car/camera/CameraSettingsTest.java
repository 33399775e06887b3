/*
 * Drives the app from its start to a connected dash camera and its settings tab. From there it
 * changes settings, formats the card, renames the Wi-Fi, downloads and uploads firmware, and sends
 * speed-camera data, checking what the CameraServer from StandIns ends up holding. Setup and
 * teardown clear saved devices and firmware downloads, reset the camera state and the backend's
 * breakDownloads switch, so each test starts from a signed-in user with no device. The firmware
 * tests share downloadFirmware, which leaves the app on the settings tab with a kept file. The
 * last test checks, without any screen, how Setting converts between stored values and the text it
 * shows.
 */
package com.syvolin.car.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.Switch;

import com.syvolin.car.camera.activity.EDogDataActivity;
import com.syvolin.car.camera.activity.FirmwareDownloadActivity;
import com.syvolin.car.camera.activity.FirmwareUpgradeActivity;
import com.syvolin.car.camera.activity.SSIDInfoSettingSActivity;
import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.GZIPInputStream;

import standin.BackendServer;
import standin.CameraServer;
import standin.StandIns;

/** The dash camera's settings tab and the screens it opens, from the app's start, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall phone: the whole settings list is on the screen
public class CameraSettingsTest {
    /**
     * JUnit builds a new instance for each test, so the driver and the camera field are never
     * shared between tests.
     */
    private final AppDriver driver = new AppDriver();
    private CameraServer camera;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void signedInUserWithNoDevice() throws Exception {
        camera = StandIns.newCamera("C10", null);
        HostWifi.reset();
        // The SSID and the password are both read through suppliers, so the phone's network
        // follows the camera's current name and password. This matters after a test renames the
        // Wi-Fi or replaces the camera.
        HostWifi.inRange(() -> StandIns.camera().ssid(), CameraServer.BSSID, () -> StandIns.camera().password(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserManager.getInstance().getSnsUser().setUserid("1001");
        UserManager.getInstance().getUser().setUserid(1001);
        // Clearing here as well as in teardown means a test that failed halfway does not leave a
        // device behind for this one.
        forgetCameras();
    }

    @After
    public void forgetTheUserAndTheCamera() {
        forgetCameras();
        // This is reset here so a test that breaks downloads does not also break the next test's
        // downloads.
        StandIns.backend().breakDownloads = false;
        UserManager.getInstance().setSnsUser(null);
        UserManager.getInstance().setUser(null);
        HostWifi.reset();
    }

    private static void forgetCameras() {
        RealmHelper.getInstance().getRealm().executeTransaction(realm -> {
            realm.where(CameraDevice.class).findAll().deleteAllFromRealm();
            // Firmware download records are removed too, so a file kept by one test is never
            // offered in the next.
            realm.where(FirmwareDownloadedInfo.class).findAll().deleteAllFromRealm();
        });
        CameraStateUtil.getInstance().resetState(true);
    }

    /** From the start: add the camera, answer the first-time dialogs ("later", "cancel"), open the settings tab. */
    private void openSettings(String model) {
        driver.addCamera(model);
        // Only a C1Z takes the QR-code path; the other families go straight to settling.
        if (camera.family.equals("C1Z")) {
            // a C1Z is paired by the QR code it shows: its Wi-Fi name and password
            try {
                // The code's text is the SSID and the password joined by a semicolon.
                PhoneCamera.show(driver, MirrorTest.qrCode(camera.ssid() + ";" + camera.password()));
            } catch (Exception e) {
                // The checked exception is wrapped as unchecked, so openSettings needs no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
        driver.settle(Duration.ofSeconds(14));
        driver.answerCameraOffers();
        // If the settings tab never appears, this fails with the top screen and its text.
        assertTrue(driver.top() + ": " + driver.visibleText(), driver.find(text(R.string.tab_setting)) != null);
        driver.tap(text(R.string.tab_setting));
        driver.settle(Duration.ofSeconds(2));
        // A second round answers any dialogs that show up after the tab opens.
        driver.answerCameraOffers();
    }

    /**
     * The text is read from the top screen, so an activity must already be open.
     */
    private String text(int id) {
        return driver.top().getString(id);
    }

    @Test
    public void aChangedSettingIsSentAndKeptByTheCamera() {
        openSettings("C10 dash camera");
        driver.tap(text(R.string.setting_video_microphone));
        driver.settle(Duration.ofSeconds(2));
        // Tapping the microphone row turns setting 2007 to 1 on the camera, and the row's switch
        // must show it as checked.
        assertEquals("1", camera.setting("2007"));
        assertTrue(((Switch) driver.find("switcher")).isChecked());

        driver.tap(text(R.string.setting_video_quality));
        // Choosing 1920X1080 60P is sent as value 1 for setting 2002, and afterwards the row shows
        // the chosen text.
        driver.tap("1920X1080 60P");
        driver.settle(Duration.ofSeconds(2));
        assertEquals("1", camera.setting("2002"));
        assertTrue(driver.visibleText(), driver.find("1920X1080 60P") != null);
    }

    @Test
    public void formattingTheCardEmptiesIt() {
        openSettings("C10 dash camera");
        driver.tap(text(R.string.setting_format));
        driver.tap(text(R.string.ok));
        driver.settle(Duration.ofSeconds(2));
        // Movies and photos are counted together, so formatting must empty both folders.
        assertEquals(0, camera.files("Movie").size() + camera.files("Photo").size());
    }

    @Test
    public void resetToDefaultsPutsBackTheCamerasSettings() {
        openSettings("C10 dash camera");
        driver.tap(text(R.string.setting_video_microphone));
        driver.settle(Duration.ofSeconds(2));
        // 2007 is turned on first so the reset has a change to undo, taking it back to 0.
        assertEquals("1", camera.setting("2007"));
        driver.tap(text(R.string.setting_reset_factory));
        driver.tap(text(R.string.ok));
        driver.settle(Duration.ofSeconds(2));
        assertEquals("0", camera.setting("2007"));
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(text(R.string.camera_resume_success)));
    }

    @Test
    public void aNewWifiNameAndPasswordAreTheOnesThePhoneJoinsNext() {
        openSettings("C10 dash camera");
        driver.tap(text(R.string.setting_wifiInfo));
        driver.settle(Duration.ofSeconds(2));
        assertTrue(driver.top() instanceof SSIDInfoSettingSActivity);
        // short1 is rejected with the password-pattern error while still on the form, before
        // anything is sent.
        driver.type("etWifiPsw", "short1");
        assertEquals(text(R.string.password_not_pat), ((android.widget.TextView) driver.find("tvError")).getText().toString());

        driver.type("etWifiSsid", "YI_MYCAR");
        driver.type("etWifiPsw", "roadtrip99");
        driver.tap("btnOK");
        // The second OK confirms the dialog that the first button opens.
        driver.tap(text(R.string.ok));
        driver.settle(Duration.ofSeconds(4));
        // The camera now holds the new name and password, and the suppliers from setup point the
        // phone at them.
        assertEquals("YI_MYCAR", camera.ssid());
        assertEquals("roadtrip99", camera.password());
    }

    /**
     * From the live view's "new firmware" tip: the backend's firmware for the camera, downloaded
     * and kept; then "connect the camera" connects it again, and the settings tab offers the upgrade.
     */
    private File downloadFirmware() {
        driver.tap(text(R.string.tab_realtime));
        driver.tap(text(R.string.new_firmware_tip));
        assertTrue(driver.top() instanceof FirmwareDownloadActivity);
        // The version shown must be the backend's firmware version.
        assertEquals(BackendServer.FIRMWARE_VERSION, ((android.widget.TextView) driver.find("tvNewVersionNo")).getText().toString());
        driver.tap("btnDownload");
        driver.settle(Duration.ofSeconds(3));
        // Once the download finishes, the same button reads select_camera, and its second tap goes
        // on to connect the camera.
        assertEquals(text(R.string.select_camera), ((android.widget.Button) driver.find("btnDownload")).getText().toString());
        // The path is read from the FirmwareDownloadedInfo saved for this camera's serial, before
        // the camera is connected again.
        File kept = new File(CameraUtil.findFirmwareDownloadInfoByDeviceSn(CameraServer.SERIAL).realmGet$savePath());
        driver.tap("btnDownload");
        driver.settle(Duration.ofSeconds(14));
        // This waits until a session is open, the camera reports an SD card and the upgrade tip is
        // shown; 30 is the limit passed to waitFor.
        driver.waitFor(() -> CameraStateUtil.getInstance().isSessionStart && CameraStateUtil.getInstance().getCameraInfo().hasSDCard()
                && driver.find(text(R.string.fireware_update_tip)) != null, 30); // the kept firmware may be offered
        driver.answerCameraOffers();
        driver.tap(text(R.string.tab_setting));
        return kept;
    }

    private static byte[] gunzip(File file) throws Exception {
        try (InputStream in = new GZIPInputStream(new FileInputStream(file))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void theFirmwareIsDownloadedAndKeptForTheCamera() throws Exception {
        openSettings("C10 dash camera");
        File kept = downloadFirmware();
        // The kept file is gzip. Once unpacked, its first line is FIRMWARE, a space and the
        // backend's version.
        assertTrue(new String(gunzip(kept), "US-ASCII").startsWith("FIRMWARE " + BackendServer.FIRMWARE_VERSION + "\n"));
    }

    @Test
    public void theKeptFirmwareIsSentToTheCameraWhichUpgrades() throws Exception {
        openSettings("C10 dash camera");
        byte[] firmware = gunzip(downloadFirmware());
        driver.tap(text(R.string.setting_firmware));
        assertTrue(driver.top() instanceof FirmwareUpgradeActivity);
        driver.tap("btnUpload");
        // camera.firmware is set once the upload arrives, and the next wait covers the upgrade
        // that follows.
        driver.waitFor(() -> camera.firmware != null, 30);
        driver.waitFor(() -> driver.find("btnUpload") != null, 30); // shown again once the camera reports the upgrade done
        // The camera must hold exactly the unpacked bytes of the kept file, and it must then
        // report the backend's version.
        assertTrue(java.util.Arrays.equals(firmware, camera.firmware));
        assertEquals(BackendServer.FIRMWARE_VERSION, camera.version());
        assertEquals(text(R.string.back_home), ((android.widget.Button) driver.find("btnUpload")).getText().toString());
    }

    @Test
    public void aC15TakesTheFirmwareOnItsUploadSocketWhenTheMd5Matches() throws Exception {
        // The C15 replaces setup's C10 before the app adds it.
        camera = StandIns.newCamera("C15", null);
        openSettings("C15 dash camera");
        byte[] firmware = gunzip(downloadFirmware());
        driver.tap(text(R.string.setting_firmware));
        driver.tap("btnUpload");
        driver.waitFor(() -> camera.firmware != null, 30);
        // The extra eight seconds let the C15 finish applying the firmware before its version is
        // read.
        driver.settle(Duration.ofSeconds(8));
        assertTrue(java.util.Arrays.equals(firmware, camera.firmware));
        assertEquals(BackendServer.FIRMWARE_VERSION, camera.version());
    }

    @Test
    public void anUploadTheCameraDropsOffersToTryAgain() throws Exception {
        openSettings("C10 dash camera");
        downloadFirmware();
        driver.tap(text(R.string.setting_firmware));
        // This is set after the upgrade screen opens, so only the upload itself is refused.
        camera.refuseUploads = true;
        driver.tap("btnUpload");
        driver.waitFor(() -> driver.find(text(R.string.upload_failure_title)) != null, 30);
        assertTrue(driver.visibleText(), driver.find(text(R.string.upload_failure_title)) != null);
        assertTrue(driver.find(text(R.string.upload_failure_right_1)) != null);
        // A refused upload leaves no firmware on the camera.
        assertEquals(null, camera.firmware);
    }

    @Test
    public void aFirmwareTheC15RefusesOffersToTryAgain() throws Exception {
        camera = StandIns.newCamera("C15", null);
        openSettings("C15 dash camera");
        downloadFirmware();
        driver.tap(text(R.string.setting_firmware));
        camera.refuseUploads = true; // it reports -30, as for bytes whose MD5 is not the announced one
        driver.tap("btnUpload");
        driver.waitFor(() -> driver.find(text(R.string.upload_failure_title)) != null, 30);
        assertTrue(driver.visibleText(), driver.find(text(R.string.upload_failure_right_1)) != null);
        assertEquals(null, camera.firmware);
    }

    @Test
    public void aFirmwareDownloadThatBreaksOffIsNotKept() {
        openSettings("C10 dash camera");
        // This is set after the camera has been added, so only the firmware download breaks;
        // teardown turns it off again.
        StandIns.backend().breakDownloads = true;
        driver.tap(text(R.string.tab_realtime));
        driver.tap(text(R.string.new_firmware_tip));
        driver.tap("btnDownload");
        driver.waitFor(() -> driver.find(text(R.string.download_failed)) != null, 10);
        assertTrue(driver.visibleText(), driver.find(text(R.string.download_failed)) != null);
        // No FirmwareDownloadedInfo is saved for the serial, so the half-finished file is not
        // offered later.
        assertEquals(null, CameraUtil.findFirmwareDownloadInfoByDeviceSn(CameraServer.SERIAL));
    }

    @Test
    @Config(qualifiers = "h470dp") // the phone's usual screen: the scanner's frame holds the QR code
    public void speedCameraDataIsDownloadedOffTheCameraAndSentToItOnceConnected() throws Exception {
        camera = StandIns.newCamera("C1Z", null);
        openSettings("C1Z dash camera");
        // The link is dropped on purpose: the data is downloaded without the camera, and the first
        // try to send it must meet the disconnected notice.
        camera.setAnswering(false);
        HostWifi.outOfRange(CameraServer.BSSID);
        driver.settle(Duration.ofSeconds(3));
        // Leaves the settings screen by its up button to reach the entry for the speed-camera
        // data.
        driver.tap("Navigate up");
        driver.tap(text(R.string.edog_data));
        assertTrue(driver.top() instanceof EDogDataActivity);
        driver.tap("imgDownloadIcon");
        driver.settle(Duration.ofSeconds(3));
        assertTrue(driver.visibleText(), driver.find(text(R.string.download_success)) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel(); // a tap beside the dialog
        driver.settle(Duration.ofSeconds(1));
        // The preference holds the latest stamp, and that stamp is itself the key under which the
        // file path is stored.
        String stamp = PreferenceUtil.getInstance().getString(EDogDataActivity.KEY_LATEST_UPDATE_STAMP);
        // The bytes are read now so they can later be compared with what the camera receives.
        byte[] data = Files.readAllBytes(new File(PreferenceUtil.getInstance().getString(stamp)).toPath());

        driver.tap(text(R.string.edog_send_to_camera));
        // Sending while disconnected shows the disconnected-camera notice instead of sending.
        assertTrue(driver.visibleText(), driver.find(text(R.string.disconnected_camera)) != null);
        driver.tap(text(R.string.i_know));
        driver.back();

        camera.setAnswering(true);
        // This is the same network as in setup, so the connect button joins the camera again.
        HostWifi.inRange(() -> StandIns.camera().ssid(), CameraServer.BSSID, () -> StandIns.camera().password(), null);
        driver.tap("btn_connect_device");
        driver.settle(Duration.ofSeconds(14));
        driver.answerCameraOffers();
        driver.tap(text(R.string.tab_setting));
        driver.tap(text(R.string.edog_setting_item));
        driver.tap(text(R.string.edog_send_to_camera));
        // camera.edog is set once the data arrives, and three more seconds pass before the
        // comparison.
        driver.waitFor(() -> camera.edog != null, 30);
        driver.settle(Duration.ofSeconds(3));
        assertTrue(java.util.Arrays.equals(data, camera.edog));
    }

    @Test
    public void aC15sSettingsShowTheirOptionsTextOrTheirValue() {
        // A C15-style JSON answer is parsed by Gson into the same CameraInfo type used for XML
        // answers.
        CameraInfo json = new com.google.gson.Gson().fromJson("{\"cmd\":\"3014\",\"status\":0,\"setting\":"
                + "{\"2007\":\"1\",\"2011\":\"2\",\"2002\":\"9\",\"3012\":\"V-1.02.003\"}}", CameraInfo.class);
        Setting.initSettings(json.setting);
        // Value 1 for 2007 shows as on, and value 2 for 2011 shows as the high_sensor text.
        assertEquals("on", Setting.getInstance().get("2007"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.high_sensor), Setting.getInstance().get("2011"));
        assertEquals("9", Setting.getInstance().get("2002")); // an index past the options shows as the number
        assertEquals("V-1.02.003", Setting.getInstance().get("3012"));
        assertEquals("", Setting.getInstance().get("2040")); // a setting the camera did not send

        // update takes the shown text, so off is stored back as 0.
        Setting.getInstance().update("2007", "off");
        assertEquals("0", Setting.getInstance().getValue("2007"));
    }
}
