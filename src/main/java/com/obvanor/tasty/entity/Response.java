/*
 * Common base for API responses: status code, message, success flag and payload.
 */
package com.obvanor.tasty.entity;

public abstract class Response {

    public int code;
    public String message;

    public boolean success;

    public abstract Object getObject();
}
