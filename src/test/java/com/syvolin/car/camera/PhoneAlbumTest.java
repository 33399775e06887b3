/*
 * Drives the phone-album screens end to end under Robolectric, checking both the views and the
 * files on disk. A class setup makes the test media once with the ffmpeg command line. Before each
 * test the album folder is emptied and refilled with three copies whose modification times are
 * spaced ten seconds apart. That fixes the newest-first order the tests rely on: item 1 is
 * short.mp4, item 2 is photo.jpg and item 3 is drive.mp4. Each test opens the album through
 * openAlbum, acts through the shared AppDriver, and checks files, probed durations and codecs, and
 * the static LocalAlbumFragment.videoItems.
 */
package com.syvolin.car.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.car.camera.activity.LocalAlbumActivity;
import com.syvolin.car.camera.activity.LocalAlbumViewActivity;
import com.syvolin.car.camera.activity.MediaInfoActivity;
import com.syvolin.car.camera.activity.PublishMediaListActivity;
import com.syvolin.car.camera.activity.YiPlayerForPublishActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.fragment.LocalAlbumFragment;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.service.TransCodingService;
import com.syvolin.car.camera.sns.CarShareActivity;
import com.syvolin.car.camera.videoclip.controller.VideoClipControl;
import com.syvolin.snssdk.model.LocalMediaInfo;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIns;

