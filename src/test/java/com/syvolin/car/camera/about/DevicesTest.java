/*
 * Covers the saved-camera list and switching the current device. Cameras are written straight into
 * the Realm store for user 1001. Then the device list or the main screen is driven to remove one
 * camera or to pick another. The @Before step signs in with the same id the saved devices carry,
 * so the screens list them as this user's own.
 */
package com.syvolin.car.camera.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syvolin.car.camera.AppDriver;
import com.syvolin.car.camera.activity.DeviceListActivity;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void signIn() {
        UserManager.getInstance().getSnsUser().setUserid("1001");
        UserManager.getInstance().getUser().setUserid(1001);
    }

    /**
     * Builds a device with its serial, nickname and camera type, and stores it in Realm under user
     * 1001, the id signIn gives the user.
     */
    private static void save(String sn, String nick, String type) {
        CameraDevice device = new CameraDevice();
        device.realmSet$deviceSn(sn);
        device.realmSet$deviceNick(nick);
        device.realmSet$cameraType(type);
        device.realmSet$userId(1001);
        RealmHelper.getInstance().saveToRealm(device);
    }

    @Test
    public void deviceListShowsTheSavedCameraAndRemovesIt() {
        save("C1Z01CN00000001", "Family car", CameraDevice.CAMERA_TYPE_DASH);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class));
        // The list row shows the nickname above the serial, which is why a newline separates them
        // in the expected text.
        assertTrue(driver.visibleText(), driver.visibleText().contains("Family car\nC1Z01CN00000001"));

        // A long press on the row opens its options, where unbinding is chosen and then confirmed.
        driver.longTap("Family car");
        driver.tap("ll_unbind_device");
        driver.tap("Confirm");

        assertFalse(driver.visibleText().contains("Family car"));
        // The device must be gone from the manager as well as from the screen.
        assertNull(CameraDeviceManager.getInstance().findDeviceByDeviceSn("C1Z01CN00000001"));
    }

    @Test
    public void pickingAnotherDeviceSwitchesTheDeviceTabAfterTheAnimation() {
        save("C20M1CN00000003", "Hall mirror", CameraDevice.CAMERA_TYPE_MIRROR);
        save("C20M1CN00000004", "Garage mirror", CameraDevice.CAMERA_TYPE_MIRROR);
        // The first mirror is made current, so picking the second one is a real switch.
        UserManager.getInstance().getUser().setCurDeviceImei("C20M1CN00000003");
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainMaterialActivity.class));
        driver.tap("Devices");
        // Tapping the toolbar title opens the device picker.
        driver.tap("main_toolbar_title_container");
        driver.tap("Garage mirror");

        // The switch waits for the animation screen's "covered" event, then that screen closes.
        driver.settle(Duration.ofSeconds(1));
        assertTrue(driver.top() instanceof MainMaterialActivity);
        // Both the stored current device and the toolbar title must follow the pick.
        assertEquals("C20M1CN00000004", UserManager.getInstance().getUser().getCurDeviceImei());
        assertEquals("Garage mirror", driver.text("main_toolbar_title"));
    }
}
