/*
 * Lists the customer's current pay bills and, when there are none, falls back to paged pay history
 * in the same list. refresh and swipe-to-refresh send an untagged request for current pays.
 * onSuccess treats a null ref as that list and a non-null ref as the page number the history
 * request was tagged with. historyPage, noOngoingPays and historyLayoutRef are shared by the load
 * methods and the result callbacks. Pay-flow broadcasts trigger reloads, and item taps open pay,
 * comment or detail activities.
 */
package com.obvanor.tasty.business.customer.order.list;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.customer.comment.CommentActivity;
import com.obvanor.tasty.business.customer.mazingpay.ObvanorPayActivity;
import com.obvanor.tasty.business.customer.order.adapter.PayAdapter;
import com.obvanor.tasty.business.customer.order.dialog.CancelListener;
import com.obvanor.tasty.business.customer.order.dialog.ReceiveListener;
import com.obvanor.tasty.business.customer.order.viewholder.OrderItemListener2;
import com.obvanor.tasty.business.customer.paydetail.PayDetailActivity;
import com.obvanor.tasty.entity.order.pay.ObvanorPayDetailDto;
import com.obvanor.tasty.entity.order.pay.ObvanorPayHistoryDto;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 
 * Fragment for list of pay bills
 */
public class PayOrderFragment extends ReceiverFragment implements h, OnRefreshListener, View.OnClickListener, CancelListener, ReceiveListener, OrderItemListener2, TaskListener {
	/**
	 * Layout for order list.
	 */
	private StateFrameLayout stateLayout;
	/**
	 * Layout for refreshing the order list.
	 */
	private SwipeRefreshLayout refreshLayout;

	/**
	 * Reference of this fragment.
	 */
	private PayOrderFragment self = this;
	/**
	 * The adapter for order list.
	 */
	private PayAdapter adapter = new PayAdapter(self);
	/**
	 * The page of order history.
	 */
	private int historyPage = 1;
	/**
	 * The weak reference to order state layout for background thread.
	 */
	private WeakReference<StateFrameLayout> historyLayoutRef;
	/**
	 * Whether the last load returned no ongoing pays; passed to the adapter with the first history page.
	 */
	private boolean noOngoingPays = false;


	@Override
	protected int getLayoutId(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return R.layout.fragment_order_pay;
	}

	/**
	 * 初始化View
	 */
	@Override
	protected void initViews(final Bundle savedInstanceState) {
		stateLayout = (StateFrameLayout) findView(R.id.pay_sfl_open);
		refreshLayout = (SwipeRefreshLayout) findView(R.id.pay_srl_open);
		RecyclerView rv = (RecyclerView) findView(R.id.pay_rv_open);

		// The empty view is inflated against stateLayout without attaching, which gives it the
		// FrameLayout params used in the c call below.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_empty, stateLayout, false);
		((TextView) view.findViewById(R.id.ime_tv_title)).setText(R.string.order_no_pay_title);
		((TextView) view.findViewById(R.id.ime_tv_content)).setText(R.string.order_no_pay_content);
		view.findViewById(R.id.ime_btn_action).setOnClickListener(self);

		stateLayout.setLoadingDrawable(new MaterialLoadingProgressDrawable(stateLayout));
		stateLayout.setErrorDrawable(R.drawable.ic_loading_error);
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
		historyLayoutRef = new WeakReference<>(v);
		// Resetting to page 1 makes the next accepted history response replace the adapter's
		// history pays rather than append to them.
		historyPage = 1;
		loadPayHistory();
		ArrayMap<String, String> data = new ArrayMap<>();
		data.put("list", "pay");
		MobclickAgent.onEvent(getContext(), "user_tap_history_in_orderList", data);
	}

	@Override
	public void onRefresh() {
		loadOngoingPays();
	}
	
	/**
	 * Get the order currently in progress.
	 */
	private void loadOngoingPays() {
		new ApiTask(self).execute(RequestFactory.getPaidObvanorPayOrders());
	}

	/**
	 * Get the order history.
	 */
	private void loadPayHistory() {
		// Pages hold 30 items. Each request is tagged with its page, which onSuccess compares with
		// historyPage to discard late responses.
		int pageSize = 30;
		new ApiTask(self).execute(RequestFactory.getObvanorPayOrderHistory(historyPage, pageSize)
				.setTag(Integer.valueOf(historyPage)));
	}

