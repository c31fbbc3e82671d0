/*
 * Shows favorited guides in a RecyclerView, one row per GuideDto, and hands taps and long presses
 * to a GuideActionListener. Every GuideViewHolder gets this adapter as its click and long-click
 * handler, and clicked views are resolved to guides through their tags. setGuides replaces the
 * list, removeGuide drops one row, and setKeyword rebinds all rows with the new keyword.
 */
package com.obvanor.tasty.business.customer.wishlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.holder.GuideViewHolder;
import com.obvanor.tasty.entity.wish.list.GuideDto;

import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideViewHolder> implements
		View.OnClickListener, View.OnLongClickListener {
	private final GuideActionListener listener;
	private List<GuideDto> guides;
	private String keyword;

	public GuideAdapter(GuideActionListener listener) {
		this.listener = listener;
	}

	@Override
	public GuideViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createGuideViewHolder(viewGroup, viewType);
	}

	public GuideViewHolder createGuideViewHolder(ViewGroup viewGroup, int viewType) {
		// All rows share one layout; the adapter itself is passed in as both the click and the
		// long-click handler.
		return new GuideViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
				.item_wishlist_guide, viewGroup, false), this, this);
	}

	@Override
	public void onBindViewHolder(GuideViewHolder viewHolder, int position) {
		bindGuideViewHolder(viewHolder, position);
	}

	public void bindGuideViewHolder(GuideViewHolder viewHolder, int position) {
		// The keyword is read at bind time, so setKeyword only takes effect once the rows are
		// rebound.
		viewHolder.bind(guides.get(position), keyword);
	}

	@Override
	public void onClick(View v) {
		Object object = v.getTag();

		if (null != listener && null != object && (object instanceof GuideDto)) {
			// The clicked view's tag must be a GuideDto; its position is found by equals and is -1
			// if it is gone from the list.
			listener.onGuideClick((GuideDto) object, guides.indexOf(object));
		}
	}

	@Override
	public boolean onLongClick(View v) {
		Object object = v.getTag();

		if (null != listener && null != object && (object instanceof GuideDto)) {
			listener.onGuideLongClick((GuideDto) object);
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	/**
	 * Guides not in the list are ignored; only the removed row is animated.
	 */
	public void removeGuide(GuideDto guide) {
		int position = guides.indexOf(guide);
		if (position >= 0) {
			guides.remove(position);
			notifyItemRemoved(position);
		}
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;

		if (getItemCount() > 0) {
			notifyItemRangeChanged(0, getItemCount());
		}
	}

	public void setGuides(List<GuideDto> list) {
		// The caller's list is kept by reference, so removeGuide changes it too.
		this.guides = list;
		notifyDataSetChanged();
	}

	public boolean isEmpty() {
		// Throws if setGuides has never been called, because guides is still null.
		return guides.size() == 0;
	}

	@Override
	public int getItemCount() {
		return null == guides ? 0 : guides.size();
	}

}
