/*
 * Drives the publish flow end to end in Robolectric. It signs in through the login screen, opens
 * the publish list, picks the album's file, confirms the trim screen for a video, then fills in
 * text, tags and place on CarShareActivity and posts. Test media are made once with ffmpeg. Before
 * each test the album is emptied and refilled with the clip alone, and the phone's position is
 * set. Results are checked through the profile opened with CommunityModel 1001, or through toasts
 * read with ShadowToast.
 */
package com.syvolin.car.camera.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.syvolin.car.camera.AppDriver;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.PublishMediaListActivity;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.StandIns;

/** Publishing a clip from the phone album with text, a tag and a place, against the community stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private static final File CLIP = new File("target/test-media/harbour.mp4");
    private static final File PHOTO = new File("target/test-media/bridge.jpg");
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void makeMedia() throws Exception {
        StandIns.start();
        CLIP.getParentFile().mkdirs();
        if (!CLIP.exists()) {
            // Renders an 8-second 640x360 clip at 25 frames per second from ffmpeg's test pattern.
            // The exit code must be 0, so a failed render stops the class before any test runs.
            assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=640x360:rate=25",
                    "-t", "8", "-pix_fmt", "yuv420p", CLIP.getPath()).inheritIO().start().waitFor());
        }
        if (!PHOTO.exists()) {
            // One 800x600 frame of the second test pattern, written as an image by its file
            // extension.
            assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc2=size=800x600",
                    "-frames:v", "1", PHOTO.getPath()).inheritIO().start().waitFor());
        }
    }

    @Before
    public void putTheClipOnThePhone() throws Exception {
        // Granted up front so the app's permission checks pass for storage, location and phone
        // state.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        File album = new File(Constants.MEDIA_PATH);
        album.mkdirs();
        // Emptying the album first makes the copied clip its only file, so the first album item is
        // the clip.
        for (File old : album.listFiles()) {
            old.delete();
        }
        java.nio.file.Files.copy(CLIP.toPath(), new File(album, CLIP.getName()).toPath());
        // Sets the phone's position through Places before each test, so place searches start from
        // the same position on every run.
        amap.Places.putPhoneAt("31.2405,121.4900");
    }

    @After
    public void forgetTheUser() {
        // Clears both the community user and the app user directly in UserManager, so the next
        // test's signIn starts signed out.
        UserManager.getInstance().setSnsUser(null);
        UserManager.getInstance().setUser(null);
    }

    private void signIn() {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginYiActivity.class));
        driver.type("etAccount", "13800000001");
        driver.type("etPassword", "secret123");
        driver.tap("btnLogin");
        driver.settle(Duration.ofSeconds(3));
    }

    private void openSharePage() {
        // The default is the video path: the album holds the clip, so the trim screen's Share
        // button must be confirmed.
        openSharePage("Share");
    }

    /** Signs in, opens the publish list and picks the newest file; a video is trimmed first (confirm names the trim screen's button). */
    private void openSharePage(String confirm) {
        signIn();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), PublishMediaListActivity.class));
        driver.settle(Duration.ofSeconds(2));
        driver.tap("ivAlbumItem#1");
        // A null confirm skips the tap, for media that open the share page directly, such as the
        // photo.
        if (confirm != null) {
            driver.tap(confirm);
        }
        driver.settle(Duration.ofSeconds(2));
        assertTrue(driver.visibleText(), driver.top() instanceof CarShareActivity);
    }

    @Test
    public void aClipPublishedWithTextTagAndPlaceShowsInMyProfile() {
        openSharePage();
        driver.type("etReportContent", "Harbour at dawn");
        driver.tap("# Add tags");
        driver.type("editSearch", "rain");
        driver.settle(Duration.ofSeconds(2));
        driver.tap("rain#2");
        driver.tap("Done");
        driver.tap("#Night drive");
        driver.tap("Add location");
        driver.settle(Duration.ofSeconds(1));
        driver.type("editSearch", "coffee");
        driver.settle(Duration.ofSeconds(2));
        driver.tap("Riverside Coffee House");
        // While composing, the location label joins the city and the chosen place with a middle
        // dot.
        assertEquals("Shanghai·Riverside Coffee House", ((TextView) driver.find("location")).getText().toString());
        driver.tap("post");
        driver.settle(Duration.ofSeconds(6));
        assertTrue(driver.visibleText(), driver.top() instanceof MainMaterialActivity);

        // Opens the profile for CommunityModel 1001 and then the first post in its grid, which
        // must be the one just published.
        driver.start(new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("CommunityModel", "1001"));
        driver.settle(Duration.ofSeconds(2));
        driver.tap("ivCommunityShareImage#1");
        driver.settle(Duration.ofSeconds(2));
        // The expected order is #rain, the content, two spaces, then #Night drive. Non-breaking
        // spaces are turned into plain ones and the ends trimmed, so only the inner spacing
        // counts.
        assertEquals("#rain Harbour at dawn  #Night drive", ((TextView) driver.find("flowlayout")).getText().toString().replace('\u00a0', ' ').trim());
        // On the post's own page the location shows the place alone, without the city.
        assertEquals("Riverside Coffee House", ((TextView) driver.find("location")).getText().toString());
    }

    @Test
    public void aPhotoIsPublishedWithoutTrimmingAndShowsInMyProfile() throws Exception {
        File album = new File(Constants.MEDIA_PATH);
        // Removing the clip leaves the photo as the album's only file.
        new File(album, CLIP.getName()).delete();
        java.nio.file.Files.copy(PHOTO.toPath(), new File(album, PHOTO.getName()).toPath());
        openSharePage(null);
        driver.type("etReportContent", "Bridge at noon");
        driver.tap("#Coast road");
        driver.tap("post");
        driver.settle(Duration.ofSeconds(6));
        assertTrue(driver.visibleText(), driver.top() instanceof MainMaterialActivity);

        driver.start(new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("CommunityModel", "1001"));
        driver.settle(Duration.ofSeconds(2));
        driver.tap("ivCommunityShareImage#1");
        driver.settle(Duration.ofSeconds(2));
        // There is no leading tag here and no non-breaking-space replacement; only the ends are
        // trimmed.
        assertEquals("Bridge at noon  #Coast road", ((TextView) driver.find("flowlayout")).getText().toString().trim());
    }

    @Test
    public void aPostWithoutATagIsRefused() {
        openSharePage();
        driver.type("etReportContent", "No tag on this one");
        driver.tap("post");
        driver.settle(Duration.ofSeconds(2));
        // A post with text but no tag is refused with this toast, and the share page stays open.
        assertEquals("Choose a tag for your post", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() instanceof CarShareActivity);
    }

    @Test
    public void noTagIsAddedToATextOf140Characters() {
        openSharePage();
        // 140 NUL characters, each replaced by 'a', give a text of exactly 140 letters.
        String text = new String(new char[140]).replace('\0', 'a');
        driver.type("etReportContent", text);
        driver.tap("# Add tags");
        driver.tap("Snow");
        driver.tap("Done");
        // Choosing Snow must leave the 140-letter text unchanged, with no tag inserted into it.
        assertEquals(text, ((TextView) driver.find("etReportContent")).getText().toString());
    }

    @Test
    public void aPlaceChosenAndThenNotShownIsDropped() {
        openSharePage();
        driver.tap("Add location");
        driver.settle(Duration.ofSeconds(2));
        driver.tap("Harbour Lookout");
        assertEquals("Shanghai·Harbour Lookout", ((TextView) driver.find("location")).getText().toString());
        driver.tap("location");
        driver.settle(Duration.ofSeconds(2));
        // Hiding the place resets the label to its prompt and drops the chosen place.
        driver.tap("Don't show my place");
        assertEquals("Add location", ((TextView) driver.find("location")).getText().toString());
    }

    @Test
    public void aSearchedPlaceIsListedInTheHistoryWhenTheSearchIsCleared() {
        openSharePage();
        driver.tap("Add location");
        driver.type("editSearch", "coffee");
        driver.settle(Duration.ofSeconds(2));
        driver.tap("Riverside Coffee House");
        driver.tap("location");
        driver.settle(Duration.ofSeconds(2));
        // the user taps the clear mark at the end of the search field
        EditText search = (EditText) driver.find("editSearch");
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP one pixel inside the right edge, at half height, is the touch on the clear
        // mark. Down time and event time are both now, and meta state is 0.
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, search.getWidth() - 1, search.getHeight() / 2f, 0));
        driver.settle(Duration.ofMillis(100));
        RecyclerView history = (RecyclerView) driver.find("rcyHistoryList");
        // The cleared search shows the history list, whose first row must carry the earlier query
        // 'coffee' in locationTitle.
        assertEquals("coffee", ((TextView) history.getChildAt(0).findViewById(R.id.locationTitle)).getText().toString());
    }

    @Test
    public void anUploadThatFailsReportsItsError() {
        openSharePage();
        // A tag is chosen so the post passes the tag check and reaches the upload.
        driver.tap("#City");
        // the clip is gone from the phone before it is sent
        assertTrue(new File(Constants.MEDIA_PATH, "harbour_1.mp4").delete());
        driver.tap("post");
        // Waits, with a limit of 30, for both a toast and a visible 'Add location' label; the
        // label shows that the progress screen has gone.
        driver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && driver.visibleText().contains("Add location"), 30);
        assertEquals("Publishing failed\nThe upload did not get through", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() instanceof CarShareActivity);
        assertTrue("the progress is gone: " + driver.visibleText(), driver.visibleText().contains("Add location"));
    }
}
