/*
 * Drives the whole app through AppDriver, from its start, to add a dash camera over Wi-Fi and then
 * use it. HostWifi decides which network the phone sees, and a CameraServer from StandIns answers
 * the commands. Each test begins with a signed-in user, no saved CameraDevice and a fresh camera
 * state. Each one ends by removing what it added, so the tests do not depend on their order. Tests
 * change the camera before or after adding it, giving a wrong password, silence or a dropped link,
 * and then check the screen on top and the current device.
 */
package com.syvolin.car.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.syvolin.car.camera.activity.ConnectCameraActivity;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.model.CameraDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CameraServer;
import standin.StandIns;

/** Adding, connecting and using a dash camera, from the app's start, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraConnectTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();
    private CameraServer camera;
    /**
     * These are the names already in the media folder before the test, so teardown deletes only
     * the files the test added.
     */
    private List<String> phoneMedia;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void signedInUserWithNoDevice() throws Exception {
        // Every test starts from a C10 camera, and tests that need another family replace this
        // field.
        camera = StandIns.newCamera("C10", null);
        HostWifi.reset();
        // The password is given as a supplier, so it is read from StandIns.camera() when it is
        // needed rather than fixed here.
        HostWifi.inRange(CameraServer.SSID, CameraServer.BSSID, () -> StandIns.camera().password());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both user objects carry the id 1001, as a string on the SNS user and as an int on the
        // user.
        UserManager.getInstance().getSnsUser().setUserid("1001");
        UserManager.getInstance().getUser().setUserid(1001);
        // Deleting every saved CameraDevice means that adding a camera takes the first-time path.
        RealmHelper.getInstance().getRealm().executeTransaction(realm -> realm.where(CameraDevice.class).findAll().deleteAllFromRealm());
        CameraStateUtil.getInstance().resetState(true);
        phoneMedia = mediaOnThePhone();
    }

    private static List<String> mediaOnThePhone() {
        String[] names = new File(Constants.MEDIA_PATH).list();
        // list returns null when the folder does not exist, and that counts as no media.
        return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }

    @After
    public void forgetTheUserAndTheCamera() {
        for (String name : mediaOnThePhone()) {
            if (!phoneMedia.contains(name)) {
                // A file is deleted only when its name was absent before the test.
                new File(Constants.MEDIA_PATH, name).delete(); // the photos a test took
            }
        }
        RealmHelper.getInstance().getRealm().executeTransaction(realm -> realm.where(CameraDevice.class).findAll().deleteAllFromRealm());
        CameraStateUtil.getInstance().resetState(true);
        // Both users are cleared, so the next test's setup must set its ids again.
        UserManager.getInstance().setSnsUser(null);
        UserManager.getInstance().setUser(null);
        HostWifi.reset();
    }

    /** The user's steps: from the start, "Add a device", the model, the two how-to pages; the first-time offers answered. */
    private void addCamera(String model) {
        driver.addCamera(model);
        // The twelve seconds let the connection and the first commands finish before the offers
        // that follow are answered.
        driver.settle(Duration.ofSeconds(12));
        driver.answerCameraOffers();
    }

    private void assertCameraScreen(String type) {
        // If the app stopped somewhere else, the failure message shows the top screen and its
        // text.
        assertTrue(driver.top() + ":" + driver.visibleText(), driver.top() instanceof MainMaterialActivity);
        // Three tabs mark the camera's main screen.
        assertEquals(3, ((TabLayout) driver.top().findViewById(R.id.tabLayout)).getTabCount());
        CameraDevice device = CameraDeviceManager.getInstance().getCurrentDevice();
        // The saved device must carry the family as its type, the camera's serial, and its BSSID
        // as the MAC.
        assertEquals(type, device.realmGet$deviceType());
        assertEquals(CameraServer.SERIAL, device.realmGet$deviceSn());
        assertEquals(CameraServer.BSSID, device.realmGet$deviceMac());
    }

    @Test
    public void addsAC10FamilyCameraFoundByItsXmlAnswer() {
        addCamera("C10 dash camera");
        assertCameraScreen("C10");
        // isSessionStart shows that the camera session was opened after connecting.
        assertTrue(CameraStateUtil.getInstance().isSessionStart);
    }

    @Test
    public void addsAC15CameraFoundByItsJsonAnswer() throws Exception {
        camera = StandIns.newCamera("C15", null);
        addCamera("C15 dash camera");
        assertCameraScreen("C15");
    }

    @Test
    public void wrongWifiPasswordIsReportedAndTheTypedOneConnects() throws Exception {
        // The camera built while this property is set takes roadtrip99 as its password. Clearing
        // the property in finally keeps it away from any later camera.
        System.setProperty("camera.password", "roadtrip99");
        try {
            camera = StandIns.newCamera("C10", null);
        } finally {
            System.clearProperty("camera.password");
        }
        addCamera("C10 dash camera");
        // After the failed join, the app stays on ConnectCameraActivity and shows the
        // password-error text.
        assertTrue(driver.top() instanceof ConnectCameraActivity);
        assertEquals(driver.top().getString(R.string.first_connect_failure_psw_error),
                ((TextView) driver.top().findViewById(R.id.tv_error_descirption)).getText().toString());

        // Typing the camera's real password and confirming retries the join, and then the normal
        // offers follow.
        driver.type("edtPsw", "roadtrip99");
        driver.tap(driver.top().getString(R.string.confirm));
        driver.settle(Duration.ofSeconds(12));
        driver.answerCameraOffers();
        assertCameraScreen("C10");
    }

    @Test
    public void aNetworkThatIsNoCameraGivesNoResponse() {
        // The network is in range but the camera answers nothing, and the app reports this as no
        // response rather than as a password error.
        camera.setAnswering(false);
        addCamera("C10 dash camera");
        assertTrue(driver.top() instanceof ConnectCameraActivity);
        assertEquals(driver.top().getString(R.string.first_connect_failure_no_response),
                ((TextView) driver.find("tv_error_descirption")).getText().toString());
    }

    @Test
    public void takesAPhotoAndSwitchesTheLens() {
        addCamera("C10 dash camera");
        // A second settle and a second round of offers catch dialogs that appear after the main
        // screen does.
        driver.settle(Duration.ofSeconds(3));
        driver.answerCameraOffers();
        // The photos are counted before the tap, so the check does not depend on files the camera
        // already holds.
        int photos = camera.files("Photo").size();

        driver.tap(driver.top().getString(R.string.take_photo));
        driver.settle(Duration.ofSeconds(2));
        assertEquals(photos + 1, camera.files("Photo").size());

        driver.tap(driver.top().getString(R.string.switch_camera));
        driver.settle(Duration.ofSeconds(2));
        // Switching the lens sets setting 2302 to 1 on the camera.
        assertEquals("1", camera.setting("2302"));
    }

    @Test
    public void aDroppedLinkShowsNotConnectedAndConnectAgainReconnects() {
        addCamera("C10 dash camera");
        // Silencing the camera and taking its network out of range drop the link, and the four
        // seconds give the app time to notice.
        camera.setAnswering(false);
        HostWifi.outOfRange(CameraServer.BSSID);
        driver.settle(Duration.ofSeconds(4));
        View waiting = driver.find("container_wait_connect");
        assertNotNull(waiting);
        assertEquals(driver.top().getString(R.string.unconnected), ((TextView) driver.find("tv_connnect_status")).getText().toString());

        camera.setAnswering(true);
        // The network comes back before the connect button is tapped, so the reconnect can join
        // it.
        HostWifi.inRange(CameraServer.SSID, CameraServer.BSSID, () -> StandIns.camera().password());
        driver.tap("btn_connect_device");
        driver.settle(Duration.ofSeconds(12));
        driver.answerCameraOffers();
        assertCameraScreen("C10");
        // The waiting panel is hidden again once the camera has reconnected.
        assertEquals(View.GONE, driver.top().findViewById(R.id.container_wait_connect).getVisibility());
    }
}
