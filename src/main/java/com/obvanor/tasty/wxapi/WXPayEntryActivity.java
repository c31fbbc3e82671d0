/*
 * Receives WeChat's pay answer through the SDK. It hands the intent to the WeChat API, and when
 * the answer is a response it reads and clears the saved PayData. It then broadcasts success or
 * failure to the app and closes. On success, a paid takeout order that did not go through the pay
 * bill also triggers GiftNotifier's gift load. The screen has no layout and always finishes after
 * one intent.
 */
package com.obvanor.tasty.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.order2.GiftNotifier;
import com.obvanor.tasty.prefs.AppPrefs;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the pay result. It broadcasts the result the pay screens listen
 * for and, like OrderPayActivity.onPaySuccess, asks for the gift of a paid order that is not cash.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so a later getIntent returns the latest answer, not the one that
        // first opened the screen.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // handleIntent returns false for an intent the SDK cannot parse. The screen then closes
        // right away instead of waiting for a callback.
        if (!WXAPIFactory.createWXAPI(this, getString(R.string.wechat_id)).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        PayData payData = AppPrefs.getPayData(this);
        // Cleared before acting on the answer, so a later answer never finds this order again.
        AppPrefs.setPayData(this, null);
        // In the WeChat SDK, errCode 0 means the payment succeeded. Any other code, including
        // cancel, takes the failure branch.
        if (resp.errCode == 0) {
            TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_PAY_SUCCEED");
            // Without saved pay data there is no order id, so only the success broadcast goes out.
            if (payData != null && !payData.isEleAnc && payData.isTakeout) {
                GiftNotifier.getInstance().loadGift(payData.orderId);
            }
        } else {
            TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_PAY_FAILED");
            // After a failure the order screens are also told to reload, since the order's state
            // may have changed on the server.
            TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_REFRESH_ORDER");
        }
        finish();
    }
}
