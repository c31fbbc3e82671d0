/*
 * Drives the store operator's order screens under Robolectric against a TastyServer started before
 * each test, whose JSON state the tests both seed and read back. Each test logs in the store owner
 * through the real login screen, switches the main screen to store mode, then clicks through list
 * rows, detail screens, dialogs and popups. Robolectric records started activities and services
 * without running them, so next pulls the wanted intent from a shadow and the test builds that
 * screen itself, pausing and resuming the main screen's controller around it. item and shows find
 * rows by their visible text, order reads an order's server record to check each action's effect,
 * and the printing test plays the network printer with a local ServerSocket.
 */
package com.obvanor.tasty.business.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainPagerAdapter;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.customer.login.LoginActivity;
import com.obvanor.tasty.business.operator.comment.CommentActivity;
import com.obvanor.tasty.business.operator.deliverlist.DeliverListActivity;
import com.obvanor.tasty.business.operator.operatororder.OperatorDetailActivity;
import com.obvanor.tasty.business.operator.printer.PrinterIntentService;
import com.obvanor.tasty.business.operator.printer.PrinterSettingActivity;
import com.obvanor.tasty.business.operator.search.SearchActivity;
import com.obvanor.tasty.entity.printer.PrinterDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.server.TastyServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The store operator's orders: a new order is opened from the order tab, accepted, handed to a
 * deliverer and confirmed delivered, or rejected with a cause and then refunded; an accepted order
 * is printed; the customer of a received order is rated; an order is searched by its number.
 * The screen is tall enough for the lists to lay out every order.
 */
@Config(qualifiers = "h2000dp")
public class OperatorOrderTest extends AppTest {

    /** Each test starts from the seed orders: 30003 new, 30002 accepted. */
    @Before
    public void freshServer() throws Exception {
        TastyServer.start(0);
        // The property is set from the server just started, so each test gets the address of its
        // own fresh server.
        System.setProperty("tasty.server", TastyServer.address());
    }

    /** The main screen in store mode; it is paused while an order's screen is in front. */
    private ActivityController<MainActivity> home;

    /** Logs the user in from the login screen. */
    private static void logIn(String phone, String password, long uid) throws Exception {
        // A fresh login screen is built each time; the wait checks the uid too, so when another
        // user is already logged in (the customer with uid 3 before the owner with uid 2 in the
        // received-order test) the old login is not taken as success.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_edt_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor(() -> TastyApplication.isLoggedIn() && TastyApplication.getLoginUserId() == uid);
    }

