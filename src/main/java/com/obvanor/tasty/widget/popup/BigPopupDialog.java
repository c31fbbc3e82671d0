/*
 * A message dialog whose setters each look up a view in its layout and return the dialog, so calls
 * can be chained. It runs either one button or a pair of buttons. Every button click calls the
 * given listener when one is set, then dismisses the dialog. In two-button mode the right button
 * is set directly. The left button reuses the text and click handler recorded by an earlier
 * setSingleButton, or only the handler recorded by showSingleButton, so one of those must be
 * called before setTwoButtons. While TastyApplication.debugEnabled is true, the back key ends the
 * whole process.
 */
package com.obvanor.tasty.widget.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;

public class BigPopupDialog extends Dialog {
    /**
     * Text of the last single button, later reused as the left button's text.
     */
    private CharSequence leftText;
    /**
     * Click handler of the last single button, later reused for the left button.
     */
    private View.OnClickListener leftListener;

    /** Told which dialog's button was clicked; the dialog is dismissed after it. */
    public interface OnYesClickListener {
        void onClick(BigPopupDialog dialog);
    }

    /** Told which dialog's single (left) button was clicked; the dialog is dismissed after it. */
    public interface OnSingleButtonClickListener {
        void onClick(BigPopupDialog dialog);
    }

    public BigPopupDialog(Context context) {
        super(context, R.style.TransparentDialogStyle);
        setContentView(R.layout.dig_big_popup_);
    }

    public BigPopupDialog setMessage(CharSequence message) {
        TextView messageView = (TextView) findViewById(R.id.txtMessage);
        messageView.setText(message);
        return this;
    }

    public BigPopupDialog setSingleButton(CharSequence text, final OnSingleButtonClickListener listener) {
        Button button = (Button) findViewById(R.id.btnOnlyOne);
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        View.OnClickListener lis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(BigPopupDialog.this);
                }
                dismiss();
            }
        };
        button.setOnClickListener(lis);
        // Recorded so that setTwoButtons can copy this button onto the left position.
        leftText = text;
        leftListener = lis;
        return this;
    }

    public BigPopupDialog setTitleText(String title) {
        TextView titleText = (TextView) findViewById(R.id.txtTitle);
        TextView txtBody = (TextView) findViewById(R.id.txtMessage);
        // A visible title shrinks the message text to 15 sp.
        txtBody.setTextSize(15);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        return this;
    }

    public BigPopupDialog enableCancel(boolean cancel) {
        setCancelable(cancel);
        return this;
    }

    public BigPopupDialog setTwoButtons(CharSequence rightText, final OnYesClickListener listener) {
        View oneBtn = findViewById(R.id.btnOnlyOne);
        // Two-button mode hides the single button and shows the paired row.
        oneBtn.setVisibility(View.GONE);
        View rl = findViewById(R.id.layoutTwoButton);
        rl.setVisibility(View.VISIBLE);
        Button right = (Button) findViewById(R.id.btnRight);
        right.setText(rightText);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(BigPopupDialog.this);
                }
                dismiss();
            }
        });
        Button left = (Button) findViewById(R.id.btnLeft);
        left.setText(leftText);
        // If no single button was set before, the left button gets null text and no handler.
        left.setOnClickListener(leftListener);
        return this;
    }

    public BigPopupDialog showSingleButton(CharSequence text, final OnYesClickListener listener) {
        View rl = findViewById(R.id.layoutTwoButton);
        // Hides the paired row, the reverse of setTwoButtons.
        rl.setVisibility(View.GONE);
        Button button = (Button) findViewById(R.id.btnOnlyOne);
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        View.OnClickListener lis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(BigPopupDialog.this);
                }
                dismiss();
            }
        };
        button.setOnClickListener(lis);
        // Records only the handler. leftText keeps whatever setSingleButton stored last.
        leftListener = lis;
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In debug builds the back key kills the process instead of just closing the dialog.
        if (TastyApplication.debugEnabled && keyCode == KeyEvent.KEYCODE_BACK) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
