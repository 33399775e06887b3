/*
 * Exercises the about screen: withdrawing privacy consent, sending feedback and refusing empty
 * feedback. The StandIns backend records what reaches the server. openFeedback reaches the
 * feedback form the same way for both feedback tests. The sending test reads the backend's stored
 * feedback, and the refusal test compares the feedback count before and after.
 */
package com.syvolin.car.camera.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syvolin.car.camera.AppDriver;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.AboutActivity;
import com.syvolin.car.camera.activity.login.AreaSelectionActivity;
import com.syvolin.car.camera.model.EaraSelectModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * Opens the about screen and taps the version row five times before the feedback row, the
     * order both feedback tests rely on to reach the form.
     */
    private void openFeedback() {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        for (int i = 0; i < 5; i++) {
            driver.tap("llAppVersionName");
        }
        driver.tap("llFeedback");
    }

    @Test
    public void withdrawingConsentClearsItAndAsksForTheRegionAgain() {
        // Consent is set first so that withdrawing it has something to clear.
        EaraSelectModel.setAgreement(true);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        assertTrue(driver.visibleText().contains("4.3.0_20190111"));

        driver.tap("llPrivacy");
        driver.tap("recall");
        // The first OK confirms the withdrawal. The check below shows the consent is already
        // cleared before the second OK leads on to the region choice.
        driver.tap(driver.top().getString(R.string.ok));
        assertFalse(EaraSelectModel.isAgreement());
        driver.tap(driver.top().getString(R.string.ok));

        assertTrue(driver.top() instanceof AreaSelectionActivity);
    }

    @Test
    public void feedbackTextReachesTheServer() {
        openFeedback();
        driver.type("edtContent", "The night video is too dark");
        driver.type("edtUser", "driver@carcam.example");
        driver.tap("btnOk");
        driver.settle(Duration.ofSeconds(2));

        // All stored feedback is joined, so the check passes whichever entry holds this message.
        // The joined text is also the failure message.
        String kept = String.join("\n", StandIns.backend().feedback.values());
        assertTrue(kept, kept.contains("Contact: driver@carcam.example\r\n\r\nAdvice: The night video is too dark"));
        assertTrue(driver.visibleText().contains(driver.top().getString(R.string.feedback_upload_success)));
    }

    @Test
    public void emptyFeedbackIsRefused() {
        int before = StandIns.backend().feedback.size();
        openFeedback();
        // Content made only of spaces counts as empty.
        driver.type("edtContent", "   ");
        driver.tap("btnOk");
        driver.settle(Duration.ofSeconds(1));

        assertEquals(driver.top().getString(R.string.feedback_require_advice), ShadowToast.getTextOfLatestToast());
        // The backend's feedback count must stay the same, which shows nothing was sent.
        assertEquals(before, StandIns.backend().feedback.size());
    }
}
