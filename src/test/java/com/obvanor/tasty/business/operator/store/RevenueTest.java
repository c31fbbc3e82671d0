/*
 * Covers the store revenue screen: the balance and history it loads, a withdrawal made through a
 * dialog, the paged withdrawals list with its detail, and binding a payout account confirmed by an
 * SMS code. The screen gets the owner's phone as an intent extra, either plain or masked as the
 * profile shows it. Each step waits on shown text or enabled state before acting, because server
 * answers arrive later than the clicks. Results are confirmed against store 1001's record and the
 * server's sms log.
 */
package com.obvanor.tasty.business.operator.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.storerevenue.RevenueActivity;
import com.obvanor.tasty.business.operator.storerevenue.VerifyActivity;
import com.obvanor.tasty.business.operator.storerevenue.WithdrawDetailActivity;
import com.obvanor.tasty.business.operator.storerevenue.WithdrawsListActivity;
import com.obvanor.tasty.server.TastyServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Revenue: the store withdraws part of its balance, which then is lower and listed as requested,
 * with its detail; the account to withdraw to is bound with an SMS code.
 */
public class RevenueTest extends StoreAdminTest {

    @Test
    public void withdrawalLowersTheBalance() throws Exception {
        storeMode();
        // The phone extra is passed plain here; the binding test passes the masked form.
        RevenueActivity revenue = Robolectric.buildActivity(RevenueActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RevenueActivity.class).putExtra("phone", "13800000002")).setup().get();
        TextView balance = revenue.findViewById(R.id.revenue_tv_withdraw);
        // Waiting for the withdraw button as well lets the click below land on an enabled button.
        waitFor(() -> "¥56.00".equals(balance.getText().toString()) && revenue.findViewById(R.id.revenue_btn_withdraw).isEnabled());
        // The history shows a +56.0 entry, matching the loaded balance.
        waitFor(() -> shows(revenue.findViewById(R.id.revenue_rv), "+56.0"));

        revenue.findViewById(R.id.revenue_btn_withdraw).performClick();
        Dialog withdraw = ShadowDialog.getLatestDialog();
        EditText amount = withdraw.findViewById(R.id.drw_edt_number);
        amount.setText("80");
        withdraw.findViewById(R.id.drw_btn_determine).performClick();
        // more than the balance: the server refuses, the dialog stays
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && amount.isEnabled());
        assertTrue(withdraw.isShowing());
        // 20.5 is within the balance: 56.00 - 20.50 leaves 35.50, the balance expected next.
        amount.setText("20.5");
        withdraw.findViewById(R.id.drw_btn_determine).performClick();
        waitFor(() -> "¥35.50".equals(balance.getText().toString()));
        waitFor(() -> shows(revenue.findViewById(R.id.revenue_rv), "-20.5"));
        // The record keeps the amount in hundredths of the unit: 20.5 is stored as 2050.
        assertEquals(2050, store1001().getAsJsonArray("withdraws").get(0).getAsJsonObject().get("amount").getAsInt());

        // nine later withdrawals make a full first page of ten, with this one last
        JsonArray made = store1001().getAsJsonArray("withdraws");
        // Each copy gets its own withdrawId and an amount of 100 * i, so none of them shows ¥20.50
        // and the row with that text can only be the original.
        for (int i = 1; i <= 9; i++) {
            JsonObject later = made.get(0).getAsJsonObject().deepCopy();
            later.addProperty("withdrawId", 100 + i);
            later.addProperty("amount", 100 * i);
            made.add(later);
        }
        WithdrawsListActivity withdraws = open(revenue, R.id.revenue_tv_withdraws, WithdrawsListActivity.class);
        RecyclerView list = withdraws.findViewById(R.id.withdrawslist_rv);
        // scrollToPosition(9) needs the tenth item to exist in the adapter, so the list must first
        // hold at least ten.
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        // Scrolling makes the tenth item a laid-out child, which shows and row need in order to
        // find it.
        list.scrollToPosition(9);
        waitShows(withdraws, "¥20.50");
        assertTrue(shows(withdraws.findViewById(R.id.withdrawslist_rv), withdraws.getString(R.string.withdraws_status_withdrawing)));
        // row finds the original withdrawal by its amount; the detail screen is built from the
        // intent its tap started.
        StaffTest.row(list, "¥20.50").performClick();
        WithdrawDetailActivity detail = Robolectric.buildActivity(WithdrawDetailActivity.class, StaffTest.next(withdraws, WithdrawDetailActivity.class)).setup().get();
        waitShows(detail, detail.getString(R.string.withdraws_detail_status_withdrawing));
        assertTrue(shows(detail.findViewById(R.id.withdrawsdetail_tv_amount), "¥20.50"));
        // The detail's account field is checked to hold the account the store has bound.
        assertTrue(shows(detail.findViewById(R.id.withdrawsdetail_tv_no), "ben@example.com"));
    }

    @Test
    public void accountIsBoundWithTheSmsCode() throws Exception {
        // With both account fields gone, the screen must show the bind form instead of a bound
        // account.
        store1001().remove("accountNo");
        store1001().remove("accountName");
        storeMode();
        // the account tab passes the phone as the profile shows it
        RevenueActivity revenue = Robolectric.buildActivity(RevenueActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RevenueActivity.class).putExtra("phone", "138****0002")).setup().get();
        waitFor(() -> revenue.findViewById(R.id.revenue_llyt_bind).getVisibility() == View.VISIBLE);
        type(revenue, R.id.revenue_edt_account, "ben.lee@example.com");
        type(revenue, R.id.revenue_edt_name, "Ben Lee");
        revenue.findViewById(R.id.revenue_btn_bind).performClick();
        // A one-element array lets the lambda hand out the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = StaffTest.next(revenue, VerifyActivity.class)) != null);
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, started[0]).setup().get();
        JsonArray sms = TastyServer.state().getAsJsonArray("sms");
        // The last sms entry is the code that the bind request has just sent.
        String code = sms.get(sms.size() - 1).getAsJsonObject().get("code").getAsString();

        // The wrong code is chosen so that it can never equal the real one: 654321 when the real
        // code is 123456, otherwise 123456.
        type(verify, R.id.verify_edt_code, "123456".equals(code) ? "654321" : "123456");
        verify.findViewById(R.id.verify_btn_confirm).performClick();
        // The toast is matched exactly, and the verify screen must stay open for another try.
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        type(verify, R.id.verify_edt_code, code);
        verify.findViewById(R.id.verify_btn_confirm).performClick();
        // The right code finishes the verify screen; back hands its result to the revenue screen,
        // whose account text is then waited for.
        back(verify, revenue);
        waitFor(() -> shows(revenue.findViewById(R.id.revenue_tv_account), "ben.lee@example.com Ben Lee"));
        assertEquals("ben.lee@example.com", store1001().get("accountNo").getAsString());
        // With an account bound, the withdraw button is enabled.
        assertTrue(revenue.findViewById(R.id.revenue_btn_withdraw).isEnabled());
    }
}
