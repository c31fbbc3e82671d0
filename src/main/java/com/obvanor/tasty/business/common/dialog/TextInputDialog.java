/*
 * Base for a centred dialog with a title, one text field and cancel and confirm buttons;
 * subclasses supply the title and hint and may change the button texts and outside-touch
 * cancelling. Confirm trims the input and reports it to an OnTextConfirmListener only when
 * non-empty, then always dismisses. Dismissal by any route clears the field, so each showing
 * starts empty unless onConfirm prefills it.
 */
package com.obvanor.tasty.business.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.util.StringUtils;

public abstract class TextInputDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    public TextInputDialog(Context context, OnTextConfirmListener listener) {
        super(context, R.style.TransparentDialogStyle);
        this.listener = listener;

        // Window features must be requested before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_add_text);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Overridable hooks are called from this constructor, so a subclass override runs before
        // that subclass's own fields are initialised and must not depend on them.
        setCanceledOnTouchOutside(isCancelableOnOutside());
        setOnDismissListener(this);

        editText = (EditText) findViewById(R.id.dat_edt_text);
        editText.setHint(getHint(context));

        TextView title = (TextView) findViewById(R.id.dat_title);
        TextView cancel = (TextView) findViewById(R.id.dat_cancel);
        TextView confirm = (TextView) findViewById(R.id.dat_confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        title.setText(getTitle(context));
        cancel.setText(getCancelText(context));
        confirm.setText(getConfirmText(context));
    }

    protected abstract String getTitle(Context context);

    protected boolean isCancelableOnOutside () {
        return true;
    }

    protected abstract String getHint(Context context);

    protected String getCancelText(Context context) {
        return context.getString(R.string.cancel);
    }

    protected String getConfirmText(Context context) {
        return context.getString(R.string.confirm);
    }

    /**
     * Prefills the field and moves the cursor to the end; null or empty text leaves the field
     * unchanged.
     */
    public void onConfirm (String text) {
        if (editText != null && !StringUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dat_cancel:
                dismiss();
                break;

            case R.id.dat_confirm:
                if (editText != null) {
                    // Whitespace-only input trims to empty and is dropped, yet the dialog still
                    // closes below.
                    String value = editText.getText().toString().trim();
                    if (!StringUtils.isEmpty(value) && listener != null) {
                        listener.onConfirm(value);
                    }
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    private OnTextConfirmListener listener;

    private final EditText editText;

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (editText != null) {
            editText.setText("");
        }
    }
}
