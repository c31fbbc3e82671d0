/*
 * Common reply envelope: success flag, code, message and a payload returned by getObject.
 */
package com.obvanor.tasty.entity;

public abstract class ResponseDto {
    public boolean success;
    public int code;
    public String message;

    public abstract Object getObject();
}
