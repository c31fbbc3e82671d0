/*
 * Prints a pay receipt automatically when a push arrives. onPushReceived stores the pushed order
 * and store ids on one shared PrintRequest, then asks the server for that order's detail with this
 * object as listener. onSuccess sends the reply's fields to the printer service. onError
 * dispatches a local push message telling the operator to print from the order detail by hand,
 * worded by whether operator mode is on.
 */
package com.obvanor.tasty.business.operator.mazingpay.print;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.operator.printer.PrinterIntentService;
import com.obvanor.tasty.business.operator.printer.data.PayPrintData;
import com.obvanor.tasty.entity.order.paylistb.PayHistoryDto2;
import com.obvanor.tasty.push.PushMessageManager;
import com.obvanor.tasty.push.message.MessageType;
import com.obvanor.tasty.push.message.PushMessage;
import com.obvanor.tasty.util.JsonUtils;
import com.obvanor.tasty.util.StringUtils;

public class PayPrinter implements TaskListener {
    /**
     * Created lazily on the first getInstance call, so its request field is shared by every push.
     */
    private static PayPrinter instance = null;
    private PrintRequest request = null;

    private PayPrinter() {
    }

    public static PayPrinter getInstance() {
        if (instance == null) {
            instance = new PayPrinter();
        }

        return instance;
    }


    @Override
    public void onError(ApiResult error) {
        TastyApplication context = (TastyApplication) TastyApplication.getContext();
        PushMessage message = new PushMessage();
        message.extra = JsonUtils.toJson3(request);
        message.messageType = MessageType.fromCode(2016);
        message.title = context.getString(R.string.app_name);
        message.content = TastyApplication.isOperatorMode()
                ? "网络状况不佳，请进入米星付订单详情手动打印清单。"
                : "网络状况不佳，请进入经营模式->米星付订单详情手动打印清单。";
        // The message id is parsed from the order number, with the request's hash code as the
        // second argument where onPushReceived passes 0.
        message.msgId = StringUtils.parseNumber(request.orderNo, request.hashCode());

        PushMessageManager pushMessageManager = new PushMessageManager();
        pushMessageManager.dispatch(context, message);
    }

    public void onPushReceived(PushMessage message) {
        // The request is created once and overwritten by each push, so onError reports the most
        // recent order.
        if (request == null) {
            request = new PrintRequest(this);
        }

        request.orderNo = message.getJsonValue("orderNo");
        request.storeId = message.getJsonValue("storeId");
        long orderNo = StringUtils.parseNumber(request.orderNo, 0);
        long storeId = StringUtils.parseNumber(request.storeId, 0);

        // Orders that parse to 0 or less send no request.
        if (orderNo > 0) {
            new ApiTask(this).execute(RequestFactory.getObvanorPayDetail(orderNo, storeId));
        }
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        if (result == null || !(result instanceof PayHistoryDto2)) {
            return;
        }

        PayHistoryDto2 order = (PayHistoryDto2) result;
        // The store name comes from the server reply rather than the logged-in store info.
        PrinterIntentService.printPay(TastyApplication.getContext(), new PayPrintData(
                order.storeName, order.serialNumber, order.phone, order.contacts, order.totalFee,
                order.orderNo, order.finishTime, order.actualFee, order.userTableNoRemark));
    }
}
