/*
 * Drives the community from a signed-in main screen: listing, paging and refreshing posts, a
 * post's detail, video, likes, comments, reports and sharing. It also covers sessions that end by
 * expiry or by a wrong signing secret. Each test signs in through AppDriver with an account the
 * StandIns backend knows. Afterwards the user is signed out and the token lifetime property is
 * cleared. The last two tests call the answer-reading code directly. In both, code 1 yields the
 * result, 50104 a session-expired error, and the other codes tried a failure.
 */
package com.syvolin.car.camera.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.syvolin.car.camera.AppDriver;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.sns.report.ReportActivity;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.community.image.FullScreenImageActivity;
import com.syvolin.snssdk.community.videoplayer.FullScreenVideoPlayerActivity;
import com.syvolin.snssdk.fragment.ProgressDialogFragment;
import com.syvolin.snssdk.http.HttpException;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.http.SessionExpiredException;
import com.syvolin.snssdk.http.SnsRetrofitUtil;
import com.syvolin.snssdk.http.TransformerObject;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.observers.TestSubscriber;
import standin.StandIns;

/** The community's browsing jobs, from a signed-in main screen, against the community stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @After
    public void forgetTheUser() {
        // Removes the short token lifetime set by the expiry test, so later sign-ins get the
        // normal lifetime.
        System.clearProperty("carcam.sns.tokenSeconds");
        AppDriver.signOut();
    }

    /**
     * Signs in, waits three seconds, and fails with the screen's text unless the main screen is on
     * top.
     */
    private void signIn(String account, String password) {
        driver.signIn(account, password, Duration.ofSeconds(3));
        assertTrue(driver.visibleText(), driver.top() instanceof MainMaterialActivity);
    }

    @Test
    public void communityTabListsThePostsAndLoadsMoreAtTheEnd() {
        signIn("13800000001", "secret123");
        RecyclerView grid = (RecyclerView) driver.find("mRecyclerView");
        // The first page holds 24 posts.
        assertEquals(24, grid.getAdapter().getItemCount());
        // the second page is appended, the empty one after it adds nothing
        driver.drag("mScrollView", false);
        assertEquals(26, grid.getAdapter().getItemCount());
    }

    @Test
    public void aPullReplacesTheListWithThePostsNowOnTheServer() throws Exception {
        signIn("13800000001", "secret123");
        RecyclerView grid = (RecyclerView) driver.find("mRecyclerView");
        // Adds a post to the backend and keeps its id. The finally block removes the post so other
        // tests see the unchanged list.
        int posted = StandIns.start().post("13800000002", "Fresh snow on the ridge");
        try {
            // true pulls down from the top to refresh. false, used in other tests, scrolls to the
            // end and loads more.
            driver.drag("mScrollView", true);
            driver.settle(Duration.ofSeconds(1));
            // the first page takes the list's place, with the new post first
            assertEquals(24, grid.getAdapter().getItemCount());
            // The first item's media id must equal the new post's id as text.
            assertEquals(String.valueOf(posted), ((DiscoveryItem) ((FlexibleAdapter<?>) grid.getAdapter()).getItem(0)).model.mediaId);
        } finally {
            StandIns.start().remove(posted);
        }
    }

    @Test
    public void aPostShowsItsAuthorItsImageFullScreenAndItsComments() {
        signIn("13800000001", "secret123");
        // Tapping the first post's image opens its detail page.
        driver.tap("ivCommunityShareImage");
        assertEquals("Rider", driver.text("tvUserName"));
        assertEquals("Harbour Lookout", driver.text("location"));
        driver.tap("ivShowImage");
        assertTrue(driver.top() instanceof FullScreenImageActivity);
        driver.back();
        // The comment list is scrolled to its end before the comment is looked for.
        driver.drag("list_view", false);
        assertNotNull(driver.find("Great light on the water"));
    }

    @Test
    public void aVideoPostPlaysInlineAndFullScreen() {
        signIn("13800000001", "secret123");
        driver.tap("ivPlayIcon");
        // The play icon is tapped twice and Ok is tapped on the dialog that appears. Two seconds
        // then pass before the video view is tapped.
        driver.tap("ivPlayIcon");
        driver.tap("Ok");
        driver.settle(Duration.ofSeconds(2));
        driver.tap("video_view");
        // The end-time label reads 00:02 for this clip.
        assertEquals("00:02", driver.text("app_video_endTime"));
        driver.tap("ivFullSwitch");
        assertTrue(driver.top() instanceof FullScreenVideoPlayerActivity);
    }

    @Test
    public void aLikeAndItsWithdrawalStayAfterAReload() {
        signIn("13800000003", "haul789");
        driver.tap("ivCommunityShareImage#2");
        assertEquals("0 like", driver.text("tvLikeCount"));
        driver.tap("like_icon");
        // Leaving and reopening the post reloads it, so the count shows what the server kept.
        driver.back();
        driver.tap("ivCommunityShareImage#2");
        assertEquals("1 like", driver.text("tvLikeCount"));
        driver.tap("like_icon");
        driver.back();
        driver.tap("ivCommunityShareImage#2");
        assertEquals("0 like", driver.text("tvLikeCount"));
    }

    @Test
    public void aCommentIsAddedListedAndDeletedButAnEmptyOneIsRefused() {
        signIn("13800000002", "road456");
        driver.tap("ivCommunityShareImage#3");
        String before = driver.text("totla_content");
        // A comment made only of spaces is refused with a toast and leaves the total unchanged.
        driver.type("etCommentEdit", "   ");
        driver.tap("tvSendComment");
        assertEquals("Please write something first", ShadowToast.getTextOfLatestToast());
        assertEquals(before, driver.text("totla_content"));

        driver.type("etCommentEdit", "Which road is this?");
        driver.tap("tvSendComment");
        driver.back();
        driver.tap("ivCommunityShareImage#3");
        driver.drag("list_view", false);
        assertNotNull(driver.find("Which road is this?"));

        // Tapping Rider and then Ok removes the new comment, which brings the total back to its
        // first value.
        driver.tap("Rider");
        driver.tap("Ok");
        assertNull(driver.find("Which road is this?"));
        assertEquals(before, driver.text("totla_content"));
    }

    @Test
    public void aPostIsReportedWithAReasonAndSharedToAPlatform() {
        signIn("13800000002", "road456");
        driver.tap("ivCommunityShareImage#2");
        driver.tap("right_button");
        driver.tap("Report");
        // "too short" has nine characters, one fewer than the ten the toast asks for.
        driver.type("etReportContent", "too short");
        driver.tap("Confirm");
        assertEquals("Please write at least 10 characters", ShadowToast.getTextOfLatestToast());
        // This reason has 29 characters and is accepted.
        driver.type("etReportContent", "Shows a licence plate clearly");
        driver.tap("Confirm");
        assertEquals("Thanks, your report was sent", ShadowToast.getTextOfLatestToast());

        driver.tap("share_icon");
        driver.tap("Weibo");
        // Sharing to a platform that is not installed only shows a toast.
        assertEquals("Weibo is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReportSentSignedOutAsksForTheSignInAndDropsTheProgress() {
        // The report screen is opened directly for post 3025 with nobody signed in.
        Activity page = driver.start(new Intent(RuntimeEnvironment.getApplication(),
                ReportActivity.class).putExtra("CommunityModel", "3025"));
        driver.type("etReportContent", "Shows a licence plate clearly");
        driver.tap("Confirm");
        assertTrue(driver.visibleText(), driver.top() instanceof UserLoginYiActivity);
        // No progress dialog may stay on the report screen once sign-in is asked for.
        for (android.app.Fragment fragment : page.getFragmentManager().getFragments()) {
            assertFalse(fragment instanceof ProgressDialogFragment);
        }
    }

    @Test
    public void anExpiredSessionLeadsToTheSignInScreen() {
        // The token lives two seconds. The property must be set before signIn so the issued token
        // gets that lifetime.
        System.setProperty("carcam.sns.tokenSeconds", "2");
        signIn("13800000001", "secret123");
        // Three seconds outlast the token, so the next page request uses an expired one.
        driver.settle(Duration.ofSeconds(3));
        driver.drag("mScrollView", false);
        // Ok dismisses the session notice and leads to the sign-in screen.
        driver.tap("Ok");
        assertTrue(driver.top() instanceof UserLoginYiActivity);
    }

    @Test
    public void aRequestSignedWithTheWrongSecretIsRefused() {
        signIn("13800000001", "secret123");
        // Changing the secret after sign-in makes the next signed request fail, and the
        // session-ended message is shown.
        UserManager.getInstance().getSnsUser().tokenSecret = "not-the-secret";
        driver.drag("mScrollView", false);
        assertNotNull(driver.find("Your session has ended. Please sign in again."));
    }

    @Test
    public void answersAreUnwrappedIntoResultsOrErrors() {
        // Code 1 carries a result, 50104 marks an expired session, and -59999 is another refusal.
        Response<String> ok = response("1", "fine");
        Response<String> expired = response("50104", null);
        Response<String> failed = response("-59999", null);
        assertEquals("fine", unwrap(ok).getOnNextEvents().get(0));
        assertTrue(unwrap(expired).getOnErrorEvents().get(0) instanceof SessionExpiredException);
        // The failure keeps the code it was given.
        assertEquals("-59999", ((SnsRetrofitUtil.APIException) unwrap(failed).getOnErrorEvents().get(0)).code);
    }

    @Test
    public void aPostsActionAnswersAreReadIntoResultsOrErrors() {
        TransformerObject<String> read = new TransformerObject<>(String.class);
        // A body with code 1 yields its result as JSON text.
        assertTrue(read.call(body("{\"code\":\"1\",\"message\":\"\",\"result\":{\"likes\":2}}")).contains("\"likes\":2"));
        try {
            read.call(body("{\"code\":\"50104\",\"message\":\"session expired\"}"));
            fail("an expired session is no result");
        } catch (SessionExpiredException expected) {
            // the subscriber takes it as the session's end
        }
        try {
            read.call(body("{\"code\":\"-1\",\"message\":\"no such post\"}"));
            fail("a refusal is no result");
        } catch (HttpException expected) {
            // the subscriber takes it as a failure
        }
    }

    private static ResponseBody body(String json) {
        // Wraps the JSON as a response body with the JSON media type.
        return ResponseBody.create(MediaType.parse("application/json"), json);
    }

    /**
     * Builds an answer with only its code and result set.
     */
    private static Response<String> response(String code, String result) {
        Response<String> response = new Response<>();
        response.code = code;
        response.result = result;
        return response;
    }

    private static TestSubscriber<String> unwrap(Response<String> response) {
        TestSubscriber<String> subscriber = new TestSubscriber<>();
        Observable.just(response).compose(SnsRetrofitUtil.<String>applySchedulers()).subscribe(subscriber);
        // the answer is handed to the main thread
        for (int i = 0; i < 200 && subscriber.getOnErrorEvents().isEmpty() && subscriber.getCompletions() == 0; i++) {
            subscriber.awaitTerminalEvent(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return subscriber;
    }
}
