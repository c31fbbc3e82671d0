/*
 * Callback that receives a clicked order and its index in the current list.
 */
package com.obvanor.tasty.business.operator.search.adapter;

import com.obvanor.tasty.entity.operator.order.query.QueryOrderDto;

public interface OnOrderClickListener {
    void onOrderClick(QueryOrderDto order, int position);
}
