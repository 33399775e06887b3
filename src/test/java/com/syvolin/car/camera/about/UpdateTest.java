/*
 * Checks the update offer made at start. The backend is told which version code to offer, the app
 * is launched signed in, and the test looks for the update dialog fragment on the main screen.
 * Storage and phone-state permissions are granted before each test. The offer and the user are
 * reset after it.
 */
package com.syvolin.car.camera.about;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.syvolin.car.camera.AppDriver;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.SplashActivity;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.update.UpdateDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void signedInWithStorage() {
        UserManager.getInstance().getSnsUser().setUserid("1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void offerNothing() {
        // Zero offers nothing, so later tests start without an offer.
        StandIns.backend().offeredVersionCode = 0;
        UserManager.getInstance().setSnsUser(null);
    }

    /**
     * Returns whether a fragment with the update dialog's tag is on the main screen after four
     * seconds. The assertion inside fails first if the main screen is not on top.
     */
    private boolean updateOfferedAtStart(int offeredVersionCode) {
        StandIns.backend().offeredVersionCode = offeredVersionCode;
        driver.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        driver.settle(Duration.ofSeconds(4));
        assertTrue(String.valueOf(driver.top()), driver.top() instanceof MainMaterialActivity);
        return ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.TAG) != null;
    }

    @Test
    public void newerVersionIsOfferedInTheUpdateDialog() {
        // Offered code 82 brings the dialog, which shows the version name and the notes on
        // separate lines.
        assertTrue(updateOfferedAtStart(82));
        assertTrue(driver.visibleText(), driver.visibleText().contains("9.9.9\nFaster album loading."));
    }

    @Test
    public void theInstalledVersionBringsNoDialog() {
        // Offered code 81 brings no dialog.
        assertFalse(updateOfferedAtStart(81));
    }
}
