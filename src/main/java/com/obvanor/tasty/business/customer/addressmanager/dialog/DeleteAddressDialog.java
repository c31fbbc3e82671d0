/*
 * Confirmation dialog that deletes one address. prepare sets the id and resets the dialog, and
 * confirm starts the request. On success the DeleteListener is notified and the dialog closes; on
 * failure a network error is shown, and the next confirm only closes the dialog.
 */
package com.obvanor.tasty.business.customer.addressmanager.dialog;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.widget.dialog.CommonDialog;

public class DeleteAddressDialog extends CommonDialog implements TaskListener {

    private long addressId;
    private DeleteListener listener;
    /**
     * Set by onError so the next confirm dismisses instead of retrying; cleared by prepare.
     */
    private boolean hasError = false;

    public DeleteAddressDialog(Context context) {
        super(context, null, false);
    }

    @Override
    protected void onConfirmClick() {
        super.onConfirmClick();
        if (hasError) {
            dismiss();
        } else if (addressId != 0) {
            new ApiTask(this).execute(RequestFactory.deleteAddress(addressId));
            setLoading(true);
        }
    }

    public void prepare(long _addressId) {
        addressId = _addressId;
        setLoading(false);
        setInfo(R.string.are_you_delete_address);
        setButtonMode(0);
        hasError = false;
    }

    public void setListener(DeleteListener _listener) {
        listener = _listener;
    }

    @Override
    public void onError(ApiResult apiResult) {
        setLoading(false);
        setInfo(R.string.network_problem_try_again_later);
        setButtonMode(2);
        hasError = true;
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        // The listener is optional; the dialog closes either way.
        if (listener != null) {
            listener.onDeleted();
        }
        dismiss();
    }

    @Override
    protected void onCancelClick() {
        super.onCancelClick();
        dismiss();
    }

}
