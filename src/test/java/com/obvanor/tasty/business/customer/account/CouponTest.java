/*
 * Exercises the coupon list: exchanging a code, opening the help page the server serves, and
 * opening one store of a coupon that holds at several stores. Each test logs in, builds the list
 * screen from an intent and matches rows by visible text through the CustomerTest helpers.
 */
package com.obvanor.tasty.business.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.common.h5help.H5HelpActivity;
import com.obvanor.tasty.business.customer.coupon.CouponEffectiveListActivity;
import com.obvanor.tasty.business.customer.coupon.CouponListActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.server.TastyServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Ann's coupons: listed with the stores they hold at, and an exchange code turns into a coupon once. */
public class CouponTest extends CustomerTest {

    @Test
    public void exchangedCodeIsListedOnce() throws Exception {
        logIn("13800000001", "secret01");
        CouponListActivity coupons = open(intent(CouponListActivity.class));
        final RecyclerView list = coupons.findViewById(R.id.couponlist_rv);
        // Rows arrive asynchronously; waiting for a coupon that already exists shows the first
        // load finished before the code is entered.
        waitFor(() -> row(list, "Any store") != null);
        EditText code = coupons.findViewById(R.id.coupon_edit_code);
        code.setText("TASTY10");
        tap(coupons.findViewById(R.id.coupon_btn_convert));
        waitFor(() -> row(list, "Welcome gift") != null);
        // The code field is cleared only after a successful exchange.
        assertEquals("", code.getText().toString());
        // the code is used up: the server says so and keeps no second coupon
        code.setText("TASTY10");
        tap(coupons.findViewById(R.id.coupon_btn_convert));
        // A rejected code shows the server's message in a dialog and leaves the field as typed.
        waitFor(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This code is not valid or already used"));
        assertEquals("TASTY10", code.getText().toString());
        assertTrue(row(list, "Any store") != null);
        // Three stored coupons means the second exchange added none.
        assertEquals(3, TastyServer.state().getAsJsonArray("coupons").size());
    }

    @Test
    public void helpOpensTheCouponPageOfTheServer() throws Exception {
        logIn("13800000001", "secret01");
        CouponListActivity coupons = open(intent(CouponListActivity.class));
        // clickMenuItem returns false when the menu has no such item, so this also checks that the
        // help item exists.
        assertTrue(shadowOf(coupons).clickMenuItem(R.id.coupon_action_help));
        H5HelpActivity help = follow(coupons, H5HelpActivity.class);
        String url = shadowOf((WebView) help.findViewById(R.id.h5help_web)).getLastLoadedUrl();
        // The page must come from the server's own address, and fetching it shows that the server
        // serves the coupon help page there.
        assertTrue(url.startsWith("http://" + TastyServer.address() + "/"));
        assertTrue(fetch(url).contains("<title>About coupons</title>"));
    }

    @Test
    public void couponOfSeveralStoresListsThemAndOpensOne() throws Exception {
        logIn("13800000001", "secret01");
        CouponListActivity coupons = open(intent(CouponListActivity.class));
        final RecyclerView list = coupons.findViewById(R.id.couponlist_rv);
        waitFor(() -> row(list, "At 2 stores") != null);
        // Tapping the second description line of the multi-store row opens the list of its stores.
        tap(row(list, "At 2 stores").findViewById(R.id.coupon_tv_desc2));
        CouponEffectiveListActivity stores = follow(coupons, CouponEffectiveListActivity.class);
        RecyclerView storeList = stores.findViewById(R.id.coupon_effective_rv);
        tap(row(storeList, "Noodle House"));
        Intent store = shadowOf(stores).getNextStartedActivity();
        assertEquals(MiniBlogActivity.class.getName(), store.getComponent().getClassName());
        // The store page is started with shop_id 1002, which is read here with 0 as the default.
        assertEquals(1002L, store.getLongExtra("shop_id", 0));
    }
}
