package com.obvanor.tasty.business.customer.order.dialog;

/**
 * Listener when canceling an order
 */
public interface CancelListener {

	/**
	 * The previous cancel request failed.
	 */
	void onCancelFinished();

	/**
	 * The order was cancelled successfully.
	 */
	void onCancelConfirmed();

}
