package com.obvanor.tasty.business.operator.store;

import static org.junit.Assert.assertEquals;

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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Pay bills: the store notes a remark on a bill from the list and refunds it from its detail. */
public class PayBillTest extends StoreAdminTest {

    @Test
    public void billIsRemarkedAndRefunded() throws Exception {
        login("13800000002", "secret02");
        MainActivity customer = Robolectric.buildActivity(MainActivity.class).setup().get();
        customer.findViewById(R.id.account_btn_changemode).performClick();
        waitFor(customer::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StaffTest.next(customer, MainActivity.class)).setup().get();
        ViewPager pager = main.findViewById(R.id.main_vp_fragments);
        pager.setCurrentItem(((MainPagerAdapter) pager.getAdapter()).getPositionOf(MainTab.PAY));
        RecyclerView list = main.findViewById(R.id.order_rv_pay);
        waitFor(() -> StaffTest.row(list, "40001") != null);
        JsonObject bill = find("pays", "orderNo", 40001);

        StaffTest.row(list, "40001").findViewById(R.id.bomp_btn_addRemark).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.dat_edt_text)).setText("Regular guest");
        remark.findViewById(R.id.dat_confirm).performClick();
        waitFor(() -> "Regular guest".equals(bill.get("storeRemark").getAsString()));

        StaffTest.row(list, "40001").performClick();
        PayDetailActivity detail = Robolectric.buildActivity(PayDetailActivity.class, StaffTest.next(main, PayDetailActivity.class)).setup().get();
        View refund = detail.findViewById(R.id.pdb_btn_refund);
        waitFor(() -> refund.getVisibility() == View.VISIBLE);
        refund.performClick();
        ListView causes = ShadowDialog.getLatestDialog().findViewById(R.id.dco_lv);
        causes.performItemClick(causes.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dco_confirm).performClick();
        waitFor(() -> refund.getVisibility() == View.GONE);
        assertEquals(45, bill.get("status").getAsInt());
        assertEquals("Wrong address", bill.get("rejectRemark").getAsString());
    }
}
