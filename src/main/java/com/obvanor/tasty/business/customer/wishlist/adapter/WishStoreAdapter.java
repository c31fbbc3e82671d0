/*
 * Lists favorited stores in a RecyclerView, where each item is either a WishStoreDto or a
 * NewsStoreInfoFav. getItemViewType and bindStoreViewHolder both branch on the item's class, so
 * the layout chosen and the bind call always match. Taps and long presses pass the row's tag,
 * untyped, to a WishStoreActionListener. setItems replaces the list, removeItem drops one entry,
 * and setKeyword rebinds every row.
 */
package com.obvanor.tasty.business.customer.wishlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.holder.StoreViewHolder;
import com.obvanor.tasty.entity.wish.list.NewsStoreInfoFav;
import com.obvanor.tasty.entity.wish.list.WishStoreDto;

import java.util.List;

public class WishStoreAdapter extends RecyclerView.Adapter<StoreViewHolder> implements
		View.OnClickListener, View.OnLongClickListener {
	private static final int TYPE_WISH_STORE = 0;
	private static final int TYPE_STORE_INFORMATION = 1;

	private final WishStoreActionListener listener;
	/**
	 * A mixed list: WishStoreDto entries use the store layout, and every other entry is treated as
	 * a NewsStoreInfoFav.
	 */
	private List<Object> items;
	private String keyword;

	public WishStoreAdapter(WishStoreActionListener listener) {
		this.listener = listener;
	}

	@Override
	public StoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createStoreViewHolder(viewGroup, viewType);
	}

	public StoreViewHolder createStoreViewHolder(ViewGroup viewGroup, int viewType) {
		final StoreViewHolder viewHolder;
		switch (viewType) {
		case TYPE_STORE_INFORMATION:
			viewHolder = new StoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
					.item_wishlist_store_information, viewGroup, false), viewType, this, this);
			break;
		case TYPE_WISH_STORE:
		// Any unknown view type falls back to the wish-store layout.
		default:
			viewHolder = new StoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
					.item_wishlist_store, viewGroup, false), viewType, this, this);
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(StoreViewHolder viewHolder, int position) {
		bindStoreViewHolder(viewHolder, position);
	}

	public void bindStoreViewHolder(StoreViewHolder viewHolder, int position) {
		// A position outside the list leaves the holder unbound.
		if (position >= 0 && position < getItemCount()) {
			if (items.get(position) instanceof WishStoreDto) {
				viewHolder.bindWish((WishStoreDto) items.get(position), keyword);
			} else {
				// Any item that is not a WishStoreDto is cast here, so any other type in the list
				// would throw a ClassCastException.
				viewHolder.bindNews((NewsStoreInfoFav) items.get(position), keyword);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Object object = v.getTag();

		// The tag is passed on without a type check; the listener must tell the two item types
		// apart itself.
		if (null != listener && null != object) {
			listener.onItemClick(object);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		Object object = v.getTag();

		if (null != listener && null != object) {
			listener.onItemLongClick(object);
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	/**
	 * The match is made by equals; items that are not in the list are ignored.
	 */
	public void removeItem(Object object) {
		int position = items.indexOf(object);
		if (position >= 0) {
			items.remove(position);
			notifyItemRemoved(position);
		}
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;

		if (getItemCount() > 0) {
			notifyItemRangeChanged(0, getItemCount());
		}
	}

	public void setItems(List<Object> list) {
		// The list is kept by reference, so removeItem changes the caller's list.
		this.items = list;
		notifyDataSetChanged();
	}

	public boolean isEmpty() {
		// Throws if setItems has never been called, because items is still null.
		return items.size() == 0;
	}

	@Override
	public int getItemCount() {
		return null == items ? 0 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Must stay in step with bindStoreViewHolder: both test for WishStoreDto.
		return items.get(position) instanceof WishStoreDto ? TYPE_WISH_STORE : TYPE_STORE_INFORMATION;
	}
}
