/*
 * Response whose payload is a list of T elements.
 */
package com.obvanor.tasty.entity;

import java.util.List;

public class ResponseList<T> extends Response {

    public List<T> object;

    @Override
    public Object getObject() {
        return object;
    }
}
