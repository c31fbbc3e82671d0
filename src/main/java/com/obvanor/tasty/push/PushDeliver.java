/*
 * Opens the screen a push message asks for, chosen by the exact value of its "action" JSON field.
 * Each opener checks the app mode, and several also check login, before parsing the IDs it needs.
 * It then either hands an Intent to a running MainActivity through dispatchIntent or starts
 * MainActivity with that intent or with extras. The boolean result is true only when an opener
 * accepted the message.
 */
package com.obvanor.tasty.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.event.EventActivity;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.customer.coupon.CouponListActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.nearby.NearbyActivity;
import com.obvanor.tasty.business.customer.order.OrderActivity;
import com.obvanor.tasty.business.customer.orderdetail.OrderDetailActivity;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.push.message.PushMessage;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.util.StringUtils;

public class PushDeliver {
	/**
	 * Action names are matched exactly and are case-sensitive. The message must be non-null,
	 * because its JSON value is read before any check.
	 */
	public static boolean deliver(Context context, PushMessage message) {
		final String action = message.getJsonValue("action");
		if (action != null)
			if (action.equals("miniBlog"))
				return openMiniBlog(context, message);
			else if (action.equals("indexDishCard"))
				return openDishCard(context, message);
			else if (action.equals("blogDishCard"))
				return openBlogDishCard(context, message);
			else if (action.equals("waterfall"))
				return openWaterfall(context, message);
			else if (action.equals("h5"))
				return openH5(context, message);
			else if (action.equals("cInprogressOrders"))
				return openInProgressOrders(context, message);
			else if (action.equals("cOrderDetail"))
				return openOrderDetail(context, message);
			else if (action.equals("cCoupons"))
				return openCoupons(context, message);
			else if (action.equals("cSysMsg"))
				return openSystemMessages(context, message);
			else if (action.equals("bObvanorPaySuccess"))
				return openPaySuccess(context, message);

		// Reached when the action is missing or matches none of the known names.
		return false;
	}

	private static boolean openMiniBlog(Context context, PushMessage message) {
		boolean open = false;
		AppLog.error("PushDeliver", "openMiniBlog");
		// Customer mode only. Only a positive storeId opens the blog; an absent or non-positive ID
		// leaves the result false.
		if (!TastyApplication.isOperatorMode()) {
			String id = message.getJsonValue("storeId");
			if (id != null) {
				long shopId = Long.valueOf(id);
				if (shopId > 0) {
					Intent intent = new Intent(context, MiniBlogActivity.class).putExtra("shop_id", shopId);
					// When dispatchIntent returns false, MainActivity is started and handed the
					// same intent instead.
					if (!MainActivity.dispatchIntent(intent))
						MainActivity.start(context, null, false, intent, null);
					open = true;
				}
			}
		}
		return open;
	}

	private static boolean openDishCard(Context context, PushMessage message) {
		boolean open = false;
		AppLog.error("PushDeliver", "indexDishCard");
		if (!TastyApplication.isOperatorMode()) {
			String id = message.getJsonValue("dishKey");
			if (id != null) {
				long dishKey = Long.valueOf(id);
				if (dishKey > 0) {
					// If the main screen is resumed, the app scrolls to the TASTY tab and
					// broadcasts the dish key. Otherwise the key travels in the extras of a fresh
					// start on that tab.
					if (AppPrefs.isMainResume(context)) {
						MainActivity.scrollTo(MainTab.TASTY);
						TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.action.ACTION_HOME_OPEN_DISH").putExtra("dish_key", dishKey));
					} else {
						Bundle extras = new Bundle();
						extras.putLong("dish_key", dishKey);
						MainActivity.start(context, MainTab.TASTY, false, null, extras);
					}
					open = true;
				}
			}
		}
		return open;
	}

	private static boolean openBlogDishCard(Context context, PushMessage message) {
		boolean open = false;
		AppLog.error("PushDeliver", "blogDishCard");
		if (!TastyApplication.isOperatorMode()) {
			String id = message.getJsonValue("storeId");
			if (id != null) {
				long storeId = Long.valueOf(id);
				if (storeId > 0) {
					// The id variable is reused for the dish key. Both storeId and dishKey must be
					// present and positive before anything opens.
					id = message.getJsonValue("dishKey");
					if (id != null) {
						long dishKey = Long.valueOf(id);
						if (dishKey > 0) {
							Intent intent = new Intent(context, MiniBlogActivity.class).putExtra("shop_id", storeId).putExtra("dish_key", dishKey).putExtra("open_dish", true);
							if (!MainActivity.dispatchIntent(intent))
								MainActivity.start(context, null, false, intent, null);
							open = true;
						}
					}
				}
			}
		}
		return open;
	}

