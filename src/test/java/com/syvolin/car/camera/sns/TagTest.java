package com.syvolin.car.camera.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
        UserManager.getInstance().setSnsUser(null);
        UserManager.getInstance().setUser(null);
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    @Test
    public void aTagsPageListsItsPostsAndUsersAndLeadsToRelatedTags() {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginYiActivity.class));
        driver.type("etAccount", "13800000001");
        driver.type("etPassword", "secret123");
        driver.tap("btnLogin");
        driver.settle(Duration.ofSeconds(3));
        assertTrue(driver.visibleText(), driver.top() instanceof MainMaterialActivity);

        driver.tap("Snow");
        driver.settle(Duration.ofSeconds(2));
        assertTrue(driver.top() instanceof TagDetailActivity);
        assertEquals("#Snow", text("tvTagName"));
        assertEquals("5 posts", text("tvTagNumber"));
        RecyclerView hot = (RecyclerView) driver.find("list");
        assertEquals(5, hot.getAdapter().getItemCount());
        assertEquals("Trucker", text("tvUserName"));

        driver.tap("Users");
        driver.settle(Duration.ofSeconds(2));
        assertNotNull(driver.visibleText(), driver.find("Trucker"));
        assertEquals("5 posts", text("useNum"));

        driver.tap("#City");
        driver.settle(Duration.ofSeconds(2));
        assertEquals("#City", text("tvTagName"));
    }
}
