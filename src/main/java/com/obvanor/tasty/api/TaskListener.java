/*
 * Callback contract for ApiTask outcomes, with one method for success and one for failure.
 */
package com.obvanor.tasty.api;

/**
 * Receives the outcome of an ApiTask on the main thread: the parsed payload and the request's
 * tag on success, an ApiResult with the server's code and message (or -1 when the server could
 * not be reached) otherwise.
 */
public interface TaskListener {

    /**
     * The receiver must cast data to the payload type it expects.
     */
    void onSuccess(Object data, Object tag);

    void onError(ApiResult result);
}
