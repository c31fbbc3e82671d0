package com.obvanor.tasty.business.customer.search.adapter;

/**
 * Hot Word Event Listener
 */
public interface HotWordListener {
    /**
     * Receives the word taken from the clicked row's tag.
     */
    void onWordClick(String word);
}
