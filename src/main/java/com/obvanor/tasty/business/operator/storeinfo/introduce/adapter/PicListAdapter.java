/*
 * Feeds up to four store pictures into a RecyclerView, with a trailing add-picture tile while
 * fewer than four are held. getItemCount and getItemViewType decide where that tile sits, and
 * addItem and removeItem send the row notifications that move it in and out. Clicks from every
 * holder come back to onClick, which turns them into PicActionListener calls.
 */
package com.obvanor.tasty.business.operator.storeinfo.introduce.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.storeinfo.introduce.holder.PicViewHolder;
import com.obvanor.tasty.entity.store.info.PicListDto;

import java.util.List;

public class PicListAdapter extends RecyclerView.Adapter implements View.OnClickListener
{
    /**
     * Kept by reference from setItems, so addItem and removeItem also change the caller's list;
     * while it is null, only the add tile shows.
     */
    private List<PicListDto> items;
    private String baseUrl;

    private final PicActionListener listener;

    public PicListAdapter(PicActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * View type 2 inflates the add-tile layout and any other type inflates the picture layout; the
     * adapter itself is each holder's click listener.
     */
    public PicViewHolder createPicHolder(ViewGroup parent, int viewType)
    {
        PicViewHolder viewHolder = null;
        switch (viewType)
        {
            case 2:
                viewHolder = new PicViewHolder(View.inflate(parent.getContext(), R.layout.item_about_pics_footer, null), viewType, this);
                break;
            default:
                viewHolder = new PicViewHolder(View.inflate(parent.getContext(), R.layout.item_about_pics_normal, null), viewType, this);
                break;
        }
        return viewHolder;
    }

    public void removeItem(int position)
    {
        if (items != null)
        {
            try
            {
                // The removal is announced before the list shrinks; any exception here, such as
                // from a position outside the list, is caught and ignored.
                notifyItemRemoved(position);
                items.remove(position);
                // Below four pictures the footer comes back at the end.
                if (items.size() == 3)
                {
                    notifyItemInserted(3);
                }
                notifyItemRangeChanged(position, getItemCount());
            }
            catch (Exception e)
            {
            }
        }
    }

    public void bindPicHolder(PicViewHolder holder, int position)
    {
        if (position < 0 || position >= getItemCount())
        {
            return;
        }
        // The add tile is the last row while fewer than four pictures are held, and it has no item
        // to bind.
        if ((items == null || items.size() < 4) && position == getItemCount() - 1)
        {
            return;
        }
        holder.bind(baseUrl, items.get(position));
    }

    public void addItem(PicListDto entity)
    {
        if (items != null)
        {
            // New picture goes at the old size, which is where the footer was. The fourth picture
            // takes the footer's place, so no row is added.
            final int position = items.size();
            // Example: with two pictures, a row is inserted at 2 and the tile moves to 3; with
            // three pictures, the count stays 4 and row 3 is rebound as a picture.
            if (position < 3)
            {
                notifyItemInserted(position);
            }
            items.add(entity);
            notifyItemRangeChanged(position, getItemCount());
        }
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public void setItems(List<PicListDto> targets)
    {
        this.items = targets;
        // The new list may differ in size, so every slot is bound again.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // 满4张时不再显示添加项，否则末尾多一项添加按钮
        return items == null ? 1 : (items.size() == 4 ? 4 : items.size() + 1);
    }

    /**
     * Example: with two items, positions 0 and 1 are type 1 and position 2 is the add tile, type
     * 2; with null items, position 0 is the only row.
     */
    @Override
    public int getItemViewType(int position)
    {
        if ((items == null || items.size() < 4) && ((items == null && position == 0) || position == items.size()))
        {
            return 2;
        }
        else
        {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        bindPicHolder((PicViewHolder) holder, position);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iapf_iv_add_pic:
                if (listener != null)
                {
                    listener.onAddPicClick();
                }
                break;
            case R.id.iapn_btn_delete:
            case R.id.iapn_delete:
                if (listener != null)
                {
                    // bind set this tag to the row's PicListDto, so the index comes from the
                    // current list; indexOf gives -1 if the item is no longer there.
                    if (v.getTag() != null && v.getTag() instanceof  PicListDto)
                    {
                        listener.onItemDelete(items.indexOf(v.getTag()));
                    }
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createPicHolder(parent, viewType);
    }
}
