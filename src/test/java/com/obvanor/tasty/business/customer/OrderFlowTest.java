/*
 * Walks a customer order through the store page, basket, settle screen, payment and order list,
 * then checks the TastyServer state. Each screen is built from the intent that its predecessor
 * started. The @Before step logs in by calling the login API directly and storing the reply in
 * TastyApplication. row and item find list rows by scrolling RecyclerViews one position at a time,
 * basketBar searches the windows added to the window manager, and follow turns the next started
 * intent into a live activity. Prices are compared as digits only, and one test exercises
 * CartRepository and the cart table without any screen.
 */
package com.obvanor.tasty.business.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.customer.basket.cart.CartRepository;
import com.obvanor.tasty.business.customer.couponselect.CouponSelectActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.order.OrderActivity;
import com.obvanor.tasty.business.customer.orderpay.OrderPayActivity;
import com.obvanor.tasty.business.customer.settle.SettleActivity;
import com.obvanor.tasty.db.ShoppingCartDao;
import com.obvanor.tasty.entity.user.LoginDto;
import com.obvanor.tasty.server.TastyServer;
import com.obvanor.tasty.widget.wheelpicker.OptionsPicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Ordering food: store page, basket, settle, order, pay, order list, against the server stand-in. */
public class OrderFlowTest extends AppTest {

    /** Logs the customer 13800000001 in as the password login screen does. */
    @Before
    public void logIn() throws Exception {
        // A one-slot array receives the reply from the listener. call fails the test if the server
        // answers with an error.
        final Object[] reply = new Object[1];
        call(RequestFactory.login("86", "13800000001", "secret01"), reply);
        // Storing the reply sets the logged-in user for the screens under test, with no login
        // screen involved.
        TastyApplication.setLoginDto((LoginDto) reply[0]);
    }

