package com.obvanor.tasty.business.operator.deliverlist.adapter;

import com.obvanor.tasty.entity.store.deliver.DeliverDto;

/**
 * Receives a tap on a delivery row or its button.
 */
public interface DeliverItemListener {

    /**
     * 点击Item事件
     * @param item 点击时所在的deliver dto
     * @param position  点击项的索引
     */
    void onItemClick(DeliverDto item, int position);

    /**
     * The load-more row is shown: the next page is wanted.
     */
    void onLoadMore();
}
