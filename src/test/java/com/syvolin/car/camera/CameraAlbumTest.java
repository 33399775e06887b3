package com.syvolin.car.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.activity.OnlineAlbumViewActivity;
import com.syvolin.car.camera.activity.OnlineMediaInfoActivity;
import com.syvolin.car.camera.adapter.AlbumAdapter;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.sourcedata.CameraC15JsonSourceData;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.utils.WifiCommandHelper;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.utils.XMLUtil;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CameraServer;
import standin.Media;
import standin.StandIns;

/** The camera's album, from the app's start: list, view, play, download, clip, details, delete. */
@RunWith(RobolectricTestRunner.class)
public class CameraAlbumTest {
    /**
     * The folder is kept between runs: makeMedia writes the files only when VIDEO is missing.
     */
    private static final File MEDIA = new File("target/camera-album-media");
    /**
     * The three names sort by recording time as OLDER_VIDEO, PHOTO, VIDEO, so newest first is
     * VIDEO, PHOTO, OLDER_VIDEO, and "Album item#1" and "#2" are VIDEO and PHOTO.
     */
    private static final String OLDER_VIDEO = "2026_12_16_083000.MP4";
    private static final String PHOTO = "2026_12_16_084500F.JPG";
    private static final String VIDEO = "2026_12_16_090500.MP4";
    /**
     * JUnit makes a new instance for each test, so each test gets a new driver, whose constructor
     * ends the screens and services the previous test left.
     */
    private final AppDriver driver = new AppDriver();
    private CameraServer camera;
    private File album;

    /** The user's files, each with the time the camera recorded it. */
    @BeforeClass
    public static void makeMedia() throws Exception {
        StandIns.start();
        // Only VIDEO, the last file written, is checked, so a folder holding it is taken as
        // complete; the durations 5 and 8 are the seconds that the play and JSON tests expect for
        // VIDEO.
        if (!new File(MEDIA, VIDEO).exists()) {
            Media.writeMp4(new File(MEDIA, OLDER_VIDEO), 5);
            Media.writeJpeg(new File(MEDIA, PHOTO), 800, 450, "photo");
            Media.writeMp4(new File(MEDIA, VIDEO), 8);
        }
        // The times are set on every run, not only when the files are written, so files kept from
        // an earlier run still list in the same order and show the same details.
        new File(MEDIA, OLDER_VIDEO).setLastModified(java.sql.Timestamp.valueOf("2026-12-16 08:30:08").getTime());
        new File(MEDIA, PHOTO).setLastModified(java.sql.Timestamp.valueOf("2026-12-16 08:45:00").getTime());
        new File(MEDIA, VIDEO).setLastModified(java.sql.Timestamp.valueOf("2026-12-16 09:05:05").getTime());
    }

    @Before
    public void signedInUserWithNoDevice() throws Exception {
        HostWifi.reset();
        // The password is read through a supplier when asked for, because the camera it belongs to
        // is only made later, in openAlbum.
        HostWifi.inRange(CameraServer.SSID, CameraServer.BSSID, () -> StandIns.camera().password());
        // Location and storage permissions are granted up front, so no permission prompt stands
        // between the driver's taps and the screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserManager.getInstance().getSnsUser().setUserid("1001");
        UserManager.getInstance().getUser().setUserid(1001);
        // a camera added before is forgotten, by the app and by the phone's saved networks
        RealmHelper.getInstance().getRealm().executeTransaction(realm -> realm.where(CameraDevice.class).findAll().deleteAllFromRealm());
        WifiHelper.getInstance().getWifiAdmin().forget(CameraServer.SSID);
        CameraStateUtil.getInstance().resetState(true);
        // The album folder is where downloads and clips land; emptying it lets tests expect exact
        // saved names and count zero files after a failed download.
        album = new File(Constants.MEDIA_PATH);
        album.mkdirs();
        for (File old : album.listFiles()) {
            old.delete();
        }
    }

    @After
    public void forgetTheUserAndTheCamera() {
        // These steps undo what the setup put in process-wide singletons, so the next test class
        // does not inherit a camera or a signed-in user.
        RealmHelper.getInstance().getRealm().executeTransaction(realm -> realm.where(CameraDevice.class).findAll().deleteAllFromRealm());
        CameraStateUtil.getInstance().resetState(true);
        UserManager.getInstance().setSnsUser(null);
        UserManager.getInstance().setUser(null);
        HostWifi.reset();
    }

