package com.obvanor.tasty.business.customer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.register.PhoneRegisterActivity;
import com.obvanor.tasty.business.customer.register.PrepareRegisterActivity;
import com.obvanor.tasty.business.customer.register.RegisterActivity;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.server.TastyServer;
import com.obvanor.tasty.widget.dialog.ScaleDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Signing in: password login, SMS code sign-in, registration of a new phone. */
public class LoginTest extends AppTest {

    /** Password login as the login entry opens it: the app keeps the login, the server the session. */
    @Test
    public void passwordLoginKeepsLoginAndServerSession() throws Exception {
        Activity login = passwordLogin("13800000001", "secret01");
        waitFor(TastyApplication::isLoggedIn);
        assertEquals(Long.valueOf(1), TastyServer.sessions.get(TastyApplication.getUserToken()));
        assertEquals(TastyApplication.getUserToken(), AppPrefs.getLoginData(RuntimeEnvironment.getApplication()).ut);
        assertEquals("13800000001", AppPrefs.getLastUser(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Activity login = passwordLogin("13800000001", "secret02");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScaleDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Wrong phone number or password",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dcsl_tv_content)).getText().toString());
        assertFalse(TastyApplication.isLoggedIn());
        // the phone moves to wifi: that is no login, so the login screen stays
        ConnectivityManager network = login.getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        assertFalse(login.isFinishing());
    }

    /** A registered phone signs in with the code the server sent; a wrong code is refused. */
    @Test
    public void smsCodeSignsInRegisteredPhone() throws Exception {
        Activity verify = follow(requestCode(open(PhoneLoginActivity.class), "13800000001"), PhoneRegisterActivity.class);
        type(verify, R.id.phoneregister_edt_code, "000000".equals(lastCode()) ? "111111" : "000000");
        click(verify, R.id.phoneregister_btn_login);
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TastyApplication.isLoggedIn());
        type(verify, R.id.phoneregister_edt_code, lastCode());
        click(verify, R.id.phoneregister_btn_login);
        waitFor(TastyApplication::isLoggedIn);
        assertEquals(1, TastyApplication.getLoginDto().uid);
        assertTrue(verify.isFinishing());
    }

    /** "Register" on the login screen: code, registration form; the new user then logs in with its password. */
    @Test
    public void registerNewUserThenLogIn() throws Exception {
        Activity login = open(LoginActivity.class);
        click(login, R.id.login_btn_register);
        Activity code = requestCode(follow(login, PrepareRegisterActivity.class), "13900000009");
        Activity register = follow(follow(code, PhoneRegisterActivity.class), RegisterActivity.class);
        type(register, R.id.register_edt_username, "Cat");
        type(register, R.id.register_edt_password, "meow1234");
        type(register, R.id.register_edt_code, lastCode());
        click(register, R.id.register_btn_register);
        waitFor(TastyApplication::isLoggedIn);
        long uid = TastyApplication.getLoginDto().uid;
        assertEquals("Cat", user(uid).get("nickname").getAsString());
        TastyApplication.setLoginDto(null);
        passwordLogin("13900000009", "meow1234");
        waitFor(TastyApplication::isLoggedIn);
        assertEquals(uid, TastyApplication.getLoginDto().uid);
    }

    /** The password login screen as the login entry switches to it, with the phone and password typed and sent. */
    static Activity passwordLogin(String phone, String password) throws Exception {
        Activity entry = open(PhoneLoginActivity.class);
        click(entry, R.id.phone_login_btn_pw);
        Activity login = follow(entry, LoginActivity.class);
        type(login, R.id.login_edt_phone, phone);
        type(login, R.id.login_edt_password, password);
        click(login, R.id.login_btn_login);
        return login;
    }

    /** Types the phone into the code screen and asks for a code. */
    static Activity requestCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.phone_login_edt_phone, phone);
        click(screen, R.id.phone_login_btn_code);
        return screen;
    }

    /** The user the server stand-in holds under this uid. */
    static JsonObject user(long uid) {
        for (JsonElement user : TastyServer.state().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("uid").getAsLong() == uid) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The code the server stand-in last "sent". */
    static String lastCode() {
        JsonArray sms = TastyServer.state().getAsJsonArray("sms");
        return sms.get(sms.size() - 1).getAsJsonObject().get("code").getAsString();
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) throws Exception {
        assertTrue(activity.findViewById(id).performClick());
        waitFor(() -> true);
    }

    /** The activity of this class that the screen starts next, created as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
