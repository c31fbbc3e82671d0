/*
 * Builds its own row of children in code: the more button, a weighted text field and a send
 * button, all clicking into this view. The panel is supplied later by setPanelRoot and is toggled
 * against the soft keyboard, so that only one of the two is shown: the more button swaps them, and
 * a tap on or focus in the field closes the panel. Send hands the raw text to the OnSendListener
 * and then clears the field.
 */
package com.obvanor.tasty.business.common.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.widget.inputpane.PanelLayout;

/**
 * Chat input bar: a button that swaps the soft keyboard for the panel (picture and camera), the
 * text field and a send button.
 */
public class ChatInputLayout extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private final ImageButton moreButton;
    private final EditText editText;
    private final ImageButton sendButton;
    /**
     * Null until setPanelRoot; every panel method checks for null, so the bar works without a
     * panel and the more button then does nothing.
     */
    private PanelLayout panel;
    private OnSendListener listener;

    public ChatInputLayout(Context context) {
        this(context, null);
    }

    public ChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        moreButton = new ImageButton(context);
        moreButton.setImageResource(android.R.drawable.ic_input_add);
        editText = new EditText(context);
        sendButton = new ImageButton(context);
        sendButton.setImageResource(android.R.drawable.ic_menu_send);
        addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the field take all width the two buttons leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        moreButton.setOnClickListener(this);
        editText.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);
        sendButton.setOnClickListener(this);
    }

    public void setPanelRoot(PanelLayout panel) {
        this.panel = panel;
        // The panel starts hidden, so isPanelShowing is false until the more button opens it.
        panel.setVisibility(GONE);
    }

    public void setOnChatListener(OnSendListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        editText.setText(text);
        // Puts the cursor after the new text so typing continues at its end.
        editText.setSelection(editText.length());
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    public boolean isPanelShowing() {
        return panel != null && panel.getVisibility() == VISIBLE;
    }

    public void hidePanel() {
        if (panel != null) {
            panel.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == moreButton) {
            // Panel open: close it and raise the keyboard. Panel closed: drop the keyboard first,
            // then show the panel.
            if (isPanelShowing()) {
                hidePanel();
                KeyboardUtils.showSoftInput2(getContext(), editText);
            } else if (panel != null) {
                KeyboardUtils.hideSoftInput(getContext(), editText);
                panel.setVisibility(VISIBLE);
            }
        } else if (v == editText) {
            // Covers taps on a field that already has focus; onFocusChange covers the first focus.
            hidePanel();
        } else if (listener != null) {
            listener.onSend(getEditText());
            editText.setText(null);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            hidePanel();
        }
    }
}
