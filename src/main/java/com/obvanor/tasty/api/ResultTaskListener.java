/*
 * Extends TaskListener with worker-thread counterparts of its two callbacks.
 */
package com.obvanor.tasty.api;

/**
 * A TaskListener that also gets the outcome on the worker thread, before onSuccess/onError, so
 * it can prepare the payload off the main thread.
 */
public interface ResultTaskListener extends TaskListener {

    /**
     * Takes the same data and tag as onSuccess.
     */
    void onResultSuccess(Object data, Object tag);

    void onResultError(ApiResult result);
}
