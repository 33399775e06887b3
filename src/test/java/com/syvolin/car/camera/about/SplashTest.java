/*
 * Checks the splash image offered while the phone is on Wi-Fi. The first start downloads the image
 * and records its path. The second start shows the image with a count-down that can be skipped to
 * the sign-in screen. Wi-Fi is made the active network through Robolectric's connectivity shadow
 * before either start.
 */
package com.syvolin.car.camera.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.syvolin.car.camera.AppDriver;
import com.syvolin.car.camera.activity.SplashActivity;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.config.YiConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void splashImageOfferedOnWifiIsShownWithItsCountDownAtTheNextStart() {
        // The phone is on its home Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi info is set both as the Wi-Fi entry and as the active network, so either
        // way of asking sees it.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);

        driver.start(launch);
        driver.settle(Duration.ofSeconds(3));
        // After the first start, the image path must be stored and the file must hold data.
        assertNotNull(YiConfig.getSplashPicPath());
        assertTrue(new File(YiConfig.getSplashPicPath()).length() > 0);

        // The same launch intent starts the second run, which now finds the saved image.
        driver.start(launch);
        driver.settle(Duration.ofMillis(500));
        assertTrue(driver.top() instanceof SplashActivity);
        TextView count = (TextView) driver.find("timeCount");
        assertEquals(View.VISIBLE, ((View) count.getParent()).getVisibility());
        // Half a second after the start, the count-down reads 1s, 2s or 3s.
        assertTrue(count.getText().toString(), count.getText().toString().matches("[123]s"));
        driver.tap("tvSplashSkip");
        // With no user signed in, skipping leads to the sign-in screen.
        assertTrue(driver.top() instanceof UserLoginYiActivity);
    }
}
