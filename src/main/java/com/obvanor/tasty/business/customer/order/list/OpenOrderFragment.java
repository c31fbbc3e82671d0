/*
 * Lists the customer's ongoing orders and, when there are none, falls back to paged order history
 * in the same list. refresh and swipe-to-refresh start an untagged request for ongoing orders.
 * onSuccess tells responses apart by ref: null is the ongoing list, and a non-null value is the
 * page number the history request was tagged with. historyPage, noOngoingOrders and
 * historyLayoutRef are shared between the load methods and the result callbacks. Item taps open
 * dialogs or activities, the cancel and receive dialogs call back into this fragment, and app
 * broadcasts trigger reloads.
 */
package com.obvanor.tasty.business.customer.order.list;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.ReceiverFragment;
import com.obvanor.tasty.business.common.chat.dialog.ChatOpenDialog;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.customer.comment.CommentActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.order.adapter.OrderAdapter;
import com.obvanor.tasty.business.customer.order.dialog.CancelListener;
import com.obvanor.tasty.business.customer.order.dialog.CancelOrderDialog;
import com.obvanor.tasty.business.customer.order.dialog.ReceiveListener;
import com.obvanor.tasty.business.customer.order.dialog.ReceiveOrderDialog;
import com.obvanor.tasty.business.customer.order.viewholder.OrderItemListener;
import com.obvanor.tasty.business.customer.orderdetail.OrderDetailActivity;
import com.obvanor.tasty.business.customer.orderpay.OrderPayActivity;
import com.obvanor.tasty.entity.order.history.HistoryDto;
import com.obvanor.tasty.entity.order.history.HistoryListDto;
import com.obvanor.tasty.entity.order.list.OrderDto;
import com.obvanor.tasty.entity.order.list.TrackDto;
import com.obvanor.tasty.widget.call.CallDialog;
import com.obvanor.tasty.widget.multicall.CallDialog2;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fragment for list of real-time orders
 */
