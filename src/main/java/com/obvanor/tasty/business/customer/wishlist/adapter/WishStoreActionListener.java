/*
 * Callbacks a WishStoreAdapter uses to report taps on its rows.
 */
package com.obvanor.tasty.business.customer.wishlist.adapter;

public interface WishStoreActionListener {

	public void onItemClick(Object object);

	public void onItemLongClick(Object object);

}
