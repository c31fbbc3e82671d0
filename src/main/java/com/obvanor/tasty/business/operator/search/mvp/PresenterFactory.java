/*
 * Chooses the presenter for an order type code. Code 1 gives PayPresenter, and any other code
 * falls back to OrderPresenter through OrderType.fromCode.
 */
package com.obvanor.tasty.business.operator.search.mvp;

import android.content.Context;

import com.obvanor.tasty.business.operator.search.param.OrderType;

public class PresenterFactory {
    public static BasePresenter create(Context context, int orderType, PresenterCallback callback) {
        BasePresenter presenter;
        switch (OrderType.fromCode(orderType)) {
            case ORDER_PAY:
                presenter = new PayPresenter(context, callback);
                break;
            case ORDER_NORMAL:
            // fromCode returns only one of the two constants, so default never runs. It keeps
            // presenter definitely assigned for the compiler.
            default:
                presenter = new OrderPresenter(context, callback);
                break;
        }
        return presenter;
    }
}
