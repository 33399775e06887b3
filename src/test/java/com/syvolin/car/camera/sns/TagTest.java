/*
 * Runs one Robolectric walk through a tag's page. It signs in, taps Snow on the main screen and
 * checks the header, the hot list and the first poster. It then switches to the Users tab and
 * follows the related #City tag. Each step waits with settle before reading the screen.
 */
package com.syvolin.car.camera.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.syvolin.car.camera.AppDriver;
import com.syvolin.car.camera.activity.MainMaterialActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandIns;

/** A tag's page: its hot and latest posts and the users who post under it, against the community stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TagTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @After
    public void forgetTheUser() {
        AppDriver.signOut();
    }

    @Test
    public void aTagsPageListsItsPostsAndUsersAndLeadsToRelatedTags() {
        driver.signIn("13800000001", "secret123", Duration.ofSeconds(3));
        assertTrue(driver.visibleText(), driver.top() instanceof MainMaterialActivity);

        driver.tap("Snow");
        driver.settle(Duration.ofSeconds(2));
        assertTrue(driver.top() instanceof TagDetailActivity);
        assertEquals("#Snow", driver.text("tvTagName"));
        // The header count and the hot list's item count are both 5 for Snow, so the two must
        // agree.
        assertEquals("5 posts", driver.text("tvTagNumber"));
        RecyclerView hot = (RecyclerView) driver.find("list");
        assertEquals(5, hot.getAdapter().getItemCount());
        // Reads the first tvUserName on screen, which must be the poster Trucker.
        assertEquals("Trucker", driver.text("tvUserName"));

        driver.tap("Users");
        driver.settle(Duration.ofSeconds(2));
        assertNotNull(driver.visibleText(), driver.find("Trucker"));
        assertEquals("5 posts", driver.text("useNum"));

        driver.tap("#City");
        driver.settle(Duration.ofSeconds(2));
        // Tapping #City reloads the page for that tag, which shows as the header name changing.
        assertEquals("#City", driver.text("tvTagName"));
    }
}
