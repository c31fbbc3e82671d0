/*
 * Text-input dialog for a group name that supplies only its title and hint strings. Confirmation
 * reaches the OnTextConfirmListener passed to the constructor.
 */
package com.obvanor.tasty.business.operator.editdishgroup.dialog;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.common.dialog.OnTextConfirmListener;
import com.obvanor.tasty.business.common.dialog.TextInputDialog;

public class GroupEditDialog extends TextInputDialog {
    public GroupEditDialog(Context context, OnTextConfirmListener listener) {
        super(context, listener);
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.dlg_group_title);
    }

    @Override
    protected String getHint(Context context) {
        return context.getString(R.string.dlg_group_hint);
    }
}
