/*
 * Holds a failure's code, message and tag unchanged; ApiTask builds one for each failed call.
 */
package com.obvanor.tasty.api;

/**
 * The failed outcome of a request: the server's code and message (code -1 when no reply came),
 * with the request's tag.
 */
public class ApiResult {

    private final int code;
    private final String message;
    private final Object tag;

    ApiResult(int code, String message, Object tag) {
        this.code = code;
        this.message = message;
        this.tag = tag;
    }

    /** A result for a request given up before it was sent. */
    public static ApiResult create(RequestParams params, Object tag) {
        // Reads the code from params.error, so that must already be set, and leaves the message
        // null for callers to handle.
        return new ApiResult(params.error.getCode(), null, tag);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getTag() {
        return tag;
    }
}
