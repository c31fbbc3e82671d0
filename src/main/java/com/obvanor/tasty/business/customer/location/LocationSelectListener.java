/*
 * Callback through which SuggestController hands a tapped suggestion's name to LocationActivity.
 */
package com.obvanor.tasty.business.customer.location;

public interface LocationSelectListener {
    void onKeywordSelected(String keyword);
}
