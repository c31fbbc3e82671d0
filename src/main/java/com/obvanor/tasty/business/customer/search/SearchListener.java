/*
 * Callbacks that SearchHistory and SearchSuggestPresenter use to reach the search screen.
 */
package com.obvanor.tasty.business.customer.search;

public interface SearchListener {

    boolean isSuggestEnabled();

    void onHistoryClicked(String keyword);

    void setHistoryVisible(int len);
}
