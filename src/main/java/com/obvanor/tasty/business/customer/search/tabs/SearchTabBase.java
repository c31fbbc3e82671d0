/*
 * Turns three app broadcast actions into hook calls for the search tabs. addCustomActions
 * registers the actions, and onBroadcast maps each one to onSearch, onSuggest or onClear. The
 * hooks are empty here, so each tab overrides only the ones it needs.
 */
package com.obvanor.tasty.business.customer.search.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obvanor.tasty.business.ReceiverFragment;

public abstract class SearchTabBase extends ReceiverFragment {

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);

        String action = intent.getAction();

        if ("com.obvanor.tasty.action.ACTION_SEARCH".equals(action)) {
            // getStringExtra returns null when the extra is absent, so onSearch and onSuggest can
            // receive null.
            String query = intent.getStringExtra("keyword");
            onSearch(query);
        } else if ("com.obvanor.tasty.action.ACTION_SEARCH_SUGGEST".equals(action)) {
            String query = intent.getStringExtra("keyword");
            onSuggest(query);
        } else if ("com.obvanor.tasty.action.ACTION_CLEAR_SEARCH_RESULT".equals(action)) {
            onClear();
        }
    }

    @Override
    protected void addCustomActions(IntentFilter filter) {
        // Each action must appear both here and in onBroadcast. One handled only in onBroadcast is
        // not in this filter, and one only in the filter is ignored by onBroadcast.
        super.addCustomActions(filter);

        filter.addAction("com.obvanor.tasty.action.ACTION_SEARCH");
        filter.addAction("com.obvanor.tasty.action.ACTION_SEARCH_SUGGEST");
        filter.addAction("com.obvanor.tasty.action.ACTION_CLEAR_SEARCH_RESULT");
    }

    public void onSearch(String event) {
    }

    public void onSuggest(String event) {
    }

    public void onClear() {
    }

}