public class OpenOrderFragment extends ReceiverFragment implements
		h, OnRefreshListener, View.OnClickListener,
		CancelListener, ReceiveListener, OrderItemListener, TaskListener {
	private StateFrameLayout stateLayout;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * self is declared before adapter, so field initialization has already assigned it when the
	 * adapter is constructed with it.
	 */
	private OpenOrderFragment self = this;
	private OrderAdapter adapter = new OrderAdapter(self);
	/**
	 * Dialog to show the phone number of the store and deliver.
	 */
	private CallDialog callDialog;
	/**
	 * Dialog to show multiple phone numbers of the store and deliver.
	 */
	private CallDialog2 multiCallDialog;
	/**
	 * Dialog to show cancel an order.
	 */
	private CancelOrderDialog cancelDialog;
	/**
	 * Dialog to show receive an order.
	 */
	private ReceiveOrderDialog receiveDialog;
	/**
	 * Dialog for opening chat window.
	 */
	private ChatOpenDialog chatDialog;
	/**
	 * The page of order history.
	 */
	private int historyPage = 1;
	/**
	 * The weak reference to order state layout for background thread.
	 */
	private WeakReference<StateFrameLayout> historyLayoutRef;
	/**
	 * Whether the last load returned no ongoing orders; passed to the adapter with the first history page.
	 */
	private boolean noOngoingOrders = false;


	@Override
	protected int getLayoutId(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return R.layout.fragment_order_open;
	}

	/**
	 * 初始化View
	 */
	@Override
	protected void initViews(final Bundle savedInstanceState) {
		stateLayout = (StateFrameLayout) findView(R.id.order_sfl_open);
		refreshLayout = (SwipeRefreshLayout) findView(R.id.order_srl_open);
		RecyclerView rv = (RecyclerView) findView(R.id.order_rv_open);

		stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
				ContextCompat.getDrawable(getContext(), R.drawable.ic_loading_error), null);
		// The empty view is inflated with stateLayout as parent but not attached, so it gets
		// FrameLayout params, which are passed to the state layout below along with the view.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_empty, stateLayout, false);
		((TextView) view.findViewById(R.id.ime_tv_title)).setText(R.string.order_no_open_title);
		((TextView) view.findViewById(R.id.ime_tv_content)).setText(R.string.order_no_open_content);
		view.findViewById(R.id.ime_btn_action).setOnClickListener(self);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		stateLayout.c(view, params);


		refreshLayout.setColorSchemeResources(R.color.holo_red_light,// 设置下拉刷新图标，刷新指示器
				R.color.holo_orange_light,
				R.color.holo_blue_light,
				R.color.holo_green_light);
		
		adapter.setKeyword(TastyApplication.getImgServer(0));
		rv.setLayoutManager(new LinearLayoutManager(getContext()));
		rv.setAdapter(adapter);
		
		stateLayout.setOnStateClickListener(self);
		refreshLayout.setOnRefreshListener(self);
	}

	@Override
	protected void onViewReady(final Bundle savedInstanceState) {
		super.onViewReady(savedInstanceState);
		refresh();
	}

	@Override
	public void d(final StateFrameLayout v) {
		refresh();
	}

	@Override
	public void onLoadHistory(final StateFrameLayout v) {
		// The layout is held weakly. onError reaches it only when a later history page fails.
		historyLayoutRef = new WeakReference<>(v);

		// Starting at page 1 makes the next accepted history response replace the adapter's
		// history instead of appending to it.
		historyPage = 1;
		loadHistory();
		ArrayMap<String, String> data = new ArrayMap<>();
		data.put("list", "order");
		MobclickAgent.onEvent(getContext(), "user_tap_history_in_orderList", data);
	}

	@Override
	public void onRefresh() {
		loadOngoingOrders();
	}
	
	/**
	 * Get the order currently in progress.
	 */
	private void loadOngoingOrders() {
		new ApiTask(self).execute(RequestFactory.getOngoingOrders());
	}

	/**
	 * Get the order history.
	 */
	private void loadHistory() {
		// Each history page asks for 30 items. The request is tagged with its page so that
		// onSuccess can drop responses for a page that is no longer current.
		int pageSize = 30;
		new ApiTask(self).execute(RequestFactory.getHistoryOrders(historyPage, pageSize)
				.setTag(Integer.valueOf(historyPage)));
	}

	@Override
	public void onError(final ApiResult n) {
		refreshLayout.setRefreshing(false);
		
		// History error: for a later page, the state is shown on the layout that requested more. A
		// failure on the first page shows the error state on the main layout when there are no
		// ongoing orders.
		if (n.getTag() != null) {
			if (historyPage != 1) {
				try {
					// Any exception here, including one from a cleared weak reference, is printed
					// and not rethrown.
					historyLayoutRef.get().d();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (noOngoingOrders) {
				stateLayout.d();
			}
			
		} else {
			stateLayout.d();
		}
		// The toast is skipped when the fragment has no context, as happens after it is detached.
		if (getContext() != null) {
			Toast.makeText(getContext(), n.getMessage(), Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.ime_btn_action:
			// The empty view's button leaves this screen and then moves the main screen to the
			// TASTY tab.
			getActivity().onBackPressed();
			MainActivity.scrollTo(MainTab.TASTY, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancelClick(final OrderDto resultItem) {
		// The dialog is created once and reused. setStoreAndOrderId resets its text, buttons and
		// finished flag before each show.
		if (cancelDialog == null) {
			cancelDialog = new CancelOrderDialog(getContext());
			cancelDialog.setListener(self);
		}
		cancelDialog.setStoreAndOrderId(resultItem.storeId, resultItem.orderNo);
		cancelDialog.show();
	}

	@Override
	public void onPayClick(final OrderDto resultItem) {
		OrderPayActivity.start(getContext(), resultItem.orderNo);
	}

	@Override
	public void onCancelFinished() {
		// Reloads ongoing orders after the cancel dialog reports an error.
		refresh();
	}

	@Override
	public void onReceiveClick(final OrderDto resultItem) {
		if (receiveDialog == null) {
			receiveDialog = new ReceiveOrderDialog(getContext());
			receiveDialog.setListener(self);
		}
		receiveDialog.setOrderId(resultItem.orderNo);
		receiveDialog.show();
	}

	@Override
	public void onReceiveFinished() {
		refresh();
	}

	/**
	 * Show loading and reload the in-progress orders.
	 */
	protected void refresh() {
		stateLayout.c();
		loadOngoingOrders();
	}

	@Override
	public void onCancelConfirmed() {
		Toast.makeText(getContext(), R.string.your_order_is_cancel_succeed,
				Toast.LENGTH_SHORT).show();
		stateLayout.c();
		loadOngoingOrders();
		// Two app broadcasts follow a successful cancel. This fragment also registers the history
		// action in addCustomActions, and there a history reload depends on adapter.isChanged().
		TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_REFRESH_HISTORY");
		TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_REFRESH_COUNT");
	}

	@Override
	public void onReceiveConfirmed() {
		Toast.makeText(getContext(), R.string.your_order_is_receive_succeed,
				Toast.LENGTH_SHORT).show();
		// Unlike onCancelConfirmed, this reloads ongoing orders without calling c on the state
		// layout and sends no broadcasts.
		loadOngoingOrders();
	}

	@Override
	public void onSuccess(final Object data, final Object ref) {
		// A null ref marks the untagged ongoing-orders response; history responses carry their
		// page tag.
		if (ref == null) {
			refreshLayout.setRefreshing(false);
			if (data != null && data instanceof List<?>) {
				@SuppressWarnings("unchecked")
				List<OrderDto> models = (List<OrderDto>) data;
				// Any ongoing-orders list resets historyPage, so a history page still in flight
				// with a higher tag is dropped when it arrives.
				historyPage = 1;
				if (models.size() > 0) {
					noOngoingOrders = false;
					adapter.setOrders(models);
					stateLayout.b();
				}else {
					// With no ongoing orders, page 1 of history is fetched at once. The flag is
					// passed to setHistories, and it makes onError call d on the main layout if
					// that history request fails.
					stateLayout.c();
					noOngoingOrders = true;
					loadHistory();
				}
			}
		} else {
			// Stale pages are dropped. For example, if page 2 was requested and a refresh then
			// reset historyPage to 1, the page-2 response has ref 2, fails this check and leaves
			// the list untouched.
			if (data != null && data instanceof HistoryListDto && historyPage == (Integer) ref) {
				List<HistoryDto> models = ((HistoryListDto) data).list;
				// Only an empty page ends the history. A page with any items, even fewer than 30,
				// still reports more.
				boolean hasMore = models.size() > 0;
				if (historyPage == 1) {
					adapter.setHistories(models, hasMore, noOngoingOrders);
				 // isEmptyDisplayed is asked only after setHistories has updated the adapter, so
				 // the order of these calls matters.
				 if (adapter.isEmptyDisplayed()) {
					 stateLayout.e();
				 } else {
					 stateLayout.b();
				 }
				} else {
					adapter.appendHistories(models, hasMore);
				}
				// Advancing only after an accepted page makes the next loadHistory ask for the
				// following page; for example, accepting page 1 sets up page 2.
				historyPage++;
			}
		}
	}

	@Override
	protected void onStartGot() {
		super.onStartGot();
		// Re-reads the image server each time onStartGot runs, as initViews did.
		adapter.setKeyword(TastyApplication.getImgServer(0));
	}

	@Override
	protected void onBroadcast(final Context context, final Intent intent) {
		super.onBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.obvanor.tasty.action.ACTION_REFRESH_ORDER".equals(action)
				|| "com.obvanor.tasty.action.ACTION_PAY_FAILED".equals(action)
				|| "com.obvanor.tasty.action.ACTION_PAY_SUCCEED".equals(action)) {
			loadOngoingOrders();
		} else if ("com.obvanor.tasty.action.ACTION_REFRESH_HISTORY".equals(action)) {
			// History is refetched from page 1 only when the adapter reports a change. Otherwise
			// the broadcast is ignored.
			if (adapter.isChanged()) {
				historyPage = 1;
				loadHistory();
			}
		}
	}

	@Override
	protected void addCustomActions(final IntentFilter filter) {
		super.addCustomActions(filter);
		// These four actions are the ones onBroadcast handles, so an action added here needs a
		// branch there.
		filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_ORDER");
		filter.addAction("com.obvanor.tasty.action.ACTION_PAY_SUCCEED");
		filter.addAction("com.obvanor.tasty.action.ACTION_PAY_FAILED");
		filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_HISTORY");
	}

	@Override
	public void onDispatchInfoClick(final TrackDto resultItem) {
		if (callDialog == null) {
			callDialog = new CallDialog(getContext());
		}
		// callDialog is shared with single-number store contacts, so each show sets its title and
		// number again.
		callDialog.setPhone(getString(R.string.call_dispatch),
				resultItem.detail.phone);
		callDialog.show();
	}

	@Override
	public void onContactClick(final OrderDto resultItem) {
		String phones = resultItem.storePhones;
		// A comma marks several store numbers, and the whole string goes to the multi-number
		// dialog. A null or single number goes to the one-number dialog.
		if (phones != null && phones.contains(",")) {
			if (multiCallDialog == null) {
				multiCallDialog = new CallDialog2(getContext());
			}
			multiCallDialog.setPhones(getString(R.string.call_store),
					phones);
			multiCallDialog.show();
		} else {
			if (callDialog == null) {
				callDialog = new CallDialog(getContext());
			}
			callDialog.setPhone(getString(R.string.call_store), resultItem.storePhones);
			callDialog.show();
		}
	}

	@Override
	public void onStoreNameClick(final OrderDto resultItem) {
		if (chatDialog == null) {
			chatDialog = new ChatOpenDialog(getActivity());
		}
		chatDialog.fetchStore(resultItem.storeId);
	}

	@Override
	public void onLoadMore(final StateFrameLayout v) {
		historyLayoutRef = new WeakReference<>(v);

		v.c();
		// historyPage is not reset here, so this fetches the page after the last accepted one.
		loadHistory();
	}

	@Override
	public void onCommentClick(final OrderDto resultItem) {
		CommentActivity.start(getContext(), resultItem.orderNo, resultItem.logoImg, resultItem.storeName, resultItem.createTime, resultItem.totalFee, false);
	}

	@Override
	public void onDetailClick(final OrderDto resultItem) {
		// Ongoing orders open details with 0 and history entries with 1. Both log the same
		// analytics event.
		OrderDetailActivity.start(getContext(), resultItem.orderNo,
				0);
		ArrayMap<String, String> data = new ArrayMap<>();
		data.put("list", "order");
		MobclickAgent.onEvent(getContext(), "user_enter_orderDetails_from_orderList", data);
	}

	@Override
	public void onHistoryClick(final HistoryDto history) {
		OrderDetailActivity.start(getContext(), history.orderNo,
				1);
		ArrayMap<String, String> data = new ArrayMap<>();
		data.put("list", "order");
		MobclickAgent.onEvent(getContext(), "user_enter_orderDetails_from_orderList", data);
	}

	@Override
	public void onLoadMoreStateClick(final StateFrameLayout v) {
		// Calls onLoadMore, which also calls c on the layout.
		v.c();
		onLoadMore(v);
	}

	@Override
	public void onStoreLogoClick(final OrderDto resultItem) {
		Intent intent = new Intent(getActivity(),
				MiniBlogActivity.class);
		intent.putExtra("shop_id",
				resultItem.storeId);
		intent.putExtra("shop_name",
				resultItem.storeName);
		startActivity(intent);
	}

}
