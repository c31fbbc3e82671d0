/*
 * Wraps a list of store comments with a separate int total.
 */
package com.obvanor.tasty.entity.order.comment;

import java.util.List;

public class StoreCommentListDto {

    public List<StoreCommentDto> commentList;
    public int total;
}
