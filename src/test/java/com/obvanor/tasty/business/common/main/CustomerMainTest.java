/*
 * Drives MainActivity under Robolectric against the TastyServer state and checks what its four tab
 * positions, the location title, the update offer and the ad dialog show. startMain can log in
 * through LoginActivity first, so TastyApplication holds a login before MainActivity is built, and
 * then pages the ViewPager to the tab under test. Data arrives asynchronously, so checks poll with
 * waitFor until the recursive shows helper finds the expected text in a visible view. Tests that
 * change shared server state or a system property restore it in a finally block, so later tests
 * start from the same data.
 */
package com.obvanor.tasty.business.common.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.dialog.ImageDialog;
import com.obvanor.tasty.business.common.event.EventActivity;
import com.obvanor.tasty.business.customer.changelocation.ChangeLocationActivity;
import com.obvanor.tasty.business.customer.location.LocationScreen;
import com.obvanor.tasty.business.customer.common.b.DishCardDialog;
import com.obvanor.tasty.business.common.setting.SettingActivity;
import com.obvanor.tasty.business.customer.login.LoginActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.entity.store.details.StoreDto;
import com.obvanor.tasty.server.TastyServer;
import com.obvanor.tasty.widget.popup.BigPopupDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Main in customer mode: each of the four tabs shows its first data from the server stand-in; the
 * update offer and the ad pop up as MainActivity runs them.
 */
public class CustomerMainTest extends AppTest {

