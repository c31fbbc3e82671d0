/*
 * Specializes TextInputDialog for entering a pay order remark by supplying its title and hint from
 * string resources; the confirmed text goes to the given OnTextConfirmListener.
 */
package com.obvanor.tasty.business.operator.mazingpay.remark;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.common.dialog.OnTextConfirmListener;
import com.obvanor.tasty.business.common.dialog.TextInputDialog;

/**
 * Edit order remark dialog
 */
public class PayRemarkDialog extends TextInputDialog{

    /**
     * PayListController passes itself as the listener, so confirmed text reaches its onConfirm.
     */
    public PayRemarkDialog(Context context, OnTextConfirmListener listener) {
        super(context, listener);
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.dlg_addRemark_title);
    }

    @Override
    protected String getHint(Context context) {
        return context.getString(R.string.dlg_addRemark_hint);
    }
}