/** The phone album: media files kept on the phone, listed, viewed, cut, deleted and shared. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAlbumTest {
    /**
     * Generated media lives outside the album, so the per-test wipe leaves it alone and it is made
     * only once per checkout.
     */
    private static final File MEDIA = new File("target/test-media");
    private final AppDriver driver = new AppDriver();
    private File album;

    @BeforeClass
    public static void makeMedia() throws Exception {
        StandIns.start();
        MEDIA.mkdirs();
        // A 640x360 video with a sine audio track, cut at 12 seconds by -t, so the album later
        // shows 00:12 for it.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=640x360:rate=25", "-f", "lavfi", "-i", "sine", "-t", "12",
                "-pix_fmt", "yuv420p", "-shortest", new File(MEDIA, "drive.mp4").getPath());
        // A 4-second video with no sound, newest in the album, used as the clip too short to cut.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-t", "4", "-pix_fmt", "yuv420p", new File(MEDIA, "short.mp4").getPath());
        // A single 800x600 frame saved as a JPEG; the viewer test checks its width.
        ffmpeg("-f", "lavfi", "-i", "testsrc2=size=800x600", "-frames:v", "1", new File(MEDIA, "photo.jpg").getPath());
        // A 3-second H.265 video with sound for the transcoding test; libx265's own log is limited
        // to errors.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=640x360:rate=25", "-f", "lavfi", "-i", "sine", "-t", "3", "-c:v", "libx265",
                "-x265-params", "log-level=error", "-pix_fmt", "yuv420p", "-shortest", new File(MEDIA, "hevc-sound.mp4").getPath());
    }

    /**
     * Skips the run when the output file, always the last argument, already exists. -nostdin stops
     * ffmpeg waiting on input and -y overwrites, and inheritIO puts its errors in the test output.
     * A nonzero exit fails the class setup.
     */
    private static void ffmpeg(String... args) throws Exception {
        if (!new File(args[args.length - 1]).exists()) {
            List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
            command.addAll(Arrays.asList(args));
            assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        }
    }

    @Before
    public void putMediaOnThePhone() throws Exception {
        // Storage permissions are granted before any screen starts, so the album can read and
        // delete files.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        album = new File(Constants.MEDIA_PATH);
        album.mkdirs();
        // the album folder is fixed for the process: leave no file of an earlier test
        for (File old : album.listFiles()) {
            old.delete();
        }
        // Starting a minute back and adding 10 s before each file gives drive.mp4 now-50 s,
        // photo.jpg now-40 s and short.mp4 now-30 s, so short.mp4 is newest.
        long time = System.currentTimeMillis() - 60_000;
        for (String name : new String[] {"drive.mp4", "photo.jpg", "short.mp4"}) {
            File file = new File(album, name);
            java.nio.file.Files.copy(new File(MEDIA, name).toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            file.setLastModified(time += 10_000);
        }
    }

    /**
     * Returns the album's list view after three seconds for scanning and binding. Callers read its
     * adapter count later, so it reflects deletions and new files.
     */
    private RecyclerView openAlbum() {
        // the main screen starts the transcoding service that the album binds to
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), TransCodingService.class));
        // A short settle lets the service start before the album tries to bind to it.
        driver.settle(Duration.ofMillis(100));
        driver.start(new Intent(RuntimeEnvironment.getApplication(), LocalAlbumActivity.class));
        driver.settle(Duration.ofSeconds(3));
        return (RecyclerView) driver.find("recyclePhotoList");
    }

    @Test
    public void albumListsThePhonesVideosAndPhotosNewestFirst() throws Exception {
        // A file that is not media; the count of 3 shows the album leaves it out.
        new File(album, "notes.txt").createNewFile();

        RecyclerView list = openAlbum();

        assertEquals(3, list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (FileInfo info : LocalAlbumFragment.videoItems) {
            names.add(info.fileName);
        }
        assertEquals(Arrays.asList("short.mp4", "photo.jpg", "drive.mp4"), names);
        // Index 2 is the oldest file, drive.mp4. Its duration in milliseconds must be within 100
        // of 12 000.
        FileInfo drive = LocalAlbumFragment.videoItems.get(2);
        assertEquals(640, drive.width);
        assertTrue(String.valueOf(drive.duration), Math.abs(drive.duration - 12_000) < 100);
        assertTrue(driver.visibleText(), driver.visibleText().contains("00:12"));
    }

    @Test
    public void viewerPlaysAVideoAndSwipesToTheNextFile() {
        openAlbum();
        // Items are numbered from 1 in newest-first order, so #3 is drive.mp4.
        driver.tap("ivAlbumItem#3");
        assertTrue(driver.top() instanceof LocalAlbumViewActivity);

        driver.tap("Play");
        driver.tap("pullToCloseLayout");
        TextView position = (TextView) driver.find("app_video_currentTime");
        // Playback must have moved but not reached the end: the shown time is between 00:01 and
        // 00:11.
        assertTrue(position.getText().toString(), position.getText().toString().matches("00:(0[1-9]|1[01])"));
        assertEquals("00:12", ((TextView) driver.find("app_video_endTime")).getText().toString());

        // Swiping right moves to the next file, photo.jpg, whose drawable keeps the JPEG's
        // 800-pixel width.
        driver.swipe("right");
        ImageView photo = (ImageView) driver.find("tivPhoto");
        assertEquals(800, photo.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void detailsShowTheFilesNameSizeLengthAndResolution() {
        openAlbum();
        driver.tap("ivAlbumItem#3");
        driver.tap("Details");

        assertTrue(driver.top() instanceof MediaInfoActivity);
        assertEquals("drive.mp4", ((TextView) driver.find("tvMediaName")).getText().toString());
        long kb = new File(album, "drive.mp4").length() / 1024;
        // Size is whole kilobytes by integer division, so 1 500 000 bytes gives 1464KB. Fields are
        // separated by two tabs.
        assertEquals("640x360\t\t" + kb + "KB\t\t00:12", ((TextView) driver.find("tvMediaInfo")).getText().toString());
    }

    @Test
    public void deletingInTheViewerRemovesTheFileFromDiskAndAlbum() {
        RecyclerView list = openAlbum();
        driver.tap("ivAlbumItem#3");
        driver.tap("Delete");
        // "Delete#2" is the second control labelled Delete, the confirming one. Going back returns
        // to the list, which must then hold 2 items.
        driver.tap("Delete#2");
        driver.back();

        assertFalse(new File(album, "drive.mp4").exists());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void severalFilesChosenInEditModeAreDeleted() {
        RecyclerView list = openAlbum();
        // A long tap enters edit mode and chooses item 1, and a plain tap adds item 2.
        driver.longTap("ivAlbumItem#1");
        driver.tap("ivAlbumItem#2");
        assertTrue(driver.visibleText().contains("2 chosen"));
        driver.tap("Delete");
        driver.tap("Ok");

        assertFalse(new File(album, "short.mp4").exists());
        assertFalse(new File(album, "photo.jpg").exists());
        assertTrue(new File(album, "drive.mp4").exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void cutSavesTheChosenRangeAsANewVideoThatTheAlbumLists() throws Exception {
        RecyclerView list = openAlbum();
        driver.tap("ivAlbumItem#3");
        driver.tap("Cut");
        String offered = ((TextView) driver.find("tvStartTime")).getText().toString();
        // the user drags the start handle to the left and the end handle a little back
        driver.slide("Start", -60);
        driver.slide("End", -20);
        String start = ((TextView) driver.find("tvStartTime")).getText().toString();
        String end = ((TextView) driver.find("tvEndTime")).getText().toString();
        // The new start must be earlier than the one first offered, which shows the start handle
        // really moved.
        assertTrue(offered + " -> " + start, seconds(start) < seconds(offered));
        driver.tap("Save");
        driver.tap("Save as a new video");
        driver.settle(Duration.ofSeconds(2));
        driver.back();

        // The cut is saved beside its source as the base name plus _1, and the source stays.
        File cut = new File(album, "drive_1.mp4");
        assertTrue(cut.exists());
        assertTrue(new File(album, "drive.mp4").exists());
        double chosen = seconds(end) - seconds(start);
        // The probed length must equal end minus start within 0.2 s; for example, 00:02 to 00:09
        // must give a 7-second file.
        assertEquals(chosen, Double.parseDouble(natives.Ffmpeg.probe(cut.getPath()).getProperty("duration")), 0.2);
        // The three original files plus the new cut.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aCutBesideAVideoOfALongerNameIsSavedUnderTheNextNumber() throws Exception {
        // drive2.mp4 starts with the same name as drive.mp4, yet the cut of drive.mp4 must still
        // be numbered _1.
        File other = new File(album, "drive2.mp4");
        java.nio.file.Files.copy(new File(MEDIA, "short.mp4").toPath(), other.toPath());
        // Two minutes back makes it the oldest file, so drive.mp4 stays item 3.
        other.setLastModified(System.currentTimeMillis() - 120_000);
        openAlbum();
        driver.tap("ivAlbumItem#3");
        driver.tap("Cut");
        driver.tap("Save");
        driver.tap("Save as a new video");
        driver.settle(Duration.ofSeconds(2));

        assertTrue(new File(album, "drive_1.mp4").exists());
    }

    /**
     * Parses "mm:ss" into seconds, so "01:05" gives 65. Minutes must be two digits with the colon
     * at index 2.
     */
    private static int seconds(String mmss) {
        return Integer.parseInt(mmss.substring(0, 2)) * 60 + Integer.parseInt(mmss.substring(3));
    }

    @Test
    public void theCutScreensStripShowsTheVideosFrames() {
        openAlbum();
        driver.tap("ivAlbumItem#3");
        driver.tap("Cut");
        driver.settle(Duration.ofSeconds(2));

        RecyclerView strip = (RecyclerView) driver.find("rcy_video_snippet");
        Bitmap cell = ((BitmapDrawable) ((ImageView) strip.getChildAt(0)).getDrawable()).getBitmap();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(new File(album, "drive.mp4").getPath());
        // The frame at time 0 is scaled to the cell's size, so both pictures' thirds cover the
        // same areas.
        Bitmap first = retriever.getScaledFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST, cell.getWidth(), cell.getHeight());
        // the first cell is the first frame: the same colours in its left, middle and right thirds
        for (int third = 0; third < 3; third++) {
            int[] shown = meanColour(cell, third);
            int[] frame = meanColour(first, third);
            for (int c = 0; c < 3; c++) {
                // Each channel's mean may differ by up to 16 of 255, leaving room for scaling and
                // compression.
                assertEquals("third " + third, frame[c], shown[c], 16);
            }
        }
    }

    /** The mean red, green and blue of the left, middle or right third of a picture. */
    private static int[] meanColour(Bitmap picture, int third) {
        int[] sum = new int[3];
        // Column bounds use integer division, so for width 100 the thirds are columns 0–32, 33–65
        // and 66–99.
        int from = third * picture.getWidth() / 3, to = (third + 1) * picture.getWidth() / 3;
        for (int x = from; x < to; x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int pixel = picture.getPixel(x, y);
                sum[0] += Color.red(pixel);
                sum[1] += Color.green(pixel);
                sum[2] += Color.blue(pixel);
            }
        }
        // Divides each channel's sum by the pixel count of that third, giving means from 0 to 255.
        int n = (to - from) * picture.getHeight();
        return new int[] {sum[0] / n, sum[1] / n, sum[2] / n};
    }

    @Test
    public void theHandlesStopAtTheVideosStartAndAtTheShortestCut() {
        openAlbum();
        driver.tap("ivAlbumItem#3");
        driver.tap("Cut");
        // Both handles are pushed far past the left end. The start clamps at 00:00, and the end
        // stops 5 s after it, the shortest allowed cut.
        driver.slide("Start", -300);
        driver.slide("End", -300);

        String start = ((TextView) driver.find("tvStartTime")).getText().toString();
        String end = ((TextView) driver.find("tvEndTime")).getText().toString();
        assertEquals("00:00", start);
        assertEquals(5, seconds(end) - seconds(start));
    }

    @Test
    public void aVideoTooShortToCutIsRefused() {
        openAlbum();
        // Item 1 is short.mp4, only 4 seconds long.
        driver.tap("ivAlbumItem#1");
        driver.tap("Cut");

        assertTrue(driver.visibleText(), driver.visibleText().contains("Videos this short can't be cut"));
        // With no clip bar on screen, the cut screen never entered edit mode.
        assertNull("not in edit mode", driver.find("rlClipBar"));
    }

    @Test
    public void aCameraClipThePhoneCantPlayIsTranscodedAndTheAlbumListsIt() throws Exception {
        // An H.265 clip placed in the camera-clip folder. Opening the album transcodes it into the
        // album.
        File clip = new File(Constants.H265_MEDIA_DIR, "hevc.mp4");
        clip.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File(MEDIA, "hevc-sound.mp4").toPath(), clip.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        RecyclerView list = openAlbum();
        File transcoded = new File(album, "hevc_1.mp4");
        // listed while it is transcoded, then in the album once done
        assertEquals(4, list.getAdapter().getItemCount());
        // Waits until the transcoded file is listed first, as the newest.
        driver.waitFor(() -> LocalAlbumFragment.videoItems.get(0).fileName.equals("hevc_1.mp4"), 60);

        // The source clip is removed once its transcoded copy exists.
        assertFalse(clip.exists());
        java.util.Properties info = natives.Ffmpeg.probe(transcoded.getPath());
        assertEquals("h264", info.getProperty("codec_name"));
        // the phone's encoder goes up to 720p, so the code asks for 1280x720
        assertEquals("1280x720", info.getProperty("width") + "x" + info.getProperty("height"));
        assertEquals(3, Double.parseDouble(info.getProperty("duration")), 0.05);
        // Lists the codec of each audio stream. "aac" shows the sound was kept and re-encoded.
        Process sound = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=codec_name",
                "-of", "csv=p=0", transcoded.getPath()).start();
        assertEquals("aac", new String(sound.getInputStream().readAllBytes()).trim());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("hevc_1.mp4", LocalAlbumFragment.videoItems.get(0).fileName);
    }

    @Test
    public void aFinishedClipIsHandedToTheCommunitySharePage() {
        openAlbum();
        // Calls the clip controller's share step directly on the top screen instead of going
        // through the album's buttons.
        new VideoClipControl().doShare(driver.top(), new File(album, "drive.mp4").getPath());
        driver.settle(Duration.ofSeconds(2));
        assertTrue(driver.visibleText(), driver.top() instanceof CarShareActivity);
        // The share page receives the file as a LocalMediaInfo extra named local_media_info.
        LocalMediaInfo media = (LocalMediaInfo) driver.top().getIntent().getSerializableExtra("local_media_info");
        assertEquals(new File(album, "drive.mp4").getPath(), media.filePath);
    }

    @Test
    public void publishingAVideoTrimsItAndOpensTheCommunitySharePageWithTheClip() {
        openAlbum();
        driver.start(new Intent(RuntimeEnvironment.getApplication(), PublishMediaListActivity.class));
        driver.settle(Duration.ofSeconds(2));
        // The publish list shows the same newest-first order, so item 3 is again drive.mp4.
        driver.tap("ivAlbumItem#3");
        assertTrue(driver.top() instanceof YiPlayerForPublishActivity);
        driver.tap("Share");
        driver.settle(Duration.ofSeconds(2));

        assertTrue(driver.top() instanceof CarShareActivity);
        LocalMediaInfo media = (LocalMediaInfo) driver.top().getIntent().getSerializableExtra("local_media_info");
        // Sharing from the publish player writes a trimmed copy named drive_1.mp4, about 5 seconds
        // long, and hands that copy on.
        assertEquals(new File(album, "drive_1.mp4").getPath(), media.filePath);
        assertEquals(5, Double.parseDouble(natives.Ffmpeg.probe(media.filePath).getProperty("duration")), 0.2);
    }

    @Test
    public void sharingAVideoOffersThePlatformsAndTheCommunity() {
        openAlbum();
        driver.tap("ivAlbumItem#3");
        driver.tap("Share");
        driver.tap("QQ");
        // The QQ option reports by toast that QQ is not installed.
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());

        driver.tap("Community");
        assertTrue(driver.top() instanceof YiPlayerForPublishActivity);
        // Only the last path segment of the stream URI is compared.
        assertEquals("drive.mp4", driver.top().getIntent().getParcelableExtra(Intent.EXTRA_STREAM).toString().replaceAll(".*/", ""));
    }
}
