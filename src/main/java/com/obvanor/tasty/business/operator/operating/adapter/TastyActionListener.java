/*
 * Per-dish actions raised from the operating list. Most pass only the dish id. The move, supply,
 * delete and item-click actions also pass a list position, and supply passes the remaining-day
 * count too.
 */
package com.obvanor.tasty.business.operator.operating.adapter;

import com.obvanor.tasty.entity.operating.TastyDto;

public interface TastyActionListener {

    //更多
    void onItemClick(TastyDto item, int position);

    //删除菜品
    void onDelete(long tastyId, int position);

    //上架菜品
    void onPutaway(long tastyId);

    //售罄菜品
    void onSoldOut(long tastyId);

    //口碑菜品
    void onCover(long tastyId);

    //上移菜品
    void onMoveUp(TastyDto item, int position);

    //下移菜品
    void onMoveDown(TastyDto item, int position);

    //补货
    void onSupply(TastyDto item, long tastyId, int position, int surplusDay);

}
