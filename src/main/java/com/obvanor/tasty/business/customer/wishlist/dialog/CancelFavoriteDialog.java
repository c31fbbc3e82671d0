/*
 * Asks the user to confirm removing one favorite (a store, dish, news store or guide), sends the
 * matching unfavorite request, and reports the removed object to a ConfirmListener. A prepare
 * method records the target, clears the other three and shows the dialog. onConfirm then starts
 * the request with this dialog as its TaskListener. onSuccess dismisses the dialog, notifies the
 * listener and, for stores, dishes and guides, sends a local broadcast so other screens can
 * refresh. onError keeps the dialog open and shows the server message.
 */
package com.obvanor.tasty.business.customer.wishlist.dialog;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.wish.list.GuideDto;
import com.obvanor.tasty.entity.wish.list.NewsStoreInfoFav;
import com.obvanor.tasty.entity.wish.list.WishStoreDto;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.CommonDialog;
import com.obvanor.tasty.widget.dialog.CommonDialogListener;

public class CancelFavoriteDialog extends CommonDialog implements TaskListener, CommonDialogListener {
	/**
	 * Receives the removed object once the server accepts the change.
	 */
	private ConfirmListener listener;
	/**
	 * At most one of these four targets is non-null; each prepare method sets its own and clears
	 * the rest, so only one branch runs in onConfirm and onSuccess.
	 */
	private WishStoreDto store;
	private DishDto dish;
	private NewsStoreInfoFav newsStore;
	private GuideDto guide;

	public CancelFavoriteDialog(Context context) {
		super(context);
		// The dialog is closed in onSuccess, after the request succeeds, or in onCancel.
		setDismissOnClick(false);
		// This resolves to the CommonDialogListener overload, not setListener(ConfirmListener),
		// because the class is not a ConfirmListener; it routes confirm and cancel to this class.
		setListener(this);
	}

	private void showConfirm(String name) {
		// The item's name is put into the confirmation text in a fixed highlight color.
		setInfo(StringUtils.formatWithColor(getContext().getString(R.string.cancle_attention), 0xFFC20000, name));
		setLoading(false);
		// Calls the parent's show directly, because this class overrides show to do nothing.
		super.show();
	}

	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void onError(ApiResult result) {
		// Loading stops and the dialog stays open, so the user can confirm again or cancel.
		setLoading(false);
		Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_LONG).show();
	}

	public void prepareDish(DishDto dish) {
		// Clearing the other targets keeps a target from an earlier prepare call from also being
		// removed.
		this.store = null;
		this.dish = dish;
		newsStore = null;
		guide = null;
		showConfirm(getContext().getString(R.string.cancle_dish));
	}

	public void prepareGuide(GuideDto guide) {
		this.store = null;
		this.dish = null;
		this.newsStore = null;
		this.guide = guide;
		showConfirm(getContext().getString(R.string.cancle_guide));
	}

	public void prepareNewsStore(NewsStoreInfoFav newsStore) {
		this.store = null;
		this.dish = null;
		this.newsStore = newsStore;
		this.guide = null;
		showConfirm(getContext().getString(R.string.cancle_restaurant));
	}

	public void prepareStore(WishStoreDto store) {
		this.store = store;
		dish = null;
		this.newsStore = null;
		this.guide = null;
		showConfirm(getContext().getString(R.string.cancle_restaurant));
	}

	@Deprecated
	@Override
	public void show() {}

	@Override
	public void onCancel(CommonDialog cd) {
		cancel();
	}

	@Override
	public void onSuccess(Object result, Object object) {
		// The dialog closes before the listener runs.
		dismiss();
		if (null != listener) {
			if (null != store) {
				listener.onConfirmed(store);
				// Tells other screens that this store is no longer a favorite, keyed by its id.
				TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.action.ACTION_REFRESH_STORE_HOMEPAGE").putExtra
						("fav", false).putExtra("storeId", store.storeId));
			}
			if (null != dish) {
				listener.onConfirmed(dish);
				TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.action.ACTION_REFRESH_DISH_HOMEPAGE").putExtra
						("fav", false).putExtra("dishKey", dish.dishKey));
			}
			// News stores only notify the listener; no broadcast is sent for them.
			if (null != newsStore)
				listener.onConfirmed(newsStore);
			if (null != guide) {
				listener.onConfirmed(guide);
				TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.action.ACTION_REFRESH_NEWS_FAV"));
			}
		}
	}

	@Override
	public void onConfirm(CommonDialog cd) {
		// Each branch starts one request with this dialog as its TaskListener, so the result
		// arrives in onSuccess or onError.
		if (null != store) {
			setLoading(true);
			new ApiTask(this).execute(RequestFactory.favStore(0, Long.toString(store.storeId)));
			AnalyticsEvents.trackStoreFavListUnFavStore(store.storeId);
		}
		if (null != dish) {
			setLoading(true);
			new ApiTask(this).execute(RequestFactory.favDish(0, Long.toString(dish.dishKey)));
			AnalyticsEvents.trackDishFavListUnFavDish(dish.dishKey);
		}
		if (null != newsStore) {
			setLoading(true);
			// News stores use a different request with its own argument order, keyed by sinfoId.
			new ApiTask(this).execute(RequestFactory.favNewsStoreInfo(1, newsStore
					.sinfoId, 0));
		}
		if (null != guide) {
			setLoading(true);
			// Guides are unfavorited by their bid.
			new ApiTask(this).execute(RequestFactory.favNewsBlock(0, guide.bid));
		}
	}
}
