/*
 * Process-wide singleton that requests the gift earned by paying for or reviewing an order and
 * announces it through broadcasts. Review requests are tagged comment and pay requests are
 * untagged, so onSuccess and onError route by tag. A review reply shows a toast and, when there is
 * a gift, sends a local broadcast carrying the CommentGiftDto. A pay reply with a gift sends an
 * app broadcast and downloads the gift image. Only when that download yields a path does
 * onImagesLoaded send the local broadcast carrying the GiftDto.
 */
package com.obvanor.tasty.business.customer.order2;

import android.content.Intent;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.customer.advertisement.AdImageCallback;
import com.obvanor.tasty.business.customer.advertisement.ImageDownloadTask;
import com.obvanor.tasty.entity.order.comment.CommentGiftDto;
import com.obvanor.tasty.entity.order.gift.GiftDto;
import com.obvanor.tasty.util.FileHelper;

import java.util.List;

public class GiftNotifier implements AdImageCallback, TaskListener {

	private static GiftNotifier instance = new GiftNotifier();

	private GiftNotifier() {
	}

	public static GiftNotifier getInstance() {
		return instance;
	}

	/**
	 * An order id of 0 is skipped, so no request is made and no callback follows.
	 */
	public void loadGift(long orderId) {
		if (orderId != 0) {
			ApiTask task = new ApiTask(this);
			task.execute(RequestFactory.getPaySuccessGift(orderId));
		}
	}

	public void loadCommentGift(long orderId) {
		if (orderId != 0) {
			ApiTask task = new ApiTask(this);
			task.execute(RequestFactory.getCommentSuccessGift(orderId).setTag("comment"));
		}
	}
	// ------------------------ TaskListener ------------------------

	@Override
	public void onError(ApiResult apiResult) {
		// Only review requests report failure, using the same toast shown when a review earns no
		// gift; pay-gift failures pass silently.
		if (apiResult.getTag() != null && "comment".equals(apiResult.getTag())) {
			Toast.makeText(TastyApplication.getContext(), R.string.obvanor_pay_comment, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(Object object, Object tag) {
		if (tag != null && "comment".equals(tag)) {
			if (object != null && object instanceof CommentGiftDto) {
				CommentGiftDto dto = (CommentGiftDto) object;
				if (dto.hasGift()) {
					Toast.makeText(TastyApplication.getContext(), R.string.order_get_gift_toast, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent("com.obvanor.tasty.action.ACTION_COMMENT_GIFT");
					intent.putExtra("gift", dto);
					TastyApplication.sendLocalBroadcast(intent);
				} else {
					Toast.makeText(TastyApplication.getContext(), R.string.obvanor_pay_comment, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (object != null && object instanceof GiftDto) {
				GiftDto dto = (GiftDto) object;
				if (dto.hasGift()) {
					TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_PAY_GIFT");
					// The URL joins the first image server with the gift's relative image path.
					// The dto is passed as the callback object so onImagesLoaded can attach the
					// local file to it.
					ImageDownloadTask task = new ImageDownloadTask(TastyApplication.getContext(),
							FileHelper.getImageDir(TastyApplication.getContext()),
							this, false, dto);
					task.execute(TastyApplication.getImgServer(0) + "/" + dto.showImgUrl);
				}
			}
		}
	}
	// ------------------------ AdImageCallback ------------------------

	@Override
	public void onImagesLoaded(List<String> imagePaths, Object obj) {
		// Uses the first downloaded path. An empty result or a non-GiftDto object sends nothing,
		// and so does onImageFailed.
		if (imagePaths != null && imagePaths.size() > 0 && obj != null && obj instanceof GiftDto) {
			GiftDto dto = (GiftDto) obj;
			dto.setImgPath(imagePaths.get(0));
			Intent intent = new Intent("com.obvanor.tasty.action.ACTION_SHOW_ORDER_GIFT");
			intent.putExtra("gift", dto);
			TastyApplication.sendLocalBroadcast(intent);
		}
	}

	@Override
	public void onImageFailed(Object obj) {

	}
}
