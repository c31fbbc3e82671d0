/*
 * Debounces typing: the helper watches the field as a TextWatcher and uses the EditText's own
 * message queue as its timer, posting itself as a Runnable. Each edit cancels the pending run and
 * posts a new one. The listener is therefore called on the UI thread only after DELAY passes with
 * no edit.
 */
package com.obvanor.tasty.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches an input between start() and stop(); 300 ms after the last change it hands the text to
 * the listener, so a suggestion is asked once per pause in typing, not once per key.
 */
public class InputSuggestHelper implements TextWatcher, Runnable {

    private static final long DELAY = 300;
    private final EditText input;
    private final OnSuggestListener listener;

    public InputSuggestHelper(EditText input, OnSuggestListener listener) {
        this.input = input;
        this.listener = listener;
    }

    public void start() {
        // Removing before adding means a second start() does not register the watcher twice.
        input.removeTextChangedListener(this);
        input.addTextChangedListener(this);
    }

    public void stop() {
        input.removeTextChangedListener(this);
        // This also drops a run already queued, so no suggestion arrives after stop.
        input.removeCallbacks(this);
    }

    @Override
    public void run() {
        listener.onSuggest(input.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cancelling first restarts the wait on every edit. For example, keys at 0, 100 and 250 ms
        // give one callback at about 550 ms, with the full text.
        input.removeCallbacks(this);
        input.postDelayed(this, DELAY);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