    @Test
    public void orderFromStorePageShowsInOrderList() throws Exception {
        Activity store = openStore();
        tapIncrease(store, "Roast Pork Rice");
        tap(basketBar(store, R.id.ibb_btn_settle));
        Activity settle = follow(store, SettleActivity.class);
        final TextView order = settle.findViewById(R.id.settle_btn_ordering);
        // The order button stays disabled until the settle screen has loaded its prices.
        waitFor(() -> order.isEnabled());
        // 22.00 of dishes and the store's 5.00 delivery fee
        assertEquals("27.00", digits(settle, R.id.settle_tv_price));
        tap(order);
        Activity pay = follow(settle, OrderPayActivity.class);
        // the order is placed, so the store's basket is emptied
        assertEquals(View.GONE, basketBar(store, R.id.ibb_lyt_cart).getVisibility());
        // The pay screen fills in its price after its own request, so the test waits for any
        // digits before comparing.
        waitFor(() -> digits(pay, R.id.pay_tv_price).length() > 0);
        assertEquals("27.00", digits(pay, R.id.pay_tv_price));
        assertEquals("5 Pearl Lane, Room 802", ((TextView) pay.findViewById(R.id.pay_tv_address)).getText().toString());
        // Alipay is chosen by default; its stand-in answers not paid
        final String[] told = new String[1];
        // The receiver records whichever of the two local broadcasts arrives. Only the refresh
        // action is expected, because the payment is not made.
        IntentFilter filter = new IntentFilter("com.obvanor.tasty.action.ACTION_PAY_SUCCEED");
        filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_ORDER");
        LocalBroadcastManager.getInstance(pay).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = intent.getAction();
            }
        }, filter);
        tap(pay.findViewById(R.id.dcp_btn_paybyalipay));
        // The test waits until an action has arrived and the pay screen has finished itself.
        waitFor(() -> told[0] != null && pay.isFinishing());
        assertEquals("com.obvanor.tasty.action.ACTION_REFRESH_ORDER", told[0]);
        // Robolectric does not deliver results by itself. Handing RESULT_CANCELED with the pay
        // intent to the settle screen leads it to open the order list, which follow then picks up.
        shadowOf(settle).receiveResult(pay.getIntent(), Activity.RESULT_CANCELED, null);
        Activity orders = follow(settle, OrderActivity.class);
        final RecyclerView list = orders.findViewById(R.id.order_rv_open);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The open-orders list must hold a row whose info reads waiting for payment, and that row
        // must name the store.
        View placed = item(list, R.id.ioo_tv_orderInfo, "Waiting for payment");
        assertEquals("Lotus Kitchen", ((TextView) placed.findViewById(R.id.ioo_tv_name)).getText().toString());
    }

    @Test
    public void dinersAndCouponChosenAtSettleGoIntoTheOrder() throws Exception {
        Activity store = openStore();
        tapIncrease(store, "Roast Pork Rice");
        tap(basketBar(store, R.id.ibb_btn_settle));
        Activity settle = follow(store, SettleActivity.class);
        waitFor(() -> settle.findViewById(R.id.settle_btn_ordering).isEnabled());
        // the store seats up to 6 and asks how spicy: 2 diners are picked on the wheel
        assertEquals(View.VISIBLE, settle.findViewById(R.id.ish_llyt_type).getVisibility());
        // Tapping the diners row opens a picker dialog. setCurrentItems(1, 0, 0) selects the
        // second entry of the first wheel, which must then read 2.
        tap(settle.findViewById(R.id.ish_llyt_number));
        ((OptionsPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dcp_op_options)).setCurrentItems(1, 0, 0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dcp_btn_determine));
        assertEquals("2", ((TextView) settle.findViewById(R.id.ish_tv_number)).getText().toString());
        // Ann's 5 off coupon takes the 27.00 down to 22.00
        tap(settle.findViewById(R.id.ish_lyt_coupon));
        Activity coupons = follow(settle, CouponSelectActivity.class);
        // The coupon row is found by its face text of 5, and its select mark is tapped.
        tap(item(coupons.findViewById(R.id.couponselect_rv_list), R.id.ics_tv_face, "5").findViewById(R.id.ics_iv_press));
        // The coupon screen's result code and intent are passed back to the settle screen by hand,
        // and the settle screen must then show the reduced total.
        shadowOf(settle).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("22.00", digits(settle, R.id.settle_tv_price));
        tap(settle.findViewById(R.id.settle_btn_ordering));
        Activity pay = follow(settle, OrderPayActivity.class);
        waitFor(() -> digits(pay, R.id.pay_tv_price).length() > 0);
        assertEquals("22.00", digits(pay, R.id.pay_tv_price));
        // The order just placed is the last entry in the server's orders array. It must carry the
        // 2 diners and the default taste.
        JsonObject order = last(TastyServer.state().getAsJsonArray("orders"));
        assertEquals(2, order.get("mealNumber").getAsInt());
        // the first taste is the default
        assertEquals("Not spicy", order.get("featureContent").getAsString());
        // After the order, the first coupon in the server state must read showStatus 2.
        assertEquals(2, TastyServer.state().getAsJsonArray("coupons").get(0).getAsJsonObject().get("showStatus").getAsInt());
    }

    @Test
    public void basketCountsAndTotalsItsDishesAndKeepsThem() throws Exception {
        Activity store = openStore();
        // Two Roast Pork Rice at 22.00 plus one Chicken Rice give 3 dishes for 62.00, so Chicken
        // Rice costs 62.00 - 44.00 = 18.00.
        tapIncrease(store, "Roast Pork Rice");
        tapIncrease(store, "Roast Pork Rice");
        tapIncrease(store, "Chicken Rice");
        assertEquals("3", ((TextView) basketBar(store, R.id.ibb_tv_count)).getText().toString());
        assertEquals("62.00", digits(basketBar(store, R.id.ibb_tv_price)));
        // The shortage note is hidden, because 62.00 reaches the store's minimum.
        assertEquals(View.GONE, basketBar(store, R.id.ibb_tv_shortage).getVisibility());
        // one Roast Pork Rice less, in the basket's own list
        tap(basketBar(store, R.id.ibb_lyt_cart));
        // The detail list also lives in a window of the bar, so basketBar can find it once the
        // cart is opened.
        View line = item((RecyclerView) basketBar(store, R.id.icb_rv_detail), R.id.ibd_tv_name, "Roast Pork Rice");
        assertEquals("2", ((TextView) line.findViewById(R.id.ibd_tv_count)).getText().toString());
        tap(line.findViewById(R.id.ibd_ib_reduce));
        // After removing one: 22.00 + 18.00 = 40.00 for 2 dishes.
        assertEquals("2", ((TextView) basketBar(store, R.id.ibb_tv_count)).getText().toString());
        assertEquals("40.00", digits(basketBar(store, R.id.ibb_tv_price)));
        // Finishing the page drops the screen. The next openStore builds a new page, which must
        // read the basket back.
        store.finish();
        // the basket is kept in the local cart table for the next visit
        Activity again = openStore();
        waitFor(() -> "2".equals(((TextView) basketBar(again, R.id.ibb_tv_count)).getText().toString()));
        // The dish row shows its own quantity of 1 from the saved cart.
        assertEquals("1", ((TextView) row(again, "Roast Pork Rice").findViewById(R.id.isd_tv_number)).getText().toString());
    }

    @Test
    public void plainDishTakenOutOfTheCartLeavesItsOtherVariants() {
        // Four saves for store 1001 and dish key 5: a plain line with count 2, a line with "7", a
        // line with 3 as the third argument, and the plain line again with count 0. The zero count
        // must remove only the plain line, which leaves 2 cart rows.
        CartRepository.saveSpec(1001, 5, 0, null, 2, "{}");
        CartRepository.saveSpec(1001, 5, 0, "7", 1, "{}");
        CartRepository.saveSpec(1001, 5, 3, null, 1, "{}");
        CartRepository.saveSpec(1001, 5, 0, null, 0, "{}");
        assertEquals(2, ShoppingCartDao.getCartItems("1001").size());
    }

    @Test
    public void dishGroupShowsItsOwnDishesAndItsCardAddsToBasket() throws Exception {
        Activity store = openStore();
        // Lemon Tea is not in the group shown first, so no row names it before Drinks is chosen.
        assertEquals(null, row(store, "Lemon Tea"));
        RecyclerView list = store.findViewById(R.id.miniblog_rv_list);
        // The group buttons sit in the list's first row. The list is scrolled to the top, and the
        // test waits until that row holds the group list.
        list.scrollToPosition(0);
        waitFor(() -> list.getChildAt(0).findViewById(R.id.mgb_rv_group) != null);
        tap(item(list.getChildAt(0).findViewById(R.id.mgb_rv_group), R.id.mgb_btn_normal, "Drinks"));
        // After choosing Drinks, the earlier dish must be gone from the list.
        assertEquals(null, row(store, "Roast Pork Rice"));
        // Tapping the picture opens the dish card dialog. Its increase button must add one Lemon
        // Tea at 6.00 to the basket.
        tap(row(store, "Lemon Tea").findViewById(R.id.isd_iv_pic));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mmd_ibtn_increase));
        assertEquals("1", ((TextView) basketBar(store, R.id.ibb_tv_count)).getText().toString());
        assertEquals("6.00", digits(basketBar(store, R.id.ibb_tv_price)));
    }

    @Test
    public void settleBelowStoreMinimumShowsServerMessage() throws Exception {
        Activity store = openStore();
        // One Chicken Rice at 18.00 is below the minimum. With the message asking for 2.00 more,
        // the minimum is 20.00.
        tapIncrease(store, "Chicken Rice");
        assertEquals(View.VISIBLE, basketBar(store, R.id.ibb_tv_shortage).getVisibility());
        tap(basketBar(store, R.id.ibb_btn_settle));
        Activity settle = follow(store, SettleActivity.class);
        final TextView info = settle.findViewById(R.id.settle_tv_info);
        waitFor(() -> info.getText().length() > 0);
        assertEquals("Add 2.00 more to reach the minimum order", info.getText().toString());
        // While the order is short of the minimum, the order button stays disabled.
        assertFalse(settle.findViewById(R.id.settle_btn_ordering).isEnabled());
    }

    private static JsonObject last(JsonArray array) {
        // An empty array throws here, since index -1 is out of range.
        return array.get(array.size() - 1).getAsJsonObject();
    }

    /**
     * The request runs through ApiTask, and the method polls until one of the two listener
     * callbacks has fired. Comparing the error message with null makes a failure report the
     * server's message.
     */
    private static void call(com.obvanor.tasty.api.ApiRequest request, final Object[] reply) throws Exception {
        final ApiResult[] error = new ApiResult[1];
        new ApiTask(new TaskListener() {
            @Override
            public void onSuccess(Object data, Object tag) {
                reply[0] = data;
            }

            @Override
            public void onError(ApiResult result) {
                error[0] = result;
            }
        }).execute(request);
        waitFor(() -> reply[0] != null || error[0] != null);
        assertEquals(null, error[0] == null ? null : error[0].getMessage());
    }

    /** Opens the store page of Lotus Kitchen as the app does and waits for its dishes. */
    private static Activity openStore() throws Exception {
        // A bare Activity serves only as the starting context. MiniBlogActivity.start records its
        // intent there for follow to build.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MiniBlogActivity.start(home, 1001L, "Lotus Kitchen");
        final Activity store = follow(home, MiniBlogActivity.class);
        // The page counts as ready once the first dish row can be found.
        waitFor(() -> row(store, "Roast Pork Rice") != null);
        return store;
    }

    /** The dish row of the store page that shows this dish name. */
    private static View row(Activity store, String dish) {
        return item(store.findViewById(R.id.miniblog_rv_list), R.id.isd_tv_name, dish);
    }

    /** The row of a list whose text view nameId shows this name, scrolled into view. */
    private static View item(RecyclerView list, int nameId, String dish) {
        // Only rows near the visible area are laid out. Each position is scrolled to, and the main
        // looper is idled, before the current children are searched. The text must equal the name
        // exactly. null is returned only after every position has been tried.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(nameId);
                if (name != null && dish.equals(name.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static void tapIncrease(Activity store, String dish) throws Exception {
        tap(row(store, dish).findViewById(R.id.isd_ibtn_increase));
    }

    /** A view of the basket bar, which the basket panel adds to the window manager. */
    private static View basketBar(Activity store, int id) {
        // Every view held by the shadow window manager is searched. If several windows contain the
        // id, the last one in the list wins.
        ShadowWindowManagerImpl windows = Shadow.extract(store.getSystemService(WindowManager.class));
        View found = null;
        for (View view : windows.getViews()) {
            found = view.findViewById(id) != null ? view.findViewById(id) : found;
        }
        return found;
    }

    private static void tap(View view) throws Exception {
        // performClick returns false when the view has no click listener, so tapping an inert view
        // fails the test.
        assertTrue(view.performClick());
        waitFor(() -> true);
    }

    /** The activity of this class that the screen starts next, created as the system would. */
    private static <T extends Activity> T follow(final Activity from, Class<T> type) throws Exception {
        // The method polls until a start is recorded, then takes it off the queue, checks that it
        // names the expected class, and builds that activity through its lifecycle with the
        // intent.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The amount in a price text, e.g. "27.00" of "¥27.00". */
    private static String digits(View view) {
        // Drops everything except digits and dots, such as a currency sign. A grouping comma would
        // be dropped as well.
        return ((TextView) view).getText().toString().replaceAll("[^0-9.]", "");
    }

    private static String digits(Activity activity, int id) {
        return digits(activity.findViewById(id));
    }
}
