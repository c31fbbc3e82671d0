/*
 * Confirms and sends an order cancellation from a reusable dialog. A caller sets the order with
 * setOrderId or setStoreAndOrderId, which also puts the dialog back into its question state, and
 * then shows it. Confirming starts an ApiTask whose onSuccess or onError reports back through the
 * CancelListener. After an error the dialog keeps the message on screen and marks itself finished,
 * so the next confirm only closes it.
 */
package com.obvanor.tasty.business.customer.order.dialog;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.widget.dialog.CommonDialog;

/**
 * Dialog for canceling order.
 */
public class CancelOrderDialog extends CommonDialog implements TaskListener {
	/**
	 * The order ID for canceling order
	 */
	private long orderId;
	
	/**
	 * Whether the dialog shows a result, so confirming only closes it.
	 */
	private boolean finished = false;
	
	private CancelListener listener;
	private long storeId;
	/**
	 * True only after setStoreAndOrderId. It gates the analytics event, and setOrderId clears it,
	 * so a store ID left from an earlier use is not reported.
	 */
	private boolean hasStoreId = false;

	/**
	 * Construct a dialog to cancel order.
	 * @param context
	 */
	public CancelOrderDialog(final Context context) {
		super(context, null, false);
	}
	
	@Override
	protected void onConfirmClick() {
		super.onConfirmClick();
		if (finished) {
			dismiss();
		} else {
			// orderId keeps its default of 0 until a setter runs, so a confirm before that sends
			// nothing and leaves the dialog open.
			if (orderId != 0) {
				new ApiTask(this).execute(RequestFactory.cancelOrder(orderId));
				setLoading(true);
				if(hasStoreId){
					AnalyticsEvents.cancelOrder(storeId, orderId);
				}
			}
		}
	}
	
	public void setOrderId(long orderId) {
		hasStoreId = false;
		this.orderId = orderId;
		setLoading(false);
		setInfo(R.string.are_you_cancel);
		setButtonMode(0);
		finished = false;
	}

	public void setStoreAndOrderId(long storeId, long orderId){
		hasStoreId = true;
		this.storeId = storeId;
		this.orderId = orderId;
		setLoading(false);
		setInfo(R.string.are_you_cancel);
		setButtonMode(0);
		finished = false;
	}
	
	
	public void setListener(final CancelListener listener) {
		this.listener = listener;
	}

	@Override
	public void onError(final ApiResult result) {
		setLoading(false);
		// A negative result code shows the generic network message. Any other code shows the
		// server's own message.
		if (result.getCode() < 0) {
			setInfo(R.string.network_problem_try_again_later);
		} else {
			setInfo(result.getMessage());
		}
		setButtonMode(2);
		// While finished is set, the next confirm click dismisses instead of sending the request
		// again. Both setters clear it.
		finished = true;
		
		if (listener != null) {
			listener.onCancelFinished();
		}
	}

	@Override
	public void onSuccess(final Object data, final Object ref) {
		if (listener != null) {
			listener.onCancelConfirmed();
		}
		dismiss();
	}
	
	@Override
	protected void onCancelClick() {
		super.onCancelClick();
		dismiss();
	}

}
