/*
 * A cause dialog for refunding an order. It takes its title and empty-cause message from string
 * resources and its preset causes from the finish reject remarks held by TastyApplication, and it
 * sends the cause with RequestFactory.rejectOrder.
 */
package com.obvanor.tasty.business.operator.order.cause;

import android.content.Context;
import android.support.annotation.Nullable;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.RequestFactory;

import java.util.ArrayList;
import java.util.List;

public class RefundOrderDialog extends CauseDialog {

    public RefundOrderDialog(Context context, @Nullable CauseListener listener) {
        super(context, listener);
    }

    @Override
    protected ApiRequest createRequest(long orderId, String cause) {
        return RequestFactory.rejectOrder(orderId, cause);
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.title_refund_order);
    }

    @Override
    protected List<String> getPresetCauses() {
        // Copies into a new list, so a null remarks list gives an empty preset list and only the
        // custom-cause field is left.
        List<String> causes = new ArrayList<>();
        if (TastyApplication.getFinishRejectRemarks() != null) {
            causes.addAll(TastyApplication.getFinishRejectRemarks());
        }
        return causes;
    }

    @Override
    protected String getEmptyMessage(Context context) {
        return context.getString(R.string.msg_refund_order);
    }
}
