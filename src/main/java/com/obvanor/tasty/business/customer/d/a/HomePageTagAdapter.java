/*
 * Nested adapter for a tag row. setData supplies the items and a tagText that is passed to every
 * TagHolder bind. A tap on a tagged view is reported through onItemTap together with the item's
 * index. Taps are ignored until setOnTagClickListener supplies a listener.
 */
package com.obvanor.tasty.business.customer.d.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.homepage.holder.TagHolder;
import com.obvanor.tasty.entity.store.homepage.ItemDto;

import java.util.List;

public class HomePageTagAdapter extends RecyclerView.Adapter<TagHolder> implements View.OnClickListener {

    private List<ItemDto> items;
    private HomePageItemListener listener;
    private String tagText;

    public HomePageTagAdapter() {

    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TagHolder createHolder(ViewGroup parent, int viewType) {
        // The tag layout is inflated without a parent, so the layout_ attributes on its root view
        // are not applied.
        return new TagHolder(View.inflate(parent.getContext(), R.layout.item_home_page_row_tag, null), this);
    }

    public void setOnTagClickListener(HomePageItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(TagHolder holder, int position) {
        // Positions outside the current list are skipped instead of throwing.
        if (position >= 0 && position < getItemCount()) {
            holder.bind(items.get(position), tagText);
        }
    }

    public void setData(List<ItemDto> itemDtos, String tagText) {
        this.items = itemDtos;
        this.tagText = tagText;
        // The new list may differ in size, so every row is bound again.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        // The item is taken from the view's tag. indexOf gives its position in the current list,
        // or -1 if the list has since been replaced without it.
        if (v.getTag() != null && v.getTag() instanceof ItemDto) {
            if (listener != null) {
                ItemDto item = (ItemDto) v.getTag();
                listener.onItemTap(item, items.indexOf(item));
            }
        }
    }


}
