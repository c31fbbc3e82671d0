/*
 * Reply envelope whose payload is a list of T.
 */
package com.obvanor.tasty.entity;

import java.util.List;

public class ResponseDtoList<T> extends ResponseDto {
    public List<T> object;

    @Override
    public Object getObject() {
        return object;
    }
}
