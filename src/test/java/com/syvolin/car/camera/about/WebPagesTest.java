/*
 * Checks that the drawer's store entry opens the web page screen titled Store, showing the page's
 * text. The test uses a signed-in user whose record is dropped after each test.
 */
package com.syvolin.car.camera.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syvolin.car.camera.AppDriver;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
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
public class WebPagesTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @After
    public void forgetTheUser() {
        UserManager.getInstance().setSnsUser(null);
    }

    @Test
    public void drawerStoreOpensTheStorePageWithItsTitle() {
        UserManager.getInstance().getSnsUser().setUserid("1001");
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainMaterialActivity.class));
        // Taps the toolbar button by its content description, which opens the drawer.
        driver.tap("Navigate up");
        driver.tap("llStore");
        driver.settle(Duration.ofSeconds(1));

        assertTrue(driver.top() instanceof WebViewActivity);
        assertEquals("Store", driver.top().getTitle().toString());
        // On failure the visible text is printed, which shows what the page held.
        assertTrue(driver.visibleText(), driver.visibleText().contains("Dash cameras, mirrors and memory cards."));
    }
}
