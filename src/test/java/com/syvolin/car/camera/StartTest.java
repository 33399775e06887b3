/*
 * Drives the app from its launcher screen in Robolectric through sign-in and checks where each
 * path ends. A signed-out start reaches the sign-in screen and then the main screen. A stored user
 * id skips sign-in. Two refused sign-ins show their error text. Each test gets a fresh AppDriver
 * and is signed out afterwards, so no user carries over from one test to the next.
 */
package com.syvolin.car.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.SplashActivity;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.utils.UserManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Before the application is created, since it reads the address setting.
        StandIns.start();
    }

    @After
    public void forgetTheUser() {
        // This runs after every test, so a user id set in one test cannot make the next start skip
        // the sign-in screen.
        AppDriver.signOut();
    }

    @Test
    public void launcherLeadsThroughSignInToTheMainScreen() {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The launcher screen waits before it moves on, so five seconds of app time pass before
        // the top screen is checked.
        driver.settle(Duration.ofSeconds(5));
        assertTrue(driver.top() instanceof UserLoginYiActivity);

        driver.type("etAccount", "13800000001");
        driver.type("etPassword", "secret123");
        driver.tap("btnLogin");
        driver.settle(Duration.ofSeconds(2));

        // On failure the message names the top screen and its visible text, which shows where
        // sign-in stopped.
        assertTrue(driver.top() + ":" + driver.visibleText(), driver.top() instanceof MainMaterialActivity);
        TabLayout tabs = (TabLayout) driver.find("bottomTabLayout");
        // After this account signs in, the main screen is expected to have two bottom tabs and the
        // first add-device button.
        assertEquals(2, tabs.getTabCount());
        assertNotNull(driver.find("btn_first_add_device"));
    }

    @Test
    public void signedInUserGoesFromTheLauncherStraightToTheMainScreen() {
        // Setting only the stored user id is enough for the launcher to treat the user as signed
        // in.
        UserManager.getInstance().getSnsUser().setUserid("1002");
        driver.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        driver.settle(Duration.ofSeconds(3));
        assertTrue(driver.top() instanceof MainMaterialActivity);
    }

    @Test
    public void unknownAccountIsReported() {
        driver.signIn("13999999999", "secret123", Duration.ofSeconds(2));

        TextView error = (TextView) driver.find("tvLoginError");
        // The error text is compared with the app's own string resource, so the check does not
        // depend on the wording of any one language.
        assertEquals(driver.top().getString(R.string.yi_user_account_not_exist), error.getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedAndReported() {
        driver.signIn("driver@carcam.example", "not-the-password", Duration.ofSeconds(2));

        assertTrue(driver.top() instanceof UserLoginYiActivity);
        TextView error = (TextView) driver.find("tvLoginError");
        assertEquals(driver.top().getString(R.string.yi_user_error_password), error.getText().toString());
    }
}
