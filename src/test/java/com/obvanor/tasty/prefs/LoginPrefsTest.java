/*
 * Checks the login the app keeps in the "user_info" preferences under "login_data" between starts.
 * The stored text must not hold the secret as plain text and must differ each time the same login
 * is stored, yet reads back with every field, non-ASCII token included. Text the app did not write
 * reads back as null, and so does a cleared login.
 */
package com.obvanor.tasty.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.user.LoginDto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The login the app keeps between starts: stored encrypted, read back whole on the next start,
 * gone after logout or when the stored text is damaged.
 */
public class LoginPrefsTest extends AppTest {

    @Test
    public void loginSurvivesRestartAndLogout() {
        Context context = RuntimeEnvironment.getApplication();
        LoginDto login = new LoginDto();
        login.uid = 1001;
        login.secret = "s3cret";
        login.ut = "token-ü";
        login.imId = 77;
        // Storing the login through the application writes it to the preferences read below.
        TastyApplication.setLoginDto(login);

        SharedPreferences prefs = context.getSharedPreferences("user_info", 0);
        String stored = prefs.getString("login_data", "");
        assertFalse(stored.contains("s3cret"));
        // the same login stored again reads differently
        TastyApplication.setLoginDto(login);
        assertNotEquals(stored, prefs.getString("login_data", ""));
        LoginDto restored = AppPrefs.getLoginData(context);
        assertEquals(1001, restored.uid);
        assertEquals("s3cret", restored.secret);
        // The token holds a non-ASCII character, so the read checks it survives the stored form.
        assertEquals("token-ü", restored.ut);
        assertEquals(77, restored.imId);

        // The stored value is replaced by text the app did not write; reading it must give null
        // rather than throw.
        prefs.edit().putString("login_data", "bm90IGEgbG9naW4=").commit();
        assertNull(AppPrefs.getLoginData(context));

        // Setting a null login clears what is stored.
        TastyApplication.setLoginDto(null);
        assertNull(AppPrefs.getLoginData(context));
    }
}
