/*
 * Runs Robolectric UI tests of community profiles and notices through AppDriver, signing in with a
 * phone number and password before each scenario. The signIn helper fails at once unless the main
 * screen appears. The sign-out after each test keeps one test's user from carrying into the next.
 */
package com.syvolin.car.camera.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.syvolin.car.camera.AppDriver;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.NotifyForCarActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandIns;

/** Profiles and notices against the community stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @After
    public void forgetTheUser() {
        AppDriver.signOut();
    }

    private void signIn(String account, String password) {
        driver.signIn(account, password, Duration.ofSeconds(3));
        // The visible text is the failure message, so a refused login shows what the screen said
        // rather than a bare assertion error.
        assertTrue(driver.visibleText(), driver.top() instanceof MainMaterialActivity);
    }

    @Test
    public void anAuthorsProfileShowsTheirNameAndPosts() {
        signIn("13800000001", "secret123");
        driver.tap("ivCommunityShareImage");
        driver.tap("ivUserIcon");
        driver.settle(Duration.ofSeconds(2));
        assertTrue(driver.top() instanceof UserProfileActivity);
        assertEquals("Rider", driver.text("nick_name"));
        assertNotNull(driver.find("Weekend coast rides"));
        RecyclerView posts = (RecyclerView) driver.find("mrecycler");
        // Any count of ten or more passes, so further posts by this author do not break the test.
        assertTrue(posts.getAdapter().getItemCount() >= 10);
    }

    @Test
    public void aLikeAndACommentOnAnotherUsersPostBecomeTheirNoticesWhichCanBeDeleted() {
        signIn("13800000001", "secret123");
        // the third post is Trucker's
        driver.tap("ivCommunityShareImage#3");
        driver.tap("like_icon");
        driver.type("etCommentEdit", "Busy junction");
        driver.tap("tvSendComment");
        // Signing out here lets a second account sign in within the same test; the sign-out after
        // the test still runs afterwards.
        AppDriver.signOut();

        signIn("13800000003", "haul789");
        driver.tap("flNotify");
        assertTrue(driver.top() instanceof NotifyForCarActivity);
        driver.swipe("left");
        driver.settle(Duration.ofSeconds(2));
        assertNotNull(driver.find("Busy junction"));
        assertNotNull(driver.find("Driver liked your photo"));
        // Deleting the swiped notice must remove the comment text from the screen; the like notice
        // is not checked after the delete.
        driver.tap("delete");
        assertNull(driver.find("Busy junction"));
    }
}
