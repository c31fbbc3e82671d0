/*
 * Callbacks a GuideAdapter uses to report taps and long presses on guides.
 */
package com.obvanor.tasty.business.customer.wishlist.adapter;

import com.obvanor.tasty.entity.wish.list.GuideDto;

public interface GuideActionListener {

	public void onGuideClick(GuideDto guide, int position);

	public void onGuideLongClick(GuideDto guide);
}
