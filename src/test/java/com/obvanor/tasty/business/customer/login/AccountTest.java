/*
 * Covers the account flows against the test server: password reset by SMS code followed by a
 * login, profile nickname and sex edits, avatar capture with crop and upload, logout, and the push
 * switch. Screens are built with Robolectric and chained through LoginTest's follow and click
 * helpers. Results between screens are delivered by hand with receiveResult. Checks read the
 * server's records through user() and TastyServer.state(). call() runs a single request the way
 * screens do and returns its payload, failing on an error.
 */
package com.obvanor.tasty.business.customer.login;

import static com.obvanor.tasty.business.customer.login.LoginTest.click;
import static com.obvanor.tasty.business.customer.login.LoginTest.follow;
import static com.obvanor.tasty.business.customer.login.LoginTest.lastCode;
import static com.obvanor.tasty.business.customer.login.LoginTest.open;
import static com.obvanor.tasty.business.customer.login.LoginTest.passwordLogin;
import static com.obvanor.tasty.business.customer.login.LoginTest.type;
import static com.obvanor.tasty.business.customer.login.LoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.common.crop.CropImageActivity;
import com.obvanor.tasty.business.common.setting.SettingActivity;
import com.obvanor.tasty.business.customer.accountsetting.AccountSettingActivity;
import com.obvanor.tasty.business.customer.accountsetting.ChangeNicknameActivity;
import com.obvanor.tasty.business.customer.changepassword.ChangePasswordActivity;
import com.obvanor.tasty.business.customer.changepassword.GetCodeActivity;
import com.obvanor.tasty.business.customer.selectavatar.SelectAvatarActivity;
import com.obvanor.tasty.entity.user.ProfileDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.server.TastyServer;
import com.obvanor.tasty.widget.togglebutton.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The account: password reset by SMS code, nickname, logout. */
public class AccountTest extends AppTest {

    /**
     * "Forgot password" on the login screen: code for the last user, a resent code, new password,
     * then login with it.
     */
    @Test
    public void resetPasswordThenLogInWithNewOne() throws Exception {
        // The stored last user is what the forgot password flow sends the code to, here
        // 13800000003.
        AppPrefs.setLastUser(RuntimeEnvironment.getApplication(), "13800000003");
        Activity login = open(LoginActivity.class);
        click(login, R.id.login_tv_forgetpassword);
        Activity getCode = follow(login, GetCodeActivity.class);
        click(getCode, R.id.phone_login_btn_code);
        Activity change = follow(getCode, ChangePasswordActivity.class);
        // after the countdown a new code is asked for; the latest one counts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(change.findViewById(R.id.cpassword_tv_send_verifycode_again).isEnabled());
        // The count of sent SMS messages is taken first, so the wait below detects the new one.
        int sent = TastyServer.state().getAsJsonArray("sms").size();
        click(change, R.id.cpassword_tv_send_verifycode_again);
        waitFor(() -> TastyServer.state().getAsJsonArray("sms").size() > sent);
        // lastCode gives the latest code, so the resent code must be the one accepted.
        type(change, R.id.cpassword_edt_verifycode, lastCode());
        type(change, R.id.cpassword_edt_newpassword_input, "fresh-pass");
        type(change, R.id.cpassword_edt_newpassword_input_confirm, "fresh-pass");
        click(change, R.id.cpassword_btn_update);
        waitFor(change::isFinishing);
        // Changing the password leaves the app logged out, and only the new password logs in
        // again.
        assertFalse(TastyApplication.isLoggedIn());
        passwordLogin("13800000003", "fresh-pass");
        waitFor(TastyApplication::isLoggedIn);
        assertEquals(3, TastyApplication.getLoginDto().uid);
    }

