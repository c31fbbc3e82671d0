/*
 * Receives a presenter's outcomes: loaded data, an empty list, or an API error result.
 */
package com.obvanor.tasty.business.operator.search.mvp;

import com.obvanor.tasty.api.ApiResult;

public interface PresenterCallback {
    void onEmpty();
    void onDataLoaded(Object results, Object extraParam);
    void onResult(ApiResult apiResult);
}
