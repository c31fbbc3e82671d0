/*
 * Holds a page of payment records together with the total record count.
 */
package com.obvanor.tasty.entity.order.pay;

import java.util.List;

public class ObvanorPayHistoryDto {

    public int total;
    public List<ObvanorPayDetailDto> list;
}
