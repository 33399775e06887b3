package com.syvolin.car.camera.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.syvolin.car.camera.AppDriver;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.utils.UserManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.SnsServer;
import standin.StandIns;

/** The community's jobs, from a signed-in main screen, against the community stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private static SnsServer sns;
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startStandIns() throws Exception {
        sns = StandIns.start();
    }

    @After
    public void forgetTheUser() {
        UserManager.getInstance().setSnsUser(null);
        UserManager.getInstance().setUser(null);
    }

    private void signIn(String account, String password) {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginYiActivity.class));
        driver.type("etAccount", account);
        driver.type("etPassword", password);
        driver.tap("btnLogin");
        driver.settle(Duration.ofSeconds(3));
        assertTrue(driver.visibleText(), driver.top() instanceof MainMaterialActivity);
    }

    @Test
    public void communityTabListsThePostsAndLoadsMoreAtTheEnd() {
        signIn("13800000001", "secret123");
        RecyclerView grid = (RecyclerView) driver.find("mRecyclerView");
        assertEquals(24, grid.getAdapter().getItemCount());
        driver.drag("mScrollView", false);
        assertEquals(26, grid.getAdapter().getItemCount());
    }
}
