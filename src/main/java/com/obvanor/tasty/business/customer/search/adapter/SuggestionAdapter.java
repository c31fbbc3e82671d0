/*
 * Backs a list of search suggestions, drawing each one as a TextView with the current keyword
 * highlighted inside it. updateSuggestions replaces the suggestions and the keyword together and
 * then redraws, so the highlights follow the list being shown.
 */
package com.obvanor.tasty.business.customer.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.search.SuggestionDto;
import com.obvanor.tasty.util.StringUtils;

import java.util.List;

/**
 * Suggestions list adapter
 */
public class SuggestionAdapter extends BaseAdapter {

    private List<SuggestionDto> suggestions;
    private String keyword;

    public SuggestionDto getSuggestion(int position) {
        SuggestionDto suggestion = null;
        // Returns null instead of throwing when the list is null or the position falls outside 0
        // to size minus 1.
        if (suggestions != null && position >= 0 && position < suggestions.size()) {
            suggestion = suggestions.get(position);
        }

        return suggestion;
    }

    public void updateSuggestions(List<SuggestionDto> suggestions, String keyword) {
        this.suggestions = suggestions;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return suggestions == null ? 0 : suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return getSuggestion(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id holds only until the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the recycled view when one is given; the cast below requires the root of the
            // inflated layout to be a TextView.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggest, parent, false);
        }

        TextView textView = (TextView) convertView;
        SuggestionDto suggestion = getSuggestion(position);
        String text = suggestion.suggestion;

        // Highlighting runs only when both the suggestion text and the keyword are non-blank. The
        // three one-element arrays pass a single keyword with one opaque ARGB colour and one flag.
        if (!StringUtils.isBlank(text) && !StringUtils.isBlank(keyword)) {
            // Highlight keyword text in the suggestion
            textView.setText(StringUtils.highlight(text, new int[] { 0xFFD60000 }, new boolean[] { true }, new String[]{keyword}));
        }

        return convertView;
    }
}
