/*
 * Each constant carries a fixed int returned by getCode; CODE_0102, for example, gives 102.
 */
package com.obvanor.tasty.api;

/**
 * Result codes the app acts on: CODE_10 is a request given up for want of a location,
 * CODE_0102 a settle refused by the server that only needs a toast.
 */
public enum ErrorCode {
    CODE_10(10),
    CODE_0102(102);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
