/*
 * Shows one hot search word in a clickable text view. The word is also stored as the view's tag,
 * so listener2 can read which word was tapped.
 */
package com.obvanor.tasty.business.customer.search.result;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;

public class HotWordViewHolder extends RecyclerView.ViewHolder {
    private final TextView hotWord;

    public HotWordViewHolder(View view, View.OnClickListener listener2) {
        super(view);
        hotWord = (TextView) view.findViewById(R.id.tv_hot_word);
        hotWord.setOnClickListener(listener2);
    }

    public void bind(String word) {
        hotWord.setText(word);
        hotWord.setTag(word);
    }

}
