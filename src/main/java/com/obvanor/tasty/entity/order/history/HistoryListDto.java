/*
 * Wraps a list of history rows with a separate int total.
 */
package com.obvanor.tasty.entity.order.history;

import java.util.List;

public class HistoryListDto {

    public List<HistoryDto> list;
    public int total;
}
