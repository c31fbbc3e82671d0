/*
 * InputSuggestHelper calls this with the input's full text after a pause in typing.
 */
package com.obvanor.tasty.util;

/**
 * Receives the text of an input once the user has stopped typing for a moment.
 */
public interface OnSuggestListener {
    void onSuggest(String keyword);
}
