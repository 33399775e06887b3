/*
 * Checks that recorded statistics events reach the server: a connect failure handed to
 * UploadStatService, and a run of events sent in batches. The backend keeps one map per upload.
 * Its data entry is JSON, and the data array inside it holds the batch. Before each test, pending
 * events are flushed and the recorded uploads cleared, so every count starts at zero.
 */
package com.syvolin.car.camera.about;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.service.UploadStatService;
import com.syvolin.car.camera.utils.statistic.UploadStatsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void forgetEarlierUploads() {
        // Sends anything left over from earlier tests and waits for it before the list is cleared,
        // so it cannot arrive during this test.
        UploadStatsManager.uploadStats();
        waitForUploads(-1);
        StandIns.backend().stats.clear();
    }

    /** Waits until n uploads arrived (-1: until the uploads stop coming), then returns their batches. */
    private static List<JSONArray> waitForUploads(int n) {
        // Polls at most 50 times at 100 ms each, about five seconds. With n of -1 it waits a fixed
        // five polls, half a second, for uploads to stop.
        List<JSONArray> batches = new ArrayList<>();
        try {
            for (int i = 0; i < 50 && (n < 0 ? i < 5 : StandIns.backend().stats.size() < n); i++) {
                Thread.sleep(100);
            }
            for (Map<String, String> upload : StandIns.backend().stats) {
                // Each upload's data value is parsed, and its inner data array is the batch. A
                // parse failure becomes an AssertionError that fails the test.
                batches.add(new JSONObject(upload.get("data")).getJSONArray("data"));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return batches;
    }

    @Test
    public void connectFailureRecordedByTheServiceIsUploadedWhenItStops() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadStatService.class)
                .putExtra(Constants.CONNECT_FAILURE_DEVICE, "04:e6:76:c3:0a:11")
                .putExtra(Constants.CONNECT_FAILURE_STATUS, 2);
        // Create, start and destroy run in that order, and the upload is expected once the service
        // stops.
        Robolectric.buildService(UploadStatService.class, intent).create().startCommand(0, 1).destroy();

        List<JSONArray> batches = waitForUploads(1);
        assertEquals(1, batches.size());
        JSONObject event = batches.get(0).getJSONObject(0);
        assertEquals("ConnectDevice", event.getString("c"));
        assertEquals("connect_failure", event.getString("key"));
        assertEquals("04:e6:76:c3:0a:11", event.getString("device"));
        // The status extra 2 arrives as the text "2".
        assertEquals("2", event.getString("status"));
        // Each upload also carries the platform in its p field.
        assertEquals("android", StandIns.backend().stats.get(0).get("p"));
    }

    @Test
    public void eventsGoOutInBatchesOfFiveAndOnlyOnce() throws Exception {
        // Twelve events share one category and key, with values 0 to 11.
        for (int i = 0; i < 12; i++) {
            UploadStatsManager.recordCalculateEvent("Album", "download_size", i);
        }
        UploadStatsManager.uploadStats();
        List<JSONArray> batches = waitForUploads(3);
        int[] sizes = new int[batches.size()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = batches.get(i).length();
        }
        // Batches may arrive in any order, so their sizes are sorted before the check. Twelve
        // events in batches of five give 5, 5 and 2.
        java.util.Arrays.sort(sizes);
        assertEquals("[2, 5, 5]", java.util.Arrays.toString(sizes));

        UploadStatsManager.uploadStats();
        // A second upload sends nothing new, so the count stays at three.
        assertEquals(3, waitForUploads(-1).size());
    }
}