	private static boolean openWaterfall(Context context, PushMessage message) {
		boolean open = false;
		AppLog.error("PushDeliver", "waterfall");
		if (!TastyApplication.isOperatorMode()) {
			// tags is passed on even when absent, and in customer mode this opener always returns
			// true.
			String tags = message.getJsonValue("tags");
			Intent intent = new Intent(context, NearbyActivity.class).putExtra("extra_tags", tags);
			if (!MainActivity.dispatchIntent(intent))
				MainActivity.start(context, null, false, intent, null);
			open = true;
		}
		return open;
	}

	private static boolean openH5(Context context, PushMessage message) {
		boolean open = false;
		AppLog.error("PushDeliver", "h5");
		// h5 is the only action with no mode check. It opens only when the URL is non-empty.
		String url = message.getJsonValue("url");
		if (!StringUtils.isEmpty(url)) {
			Intent intent = new Intent(context, EventActivity.class).putExtra("extra_url", url);
			if (!MainActivity.dispatchIntent(intent))
				MainActivity.start(context, null, false, intent, null);
			open = true;
		}
		return open;
	}

	private static boolean openInProgressOrders(Context context, PushMessage message) {
		boolean open = false;
		AppLog.error("PushDeliver", "cInprogressOrders");
		// Both order openers require a logged-in user in customer mode.
		if (TastyApplication.isLoggedIn() && !TastyApplication.isOperatorMode()) {
			Intent intent = OrderActivity.createIntent(context, 0, message);
			if (!MainActivity.dispatchIntent(intent))
				MainActivity.start(context, MainTab.ACCOUNT, false, intent, null);
			open = true;
		}
		return open;
	}

	private static boolean openOrderDetail(Context context, PushMessage message) {
		boolean open = false;
		AppLog.error("PushDeliver", "cOrderDetail");
		if (TastyApplication.isLoggedIn() && !TastyApplication.isOperatorMode()) {
			String id = message.getJsonValue("orderNo");
			if (id != null) {
				long number = Long.valueOf(id);
				if (number > 0) {
					// A positive order number is required and is passed as "number", together with
					// a "type" of 0.
					Intent intent = new Intent(context, OrderDetailActivity.class).putExtra("number", number).putExtra("type", 0);
					if (!MainActivity.dispatchIntent(intent))
						MainActivity.start(context, null, false, intent, null);
					open = true;
				}
			}
		}
		return open;
	}

	private static boolean openCoupons(Context context, PushMessage m) {
		boolean open = false;
		AppLog.error("PushDeliver", "cCoupons");
		// Coupons open in customer mode for a logged-in user, with no fields read from the
		// message.
		if (TastyApplication.isLoggedIn() && !TastyApplication.isOperatorMode() && null != m) {
			Intent intent = new Intent(context, CouponListActivity.class);
			if (!MainActivity.dispatchIntent(intent))
				MainActivity.start(context, null, false, intent, null);
			open = true;
		}
		return open;
	}

	private static boolean openSystemMessages(Context context, PushMessage m) {
		boolean open = false;
		AppLog.error("PushDeliver", "cSysMsg");
		if (TastyApplication.isLoggedIn() && !TastyApplication.isOperatorMode() && null != m) {
			Intent intent = new Intent(context, CouponListActivity.class);
			if (!MainActivity.dispatchIntent(intent))
				MainActivity.start(context, null, false, intent, null);
			open = true;
		}
		return open;
	}

	private static boolean openPaySuccess(Context context, PushMessage m) {
		boolean open = false;
		AppLog.error("PushDeliver", "bObvanorPaySuccess");
		// This is the only opener limited to operator mode. When main is not resumed, the whole
		// PushMessage is parceled under "message" in the start extras.
		if (TastyApplication.isLoggedIn() && TastyApplication.isOperatorMode() && null != m) {
			if (AppPrefs.isMainResume(context))
				MainActivity.scrollTo(MainTab.PAY, true);
			else {
				Bundle extras = new Bundle();
				extras.putParcelable("message", m);
				MainActivity.start(context, MainTab.PAY, false, null, extras);
			}
			open = true;
		}
		return open;
	}
}
