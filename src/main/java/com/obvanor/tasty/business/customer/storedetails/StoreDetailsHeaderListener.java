/*
 * Callbacks for header clicks on the favourite button and the store address.
 */
package com.obvanor.tasty.business.customer.storedetails;

/**
 * 界面交互回调
 */
public interface StoreDetailsHeaderListener {
    /** 点击了收藏按钮 */
    void onLikeClick();

    void onAddressClick();
}
