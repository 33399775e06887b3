/*
 * Checks how a pass-through push message about a new clip is handled at different hours on the
 * phone. At midday the main screen shows a notice dot and a notification that opens the post. At
 * night neither appears. at shifts the JVM default time zone so the local hour is the one asked
 * for. restoreZone puts back the zone captured when the test instance was made. messageAt signs
 * in, opens the main screen and delivers one message.
 */
package com.syvolin.car.camera.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.syvolin.car.camera.AppDriver;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.sns.CarCommunityDetailActivity;
import com.syvolin.car.camera.utils.UserManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import standin.PushService;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final AppDriver driver = new AppDriver();
    /**
     * JUnit builds a new instance for each test, so this field holds the zone in force before that
     * test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The user's phone shows this hour now: notices are shown from 9:00 to 21:00 only. */
    private static void at(int hour) {
        // This is the offset that turns the current UTC hour into the wanted local hour.
        int hours = hour - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Keeps the offset between -12 and +14 hours. Example: wanting 23 at 03 UTC gives 20,
        // which becomes -4, and UTC-4 at 03 UTC is 23. Wanting 12 at 20 UTC gives -8, which is
        // kept as is.
        hours = hours > 14 ? hours - 24 : hours < -12 ? hours + 24 : hours;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hours)));
    }

    /** At that hour the signed-in user's main screen is handed a pass-through message about a new clip. */
    private void messageAt(int hour) {
        at(hour);
        UserManager.getInstance().getSnsUser().setUserid("1001");
        driver.start(new Intent(RuntimeEnvironment.getApplication(), MainMaterialActivity.class));
        // A system message whose content, 7, is the post that the notification later opens.
        PushService.passThrough(RuntimeEnvironment.getApplication(),
                "{\"type\":\"system\",\"data\":{\"mediaType\":1,\"content\":\"7\",\"title\":\"A new clip for you\"}}");
        // Half a second lets the main thread handle the message before the screen is checked.
        driver.settle(Duration.ofMillis(500));
    }

    @Test
    public void passThroughMessageShowsTheNoticeDotAndItsNotificationOpensThePost() throws Exception {
        messageAt(12);
        assertEquals(View.VISIBLE, driver.top().findViewById(R.id.ivNotifyDot).getVisibility());

        assertTrue(PushService.tapNewestNotification(RuntimeEnvironment.getApplication()));
        driver.settle(Duration.ofSeconds(1));

        assertTrue(String.valueOf(driver.top()), driver.top() instanceof CarCommunityDetailActivity);
        // The post id from the message arrives in the CommunityModel extra.
        assertEquals("7", driver.top().getIntent().getStringExtra("CommunityModel"));
    }

    @Test
    public void theNewerOfTwoNotificationsOpensItsOwnPost() throws Exception {
        messageAt(12);
        PushService.passThrough(RuntimeEnvironment.getApplication(),
                "{\"type\":\"system\",\"data\":{\"mediaType\":1,\"content\":\"8\",\"title\":\"Another clip\"}}");
        driver.settle(Duration.ofMillis(500));

        assertTrue(PushService.tapNewestNotification(RuntimeEnvironment.getApplication()));
        driver.settle(Duration.ofSeconds(1));

        // With two messages delivered, the newest notification carries 8, the content of the
        // second message.
        assertEquals("8", driver.top().getIntent().getStringExtra("CommunityModel"));
    }

    @Test
    public void atNightAMessageShowsNoDotAndNoNotification() throws Exception {
        messageAt(23);

        assertEquals(View.GONE, driver.top().findViewById(R.id.ivNotifyDot).getVisibility());
        // tapNewestNotification returns false here, which the test takes to mean no notification
        // was posted.
        assertFalse(PushService.tapNewestNotification(RuntimeEnvironment.getApplication()));
    }
}