    /** The store owner, logged in, switched to store mode from the customer Account tab. */
    private MainActivity operatorMain() throws Exception {
        // The store owner's account, uid 2.
        logIn("13800000002", "secret02", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Changing mode finishes this main screen and starts another; that started intent is built
        // below and its controller kept in home, which open and back pause and resume.
        main.findViewById(R.id.account_btn_changemode).performClick();
        waitFor(main::isFinishing);
        home = Robolectric.buildActivity(MainActivity.class, next(main, MainActivity.class)).setup();
        ViewPager pager = home.get().findViewById(R.id.main_vp_fragments);
        // at once, as a tap on the tab does: the title bar follows only a pager at rest
        pager.setCurrentItem(((MainPagerAdapter) pager.getAdapter()).getPositionOf(MainTab.ORDER), false);
        return home.get();
    }

    /**
     * Finds the intent of the first activity of the given class that the screen started.
     */
    private static Intent next(Activity from, Class<?> type) {
        Intent next;
        do {
            // Each call takes the oldest started intent not yet taken, so intents of other classes
            // started before it are dropped; if none of the wanted class is left, next becomes
            // null and getComponent throws.
            next = shadowOf(from).getNextStartedActivity();
        } while (!type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /**
     * Depth-first search for a list row showing the text: a view counts only when its parent is a
     * RecyclerView, so the row itself is returned, not the TextView inside it; null means no such
     * row is laid out yet, which the wait conditions read as "not yet".
     */
    private static View item(View view, String text) {
        if (view.getParent() instanceof RecyclerView && shows(view, text)) {
            return view;
        }
        // The instanceof test in the condition makes the loop skip leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = item(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * True when a visible TextView at or under the view contains the text as a substring, so "#3"
     * would also match "#31"; a hidden view hides everything under it, because the search stops
     * there.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the row of the list that shows the text and opens the order detail it starts. */
    private OperatorDetailActivity open(int list, String text) throws Exception {
        // The row is held in a one-element array because the wait's lambda cannot assign a local
        // variable.
        MainActivity main = home.get();
        View[] row = new View[1];
        waitFor(() -> (row[0] = item(main.findViewById(list), text)) != null);
        row[0].performClick();
        // The main screen is paused as it would be under a screen started in front of it.
        home.pause();
        OperatorDetailActivity detail = Robolectric.buildActivity(OperatorDetailActivity.class, next(main, OperatorDetailActivity.class)).setup().windowFocusChanged(true).get();
        // The detail screen loads its order on its own; showing the row's text means that load has
        // arrived.
        waitFor(() -> shows(detail.findViewById(android.R.id.content), text));
        return detail;
    }

    /** Waits until the screen in front finishes, back to the main screen. */
    private void back(Activity screen) throws Exception {
        // The screen finishes itself after the server answers; resuming the main screen afterwards
        // gives its lists their own resume pass.
        waitFor(screen::isFinishing);
        home.resume();
    }

    /**
     * Linear scan of the server's "orders" array; it returns the element held in that array, so
     * addProperty on it changes the server's state, and it returns null when the number is absent,
     * which callers do not check.
     */
    private static JsonObject order(long orderNo) {
        for (JsonElement order : TastyServer.state().getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("orderNo").getAsLong() == orderNo) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    private static void click(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        // Buttons on a detail screen can stay hidden until its order has loaded, so the click
        // waits for the view to be shown.
        waitFor(() -> view.getVisibility() == View.VISIBLE);
        view.performClick();
    }

    @Test
    public void newOrderIsAcceptedDispatchedAndConfirmed() throws Exception {
        MainActivity main = operatorMain();
        OperatorDetailActivity detail = open(R.id.order_sfl_new, "No onions");
        // Accepting the new order; the server then holds status 23 for it, and the row leaves the
        // new list.
        click(detail, R.id.operatordetail_tv_receive);
        back(detail);
        assertEquals(23, order(30003).get("status").getAsInt());
        waitFor(() -> !shows(main.findViewById(R.id.order_sfl_new), "No onions"));

        // Moves to the pending list, where the accepted order now appears.
        main.findViewById(R.id.btn_pending_orders_new).performClick();
        OperatorDetailActivity pending = open(R.id.order_sfl_pending, "No onions");
        // Dispatching starts the deliverer list for a result rather than finishing the detail
        // screen.
        click(pending, R.id.operatordetail_tv_dispath);
        Intent pick = next(pending, DeliverListActivity.class);
        DeliverListActivity deliverers = Robolectric.buildActivity(DeliverListActivity.class, pick).setup().get();
        waitFor(() -> shows(deliverers.findViewById(R.id.deliverlist_rv), "Ben"));
        // Confirm is clicked without tapping a row; the assertions below show the deliverer the
        // list showed was recorded.
        deliverers.findViewById(R.id.deliverlist_btn_confirm).performClick();
        waitFor(deliverers::isFinishing);
        ShadowActivity result = shadowOf(deliverers);
        // Robolectric does not return results by itself: the deliverer screen's result code and
        // intent are handed to the pending screen with the same intent that started it.
        shadowOf(pending).receiveResult(pick, result.getResultCode(), result.getResultIntent());
        back(pending);
        assertEquals(25, order(30003).get("status").getAsInt());
        assertEquals("Ben", order(30003).get("deliveryName").getAsString());

        main.findViewById(R.id.btn_confirm_orders_new).performClick();
        OperatorDetailActivity confirm = open(R.id.order_sfl_confirm, "#3");
        click(confirm, R.id.operatordetail_tv_delivery);
        back(confirm);
        // Only the presence of the confirm time is checked, not its value.
        assertTrue(order(30003).has("storeConfirmTime"));
    }

    @Test
    public void twoOrdersAcceptedAtOnceLeaveTheThirdListed() throws Exception {
        String[] remarks = {"No onions", "Less salt", "Extra rice"};
        // Two copies of order 30003 are added: i = 1 gives 30005 with "Less salt", i = 2 gives
        // 30006 with "Extra rice"; the first remark is the seed order's own.
        for (int i = 1; i < remarks.length; i++) {
            JsonObject copy = order(30003).deepCopy();
            copy.addProperty("orderNo", 30004 + i);
            copy.addProperty("remark", remarks[i]);
            TastyServer.state().getAsJsonArray("orders").add(copy);
        }
        MainActivity main = operatorMain();
        View list = main.findViewById(R.id.order_sfl_new);
        waitFor(() -> item(list, "Extra rice") != null && item(list, "No onions") != null && item(list, "Less salt") != null);
        // Every row's parent is the RecyclerView, so the parent of any found row gives the list
        // whose positions are read next.
        RecyclerView rows = (RecyclerView) item(list, "Extra rice").getParent();
        String third = null;
        // The order of rows is not assumed: the remark shown at position 2 is found, and that
        // order must stay.
        for (String remark : remarks) {
            third = shows(rows.getLayoutManager().findViewByPosition(2), remark) ? remark : third;
        }
        // the first two rows are accepted before either answer is back
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.bon_btn_acceptOrder).performClick();
        rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.bon_btn_acceptOrder).performClick();
        // Each remark's lambda captures its own loop variable, so each wait checks its own row.
        for (String remark : remarks) {
            if (!remark.equals(third)) {
                waitFor(() -> item(list, remark) == null);
            }
        }
        assertTrue(item(list, third) != null);
    }

    @Test
    public void deliverersBeyondTheFirstPageAreListed() throws Exception {
        // Ten riders of store 1001 get uids 101 to 110, nicknames "Rider 1" to "Rider 10" and
        // passports such as "13900001001" for i = 1.
        for (int i = 1; i <= 10; i++) {
            JsonObject rider = new JsonObject();
            rider.addProperty("uid", 100 + i);
            rider.addProperty("storeId", 1001);
            rider.addProperty("nickname", "Rider " + i);
            rider.addProperty("passport", "1390000" + (1000 + i));
            TastyServer.state().getAsJsonArray("users").add(rider);
        }
        operatorMain();
        // The deliverer list is opened directly with order 30002 as a long extra, without going
        // through a detail screen.
        DeliverListActivity deliverers = Robolectric.buildActivity(DeliverListActivity.class,
                new Intent().putExtra("order_number", 30002L)).setup().get();
        // Ben and nine riders fill the first page; the list is scrolled to its end
        RecyclerView list = deliverers.findViewById(R.id.deliverlist_rv);
        waitFor(() -> shows(list, "Rider 9"));
        // Position 10 is the eleventh and last row (positions 0 to 10), the one past the first
        // page.
        list.scrollToPosition(10);
        waitFor(() -> shows(list, "Rider 10"));
    }

    @Test
    public void rejectTakesACause() throws Exception {
        MainActivity main = operatorMain();
        OperatorDetailActivity detail = open(R.id.order_sfl_new, "No onions");
        click(detail, R.id.operatordetail_tv_cancel);
        // Confirming with no cause: the dialog must stay open.
        ShadowDialog.getLatestDialog().findViewById(R.id.dco_confirm).performClick();
        // no cause picked or typed: nothing is sent
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ListView causes = ShadowDialog.getLatestDialog().findViewById(R.id.dco_lv);
        // Clicks the cause at position 1 with id 1; the server then records "Too busy" as the
        // reject remark, and status 65.
        causes.performItemClick(causes.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dco_confirm).performClick();
        back(detail);
        assertEquals(65, order(30003).get("status").getAsInt());
        assertEquals("Too busy", order(30003).get("rejectRemark").getAsString());
        waitFor(() -> !shows(main.findViewById(R.id.order_sfl_new), "No onions"));
        // it was paid online: the title popup's refunding list shows its money going back
        orderList(main, R.id.pot_rbtn_order_refunding);
        OperatorDetailActivity refunding = open(R.id.order_sfl_refunding, "Too busy");
        assertTrue(shows(refunding.findViewById(android.R.id.content), "No onions"));
    }

    /** Picks a list from the order tab's title popup. */
    private static void orderList(MainActivity main, int choice) {
        // The title is tapped to show the popup; the popup is then taken from the application's
        // shadow, which holds the latest one shown.
        main.findViewById(R.id.imbo_tv_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
    }

    @Test
    public void receivedOrderIsCompletedItsCustomerRatedAndFoundWithItsState() throws Exception {
        // Cleo says she got order 30001, as her order list's button does
        logIn("13800000003", "secret03", 3);
        // The request is sent as the logged-in customer directly, and the wait holds until the
        // server records status 35 for the order.
        new ApiTask().execute(RequestFactory.confirmReceived(30001));
        waitFor(() -> order(30001).get("status").getAsInt() == 35);
        // Logging in the store owner here replaces the customer's login.
        MainActivity main = operatorMain();
        orderList(main, R.id.pot_rbtn_order_complete);
        View[] row = new View[1];
        waitFor(() -> (row[0] = item(main.findViewById(R.id.order_sfl_complete), "9 Lychee Street")) != null);
        row[0].findViewById(R.id.boh_btn_commentBuyer).performClick();
        CommentActivity rate = Robolectric.buildActivity(CommentActivity.class, next(main, CommentActivity.class)).setup().get();
        View stars = rate.findViewById(R.id.cb_comment_drb_stars);
        // One ACTION_UP at 0.7 of the star bar's width, y 1, with equal down and event times and
        // no meta state; the assertion below expects 40 to be stored for it.
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stars.getWidth() * 0.7f, 1, 0));
        rate.findViewById(R.id.cb_comment_btn_commit).performClick();
        waitFor(rate::isFinishing);
        assertEquals(40, order(30001).get("storeStar").getAsInt());
        // the row shows the stars given
        waitFor(() -> item(main.findViewById(R.id.order_sfl_complete), "9 Lychee Street").findViewById(R.id.boh_drb_stars).getVisibility() == View.VISIBLE);
        SearchActivity search = search(main, "30001");
        waitFor(() -> item(search.findViewById(R.id.osearch_rv), "#1") != null);
        // The found row must show the text of the string resource search_order_sign_for.
        assertTrue(shows(item(search.findViewById(R.id.osearch_rv), "#1"), main.getString(R.string.search_order_sign_for)));
    }

    /** Searches the store's orders from the order tab. */
    private static SearchActivity search(MainActivity main, String content) {
        // Returns right after the search is sent, before any result arrives, so callers wait on
        // the result list themselves.
        main.findViewById(R.id.imbo_ibtn_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next(main, SearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.osearch_edt_content)).setText(content);
        search.findViewById(R.id.osearch_btn_search).performClick();
        return search;
    }

    @Test
    public void orderIsFoundByNumber() throws Exception {
        SearchActivity search = search(operatorMain(), "30002");
        View[] row = new View[1];
        waitFor(() -> (row[0] = item(search.findViewById(R.id.osearch_rv), "#2")) != null);
        assertTrue(shows(row[0], "13800000003(Cleo)"));
        // Searching "30002" must give exactly one result row.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.osearch_rv)).getAdapter().getItemCount());
    }

    @Test
    public void acceptedOrderIsPrintedOnTheNetworkPrinter() throws Exception {
        MainActivity main = operatorMain();
        main.findViewById(R.id.btn_pending_orders_new).performClick();
        OperatorDetailActivity detail = open(R.id.order_sfl_pending, "Extra sauce");
        // no printer yet: the screen offers to add one
        click(detail, R.id.operatordetail_btn_printer);
        // Confirming the dialog starts the printer setting screen; only the started intent is
        // checked, the screen is not built.
        ShadowDialog.getLatestDialog().findViewById(R.id.dcsl_btn_determine).performClick();
        assertEquals(PrinterSettingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // A server socket on a free local port plays the printer and is closed when the block
        // ends.
        try (ServerSocket printer = new ServerSocket(0)) {
            AppPrefs.savePrinter(detail, new PrinterDto("Front desk", PrinterDto.TYPE_58mm, PrinterDto.USE_DELIVERY, "127.0.0.1", printer.getLocalPort()));
            detail.findViewById(R.id.operatordetail_btn_printer).performClick();
            Intent job;
            // As in next, but for started services: other services started earlier are skipped.
            do {
                job = shadowOf(detail).getNextStartedService();
            } while (!PrinterIntentService.class.getName().equals(job.getComponent().getClassName()));
            // Runs the print job the detail screen started, which connects to the saved printer
            // address.
            Robolectric.buildIntentService(PrinterIntentService.class, job).create().startCommand(0, 1);
            // accept waits at most ten seconds, then throws a SocketTimeoutException and the test
            // fails.
            printer.setSoTimeout(10000);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (Socket socket = printer.accept(); InputStream in = socket.getInputStream()) {
                // Bytes are read until the print job closes its connection.
                for (int b; (b = in.read()) != -1; ) {
                    bytes.write(b);
                }
            }
            // ISO-8859-1 turns each byte into one character, so the slip's ASCII text can be
            // searched whatever other bytes it holds.
            String slip = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
            assertTrue(slip.contains("30002") && slip.contains("Lemon Tea") && slip.contains("Extra sauce") && slip.contains("29.00"));
        }
    }

    @Test
    public void acceptingAnOrderHandledMeanwhileLeavesTheScreen() throws Exception {
        MainActivity main = operatorMain();
        OperatorDetailActivity detail = open(R.id.order_sfl_new, "No onions");
        // the customer's order was cancelled while the screen was open
        order(30003).addProperty("status", 65);
        click(detail, R.id.operatordetail_tv_receive);
        // The accept is refused: the test waits for a dialog whose text contains "already".
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "already"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dcsl_btn_determine).performClick();
        back(detail);
        waitFor(() -> !shows(main.findViewById(R.id.order_sfl_new), "No onions"));
    }
}
