/*
 * Checks the order payment screen's WeChat path for the customer with phone 13800000003. The
 * @Before step logs in through ApiTask and stores the resulting LoginDto in TastyApplication.
 * payWithWechat then opens OrderPayActivity for order 30003 and taps pay, and each test checks
 * what follows: either an install prompt, or a finished pay screen whose WXPayEntryActivity answer
 * ends in a local pay-succeeded broadcast. The @After step resets WXAPIFactory's test switch so
 * tests don't affect each other.
 */
package com.obvanor.tasty.business.customer.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.customer.orderpay.OrderPayActivity;
import com.obvanor.tasty.entity.user.LoginDto;
import com.obvanor.tasty.widget.dialog.CommonDialog;
import com.obvanor.tasty.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Cleo paying her order 30003 with WeChat: the stand-in answers "not installed" unless the test makes it pay. */
public class PayTest extends AppTest {

    @Before
    public void logIn() throws Exception {
        // The listener writes into a one-element array because a local captured by the anonymous
        // class must be effectively final.
        final Object[] reply = new Object[1];
        new ApiTask(new TaskListener() {
            @Override
            public void onSuccess(Object data, Object tag) {
                reply[0] = data;
            }

            @Override
            public void onError(ApiResult result) {
            }
        }).execute(RequestFactory.login("86", "13800000003", "secret03"));
        waitFor(() -> reply[0] != null);
        TastyApplication.setLoginDto((LoginDto) reply[0]);
    }

    @After
    public void uninstallWechat() {
        // Without this reset, the installed setting from one test would carry into the next.
        WXAPIFactory.setInstalledForTest(null);
    }

    /**
     * Searches a view tree depth-first for a TextView whose text equals the given text exactly;
     * for a view that is not a ViewGroup the loop ends at once.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The pay screen of the order with WeChat chosen, after a tap on pay. */
    private static Activity payWithWechat() throws Exception {
        // A bare activity acts as the caller, so the intent that OrderPayActivity.start builds is
        // recorded on its shadow and can be read back.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        OrderPayActivity.start(home, 30003);
        final Activity pay = Robolectric.buildActivity(OrderPayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final TextView price = pay.findViewById(R.id.pay_tv_price);
        // The price text stays empty until the order is loaded, so the payment method is chosen
        // only after that.
        waitFor(() -> price.length() > 0);
        pay.findViewById(R.id.pay_tv_wechat).performClick();
        // Once WeChat is picked, the pay button dcp_btn_paybyalipay sends the payment.
        pay.findViewById(R.id.dcp_btn_paybyalipay).performClick();
        return pay;
    }

    @Test
    public void withoutWechatThePayScreenAsksToInstallIt() throws Exception {
        final Activity pay = payWithWechat();
        // The type check skips any dialog that is not a CommonDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog text is compared with the app's setup_pay_by_wechat string rather than a
        // literal.
        assertTrue(shows(dialog.getWindow().getDecorView(), pay.getString(R.string.setup_pay_by_wechat)));
        // The pay screen stays open behind the prompt.
        assertEquals(false, pay.isFinishing());
    }

    @Test
    public void wechatThatPaysTellsThePayScreens() throws Exception {
        final boolean[] paid = {false};
        // The receiver is registered on the application's LocalBroadcastManager before paying, so
        // a broadcast sent during the flow is not missed.
        LocalBroadcastManager.getInstance(TastyApplication.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                paid[0] = true;
            }
        }, new IntentFilter("com.obvanor.tasty.action.ACTION_PAY_SUCCEED"));
        // Sets WXAPIFactory's test switch so the SDK reports itself installed and pays.
        WXAPIFactory.setInstalledForTest(0);
        final Activity pay = payWithWechat();
        // On payment the pay screen closes after starting WXPayEntryActivity with the answer.
        waitFor(pay::isFinishing);
        Intent answer = shadowOf(pay).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building WXPayEntryActivity from that intent delivers the answer as the system would,
        // and the wait below shows that it led to the pay-succeeded broadcast.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        waitFor(() -> paid[0]);
    }
}
