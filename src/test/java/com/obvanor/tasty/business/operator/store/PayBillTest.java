/*
 * Exercises the pay-bills tab of the store owner's main screen and the screens it opens, against
 * the test server's pays array. payTab logs in and switches to store mode from a first main
 * screen. It then builds the main screen that the switch started and jumps the pager to the pay
 * tab. One test adds a remark from a bill row and refunds the bill through a cause dialog; the
 * other finds a paid bill by the payer's phone. Checks read the bill object held in server state,
 * which the served requests update.
 */
package com.obvanor.tasty.business.operator.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainPagerAdapter;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.operator.mazingpay.detail.PayDetailActivity;
import com.obvanor.tasty.business.operator.mazingpay.detail.PayOrder;
import com.obvanor.tasty.business.operator.search.SearchActivity;
import com.obvanor.tasty.server.TastyServer;
import com.obvanor.tasty.util.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pay bills: the store notes a remark on a bill from the list and refunds it from its detail; a
 * paid bill is found by the payer's phone.
 */
public class PayBillTest extends StoreAdminTest {

    /** The store's main screen on the pay bills tab. */
    private static MainActivity payTab() throws Exception {
        // Same account as storeMode, but done by hand because the main screen that the mode switch
        // starts is needed here, not just the mode flag.
        login("13800000002", "secret02");
        MainActivity customer = Robolectric.buildActivity(MainActivity.class).setup().get();
        customer.findViewById(R.id.account_btn_changemode).performClick();
        waitFor(customer::isFinishing);
        // The switch finishes the first screen and starts a new MainActivity; next skips any other
        // started intents, and the new screen is built from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StaffTest.next(customer, MainActivity.class)).setup().get();
        ViewPager pager = main.findViewById(R.id.main_vp_fragments);
        // at once, as a tap on the tab does: the title bar follows only a pager at rest
        pager.setCurrentItem(((MainPagerAdapter) pager.getAdapter()).getPositionOf(MainTab.PAY), false);
        return main;
    }

    @Test
    public void billIsRemarkedAndRefunded() throws Exception {
        MainActivity main = payTab();
        RecyclerView list = main.findViewById(R.id.order_rv_pay);
        // Rows exist only once the list has loaded and laid them out, so the lookup is retried
        // until the row for bill 40001 appears.
        waitFor(() -> StaffTest.row(list, "40001") != null);
        // The bill's own server record supplies the expected text: its finishTime formatted with
        // the app's dateTimeFormat must appear in the row.
        JsonObject bill = find("pays", "orderNo", 40001);
        // the time it was paid
        assertTrue(shows(StaffTest.row(list, "40001"), DateUtils.dateTimeFormat.format(bill.get("finishTime").getAsLong())));

        StaffTest.row(list, "40001").findViewById(R.id.bomp_btn_addRemark).performClick();
        // The remark dialog is taken as the latest dialog shown after the row's button click.
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.dat_edt_text)).setText("Regular guest");
        remark.findViewById(R.id.dat_confirm).performClick();
        // The remark is checked on the server's bill object, waiting until the request has stored
        // it.
        waitFor(() -> "Regular guest".equals(bill.get("storeRemark").getAsString()));

        StaffTest.row(list, "40001").performClick();
        // The row tap started the detail screen; it is built from that intent so it opens on this
        // bill.
        PayDetailActivity detail = Robolectric.buildActivity(PayDetailActivity.class, StaffTest.next(main, PayDetailActivity.class)).setup().get();
        View refund = detail.findViewById(R.id.pdb_btn_refund);
        // The refund button becomes visible only after the detail has loaded, so it is waited for
        // before the click.
        waitFor(() -> refund.getVisibility() == View.VISIBLE);
        refund.performClick();
        ListView causes = ShadowDialog.getLatestDialog().findViewById(R.id.dco_lv);
        // Position 1 picks the second cause in the dialog's list; its text is what must end up as
        // rejectRemark.
        causes.performItemClick(causes.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dco_confirm).performClick();
        // The refund counts as done when the button is GONE; only then are status and rejectRemark
        // read from the bill.
        waitFor(() -> refund.getVisibility() == View.GONE);
        assertEquals(45, bill.get("status").getAsInt());
        assertEquals("Wrong address", bill.get("rejectRemark").getAsString());
    }

    @Test
    public void paidBillIsFoundByThePayersPhone() throws Exception {
        // Cleo's bill that she has not paid yet is not among the store's
        JsonObject unpaid = find("pays", "orderNo", 40001).deepCopy();
        unpaid.addProperty("orderNo", 40002);
        unpaid.addProperty("status", 10);
        // The copy is added before payTab so that the tab's first load already sees it.
        TastyServer.state().getAsJsonArray("pays").add(unpaid);
        MainActivity main = payTab();
        main.findViewById(R.id.pay_ibtn_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, StaffTest.next(main, SearchActivity.class)).setup().get();
        RecyclerView results = search.findViewById(R.id.osearch_rv);
        // Ann has no bill at this store
        type(search, R.id.osearch_edt_content, "13800000001");
        search.findViewById(R.id.osearch_btn_search).performClick();
        // A phone with no bill at this store yields the empty view rather than rows.
        waitFor(() -> search.findViewById(R.id.osearch_tv_empty).getVisibility() == View.VISIBLE);
        type(search, R.id.osearch_edt_content, "13800000003");
        search.findViewById(R.id.osearch_btn_search).performClick();
        waitFor(() -> StaffTest.row(results, "56.00") != null);
        // Exactly one result: the copy with status 10 is left out of the search.
        assertEquals(1, results.getAdapter().getItemCount());
        StaffTest.row(results, "56.00").performClick();
        // The result row opens the detail with a PayOrder under extra_data; its orderNo shows the
        // found bill is the original, not the copy.
        assertEquals(40001, ((PayOrder) StaffTest.next(search, PayDetailActivity.class).getParcelableExtra("extra_data")).orderNo);
    }
}
