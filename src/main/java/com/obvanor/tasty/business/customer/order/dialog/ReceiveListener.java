package com.obvanor.tasty.business.customer.order.dialog;

/**
 * Listener when receiving an order
 */
public interface ReceiveListener {

	/**
	 * The previous receive request failed.
	 * Receive:接收
	 */
	void onReceiveFinished();

	/**
	 * The order was received successfully.
	 */
	void onReceiveConfirmed();

}
