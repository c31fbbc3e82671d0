/*
 * Helpers shared by customer screen tests: logging in through the login API, building activities
 * from intents, following the screen a click starts, and finding rows and visible text. Activities
 * are built with setup() so they are resumed before use. Lists are searched position by position
 * because a RecyclerView inflates only the rows on screen. held reads TastyServer.state() so tests
 * can check what the server stored, not only what is shown.
 */
package com.obvanor.tasty.business.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.user.LoginDto;
import com.obvanor.tasty.server.TastyServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A customer's own screens against the server stand-in: log in, open, tap, find rows. */
public abstract class CustomerTest extends AppTest {

    /** Logs a customer in as the password login screen does. */
    static void logIn(String phone, String password) throws Exception {
        final Object[] reply = new Object[1];
        new ApiTask(new TaskListener() {
            @Override
            public void onSuccess(Object data, Object tag) {
                reply[0] = data;
            }

            @Override
            public void onError(ApiResult result) {
                // Errors go into the same slot so the wait ends either way; the cast below then
                // fails the test with a ClassCastException.
                reply[0] = result;
            }
        }).execute(RequestFactory.login("86", phone, password));
        waitFor(() -> reply[0] != null);
        // The result is stored where the app keeps its login, so screens built afterwards see the
        // user as logged in.
        TastyApplication.setLoginDto((LoginDto) reply[0]);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so T is whatever the caller
        // assigns, and a mismatch surfaces as a ClassCastException at the call site.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The activity of this class that the screen starts next, created as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        // peek leaves the intent queued, so the get below takes exactly that one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void tap(View view) throws Exception {
        assertTrue(view.performClick());
        waitFor(() -> true);
    }

    /** The row of a list that shows this text somewhere, scrolled into view, or null. */
    static View row(RecyclerView list, String text) {
        // Each position is scrolled into view and the main looper idled so its row is laid out;
        // the result is null when no row matches or the list is empty.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        // A matching TextView counts only if its own visibility is VISIBLE; the visibility of its
        // parents is not checked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.getVisibility() == View.VISIBLE;
        }
        // The instanceof test in the loop condition means a view that is not a group ends the
        // search without visiting children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The entry of the server's list whose field has this value, or null. */
    static JsonObject held(String list, String field, long value) {
        // Throws if the named list is missing or an entry lacks the field; values are compared as
        // longs.
        for (JsonElement element : TastyServer.state().getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(field).getAsLong() == value) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