    /**
     * Starts MainActivity as WelcomeActivity does (as the customer 13800000001 when logged in),
     * and shows the tab at position; the location fix comes from the position setting.
     */
    private static MainActivity startMain(boolean loggedIn, int position) throws Exception {
        // Logging in through the real login screen runs the app's own login path before
        // MainActivity exists. waitFor blocks until the login reply has been stored; without it
        // MainActivity could start logged out.
        if (loggedIn) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.login_edt_phone)).setText("13800000001");
            ((EditText) login.findViewById(R.id.login_edt_password)).setText("secret01");
            login.findViewById(R.id.login_btn_login).performClick();
            waitFor(TastyApplication::isLoggedIn);
        }
        // setup drives create, start and resume, so the fragments exist before the pager is moved.
        // With smoothScroll false the page switches at once instead of animating.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_vp_fragments)).setCurrentItem(position, false);
        return main;
    }

    /** Whether the view, or a visible view inside it, shows a text that contains the given one. */
    static boolean shows(View view, String text) {
        // A hidden or gone view counts as not showing even if its text matches, and nothing inside
        // a hidden group is searched.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matching is by substring, so "Lotus" would also match "Lotus Kitchen". EditText and
        // Button are TextViews too and are matched as well.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The search is depth-first over the children and returns on the first match. A view that
        // is neither a TextView nor a ViewGroup ends its branch with false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The view is looked up once before polling, so the id must already exist in the current
     * layout.
     */
    private static void showsAfter(MainActivity main, int id, String text) throws Exception {
        View view = main.findViewById(id);
        waitFor(() -> shows(view, text));
    }

    /** The showing dialog of the type that this main screen opened (not one of an earlier test's screen). */
    private static Dialog shown(MainActivity main, Class<? extends Dialog> type) {
        // ShadowDialog still lists dialogs from earlier tests, so the type alone is not enough:
        // the dialog must be showing, and its context must be a ContextWrapper whose base is this
        // activity. A context that is not a ContextWrapper makes the cast throw.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == main) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheStoresOfTheCityUnderTheLocation() throws Exception {
        // Position 0 is Home. The three checks wait in turn for the location name in the title, a
        // store row, and a text in the home content area.
        MainActivity main = startMain(false, 0);
        showsAfter(main, R.id.main_rlv_titles, "Garden Road Square");
        showsAfter(main, R.id.homepage_rv, "Lotus Kitchen");
        showsAfter(main, R.id.homepage_ffly_content, "Free delivery tonight near you");
    }

    @Test
    public void withoutAFixHomeSaysSoAndListsNoStores() throws Exception {
        // clearProperty removes the location setting so that no fix is available, and it returns
        // the old value, which finally puts back for later tests.
        String position = System.clearProperty("tasty.location");
        try {
            MainActivity main = startMain(false, 0);
            showsAfter(main, R.id.main_rlv_titles, main.getString(R.string.message_location_error));
            // Without a fix the app stores no location. The store list is checked once, after the
            // error text has shown, and must not name the store.
            assertFalse(TastyApplication.hasLocationInfo());
            assertFalse(shows(main.findViewById(R.id.homepage_rv), "Lotus Kitchen"));
        } finally {
            System.setProperty("tasty.location", position);
        }
    }

    /** Taps the location in Home's title: the change location screen opens. */
    private static ChangeLocationActivity changeLocation(MainActivity main) throws Exception {
        // Waiting for the location name ensures Home has loaded before the tap, so the next
        // started intent is the one for changing the location.
        showsAfter(main, R.id.main_rlv_titles, "Garden Road Square");
        main.findViewById(R.id.operatorlist_tv_location).performClick();
        // Robolectric only records started activities. The recorded intent is built into the
        // change screen by hand, which keeps its extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ChangeLocationActivity.class, intent).setup().get();
    }

    @Test
    public void aPlaceFoundByKeywordBecomesTheLocation() throws Exception {
        MainActivity main = startMain(false, 0);
        ChangeLocationActivity change = changeLocation(main);
        LocationScreen.search(change, "lotus", "Lotus Tower");
        LocationScreen.pick(change, "Lotus Tower");
        // Picking the result must end the change screen. Home's title then polls until it shows
        // the new place, and TastyApplication must hold its latitude.
        assertTrue(change.isFinishing());
        showsAfter(main, R.id.main_rlv_titles, "Lotus Tower");
        // The delta of 1e-9 allows only rounding error in the stored double.
        assertEquals(23.1303, TastyApplication.getLatitude(), 1e-9);
    }

    @Test
    public void aPlaceNearWhereTheMapIsDraggedBecomesTheLocation() throws Exception {
        MainActivity main = startMain(false, 0);
        ChangeLocationActivity change = changeLocation(main);
        LocationScreen.show(change);
        // Before the drag the starting place must be listed and the other place not. The later
        // pick therefore proves that the drag refreshed the list.
        waitFor(() -> LocationScreen.row(change, "Garden Road Square") != null);
        assertNull(LocationScreen.row(change, "Lake Road Plaza"));
        // the map moves south-east, toward Lake Road, and lists the places around its centre
        LocationScreen.drag(change, -300, -300);
        LocationScreen.pick(change, "Lake Road Plaza");
        showsAfter(main, R.id.main_rlv_titles, "Lake Road Plaza");
        // Picking the place must also set TastyApplication's city code, which is compared as a
        // string.
        assertEquals("020", TastyApplication.getCityCode());
    }

    @Test
    public void theRunningAdPopsUpOverHomeAndOpensItsPage() throws Exception {
        MainActivity main = startMain(false, 0);
        // The ad dialog shows after Home loads, so the test polls for one opened by this activity.
        // Tapping its picture must start EventActivity with the event URL, and fetching that URL
        // must return the page's HTML title.
        waitFor(() -> shown(main, ImageDialog.class) != null);
        shown(main, ImageDialog.class).findViewById(R.id.dci_fsi_pic).performClick();
        Intent event = shadowOf(main).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        assertTrue(event.getStringExtra("extra_url").endsWith("/h5/activity/71"));
        assertTrue(fetch(event.getStringExtra("extra_url")).contains("<title>Tasting night</title>"));
    }

    @Test
    public void aHomeDishOpensItsCard() throws Exception {
        // Chicken Rice has no picture
        JsonObject chickenRice = TastyServer.state().getAsJsonArray("stores").get(0).getAsJsonObject()
                .getAsJsonArray("groups").get(0).getAsJsonObject().getAsJsonArray("dishes").get(1).getAsJsonObject();
        // The old value is saved so that finally can restore it. addProperty replaces the field in
        // the shared server state, which later tests also read.
        JsonElement picture = chickenRice.get("topicImg");
        chickenRice.addProperty("topicImg", "");
        try {
            MainActivity main = startMain(false, 0);
            // The first dish must open a card that names it and shows its price. Dismissing that
            // card makes room to check that the second dish, with an empty picture field, still
            // opens a card.
            RecyclerView home = main.findViewById(R.id.homepage_rv);
            tapDish(home, "Roast Pork Rice");
            waitFor(() -> shown(main, DishCardDialog.class) != null
                    && shows(shown(main, DishCardDialog.class).findViewById(R.id.mcd_lv_content), "Roast Pork Rice"));
            assertTrue(shows(shown(main, DishCardDialog.class).findViewById(R.id.mcd_tv_price), "22.00"));
            shown(main, DishCardDialog.class).dismiss();
            tapDish(home, "Chicken Rice");
            waitFor(() -> shown(main, DishCardDialog.class) != null);
        } finally {
            // add with the saved element restores the field as it was before this test.
            chickenRice.add("topicImg", picture);
        }
    }

    /** Taps the home row of the dish, once the list shows it. */
    private static void tapDish(RecyclerView home, String name) throws Exception {
        // RecyclerView lays out only rows near the visible area, so each poll scrolls to the last
        // row before looking for the name.
        waitFor(() -> {
            home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            return find(home, name) != null;
        });
        View dish = find(home, name);
        // The matched text view usually has no click listener of its own. Climbing the parents
        // reaches the row's clickable container. If no ancestor has a listener, the climb reaches
        // a parent that is not a View and the cast throws.
        while (!dish.hasOnClickListeners()) {
            dish = (View) dish.getParent();
        }
        dish.performClick();
    }

    @Test
    public void aNewerVersionIsOfferedBeforeTheAd() throws Exception {
        // A latest version code of 2 makes the server report a newer version, which must be
        // offered in a BigPopupDialog before the ad. finally sets the code back to 1.
        TastyServer.state().addProperty("latestVersionCode", 2);
        try {
            MainActivity main = startMain(false, 0);
            waitFor(() -> shown(main, BigPopupDialog.class) != null);
            Dialog update = shown(main, BigPopupDialog.class);
            assertTrue(shows(update.getWindow().getDecorView(), "New version"));
            // The left button declines the offer: the dialog must close at once, and the ad must
            // still follow.
            update.findViewById(R.id.btnLeft).performClick();
            assertFalse(update.isShowing());
            waitFor(() -> shown(main, ImageDialog.class) != null);
        } finally {
            TastyServer.state().addProperty("latestVersionCode", 1);
        }
    }

    @Test
    public void aStoreLikedOnItsPageIsMarkedLikedOnHome() throws Exception {
        // This test runs logged in, since the like is checked against the first user's favourites
        // on the server.
        MainActivity main = startMain(true, 0);
        RecyclerView home = main.findViewById(R.id.homepage_rv);
        waitFor(() -> shows(home, "Lotus Kitchen"));
        MiniBlogActivity.start(main, 1001L, "Lotus Kitchen");
        // MiniBlogActivity.start only records an intent on main. Building the activity from that
        // intent gives the store page with its id and name.
        MiniBlogActivity store = Robolectric.buildActivity(MiniBlogActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // A one-element array lets the polling lambda assign the view, because a lambda can
        // capture only effectively final locals. The like button exists only once the store page
        // has loaded.
        View[] like = new View[1];
        waitFor(() -> (like[0] = store.findViewById(R.id.ish_ibtn_like)) != null);
        like[0].performClick();
        // the store page takes the server's answer
        waitFor(() -> ((StoreDto) like[0].getTag()).fav);
        // The first user in the server state must now list store 1001 among its favourite stores.
        // Calling toString on the array allows a plain substring check.
        assertTrue(TastyServer.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("favStores").toString().contains("1001"));
        store.onBackPressed();
        waitFor(() -> true);
        ImageView mark = likeMark(home, "Lotus Kitchen");
        // Drawables have no useful equals, so the mark is compared by the resource it was created
        // from, which must be the pressed like icon.
        assertEquals(R.drawable.ic_common_like_pressed, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /** The like mark of the home card that shows the name. */
    private static ImageView likeMark(View view, String name) {
        // findViewById searches the view and all its descendants. The parent check keeps only a
        // button that is a direct child of this view, so this view is the card, and its text must
        // contain the name.
        View like = view.findViewById(R.id.ihpt_ibtn_like);
        if (like != null && like.getParent() == view && shows(view, name)) {
            return (ImageView) like;
        }
        // Otherwise the search descends depth-first. For a leaf view the loop condition is false
        // at once, and the method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = likeMark(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void checkForUpdateInSettingsOffersTheNewerVersionAndOpensItsAddress() throws Exception {
        TastyServer.state().addProperty("latestVersionCode", 2);
        try {
            // The settings screen reads the same server flag. getLatestDialog is used here because
            // this test opens no other dialog after the tap.
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.setting_tv_update).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof BigPopupDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(shows(update.getWindow().getDecorView(), "New version"));
            Button now = update.findViewById(R.id.btnRight);
            assertEquals(setting.getString(R.string.update_now), now.getText().toString());
            // Tapping update now must start an ACTION_VIEW intent whose data is the download
            // address built from the server address.
            now.performClick();
            Intent download = shadowOf(setting).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://" + TastyServer.address() + "/download/tasty-1.0.0.apk", download.getDataString());
        } finally {
            TastyServer.state().addProperty("latestVersionCode", 1);
        }
    }

    @Test
    public void newsShowsTheGuidesOfTheCity() throws Exception {
        // Tab position 1 lists guides and needs no login.
        MainActivity main = startMain(false, 1);
        showsAfter(main, R.id.newslist_rv_order, "Five noodle bowls worth the queue");
    }

    @Test
    public void wishListShowsTheFavouriteStores() throws Exception {
        // The wish list belongs to a user, so it is opened logged in and must show a store from
        // that user's favourites.
        MainActivity main = startMain(true, 2);
        showsAfter(main, R.id.wish_rv_store, "Noodle House");
    }

    @Test
    public void accountShowsTheProfile() throws Exception {
        MainActivity main = startMain(true, 3);
        showsAfter(main, R.id.account_tv_name, "Ann");
        // The passport line shows the phone number with its middle digits masked.
        showsAfter(main, R.id.account_tv_passport, "138****0001");
    }
}
