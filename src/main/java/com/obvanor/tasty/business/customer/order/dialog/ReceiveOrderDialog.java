/*
 * Asks the user to confirm receipt of an order, sends that confirmation and reports the result to
 * a ReceiveListener. The constructor fixes the title and the No/Yes buttons, and setOrderId resets
 * the question state before each show. Confirming sends an ApiTask. Success notifies the listener
 * and dismisses the dialog. An error leaves the message shown and marks the dialog finished, so
 * the next confirm only closes it.
 */
package com.obvanor.tasty.business.customer.order.dialog;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.widget.dialog.CommonDialog;

/**
 * Dialog for confirming receipt of an order.
 */
public class ReceiveOrderDialog extends CommonDialog implements TaskListener {

	/**
	 * The order ID for receiving order.
	 */
	private long orderId;

	/**
	 * Whether the dialog shows a result, so confirming only closes it.
	 */
	private boolean finished = false;

	private ReceiveListener listener;

	/**
	 * Construct a dialog to receive order.
	 * 
	 * @param context
	 */
	public ReceiveOrderDialog(final Context context) {
		super(context, null, false);
		setCentered(false);
		setTitle(R.string.receive_title);
		setButtonTexts(R.string.dialog_No, R.string.dialog_yes);
	}

	@Override
	protected void onConfirmClick() {
		super.onConfirmClick();
		if (finished) {
			dismiss();
		} else {
			// orderId stays 0 until setOrderId runs, and a confirm before that does nothing beyond
			// the base class handler.
			if (orderId != 0) {
				new ApiTask(this).execute(RequestFactory.confirmReceived(orderId));
				setLoading(true);
			}
		}
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
		setLoading(false);
		setInfo(R.string.are_you_receive);
		setButtonMode(0);
		finished = false;
	}

	public void setListener(final ReceiveListener listener) {
		this.listener = listener;
	}

	@Override
	public void onError(final ApiResult result) {
		setLoading(false);
		// A negative result code shows the generic network message instead of the server text.
		if (result.getCode() < 0) {
			setInfo(R.string.network_problem_try_again_later);
		} else {
			setInfo(result.getMessage());
		}
		setButtonMode(2);
		finished = true;
		if (listener != null) {
			listener.onReceiveFinished();
		}
	}

	@Override
	public void onSuccess(final Object data, final Object ref) {
		if (listener != null) {
			listener.onReceiveConfirmed();
		}
		dismiss();
	}

	@Override
	protected void onCancelClick() {
		super.onCancelClick();
		dismiss();
	}

}
