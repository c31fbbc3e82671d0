/*
 * Routes each incoming push to a shared PushListener chosen by its MessageType, and logs the push
 * callbacks that need no handler. getHandler maps every type to one singleton handler:
 * C_DEAL_ORDER and C_SHIPPING share OrderHandler, C_CANCEL_ORDER and C_REFUND_ORDER share
 * HistoryOrderHandler, and any unlisted type falls to DefaultHandler. dispatch runs the chosen
 * handler's onMessageReceived when a message arrives. onNotificationClick gives PushDeliver first
 * claim and calls the handler's onNotificationReceived only when PushDeliver declines. A new type
 * therefore needs a case in getHandler to get anything other than default handling.
 */
package com.obvanor.tasty.push;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obvanor.tasty.push.handler.DefaultHandler;
import com.obvanor.tasty.push.handler.order.HistoryOrderHandler;
import com.obvanor.tasty.push.handler.order.OrderHandler;
import com.obvanor.tasty.push.handler.pay.CancelOrderHandler;
import com.obvanor.tasty.push.handler.pay.ObvanorPayHandler;
import com.obvanor.tasty.push.handler.pay.ObvanorPayPrintHandler;
import com.obvanor.tasty.push.handler.pay.NewOrderHandler;
import com.obvanor.tasty.push.handler.pay.ReturnOrderHandler;
import com.obvanor.tasty.push.message.MessageType;
import com.obvanor.tasty.push.message.PushMessage;
import com.obvanor.tasty.util.AppLog;

public class PushMessageManager {

    /**
     * Never returns null, because the default branch catches every type not listed. A null
     * messageType throws NullPointerException at the switch, since Java switches on an enum
     * through its ordinal.
     */
    public PushListener getHandler(MessageType messageType) {
        PushListener handler;
        switch (messageType) {
            case B_NEW_ORDER:
                handler = NewOrderHandler.getInstance();
                break;
            case B_RETURN_ORDER:
                handler = ReturnOrderHandler.getInstance();
                break;
            case B_CANCEL_ORDER:
                handler = CancelOrderHandler.getInstance();
                break;
            case B_MAZINGPAY_ORDER:
                handler = ObvanorPayHandler.getInstance();
                break;
            case B_MAZINGPAY_ORDER_PRINT:
                handler = ObvanorPayPrintHandler.getInstance();
                break;
            case C_DEAL_ORDER:
            case C_SHIPPING:
                handler = OrderHandler.getInstance();
                break;
            case C_CANCEL_ORDER:
            case C_REFUND_ORDER:
                handler = HistoryOrderHandler.getInstance();
                break;
            default:
                handler = DefaultHandler.getInstance();
                break;
        }
        return handler;
    }

    public void dispatch(Context context, PushMessage message) {
        // Both steps run on the caller's thread, so the handler's broadcasts and notification
        // happen before dispatch returns.
        getHandler(message.messageType).onMessageReceived(context, message);
    }

    public void onRichPushCallback(Bundle bundle) {
        // Reads the JPush EXTRA_EXTRA string only to log it; no handler is called for rich-push
        // callbacks.
        AppLog.debug("PushMessageManager", "接收到推送下来的RICH PUSH CALLBACK: " +
                bundle.getString(JPushInterface.EXTRA_EXTRA));
    }

    public void onNotificationReceived(Context context, PushMessage message) {
        AppLog.debug("PushMessageManager", "接收到通知：" + message.toString());
    }

    public void onNotificationOpened(Context context, PushMessage message) {
        AppLog.debug("PushMessageManager", "点击打开了通知：" + message.toString());
    }

    public void onNotificationClick(Context context, PushMessage message) {
        // When deliver returns true the message is considered handled and the type's handler is
        // skipped; only a false result falls through to onNotificationReceived.
        if (!PushDeliver.deliver(context, message)) {
            getHandler(message.messageType).onNotificationReceived(context, message);
        }
    }

}
