/*
 * Reports a cause dialog's request outcome, error or success with extras, tagged with the caller's
 * request code.
 */
package com.obvanor.tasty.business.operator.order.cause;

import com.obvanor.tasty.api.ApiResult;

/**
 * 填入原因之后的回调
 */
public interface CauseListener {
    void onReasonPicked(int requestCode, ApiResult errorResult);

    void onReasonPickedWithExtras(int requestCode, Object result, Object extraResult);
}
