/*
 * Runs account flows end to end under Robolectric with native graphics. An accounts service is
 * started once for the class; each test registers its own phone number there, drives screens
 * through an AppDriver by typing and tapping views named by id or text, then checks the top
 * activity, the visible text, toasts and what the service recorded. After each test the user is
 * signed out and the "picture" property is cleared, so no session or chosen image carries over.
 * The service lives for the whole class, which is why every test uses a different number.
 */
package com.syvolin.car.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;

import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.ResetNameActivity;
import com.syvolin.car.camera.activity.ResetPswActivity;
import com.syvolin.car.camera.activity.SplashActivity;
import com.syvolin.car.camera.activity.UserSettingActivity;
import com.syvolin.car.camera.activity.login.ResetPasswordSmsActivity2;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.utils.RegExpUtils;
import com.syvolin.car.camera.utils.UserManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import standin.SnsAccounts;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    private static SnsAccounts accounts;
    /**
     * JUnit builds a new instance for each test, so each test starts with a fresh driver.
     */
    private AppDriver driver = new AppDriver();

    @BeforeClass
    public static void startStandIns() throws Exception {
        accounts = StandIns.start().accounts;
    }

    @After
    public void forgetTheUser() {
        AppDriver.signOut();
        System.clearProperty("picture");
    }

    /** Signs a new account in and opens its settings, as the profile's menu does. */
    private void openSettings(String mobile, String password) {
        // Registers the account with the service before signing in, and allows one second for the
        // sign-in.
        accounts.addUser(mobile, password);
        driver.signIn(mobile, password, Duration.ofSeconds(1));
        driver.start(new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class));
    }

    @Test
    public void settingsShowTheSignedInAccount() {
        openSettings("13700000001", "secret123");
        // A newly added account shows its mobile number both as its nickname and as its phone.
        assertEquals("13700000001", driver.text("tvNickName"));
        assertEquals("13700000001", driver.text("tvTeL"));
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndShown() throws Exception {
        // A blank 200 x 120 PNG is written to a temp file, and its path is handed over through the
        // "picture" system property.
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("picture", file.getPath());
        // The driver is rebuilt only after the property is set, so it is created with the property
        // already present.
        driver = new AppDriver();
        // Granting camera and storage access up front keeps permission prompts out of the taps
        // that follow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openSettings("13700000002", "secret123");
        driver.tap("Picture");
        driver.tap("rlLocalAlbum");
        driver.settle(Duration.ofSeconds(1));
        driver.tap("DONE");
        driver.settle(Duration.ofSeconds(2));

        assertTrue(driver.top() instanceof UserSettingActivity);
        String icon = UserManager.getInstance().getSnsUser().getImg();
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped");
        // The bytes the service stored under the user's new image key must equal the cropped file
        // in the cache, byte for byte.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), accounts.picture(icon));
    }

    @Test
    public void emptyNameIsRefusedAndANewOneSaved() {
        openSettings("13700000003", "secret123");
        driver.tap("tvNickName");
        assertTrue(driver.top() instanceof ResetNameActivity);
        // A name made only of spaces is refused with name_null_error.
        driver.type("etlName", "   ");
        driver.tap("btnCommit");
        assertTrue(driver.visibleText().contains(driver.top().getString(R.string.name_null_error)));

        driver.type("etlName", "Road King");
        driver.tap("btnCommit");
        assertTrue(driver.top() instanceof UserSettingActivity);
        assertEquals("Road King", driver.text("tvNickName"));
        assertEquals("Road King", UserManager.getInstance().getSnsUser().getName());
    }

    @Test
    public void aNewSignInShowsTheStoredNameInTheDrawer() {
        openSettings("13700000010", "secret123");
        driver.tap("tvNickName");
        driver.type("etlName", "Dune Rider");
        driver.tap("btnCommit");
        driver.tap("ll_switch");
        // Confirming the switch signs the user out, so the name seen after the next sign-in must
        // have outlived the session.
        driver.tap(driver.top().getString(R.string.confirm));

        driver.signIn("13700000010", "secret123", Duration.ofSeconds(1));
        // The up button opens the drawer that holds the user's name.
        driver.tap("Navigate up");
        assertEquals("Dune Rider", driver.text("tvUserName"));
    }

    /** A new account with password secret123 asks in its settings to change the password: old, new and new again. */
    private void changePassword(String mobile, String old, String password, String again) {
        openSettings(mobile, "secret123");
        driver.tap("ll_user_password");
        driver.type("etlOldPsw", old);
        driver.type("etlNewPsw", password);
        driver.type("etlNewPswOk", again);
        driver.tap("btnCommit");
    }

    @Test
    public void changedPasswordIsTheOneThatSignsIn() {
        // A wrong old password is refused and leaves the user on the password screen.
        changePassword("13700000004", "notmine1", "gravel99", "gravel99");
        assertTrue(driver.top() instanceof ResetPswActivity);
        assertTrue(driver.visibleText().contains(driver.top().getString(R.string.yi_user_error_password)));

        driver.settle(Duration.ofSeconds(2));
        // Only the old password is retyped; the new-password fields still hold gravel99 from the
        // first attempt.
        driver.type("etlOldPsw", "secret123");
        driver.tap("btnCommit");
        assertTrue(driver.top() instanceof UserLoginYiActivity);
        // A successful change ends the session and returns to the sign-in screen.
        assertFalse(UserManager.getInstance().getSnsUser().isLogin());

        driver.signIn("13700000004", "secret123", Duration.ofSeconds(1));
        // After the change, the old password is refused and the new one signs in.
        assertEquals(driver.top().getString(R.string.yi_user_error_password), driver.text("tvLoginError"));
        driver.signIn("13700000004", "gravel99", Duration.ofSeconds(1));
        assertTrue(driver.top() instanceof MainMaterialActivity);
    }

    @Test
    public void newPasswordMustDifferFromTheOldAndBeTypedTwiceAlike() {
        // A new password equal to the old one is refused before the two new entries are compared.
        changePassword("13700000009", "secret123", "secret123", "secret123");
        assertTrue(driver.visibleText().contains(driver.top().getString(R.string.yi_user_error_password_same_as_old)));

        driver.settle(Duration.ofSeconds(2));
        driver.type("etlNewPsw", "gravel99");
        // The two entries differ only in the last character, and that alone is refused.
        driver.type("etlNewPswOk", "gravel98");
        driver.tap("btnCommit");
        assertTrue(driver.visibleText().contains(driver.top().getString(R.string.yi_user_error_password_not_match)));
        assertTrue(driver.top() instanceof ResetPswActivity);
    }

    private void askForSmsCode(String mobile, String captcha) {
        driver.type("etAccount", mobile);
        driver.tap("tvSendVerifyCode");
        // A null captcha means typing the captcha the service issued most recently.
        driver.type("etVerifyCodeInput", captcha == null ? accounts.lastCaptcha() : captcha);
        driver.tap("tvOk");
    }

    @Test
    public void newAccountSignsUpWithTheCodesAndSignsIn() {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginYiActivity.class));
        driver.tap("tvRegister");
        driver.type("etPassword", "newpass1");
        // "0000" is a wrong captcha; it draws the validation-code toast, and the right captcha is
        // then typed.
        askForSmsCode("13700000005", "0000");
        assertEquals(driver.top().getString(R.string.yi_user_error_sms_validation_code), ShadowToast.getTextOfLatestToast());
        driver.type("etVerifyCodeInput", accounts.lastCaptcha());
        driver.tap("tvOk");
        String sms = accounts.codeSentTo("13700000005");
        assertNotNull(sms);

        // Picks a code sure to differ from the one sent: if the sent code is 000000, 111111 is
        // typed, otherwise 000000.
        driver.type("etSmsCode", "000000".equals(sms) ? "111111" : "000000");
        driver.tap("btnSignUp");
        assertTrue(driver.visibleText().contains(driver.top().getString(R.string.yi_user_error_code)));
        driver.settle(Duration.ofSeconds(2));
        driver.type("etSmsCode", sms);
        driver.tap("btnSignUp");
        driver.settle(Duration.ofSeconds(1));
        // The sign-in button showing means sign-up returned to the sign-in form.
        assertTrue(driver.find("btnLogin").isShown());

        driver.signIn("13700000005", "newpass1", Duration.ofSeconds(1));
        assertTrue(driver.top() instanceof MainMaterialActivity);
    }

    @Test
    public void anExistingNumberGetsNoSignUpCode() {
        driver.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginYiActivity.class));
        driver.tap("tvRegister");
        // 13800000001 is not added in this test, so the service must already know it; the sign-up
        // code is refused and no SMS is recorded.
        askForSmsCode("13800000001", null);
        assertEquals(driver.top().getString(R.string.yi_user_error_mobile_registered), ShadowToast.getTextOfLatestToast());
        assertEquals(null, accounts.codeSentTo("13800000001"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSentCode() {
        accounts.addUser("13700000006", "secret123");
        driver.start(new Intent(RuntimeEnvironment.getApplication(), UserLoginYiActivity.class));
        driver.type("etAccount", "13700000006");
        driver.tap("tvForgetPassword");
        // The first etCode step takes the captcha, and "0000" is refused before the real one is
        // typed.
        driver.type("etCode", "0000");
        driver.tap("btnNext");
        assertTrue(driver.visibleText().contains(driver.top().getString(R.string.yi_user_error_code)));
        driver.settle(Duration.ofSeconds(2));
        driver.type("etCode", accounts.lastCaptcha());
        driver.tap("btnNext");
        assertTrue(driver.top() instanceof ResetPasswordSmsActivity2);

        String sms = accounts.codeSentTo("13700000006");
        // Same choice as in sign-up: a wrong SMS code is tried first and refused, then the sent
        // one.
        driver.type("etCode", "000000".equals(sms) ? "111111" : "000000");
        driver.type("etlNewPsw", "gravel99");
        driver.type("etlNewPswOk", "gravel99");
        driver.tap("btnNext");
        assertTrue(driver.visibleText().contains(driver.top().getString(R.string.yi_user_error_code)));
        driver.settle(Duration.ofSeconds(2));
        driver.type("etCode", sms);
        driver.tap("btnNext");
        assertTrue(driver.top() instanceof UserLoginYiActivity);

        driver.signIn("13700000006", "gravel99", Duration.ofSeconds(1));
        assertTrue(driver.top() instanceof MainMaterialActivity);
    }

    @Test
    public void cancelledAccountCanNoLongerSignIn() {
        openSettings("13700000007", "secret123");
        driver.tap("llTel");
        driver.tap("llDeleteAccount");
        driver.tap("btnNext");
        // The reason is chosen by its visible text, not by an id.
        driver.tap(driver.top().getString(R.string.account_reason_privacy));
        driver.tap("btnNext");
        driver.type("etPassword", "notmine1");
        driver.tap("btnConfirm");
        // A wrong password stops the cancellation with an error on the same screen.
        assertEquals(driver.top().getString(R.string.yi_user_error_password), driver.text("tvError"));

        driver.type("etPassword", "secret123");
        driver.tap("btnConfirm");
        assertTrue(driver.top() instanceof UserLoginYiActivity);
        driver.signIn("13700000007", "secret123", Duration.ofSeconds(1));
        // After cancellation, signing in reports that the account does not exist.
        assertEquals(driver.top().getString(R.string.yi_user_account_not_exist), driver.text("tvLoginError"));
    }

    @Test
    public void signOutLeadsToSignInAndTheNextStartAsksForIt() {
        openSettings("13700000008", "secret123");
        driver.tap("ll_switch");
        driver.tap(driver.top().getString(R.string.confirm));
        assertTrue(driver.top() instanceof UserLoginYiActivity);

        // A second driver starts from the splash screen; five seconds allow it to route to
        // sign-in.
        AppDriver next = new AppDriver();
        next.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        next.settle(Duration.ofSeconds(5));
        assertTrue(next.top() instanceof UserLoginYiActivity);
    }

    @Test
    public void accountFieldRules() {
        // An 11-digit number passes; the same digits starting with 12 fail, and 10 digits fail.
        assertTrue(RegExpUtils.checkPhoneNumber("13800000001"));
        assertFalse(RegExpUtils.checkPhoneNumber("12800000001"));
        assertFalse(RegExpUtils.checkPhoneNumber("1380000000"));
        assertTrue(RegExpUtils.checkEmail("driver@carcam.example"));
        // An address whose domain has no dot fails.
        assertFalse(RegExpUtils.checkEmail("driver@carcam"));
        // Six characters pass, while five, a space, or 21 letters fail, so the allowed length is
        // at least 6 and below 21.
        assertTrue(RegExpUtils.checkPassword("secret"));
        assertFalse(RegExpUtils.checkPassword("short"));
        assertFalse(RegExpUtils.checkPassword("has space"));
        assertFalse(RegExpUtils.checkPassword("abcdefghijklmnopqrstu"));
    }
}
