/*
 * Shows hot search words as RecyclerView rows that share one layout, and reports a tapped word to
 * the HotWordListener. setWords swaps the whole list and redraws, and onClick reads each row's
 * word back from the view tag.
 */
package com.obvanor.tasty.business.customer.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.search.result.HotWordViewHolder;

import java.util.List;

/**
 * Hot Word Adapter
 */
public class HotWordAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final HotWordListener listener;

    /**
     * Null until setWords is called, or after null is passed; the count is then 0.
     */
    private List<String> words;

    public HotWordAdapter(HotWordListener listener) {
        this.listener = listener;
    }

    @Override
    public HotWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HotWordViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return words == null ? 0 : words.size();
    }

    @Override
    public void onClick(View v) {
        // Only String tags are forwarded; clicks on views with any other tag, or with no listener
        // set, do nothing.
        if (listener != null && v.getTag() != null && v.getTag() instanceof String) {
            listener.onWordClick((String) v.getTag());
        }
    }

    public HotWordViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_hot_word, parent, false);
        return new HotWordViewHolder(view, this);
    }

    public void bindHolder(HotWordViewHolder holder, int position) {
        // Guards the list lookup, so an out-of-range position leaves the holder unbound.
        if (position >= 0 && position < getItemCount()) {
            holder.bind(words.get(position));
        }
    }

    public void setWords(List<String> words) {
        this.words = words;
        // Full redraw, because the new list may differ in both size and content.
        notifyDataSetChanged();
    }
}
