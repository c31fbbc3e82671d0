/*
 * Walks the browsing screens against the test server: search, store details with comments and the
 * favourite mark, delivery areas, the Wish tab lists, the store info, a saved address and the
 * nearby list with its filter. Each test starts its screens with Robolectric and follows started
 * intents through follow(). It waits with waitFor for data to bind and reads Ann's record on the
 * server through ann(). The private helpers log in through the app's own ApiTask, scroll list rows
 * into view before reading them, and assert that every tap hits a click listener.
 */
package com.obvanor.tasty.business.customer.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.customer.changelocation.ChangeLocationActivity;
import com.obvanor.tasty.business.customer.dispatcharea.DispatchAreaActivity;
import com.obvanor.tasty.business.customer.filter.StoreFilterActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.nearby.NearbyActivity;
import com.obvanor.tasty.business.customer.search.SearchActivity;
import com.obvanor.tasty.business.customer.storedetails.StoreDetailsActivity;
import com.obvanor.tasty.business.customer.storeinfo.StoreInfoActivity;
import com.obvanor.tasty.entity.user.LoginDto;
import com.obvanor.tasty.server.TastyServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** Discover and browse: search, store details and comments, favourites, store info, delivery areas, location. */
public class BrowseTest extends AppTest {

    @Test
    public void searchListsTheStoresDishesAndGuidesWhoseNamesMatch() throws Exception {
        // A bare Activity acts as the caller, so SearchActivity.start can be followed like an app
        // launch.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.start(home, "tasty");
        SearchActivity search = follow(home, SearchActivity.class);
        EditText edit = search.findViewById(R.id.search_edt_content);
        edit.setText("noodle");
        // Advancing the main looper clock 300 ms runs work that typing has posted with a delay, so
        // the suggestions can load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> shows(search.findViewById(R.id.fss_lv_suggest), "Noodle House"));
        // The IME search action is what starts the full search. Store, dish and guide results are
        // then awaited in turn.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shows(search.findViewById(R.id.fss_rv_store), "Noodle House"));
        waitFor(() -> shows(search.findViewById(R.id.fsd_rv_dish), "Beef Noodles") && shows(search.findViewById(R.id.fsd_rv_dish), "Wonton Noodles"));
        waitFor(() -> shows(search.findViewById(R.id.fsg_rv_guide), "Five noodle bowls worth the queue"));
        // Exactly one store and one guide match noodle, so unrelated stores are not listed.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.fss_rv_store)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.fsg_rv_guide)).getAdapter().getItemCount());
        // no match: the old results go and the empty view shows
        edit.setText("pizza");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The empty state text comes from R.string.res_empty. The store adapter must also be reset
        // to 0 items, not keep the noodle result.
        waitFor(() -> shows(search.findViewById(R.id.fss_sfl_state), search.getString(R.string.res_empty)));
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.fss_rv_store)).getAdapter().getItemCount());
    }

    @Test
    public void storeDetailsShowBadgeIntroductionCommentsAndTakeBackTheFavourite() throws Exception {
        logIn();
        StoreDetailsActivity details = openDetails();
        ListView list = details.findViewById(R.id.store_lv_content);
        // Row 0 of the ListView is the header with the badge and date, row 1 holds the
        // introduction and row 2 is the comment footer.
        waitFor(() -> shows(row(list, 1), "Hand-pulled noodles since 1998"));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.store_iv_verification).getVisibility());
        // The same instant is formatted with the app's date pattern and the default locale, so the
        // expected text matches whatever locale and time zone the test runs in.
        String opened = new SimpleDateFormat(details.getString(R.string.date_format), Locale.getDefault()).format(new Date(1704100000000L));
        assertEquals(String.format(Locale.getDefault(), details.getString(R.string.store_createDate), opened),
                ((TextView) row(list, 0).findViewById(R.id.store_tv_createDate)).getText().toString());
        View footer = row(list, 2);
        // The footer shows two comment replies inline. Its all button opens a dialog whose list
        // has a third comment at position 2.
        waitFor(() -> shows(footer.findViewById(R.id.isf_rlyt_reply1), "The wontons were still hot"));
        assertTrue(shows(footer.findViewById(R.id.isf_rlyt_reply2), "Quick delivery, rich broth"));
        tap(footer.findViewById(R.id.isf_btn_all));
        RecyclerView all = ShadowDialog.getLatestDialog().findViewById(R.id.msc_rv_list);
        waitFor(() -> shows(row(all, 2), "Best beef noodles in town"));
        // The dialog is dismissed so a later ShadowDialog.getLatestDialog does not find it.
        ShadowDialog.getLatestDialog().dismiss();
        // Ann's favourite store: the like takes it back and the store page gets the new mark
        boolean[] refreshed = new boolean[1];
        // The receiver is registered before the like is tapped, so the refresh broadcast cannot be
        // missed.
        LocalBroadcastManager.getInstance(details).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0] = true;
            }
        }, new IntentFilter("com.obvanor.tasty.action.ACTION_REFRESH_STORE"));
        tap(row(list, 0).findViewById(R.id.store_ibtn_like));
        waitFor(() -> refreshed[0]);
        // 1002 is Noodle House's id, as openDetails opens it. The check is a substring test on the
        // array's JSON text.
        assertTrue(!ann().getAsJsonArray("favStores").toString().contains("1002"));
        details.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // Back press must return RESULT_OK with store_fav false. The default true makes a missing
        // extra fail.
        assertEquals(false, shadowOf(details).getResultIntent().getBooleanExtra("store_fav", true));
    }

    @Test
    public void deliveryAreasOfTheStoreAreListed() throws Exception {
        StoreDetailsActivity details = openDetails();
        // No login is needed, because delivery areas open from the header's address of a store the
        // test reaches anonymously.
        tap(row((ListView) details.findViewById(R.id.store_lv_content), 0).findViewById(R.id.store_llyt_address));
        DispatchAreaActivity areas = follow(details, DispatchAreaActivity.class);
        waitFor(() -> shows(areas.findViewById(R.id.area_lv_dispatch), "River Street and around"));
    }

    @Test
    public void favouriteDishAndStoreFromTheStorePageAreListedInTheWishTabs() throws Exception {
        logIn();
        Activity store = openStore(1001L, "Lotus Kitchen");
        // The dish row is found by its name text. The like icon inside it is tapped.
        tap(row(store, R.id.isd_tv_name, "Roast Pork Rice").findViewById(R.id.isd_iv_like));
        // With a null text, row() returns the first row that has the header's like button.
        tap(row(store, R.id.ish_ibtn_like, null).findViewById(R.id.ish_ibtn_like));
        // Dish 5111 and store 1001 must both show up in Ann's server record before the Wish tab is
        // opened.
        waitFor(() -> ann().getAsJsonArray("favDishes").toString().contains("5111") && ann().getAsJsonArray("favStores").toString().contains("1001"));
        MainActivity main = openWishTab();
        waitFor(() -> shows(main.findViewById(R.id.wish_rv_store), "Lotus Kitchen"));
        waitFor(() -> shows(main.findViewById(R.id.wish_rv_dish), "Roast Pork Rice"));
    }

    @Test
    public void storeInfoOpensFromTheWishListAndItsMarkIsTakenBack() throws Exception {
        logIn();
        MainActivity main = openWishTab();
        RecyclerView list = main.findViewById(R.id.wish_rv_store);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // the favourite stores come first, then the store infos of the news
        tap(row(list, list.getAdapter().getItemCount() - 1));
        StoreInfoActivity info = follow(main, StoreInfoActivity.class);
        // the store's texts and entries are in the page that scrolls
        View page = info.findViewById(R.id.info_sv_content);
        waitFor(() -> shows(page, "The broth is worth the trip"));
        assertTrue(shows(page, "Wonton Noodles"));
        // Ann already wants this store info, so the button starts selected. Tapping it clears the
        // mark on the server and on screen.
        assertTrue(info.findViewById(R.id.info_ibt_want).isSelected());
        tap(info.findViewById(R.id.info_ibt_want));
        waitFor(() -> ann().getAsJsonArray("favStoreInfos").size() == 0);
        assertTrue(!info.findViewById(R.id.info_ibt_want).isSelected());
        // The button is found by its label text inside the scroll page, and it must lead to the
        // store page.
        tap(find(page, info.getString(R.string.lbl_info_btn_shop)));
        follow(info, MiniBlogActivity.class);
    }

    @Test
    public void choosingASavedAddressMakesItTheLocation() throws Exception {
        logIn();
        // The saved addresses load after setup, so the Home entry is awaited before the tap.
        ChangeLocationActivity change = Robolectric.buildActivity(ChangeLocationActivity.class).setup().get();
        ViewGroup addresses = change.findViewById(R.id.location_llyt_address);
        waitFor(() -> shows(addresses, "Home"));
        tap(find(addresses, "Home"));
        assertTrue(change.isFinishing());
        // Picking Home sets the app's location to its coordinates, compared within 1e-6.
        assertEquals(23.1280, TastyApplication.getLatitude(), 1e-6);
        assertEquals(113.2630, TastyApplication.getLongitude(), 1e-6);
    }

    @Test
    public void nearbyListsTheStoresNearestFirstAndTheFilterKeepsThoseOfTheTag() throws Exception {
        // the fix the app asks for when it starts, at the device's position
        waitFor(() -> TastyApplication.getLatitude() != 0);
        // The activity is built only after the app has a nonzero latitude, so the nearby request
        // uses the device fix.
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        RecyclerView list = nearby.findViewById(R.id.nearby_rv_list);
        // Waiting on row 1 ensures both rows are bound before row 0's order is checked.
        waitFor(() -> shows(row(list, 1), "Noodle House"));
        assertTrue(shows(row(list, 0), "Lotus Kitchen"));
        tap(nearby.findViewById(R.id.nearby_btn_filter));
        Intent filter = shadowOf(nearby).getNextStartedActivity();
        assertEquals(StoreFilterActivity.class.getName(), filter.getComponent().getClassName());
        // the filter screen answers the ids of the tags picked: Noodles
        shadowOf(nearby).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("tags", "2"));
        // Only one store must remain, and it is Noodle House.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && shows(row(list, 0), "Noodle House"));
    }

    /** Logs the customer 13800000001 (Ann) in as the password login screen does. */
    private static void logIn() throws Exception {
        // The single slot holds whichever arrives, the LoginDto on success or the ApiResult on
        // error. An error makes the cast below throw and fail the test.
        final Object[] reply = new Object[1];
        new ApiTask(new TaskListener() {
            @Override
            public void onSuccess(Object data, Object tag) {
                reply[0] = data;
            }

            @Override
            public void onError(ApiResult result) {
                reply[0] = result;
            }
        }).execute(RequestFactory.login("86", "13800000001", "secret01"));
        waitFor(() -> reply[0] != null);
        // Storing the LoginDto in TastyApplication is what lets later screens act as Ann.
        TastyApplication.setLoginDto((LoginDto) reply[0]);
    }

    /** Ann as the server now holds her. */
    private static JsonObject ann() {
        // Ann is assumed to be the first entry of the server's users array.
        return TastyServer.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private static MainActivity openWishTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_vp_fragments)).setCurrentItem(2, false);
        // A wait whose condition already holds, used as a settle step after the page switch, as
        // tap uses it after each click.
        waitFor(() -> true);
        return main;
    }

    /** Opens a store page as the app does and waits for its header. */
    private static Activity openStore(long id, String name) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MiniBlogActivity.start(home, id, name);
        Activity store = follow(home, MiniBlogActivity.class);
        // The list's header row with the logo marks the store page as loaded.
        waitFor(() -> row(store, R.id.ish_iv_logo, null) != null);
        return store;
    }

    /** Opens the details of Noodle House from its store page header. */
    private static StoreDetailsActivity openDetails() throws Exception {
        Activity store = openStore(1002L, "Noodle House");
        tap(row(store, R.id.ish_iv_logo, null).findViewById(R.id.ish_iv_logo));
        return follow(store, StoreDetailsActivity.class);
    }

    /** The row of the store page list that has the view id (and shows the text, when given). */
    private static View row(Activity store, int id, String text) {
        RecyclerView list = store.findViewById(R.id.miniblog_rv_list);
        // Each position is scrolled in and read. A row that is not bound gives null and is
        // skipped.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            View row = row(list, position);
            View view = row == null ? null : row.findViewById(id);
            // The view is cast to TextView only when a text is given, so non-text ids work with a
            // null text.
            if (view != null && (text == null || text.equals(((TextView) view).getText().toString()))) {
                return row;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The holder is null when the position has no laid-out view, for example past the end of
        // the adapter.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The row of the list view at the position (header included), scrolled into view. */
    private static View row(ListView list, int position) {
        // setSelection scrolls the position into view. The child index is the position minus the
        // first visible one, and getChildAt gives null when that is out of range.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(View view) throws Exception {
        // performClick returns false when the view has no click listener, so a tap on an inert
        // view fails here.
        assertTrue(view.performClick());
        waitFor(() -> true);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        // peek leaves the intent queued until the get below consumes it, so the next follow sees
        // the next start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the exact started intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }
}
