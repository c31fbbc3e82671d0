package com.obvanor.tasty.business.operator.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.storerevenue.RevenueActivity;
import com.obvanor.tasty.business.operator.storerevenue.WithdrawsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Revenue: the store withdraws part of its balance, which then is lower and listed. */
public class RevenueTest extends StoreAdminTest {

    @Test
    public void withdrawalLowersTheBalance() throws Exception {
        storeMode();
        RevenueActivity revenue = Robolectric.buildActivity(RevenueActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RevenueActivity.class).putExtra("phone", "13800000002")).setup().get();
        TextView balance = revenue.findViewById(R.id.revenue_tv_withdraw);
        waitFor(() -> "¥56.00".equals(balance.getText().toString()) && revenue.findViewById(R.id.revenue_btn_withdraw).isEnabled());
        waitFor(() -> shows(revenue.findViewById(R.id.revenue_rv), "+56.0"));

        revenue.findViewById(R.id.revenue_btn_withdraw).performClick();
        Dialog withdraw = ShadowDialog.getLatestDialog();
        EditText amount = withdraw.findViewById(R.id.drw_edt_number);
        amount.setText("80");
        withdraw.findViewById(R.id.drw_btn_determine).performClick();
        // more than the balance: the server refuses, the dialog stays
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && amount.isEnabled());
        assertTrue(withdraw.isShowing());
        amount.setText("20.5");
        withdraw.findViewById(R.id.drw_btn_determine).performClick();
        waitFor(() -> "¥35.50".equals(balance.getText().toString()));
        waitFor(() -> shows(revenue.findViewById(R.id.revenue_rv), "-20.5"));
        assertEquals(2050, store1001().getAsJsonArray("withdraws").get(0).getAsJsonObject().get("amount").getAsInt());

        WithdrawsListActivity withdraws = open(revenue, R.id.revenue_tv_withdraws, WithdrawsListActivity.class);
        waitShows(withdraws, "¥20.50");
    }
}
