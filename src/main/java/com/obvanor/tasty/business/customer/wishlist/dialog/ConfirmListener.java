/*
 * Receives the favorite that was removed once the server has confirmed it.
 */
package com.obvanor.tasty.business.customer.wishlist.dialog;

public interface ConfirmListener {
	public void onConfirmed(Object object);
}
