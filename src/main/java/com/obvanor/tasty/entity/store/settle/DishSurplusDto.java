/*
 * Holds a result code, a message and a dish list, and is annotated @Deprecated.
 */
package com.obvanor.tasty.entity.store.settle;

import java.util.List;

@Deprecated
public class DishSurplusDto {
    public int resultCode;
    public String message;
    public List<DishItemDto> dishItem;
}
