/*
 * Base class for the store-owner tests. Each test gets a freshly started test server, and the app
 * is pointed at it. Subclasses share helpers that log in, switch to store mode, open a screen from
 * a click, hand a result back, fill a field, look for shown text and read the server's JSON state.
 * Screens are built with Robolectric from the intents that earlier screens started, so each flow
 * repeats the same steps: click, take the started intent, build the screen, and return its result
 * to the caller.
 */
package com.obvanor.tasty.business.operator.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.customer.login.LoginActivity;
import com.obvanor.tasty.server.TastyServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Base of the store owner's screens' tests: fresh server state, login, store mode, screen steps. */
public abstract class StoreAdminTest extends AppTest {

    /**
     * Runs before every test, so each one starts from the server's initial data. tasty.server is
     * set after start so that it carries the address of this run's server.
     */
    @Before
    public void freshServer() throws Exception {
        TastyServer.start(0);
        System.setProperty("tasty.server", TastyServer.address());
    }

    static void login(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_edt_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        // The login counts as done when the app reports it, not when the click returns.
        waitFor(TastyApplication::isLoggedIn);
    }

    /** The owner of Lotus Kitchen, logged in and switched to store mode from the Account tab. */
    static void storeMode() throws Exception {
        login("13800000002", "secret02");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.account_btn_changemode).performClick();
        // Waits on the app-wide operator flag; the main screen used for the switch is not kept.
        waitFor(TastyApplication::isOperatorMode);
    }

    /** Clicks the view and starts the screen it opens. */
    static <T extends Activity> T open(Activity from, int id, Class<T> type) throws Exception {
        from.findViewById(id).performClick();
        // peek leaves the intent queued, so the check does not use it up; getNextStartedActivity
        // below then takes that same intent.
        Intent next = shadowOf(from).peekNextStartedActivity();
        // A missing or different screen fails at once, naming what was started instead.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", got " + next);
        }
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Waits until the screen finishes and hands its result to the screen that started it. */
    static void back(Activity screen, Activity caller) throws Exception {
        waitFor(screen::isFinishing);
        ShadowActivity result = shadowOf(screen);
        // The caller receives the intent the screen was started with, plus the screen's result
        // code and data, as onActivityResult would deliver them.
        shadowOf(caller).receiveResult(screen.getIntent(), result.getResultCode(), result.getResultIntent());
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * A hidden view and everything under it never match. Text matches by substring, so "¥20.50"
     * also matches a longer text that holds it.
     */
    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The loop condition tests for ViewGroup on every pass, so for a plain view the loop never
        // runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void waitShows(Activity screen, String text) throws Exception {
        // android.R.id.content is the root of the screen's own layout, so dialogs are not
        // searched.
        waitFor(() -> shows(screen.findViewById(android.R.id.content), text));
    }

    /** The element of the server's array whose field has the value. */
    static JsonObject find(String array, String field, long value) {
        // The field is compared as a long, and an element without that field fails here. The
        // object returned comes from state(), which the tests read after server requests and edit
        // before screens load.
        for (JsonElement element : TastyServer.state().getAsJsonArray(array)) {
            if (element.getAsJsonObject().get(field).getAsLong() == value) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject store1001() {
        return find("stores", "storeId", 1001);
    }
}