	@Override
	public void onError(final ApiResult n) {
		refreshLayout.setRefreshing(false);
		
		// History error: for a later page, the state is shown on the layout that requested more. A
		// failure on the first page shows the error on the main layout when there are no ongoing pays.
		if (n.getTag() != null) {
			if (historyPage != 1) {
				try {
					// Any exception here, including one from a cleared weak reference, is printed
					// and not rethrown.
					historyLayoutRef.get().d();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (noOngoingPays) {
				stateLayout.d();
			}
		} else {
			stateLayout.d();
		}
		// The toast needs a context, so it is skipped once the fragment is detached.
		if (getContext() != null) {
			Toast.makeText(getContext(), n.getMessage(), Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.ime_btn_action:
			// The empty view's button goes back and then moves the main screen to the TASTY tab.
			getActivity().onBackPressed();
			MainActivity.scrollTo(MainTab.TASTY, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancelFinished() {
		// Both the cancel and the receive failure callbacks reload current pays through refresh.
		refresh();
	}

	@Override
	public void onReceiveFinished() {
		refresh();
	}

	/**
	 * Show loading and reload the in-progress pays.
	 */
	protected void refresh() {
		stateLayout.c();
		loadOngoingPays();
	}

	@Override
	public void onCancelConfirmed() {
		Toast.makeText(getContext(), R.string.your_order_is_cancel_succeed,
				Toast.LENGTH_SHORT).show();
		// A confirmed cancel calls c and reloads, while a confirmed receive below only reloads.
		// Neither sends broadcasts.
		stateLayout.c();
		loadOngoingPays();
	}

	@Override
	public void onReceiveConfirmed() {
		Toast.makeText(getContext(), R.string.your_order_is_receive_succeed,
				Toast.LENGTH_SHORT).show();
		loadOngoingPays();
	}

	@Override
	public void onSuccess(final Object data, final Object ref) {
		if (ref == null) {
			refreshLayout.setRefreshing(false);
			if (data != null && data instanceof List<?>) {
				@SuppressWarnings("unchecked")
				List<ObvanorPayDetailDto> models = (List<ObvanorPayDetailDto>) data;
				// Every current-pays list resets historyPage, so a history response still in
				// flight for a later page fails the tag check and is dropped.
				historyPage = 1;
				if (models.size() > 0) {
					noOngoingPays = false;
					adapter.setPays(models);
					stateLayout.b();
				}else {
					// With no current pays, history page 1 is fetched right away. noOngoingPays
					// then goes to setHistoryPays, and it makes a failure of that page call d on
					// the main layout.
					stateLayout.c();
					noOngoingPays = true;
					loadPayHistory();
				}
			}
		} else {
			// For example, suppose page 3 was requested and a refresh then set historyPage to 1.
			// The late response has ref 3, and since 1 is not 3 it is ignored.
			if (data != null && data instanceof ObvanorPayHistoryDto && historyPage == (Integer)ref) {
				List<ObvanorPayDetailDto> models = ((ObvanorPayHistoryDto) data).list;
				// Only an empty page ends the history; a short page still reports more.
				boolean hasMore = models.size() > 0;
				if (historyPage == 1) {
					adapter.setHistoryPays(models, hasMore, noOngoingPays);
					if (adapter.isEmptyDisplayed()) {
						stateLayout.e();
					} else {
						stateLayout.b();
					}
				} else {
					adapter.appendHistoryPays(models, hasMore);
				}
				// Incrementing only after an accepted page means onLoadMore asks for the next one;
				// for example, after page 1 it requests page 2.
				historyPage++;
			}
		}
	}

	@Override
	protected void onStartGot() {
		super.onStartGot();
		// Reads the image server again each time onStartGot runs.
		adapter.setKeyword(TastyApplication.getImgServer(0));
	}

	@Override
	protected void onBroadcast(final Context context, final Intent intent) {
		super.onBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.obvanor.tasty.action.ACTION_REFRESH_PAY_ONGOING".equals(action)
				|| "com.obvanor.tasty.action.ACTION_OBVANOR_PAY_SUCCEED".equals(action)
				|| "com.obvanor.tasty.action.ACTION_OBVANOR_PAY_FAILED".equals(action)) {
			loadOngoingPays();
		} else if ("com.obvanor.tasty.action.ACTION_REFRESH_PAY_HISTORY".equals(action)) {
			// The history is refetched from page 1 only if the adapter reports a change.
			if (adapter.isChanged()) {
				historyPage = 1;
				loadPayHistory();
			}
		}
	}

	@Override
	protected void addCustomActions(final IntentFilter filter) {
		super.addCustomActions(filter);
		// The registered actions must match the ones compared in onBroadcast for those reloads to
		// happen.
		filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_PAY_ONGOING");
		filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_PAY_HISTORY");
		filter.addAction("com.obvanor.tasty.action.ACTION_OBVANOR_PAY_SUCCEED");
		filter.addAction("com.obvanor.tasty.action.ACTION_OBVANOR_PAY_FAILED");
	}

	@Override
	public void onLoadMore(final StateFrameLayout v) {
		historyLayoutRef = new WeakReference<>(v);
		v.c();
		// historyPage is not reset here, so the request continues from the page after the last
		// accepted one.
		loadPayHistory();
	}

	@Override
	public void onLoadMoreRetry(final StateFrameLayout v) {
		// Calls onLoadMore, which also calls c on the layout.
		v.c();
		onLoadMore(v);
	}

	@Override
	public void onPayClick(final ObvanorPayDetailDto history) {
		ObvanorPayActivity.start(getContext(), history.orderNo, history.totalFee, history.discountFee, history.payMode, 0L, history.storeName, history.storeAddress);
	}

	@Override
	public void onCommentClick(final ObvanorPayDetailDto history) {
		// The final argument is true here, while the open-orders list passes false to the same
		// call.
		CommentActivity.start(getContext(), history.orderNo, history.logoImg, history.storeName, history.createTime, history.totalFee, true);
	}

	@Override
	public void onHistoryItemClick(final ObvanorPayDetailDto history) {
		// History and ongoing items open the same detail screen with the same arguments, and both
		// log the same event under list "pay".
		PayDetailActivity.start(getContext(), history.orderNo, history.storeName, true);
		ArrayMap<String, String> data = new ArrayMap<>();
		data.put("list", "pay");
		MobclickAgent.onEvent(getContext(), "user_enter_orderDetails_from_orderList", data);
	}

	@Override
	public void onOngoingItemClick(final ObvanorPayDetailDto ongoing) {
		PayDetailActivity.start(getContext(), ongoing.orderNo, ongoing.storeName, true);
		ArrayMap<String, String> data = new ArrayMap<>();
		data.put("list", "pay");
		MobclickAgent.onEvent(getContext(), "user_enter_orderDetails_from_orderList", data);
	}
}
