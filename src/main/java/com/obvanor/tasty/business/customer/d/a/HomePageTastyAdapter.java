/*
 * Nested adapter for the store or dish cards inside one home page row. setData supplies the outer
 * row index, the items and the pageKey. Binding goes through the payload overload, where a
 * non-empty payload, as sent by HomePageAdapter.updateFavorite, redraws only the like icon. Like
 * button taps ask the listener for approval and then flip the card's underControl flag and icon
 * straight away. Other taps report onItemAction.
 */
package com.obvanor.tasty.business.customer.d.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.homepage.holder.TastyHolder;
import com.obvanor.tasty.entity.store.homepage.ItemDto;

import java.util.List;

public class HomePageTastyAdapter extends RecyclerView.Adapter<TastyHolder> implements View.OnClickListener {

    private List<ItemDto> items;
    private HomePageItemListener listener;
    /**
     * This is the index of the outer home page row that holds these cards. It is passed to the
     * listener as the page index, and it is unrelated to the position parameters of the bind
     * methods.
     */
    private int position;
    private String pageKey;
    private Animation animation;

    public HomePageTastyAdapter() {

    }

    @Override
    public TastyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TastyHolder createHolder(ViewGroup parent, int viewType) {
        return new TastyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_tasty, parent, false), this);
    }

    public void setData(int position, List<ItemDto> itemDtos, String pageKey) {
        this.position = position;
        this.pageKey = pageKey;
        this.items = itemDtos;
        // The new list may differ in size, so every card is bound again.
        notifyDataSetChanged();
    }

    /**
     * The animation is loaded here, together with the listener. A like tap only reaches
     * startAnimation after the listener check, so the animation is already loaded by then.
     */
    public void setListener(HomePageItemListener listener) {
        this.listener = listener;
        animation = AnimationUtils.loadAnimation(TastyApplication.getContext(), R.anim.dialog_scale_in);
    }

    @Override
    public void onBindViewHolder(TastyHolder holder, int position) {
        bindHolder(holder, position);
    }

    // binding happens in the payload variant below
    public void bindHolder(TastyHolder holder, int position) {
    }


    /**
     * RecyclerView calls this overload for every bind, with an empty payload list for a full bind.
     * Because it is overridden, the two-argument onBindViewHolder is not called by RecyclerView
     * itself.
     */
    @Override
    public void onBindViewHolder(TastyHolder holder, int position, List<Object> payloads) {
        bindViewHolderPayload(holder, position, payloads);
    }

    public void bindViewHolderPayload(TastyHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload list counts as a like update, and only the icon is redrawn from
        // the item's current fav flag.
        if (payloads != null && !payloads.isEmpty()) {
            holder.updateLikeIcon(items.get(position));
        } else {
            holder.bind(position, items.size(), items.get(position), pageKey);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.ihpt_ibtn_like:
                if (listener != null && tag != null && tag instanceof ItemDto) {
                    ItemDto itemDto = (ItemDto) tag;
                    if (listener.onItemLikeRequested(itemDto.target, itemDto, position, items.indexOf(itemDto))) {
                        // underControl marks a toggle that has been requested but not yet
                        // confirmed, so the icon shows fav flipped by underControl. Example: with
                        // fav false, the first approved tap sets underControl to true and shows
                        // the pressed icon with the animation. A second tap resets it and shows
                        // the normal icon again. HomePageAdapter.refreshItem clears the flag once
                        // the data is settled.
                        itemDto.underControl = !itemDto.underControl;
                        if (v instanceof ImageButton) {
                            ImageButton imageButton = (ImageButton) v;
                            if (itemDto.underControl) {
                                if (itemDto.fav) {
                                    imageButton.setImageResource(R.drawable.ic_common_like_normal);
                                } else {
                                    imageButton.setImageResource(R.drawable.ic_common_like_pressed);
                                    imageButton.startAnimation(animation);
                                }
                            } else {
                                if (itemDto.fav) {
                                    imageButton.setImageResource(R.drawable.ic_common_like_pressed);
                                    imageButton.startAnimation(animation);
                                } else {
                                    imageButton.setImageResource(R.drawable.ic_common_like_normal);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                // Any other tapped view that carries an ItemDto reports an action with this row's
                // index and the item's position in the list.
                if (listener != null && tag != null && tag instanceof ItemDto) {
                    ItemDto itemDto = (ItemDto) tag;
                    listener.onItemAction(itemDto.target, itemDto, position, items.indexOf(tag));
                }
        }
    }
}
