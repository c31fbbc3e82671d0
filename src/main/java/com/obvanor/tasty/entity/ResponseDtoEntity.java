/*
 * Reply envelope whose payload is one object of type T.
 */
package com.obvanor.tasty.entity;

public class ResponseDtoEntity<T> extends ResponseDto {
    public T object;
    @Override
    public Object getObject() {
        return object;
    }
}