    /** Ann, logged in, on the profile screen as the account tab opens it. */
    private static Activity annsProfile() throws Exception {
        // Logs in, fetches the profile as the account tab does, and hands it to the screen in the
        // user_data extra.
        passwordLogin("13800000001", "secret01");
        waitFor(TastyApplication::isLoggedIn);
        ProfileDto profile = (ProfileDto) call(RequestFactory.getUserProfile());
        return Robolectric.buildActivity(AccountSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class).putExtra("user_data", profile)).setup().get();
    }

    /** A new nickname and sex from the profile screen are on the server and on the screen. */
    @Test
    public void profileEditsAreKeptByServer() throws Exception {
        Activity account = annsProfile();
        click(account, R.id.asetting_tv_nickname);
        Activity nickname = follow(account, ChangeNicknameActivity.class);
        type(nickname, R.id.nickname_edt_username, "Annie");
        click(nickname, R.id.nickname_btn_save);
        waitFor(nickname::isFinishing);
        // user(1) is the server record of Ann's account, and it must hold the new nickname.
        assertEquals("Annie", user(1).get("nickname").getAsString());
        // Robolectric does not pass results between separately built activities, so the nickname
        // screen's result is delivered to the profile screen by hand.
        shadowOf(account).receiveResult(nickname.getIntent(), Activity.RESULT_OK, shadowOf(nickname).getResultIntent());
        assertEquals("Annie", ((TextView) account.findViewById(R.id.asetting_tv_nickname)).getText().toString());
        click(account, R.id.asetting_tv_sex);
        // The female option in the sex dialog must have a click listener. The server then holds
        // sex 2.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.das_flyt_female).performClick());
        TextView sex = account.findViewById(R.id.asetting_tv_sex);
        waitFor(() -> account.getString(R.string.female).equals(sex.getText().toString()));
        assertEquals(2, user(1).get("sex").getAsInt());
    }

    /**
     * Robolectric's legacy image decoder reads no file descriptor, which ImageView.setImageURI
     * hands it for a file: it reads the file as the stream it does read.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * This replaces the native create call for file descriptors: it wraps the descriptor in a
         * stream and ignores length.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) throws IOException {
            // The 4096-byte array is the read buffer handed to the stream based decoder.
            return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, source);
        }
    }

    /**
     * A new avatar from the profile screen: a photo is taken, cropped square and uploaded; the
     * server keeps it as the user's picture and serves it.
     */
    @Test
    @Config(shadows = FileImageDecoder.class)
    public void avatarIsCroppedUploadedAndKept() throws Exception {
        Activity account = annsProfile();
        click(account, R.id.asetting_tv_head);
        SelectAvatarActivity select = follow(account, SelectAvatarActivity.class);
        // the first cell takes a photo: the camera writes it to the file it is given
        GridView cells = select.findViewById(R.id.select_gv_pictures);
        // Position 0 of the grid is the take photo cell, so no child view is needed for the click.
        cells.performItemClick(null, 0, 0);
        Intent camera = shadowOf(select).getNextStartedActivity();
        // The camera intent names the file to write in EXTRA_OUTPUT. The test writes a 400×300
        // JPEG there itself.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
        // The result carries no data because the photo is already in the file.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        CropImageActivity crop = follow(select, CropImageActivity.class);
        click(crop, R.id.cropimage_btn_done);
        // The crop screen must report RESULT_OK before its result intent is handed back to the
        // select screen.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(select).receiveResult(crop.getIntent(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The upload dialog's button sends the cropped image. The select screen finishes when the
        // upload is done.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dsu_btn_upload).performClick());
        waitFor(select::isFinishing);
        // The new_head name returned to the caller must equal the profilePic the server keeps.
        String head = shadowOf(select).getResultIntent().getStringExtra("new_head");
        assertEquals(head, user(1).get("profilePic").getAsString());
        // the image server answers the uploaded JPEG under that name
        assertTrue(fetch("http://" + TastyServer.address() + "/img/" + head).startsWith("\u00FF\u00D8"));
    }

    /** Logout in the settings ends the server session and clears the login the app keeps. */
    @Test
    public void logoutClearsLogin() throws Exception {
        passwordLogin("13800000001", "secret01");
        waitFor(TastyApplication::isLoggedIn);
        // The token is read before logout, so the server's session map can be checked for it
        // afterwards.
        String token = TastyApplication.getUserToken();
        Activity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("push", 0)).setup().get();
        click(setting, R.id.setting_tv_logout);
        waitFor(() -> !TastyApplication.isLoggedIn());
        // The server must drop the session of that token, and the app's stored login must be gone.
        assertFalse(TastyServer.sessions.containsKey(token));
        assertNull(AppPrefs.getLoginData(setting));
        assertEquals(View.GONE, setting.findViewById(R.id.setting_tv_logout).getVisibility());
        assertTrue(setting.isFinishing());
        boolean cleared = false;
        // The broadcast may be one of several sent, so all sent broadcasts are scanned for the
        // clear notifications action.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            cleared |= "com.obvanor.tasty.action.ACTION_CLEAR_ALL_IM_NOTIFICATION".equals(intent.getAction());
        }
        assertTrue(cleared);
    }

    /** The push switch in the settings, as the account tab opens them with the profile's push value. */
    @Test
    public void pushSwitchIsKeptByServer() throws Exception {
        passwordLogin("13800000001", "secret01");
        waitFor(TastyApplication::isLoggedIn);
        Activity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("push", 1)).setup().get();
        // The screen starts with push 1. One tap must send an isPush of 2 and turn the toggle off.
        click(setting, R.id.setting_tb_push);
        waitFor(() -> user(1).has("isPush"));
        assertEquals(2, user(1).get("isPush").getAsInt());
        assertFalse(((ToggleButton) setting.findViewById(R.id.setting_tb_push)).isToggleOn());
    }

    /** The payload of a request the app sends, as its screens get it. */
    static Object call(com.obvanor.tasty.api.ApiRequest request) throws Exception {
        // Slot 0 holds the payload and slot 1 the error message, so the wait ends on either
        // outcome.
        final Object[] reply = new Object[2];
        new ApiTask(new TaskListener() {
            @Override
            public void onSuccess(Object data, Object tag) {
                reply[0] = data;
            }

            @Override
            public void onError(ApiResult result) {
                reply[1] = result.getMessage();
            }
        }).execute(request);
        waitFor(() -> reply[0] != null || reply[1] != null);
        // Any error message fails the test here, so callers only ever get a successful payload.
        assertNull(reply[1]);
        return reply[0];
    }
}