    /** From the start: add the camera (its first-time dialogs answered "later"), then the Album tab. */
    private void openAlbum(String family, String media) throws Exception {
        camera = StandIns.newCamera(family, media);
        // The model tapped is the family plus " dash camera", as in "C10 dash camera".
        driver.addCamera(family + " dash camera");
        driver.settle(Duration.ofSeconds(12));
        String tab = driver.top().getString(R.string.tab_camera_sd);
        // The condition taps as it checks: it fails while answerCameraOffers still finds an offer
        // to answer or the tab is not yet shown, and each failure settles one more second, up to
        // ten.
        driver.waitFor(() -> !driver.answerCameraOffers() && driver.find(tab) != null, 10);
        // On failure the message names the top screen and its visible text.
        assertTrue(driver.top() + ": " + driver.visibleText(), driver.find(tab) != null);
        driver.tap(tab);
        driver.settle(Duration.ofSeconds(3));
        // Offers can also come after the tab opens, and one left showing would take the next taps.
        driver.answerCameraOffers();
    }

    private void openAlbum() throws Exception {
        openAlbum("C10", MEDIA.getAbsolutePath());
    }

    /** The album's file names in their order on screen. */
    private List<String> listed() {
        // window() is searched, so this reads the list on the top screen whenever no dialog is
        // showing.
        AlbumAdapter adapter = albumAdapter(driver.window());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Entries that are not AlbumItem, and the footer entry, are skipped, so only files are
            // named.
            if (adapter.getItem(i) instanceof AlbumItem && !((AlbumItem) adapter.getItem(i)).getInfo().isFooterView) {
                names.add(((AlbumItem) adapter.getItem(i)).getInfo().fileName);
            }
        }
        return names;
    }

    private static AlbumAdapter albumAdapter(View view) {
        // Depth first: the first RecyclerView whose adapter is an AlbumAdapter wins.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof AlbumAdapter) {
            return (AlbumAdapter) ((RecyclerView) view).getAdapter();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AlbumAdapter found = albumAdapter(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first tap enlarges the grid, the next one opens the file. */
    private void view(int n) {
        // An offer still showing would take these taps; "Album item#n" is the n-th visible view
        // whose id name, text or content description is "Album item".
        driver.answerCameraOffers();
        driver.tap("Album item#" + n);
        driver.tap("Album item#" + n);
        assertTrue(driver.top() instanceof OnlineAlbumViewActivity);
    }

    private List<String> onTheCamera(String kind) {
        List<String> names = new ArrayList<>();
        camera.files(kind).forEach(file -> names.add(file.getName()));
        return names;
    }

    /** The camera loses a file behind the app's back. */
    private void dropOnTheCamera(String kind, String name) {
        camera.files(kind).stream().filter(file -> file.getName().equals(name)).forEach(File::delete);
    }

    @Test
    public void listsTheCamerasVideosAndPhotosNewestFirst() throws Exception {
        openAlbum();
        assertEquals(Arrays.asList(VIDEO, PHOTO, OLDER_VIDEO), listed());
        assertFalse(driver.visibleText().contains(driver.top().getString(R.string.album_no_files)));
    }

    @Test
    public void viewsAPhotoAndDownloadsItToThePhoneAlbum() throws Exception {
        openAlbum();
        view(2);
        assertEquals(View.VISIBLE, driver.find("tivPhoto").getVisibility());
        driver.tap("ivDownload");
        driver.settle(Duration.ofSeconds(3));
        // The downloaded copy must equal the original byte for byte; it is saved lower-case with a
        // "_1" before the extension.
        assertArrayEquals(Files.readAllBytes(new File(MEDIA, PHOTO).toPath()),
                Files.readAllBytes(new File(album, "2026_12_16_084500F_1.jpg").toPath()));
    }

    @Test
    public void playsAVideoAndPausesIt() throws Exception {
        openAlbum();
        // VIDEO is 8 s long; after about two seconds of play the position must read from 00:01 to
        // 00:07 and the end time 00:08.
        view(1);
        driver.settle(Duration.ofSeconds(2));
        IjkVideoView video = (IjkVideoView) driver.find("video_view");
        assertTrue(video.isPlaying());
        String position = ((TextView) driver.find("app_video_currentTime")).getText().toString();
        assertTrue(position, position.matches("00:0[1-7]"));
        assertEquals("00:08", ((TextView) driver.find("app_video_endTime")).getText().toString());

        // "Play" is found by text or content description; tapping it while playing pauses.
        driver.tap("Play");
        assertFalse(video.isPlaying());
    }

    @Test
    public void clipsAVideoAndSavesTheChosenPart() throws Exception {
        openAlbum();
        view(1);
        driver.tap("ivDownload");
        driver.settle(Duration.ofSeconds(4));
        String chosen = ((TextView) driver.find("tvSelectedVideoDuration")).getText().toString();
        driver.tap("downloadPb");
        driver.settle(Duration.ofSeconds(8));
        File clip = new File(album, "2026_12_16_090500_1.mp4");
        assertTrue(clip.exists());
        assertEquals(driver.top().getString(R.string.secondFormat, String.valueOf(Media.durationSeconds(clip))), chosen);
    }

    @Test
    public void showsAFilesDetails() throws Exception {
        openAlbum();
        view(1);
        driver.tap("ivInfo");
        driver.settle(Duration.ofSeconds(2));
        assertTrue(driver.top() instanceof OnlineMediaInfoActivity);
        String text = driver.visibleText();
        assertTrue(text, text.contains(VIDEO));
        assertTrue(text, text.contains("2026-12-16"));
        assertTrue(text, text.contains("09:05"));
        assertTrue(text, text.contains("320x180"));
        // Size shows as whole kilobytes by integer division, e.g. a 41722-byte file reads "40KB".
        assertTrue(text, text.contains(new File(MEDIA, VIDEO).length() / 1024 + "KB"));
        assertTrue(text, text.contains("00:08"));
    }

    @Test
    public void deletesAFileInTheViewer() throws Exception {
        openAlbum();
        view(1);
        driver.tap("ivDelete");
        // The dialog's confirm button is found by its id name, not its text.
        driver.tap("buttonDefaultPositive");
        driver.settle(Duration.ofSeconds(1));
        driver.back();
        driver.settle(Duration.ofSeconds(1));
        // Only VIDEO was deleted, so the camera's videos keep OLDER_VIDEO and the list keeps PHOTO
        // and OLDER_VIDEO.
        assertEquals(Arrays.asList(OLDER_VIDEO), onTheCamera("Movie"));
        assertEquals(Arrays.asList(PHOTO, OLDER_VIDEO), listed());
    }

    @Test
    public void deletesSeveralChosenFiles() throws Exception {
        openAlbum();
        // The tap enlarges the grid, the long press starts choosing with item 1 and the next tap
        // adds item 2, so VIDEO and PHOTO are deleted together.
        driver.tap("Album item#1");
        driver.longTap("Album item#1");
        driver.tap("Album item#2");
        driver.settle(Duration.ofSeconds(1));
        driver.tap(driver.top().getString(R.string.delete));
        driver.tap(driver.top().getString(R.string.confirm));
        driver.settle(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(OLDER_VIDEO), listed());
        assertEquals(Arrays.asList(OLDER_VIDEO), onTheCamera("Movie"));
        assertTrue(onTheCamera("Photo").isEmpty());
    }

    @Test
    public void anEmptySdCardShowsTheEmptyView() throws Exception {
        // A new empty temporary folder serves as the card; the C15 family reads it.
        File empty = Files.createTempDirectory("empty-sd").toFile();
        openAlbum("C15", empty.getPath());
        assertTrue(listed().isEmpty());
        assertEquals(View.VISIBLE, driver.top().findViewById(R.id.rlNoPhoto).getVisibility());
    }

    @Test
    public void aFileTheCameraNoLongerHasFailsToDownload() throws Exception {
        openAlbum();
        view(2);
        // The photo is dropped after the viewer opened it, so the app still offers it for
        // download.
        dropOnTheCamera("Photo", PHOTO);
        driver.tap("ivDownload");
        assertTrue(driver.visibleText(), driver.visibleText().contains(driver.top().getString(R.string.message_download_fail)));
        // The folder was emptied in setup, so a failed download must leave no partial file.
        assertEquals(0, album.listFiles().length);
    }

    @Test
    public void aDeleteTheCameraRefusesKeepsTheFileListed() throws Exception {
        openAlbum();
        view(1);
        // With VIDEO gone from the camera the delete request fails, and the list must keep all
        // three names.
        dropOnTheCamera("Movie", VIDEO);
        driver.tap("ivDelete");
        driver.tap("buttonDefaultPositive");
        assertTrue(driver.visibleText().contains(driver.top().getString(R.string.delete_failure)));
        driver.back();
        driver.settle(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(VIDEO, PHOTO, OLDER_VIDEO), listed());
    }

    private static String xmlFile(String path, long size, String time, boolean sub) {
        // NAME is the part of the path after the last backslash, e.g. "A:\CARDV\MOVIE\x.MP4" gives
        // "x.MP4".
        return "<ALLFile><File>\n<NAME>" + path.substring(path.lastIndexOf('\\') + 1) + "</NAME>\n<FPATH>" + path + "</FPATH>\n<SIZE>"
                + size + "</SIZE>\n<TIME>" + time + "</TIME>\n<ATTR>32</ATTR>\n<SUB>" + sub + "</SUB>\n</File></ALLFile>\n";
    }

    @Test
    public void readsTheXmlFamilysFileList() throws Exception {
        // One video in MOVIE and one in EMR, both with SUB true, and one photo in PHOTO with SUB
        // false.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n"
                + xmlFile("A:\\CARDV\\MOVIE\\2026_12_16_090500.MP4", 41722, "2026/12/16 09:05:05", true)
                + xmlFile("A:\\CARDV\\EMR\\2026_12_16_091500.MP4", 52000, "2026/12/16 09:15:00", true)
                + xmlFile("A:\\CARDV\\PHOTO\\2026_12_16_091000F.JPG", 8539, "2026/12/16 09:10:00", false) + "</LIST>";
        List<MediaInfo> files = XMLUtil.parseMediaInfos(xml.getBytes(StandardCharsets.UTF_8));
        String camera = Constants.local("http://192.168.1.254/");

        assertEquals(3, files.size());
        MediaInfo loop = files.get(0);
        assertEquals(MediaInfo.LOOP, loop.type);
        assertFalse(loop.isPhoto());
        assertEquals(41722, loop.size);
        // The backslash path becomes a path under the camera's base with forward slashes; the sub
        // file adds "_s" to both the folder and the name.
        assertEquals(camera + "CARDV/MOVIE/2026_12_16_090500.MP4", loop.filePath);
        assertEquals(camera + "CARDV/MOVIE_s/2026_12_16_090500_s.MP4", loop.subFilePath);
        assertEquals(loop.filePath + "?custom=1&cmd=4001", loop.thumbnailPath);
        assertEquals(java.sql.Timestamp.valueOf("2026-12-16 09:05:05").getTime(), loop.startTime);
        // headerId is the midnight that starts the day of startTime, which groups files by day.
        assertEquals(java.sql.Timestamp.valueOf("2026-12-16 00:00:00").getTime(), loop.headerId);
        assertTrue(files.get(1).isEmr());
        assertEquals(camera + "CARDV/EMR_s/2026_12_16_091500_s.MP4", files.get(1).subFilePath);
        assertTrue(files.get(2).isPhoto());
        assertFalse(files.get(2).isSub());
    }

    @Test
    public void readsTheJsonFamilysFileList() throws Exception {
        camera = StandIns.newCamera("C15", MEDIA.getAbsolutePath());
        // toBlocking().first() waits for the first list the source emits.
        List<MediaInfo> files = CameraC15JsonSourceData.getInstance().loadAlbumFiles().toBlocking().first();
        String sd = Constants.local("http://192.168.1.254/sd/YiCarCam/");

        assertEquals(3, files.size());
        MediaInfo video = files.get(1);
        assertEquals(VIDEO, video.fileName);
        assertEquals(MediaInfo.LOOP, video.type);
        assertEquals(sd + "Movie/" + VIDEO, video.filePath);
        assertEquals(sd + "Movie/2026_12_16_090500_s.MP4", video.subFilePath);
        // startTime comes from the name's time to the second (090500), not from the file time set
        // five seconds later; endTime adds the 8 s duration, giving startTime + 8000.
        assertEquals(java.sql.Timestamp.valueOf("2026-12-16 09:05:00").getTime(), video.startTime);
        assertEquals(video.startTime + 8000, video.endTime);
        assertEquals(new File(MEDIA, VIDEO).length(), video.size);
        MediaInfo photo = files.get(2);
        assertEquals(PHOTO, photo.fileName);
        assertTrue(photo.isPhoto());
        assertEquals(sd + "Photo/" + PHOTO, photo.subFilePath);
        assertTrue(photo.thumbnailPath.endsWith("cmd=4001&str=" + PHOTO + "&type=photo"));
    }

    @Test
    public void aDeleteNamesTheFileAsEachFamilyAsks() {
        MediaInfo emr = new MediaInfo();
        emr.type = MediaInfo.EMR;
        emr.fileName = "2026_12_16_091500.MP4";
        emr.originPath = "A:\\CARDV\\EMR\\2026_12_16_091500.MP4";
        // An EMR file is named by its full origin path, URL-encoded: colon as %3A, backslash as
        // %5C.
        assertTrue(WifiCommandHelper.getDelOneFileCommand(emr, false).getRequestUrl()
                .endsWith("?custom=1&cmd=4009&str=A%3A%5CCARDV%5CEMR%5C2026_12_16_091500.MP4"));
        emr.type = MediaInfo.LOOP;
        assertTrue(WifiCommandHelper.getDelOneFileCommand(emr, false).getRequestUrl().contains("cmd=4003&str=A%3A%5CCARDV"));
        // With the second argument true, the LOOP delete names the file alone and adds type=loop.
        assertTrue(WifiCommandHelper.getDelOneFileCommand(emr, true).getRequestUrl()
                .endsWith("?custom=1&cmd=4003&str=2026_12_16_091500.MP4&type=loop"));
    }
}
