/*
 * Response whose payload is a single object of type T.
 */
package com.obvanor.tasty.entity;

public class ResponseEntity<T> extends Response {

    public T object;

    @Override
    public Object getObject() {
        return object;
    }
}
