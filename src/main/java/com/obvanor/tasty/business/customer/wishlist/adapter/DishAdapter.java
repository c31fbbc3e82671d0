/*
 * Feeds a RecyclerView with favorited dishes and an optional trailing load-more row, and routes
 * taps from both kinds of row to a DishActionListener. setDishes replaces the list and
 * appendDishes adds a page. While hasLoadMore is set, binding the last row asks the listener for
 * the next page. The adapter passes itself to every DishViewHolder as its click, long-click and
 * load-more handler, so row views report back here and are turned into dishes through their tags.
 * The current keyword goes to every dish row at bind time.
 */
package com.obvanor.tasty.business.customer.wishlist.adapter;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.holder.DishViewHolder;
import com.obvanor.tasty.entity.store.details.DishDto;

import java.util.List;

public class DishAdapter extends RecyclerView.Adapter<DishViewHolder> implements h,
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * View type of the trailing load-more row; getItemViewType returns 2 for dish rows, and any
	 * type other than this one gets the dish layout.
	 */
	private static final int VIEW_TYPE_LOAD_MORE = 1;
	private final DishActionListener listener;
	private List<DishDto> dishes;
	/**
	 * When true, getItemCount adds one extra row after the dishes, so the last position is the
	 * load-more row, not a dish.
	 */
	private boolean hasLoadMore;
	private String keyword;

	public DishAdapter(DishActionListener listener) {
		this.listener = listener;
	}

	@Override
	public DishViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createDishViewHolder(viewGroup, viewType);
	}

	public DishViewHolder createDishViewHolder(ViewGroup viewGroup, int viewType) {
		final DishViewHolder viewHolder;
		switch (viewType) {
		case VIEW_TYPE_LOAD_MORE:
			viewHolder = new DishViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
					.item_search_loadmore, viewGroup, false), viewType, this, this, this);
			break;
		default:
			viewHolder = new DishViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
					.item_wishlist_dish, viewGroup, false), viewType, this, this, this);
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(DishViewHolder viewHolder, int position) {
		bindDishViewHolder(viewHolder, position);
	}

	public void bindDishViewHolder(DishViewHolder viewHolder, int position) {
		// With 10 dishes and load-more on, the count is 11 and position 10 is the load-more row.
		// Binding it resets that row and asks the listener for the next page, so reaching the
		// bottom starts a load.
		if (hasLoadMore && position == getItemCount() - 1) {
			viewHolder.resetLoading();
			if (null != listener) {
				listener.onLoadMore(viewHolder.getLoadMoreLayout());
			}
		} else {
			// Here position is below dishes.size(), so the lookup stays in range.
			viewHolder.bind(dishes.get(position), keyword);
		}
	}

	@Override
	public void onClick(View v) {
		Object object = v.getTag();
		// The load-more layout and the provider label have their own ids; any other clicked view
		// counts as a tap on the dish row.
		switch (v.getId()) {
		case R.id.imt_sfl_loadmore:
			if (null != listener && (v instanceof StateFrameLayout)) {
				listener.onRetry((StateFrameLayout) v);
			}
			break;
		case R.id.iwd_tv_provider:
			// Both dish branches need the view's tag to be a DishDto and ignore the click
			// otherwise.
			if (null != listener && null != object && (object instanceof DishDto)) {
				listener.onProviderClick((DishDto) object);
			}
			break;
		default:
			if (null != listener && null != object && (object instanceof DishDto)) {
				// The position comes from an equals lookup in the list, so it is -1 when the
				// tagged dish is no longer there.
				listener.onDishClick((DishDto) object, dishes.indexOf(object));
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		Object object = v.getTag();
		if (null != listener && null != object && (object instanceof DishDto)) {
			listener.onDishLongClick((DishDto) object);
		}
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}

	/**
	 * The match is made by equals; a dish that is not in the list is ignored, and only the removed
	 * row is animated.
	 */
	public void removeDish(DishDto dish) {
		int position = dishes.indexOf(dish);
		if (position >= 0) {
			dishes.remove(position);
			notifyItemRemoved(position);
		}
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;

		// The range includes the load-more row, because getItemCount counts it.
		if (getItemCount() > 0) {
			notifyItemRangeChanged(0, getItemCount());
		}
	}

	public void setDishes(List<DishDto> list, boolean hasLoadMore) {
		// The caller's list is kept by reference, so removeDish and appendDishes change that same
		// list.
		this.dishes = list;
		this.hasLoadMore = hasLoadMore;

		// A full refresh, because both the rows and the presence of the load-more row may change.
		notifyDataSetChanged();
	}

	public boolean isEmpty() {
		// Counts dishes only, ignoring the load-more row; if no list has been set yet, dishes is
		// null and this throws.
		return dishes.size() == 0;
	}

	public void appendDishes(List<DishDto> list, boolean hasLoadMore) {
		if (dishes != null) {
			// With a load-more row present, this is its index, which equals the old dish count.
			// For example, 10 dishes plus the row gives 10, where the new page begins.
			int position = getItemCount() - 1;
			this.hasLoadMore = hasLoadMore;
			if (dishes.addAll(list)) {
				// With load-more kept, 3 new dishes insert 3 rows at that slot; without it, the
				// old load-more row is removed first, then the same 3 are reported.
				if (!this.hasLoadMore) notifyItemRemoved(position);
				notifyItemRangeInserted(position, list.size());
			} else {
				// An empty page adds nothing. If more pages remain, the whole list is refreshed;
				// otherwise the load-more row at that slot is removed.
				if (this.hasLoadMore) notifyDataSetChanged();
				else notifyItemRemoved(position);
			}
		} else {
			setDishes(list, hasLoadMore);
		}
	}

	@Override
	public int getItemCount() {
		// For example, 10 dishes with load-more on gives 11; with no list set, the count is 0.
		return null == dishes ? 0 : (dishes.size() + (hasLoadMore ? 1 : 0));
	}

	@Override
	public int getItemViewType(int position) {
		return position == getItemCount() - 1 && hasLoadMore ? VIEW_TYPE_LOAD_MORE : 2;
	}

	// Click on the load-more state layout: reset it and ask the listener to retry
	@Override
	public void d(StateFrameLayout sfl) {
		sfl.c();
		if (null != listener) {
			listener.onRetry(sfl);
		}
	}

}
