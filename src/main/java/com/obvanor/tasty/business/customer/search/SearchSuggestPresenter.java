/*
 * Shows search suggestions in a ListView under a fixed header. A subclass builds the request for
 * each keyword, and requestSuggest runs it through ApiTask. The reply fills the adapter and shows
 * the list only while the SearchListener still allows suggestions. Tapping a suggestion is
 * reported through onHistoryClicked.
 */
package com.obvanor.tasty.business.customer.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.customer.search.adapter.SuggestionAdapter;

import java.util.List;

public abstract class SearchSuggestPresenter implements AdapterView.OnItemClickListener, TaskListener {

    private final SearchSuggestPresenter presenter = this;

    private final SearchListener listener;
    private final ListView listView;
    private final SuggestionAdapter suggestAdapter;
    private String keyword;


    /**
     * The list starts hidden, with a non-selectable header inflated into row 0.
     */
    public SearchSuggestPresenter(ListView listView, SearchListener listener) {
        suggestAdapter = new SuggestionAdapter();
        this.listView = listView;
        this.listener = listener;
        View view = LayoutInflater.from(listView.getContext()).inflate(R.layout.header_search_suggest, this.listView, false);
        this.listView.addHeaderView(view, null, false);
        this.listView.setAdapter(suggestAdapter);
        this.listView.setOnItemClickListener(presenter);
        this.listView.setVisibility(View.GONE);
    }

    private boolean shouldShow() {
        return listener.isSuggestEnabled();
    }

    public void hide() {
        this.listView.setVisibility(View.GONE);
    }

    @Override
    public void onError(ApiResult apiResult) {
        this.listView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object obj, Object extrat) {
        if (obj != null && obj instanceof List) {
            List suggestions = (List) obj;
            if (shouldShow()) {
                listView.setVisibility(suggestions.size() > 0 ? View.VISIBLE : View.GONE);
            }

            if (suggestions.size() > 0) {
                suggestAdapter.updateSuggestions(suggestions, keyword);
            }
        }
    }

    public void requestSuggest(String keyword) {
        // The keyword is kept so that onSuccess can pass it to the adapter together with the
        // suggestions.
        this.keyword = keyword;
        new ApiTask(presenter).execute(buildRequest(this.keyword));
    }

    protected abstract ApiRequest buildRequest(String keyword);

    public void clearSuggestions(){
        suggestAdapter.updateSuggestions(null,null);
    }

    /**
     * Adapter positions lag one behind ListView positions because of the header, so ListView row 1
     * is suggestion 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the header view
        listener.onHistoryClicked(suggestAdapter.getSuggestion(position - 1).suggestion);
    }
}
