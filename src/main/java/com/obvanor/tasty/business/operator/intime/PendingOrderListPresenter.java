/*
 * Drives the pending-delivery tab: it pages pending orders five at a time into a RecyclerView
 * adapter, keyed by the sequence of the last loaded row, and opens the deliver or detail screen
 * for a tapped row. Only list pages are requested here, each tagged with the cursor at request
 * time so that onSuccess can drop stale replies. The first successful page starts
 * PendingOrderTickThread, whose messages count remainTime down on the handler and flag orders that
 * are late for auto-delivery. Alert confirmations depend on the errorType set before each alert.
 */
package com.obvanor.tasty.business.operator.intime;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.operator.contact.ContactDialog;
import com.obvanor.tasty.business.operator.deliverlist.DeliverListActivity;
import com.obvanor.tasty.business.operator.operatororder.OperatorDetailActivity;
import com.obvanor.tasty.business.operator.operatororder.countdown.OrderDetailParams;
import com.obvanor.tasty.business.operator.order.adapter.PendingOrderAdapter;
import com.obvanor.tasty.business.operator.order.adapter.PendingOrderListener;
import com.obvanor.tasty.entity.operator.order.intime.PendingOrderDto;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One instance receives state-layout, refresh, row-action, API-reply and dialog callbacks, so they
 * all share the fields below.
 */
public class PendingOrderListPresenter implements h, OnRefreshListener, PendingOrderListener, TaskListener, ScaleDialogListener {
   private final PendingOrderListPresenter self = this;
   private final Context context;
   private final StateFrameLayout stateLayout;
   private final SwipeRefreshLayout refreshLayout;
   /**
    * Assigned only in onRetry and onLoadMore; onError uses it when a page after the first fails.
    */
   private WeakReference<StateFrameLayout> stateLayoutRef;
   private final PendingOrderAdapter adapter = new PendingOrderAdapter(self);

   private ScaleDialog assignDialog;
   /**
    * onConfirm reloads only for 3; the value 2 makes confirming do nothing.
    */
   private int errorType;//3.刷新待配送列表,2.警告

   /**
    * Paging cursor and request tag; 0 means the first page, and onSuccess moves it to the last
    * loaded row's sequence.
    */
   private long lastSequence = 0L;

   /**
    * The list from the last first-page load, counted down each second by the handler; null until
    * that load.
    */
   List<PendingOrderDto> pendingOrders;

   private int position=0;

   public PendingOrderListPresenter(View rootView, Context context) {
      this.context = context;
      stateLayout = ((StateFrameLayout) rootView.findViewById(R.id.order_sfl_pending));
      refreshLayout = ((SwipeRefreshLayout) rootView.findViewById(R.id.order_srl_pending));
      RecyclerView recyclerView = ((RecyclerView) rootView.findViewById(R.id.order_rv_pending));
      stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout), ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_loading_error), ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_loading_empty));
      refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_light);
      recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider_b_order_list), 1));
      recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
      recyclerView.setAdapter(adapter);

      stateLayout.setOnStateClickListener(self);
      refreshLayout.setOnRefreshListener(self);
   }

   private void showAlert(String message) {
      if (null == assignDialog) {
         assignDialog = new ScaleDialog(context, "", 2, true, self);
      }
      assignDialog.setTitle(message);
      assignDialog.show();
   }

   private void loadOrders() {
      // Asks for five orders after lastSequence and tags the request with that value, so a reply
      // can be matched to the cursor it was made for.
      new ApiTask(self).execute(RequestFactory.getPendingDeliveryOrders(0, 5, lastSequence).setTag(Long.valueOf(lastSequence)));
   }

   private void reloadFromStart() {
      lastSequence = 0L;
      loadOrders();
   }

   public void showLayout() {
      stateLayout.setVisibility(View.VISIBLE);
   }

   public void setPosition(int position) {
      // Stored as given, negative values included.
      this.position = position;
   }

   @Override
   public void onRetry(StateFrameLayout stateLayout) {
      stateLayoutRef = new WeakReference<>(stateLayout);
      loadOrders();
   }

   @SuppressLint("HandlerLeak")
   final Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         if (pendingOrders != null) {
            int size = pendingOrders.size();
            if (size > 0) {
               for (int i = 0; i < size; i++) {
                  PendingOrderDto order = pendingOrders.get(i);
                  // remainTime keeps falling below zero; timeOut is set once the overrun reaches
                  // the auto-deliver limit and then stays set. With a limit of 7200, an order at
                  // remainTime 0 is flagged 7200 ticks later, at -7200.
                  order.remainTime -= 1;
                  if (!order.timeOut) {
                     // The limit is parsed again for each order on every tick, with 7200 passed as
                     // the second argument to parseInt.
                     order.timeOut = -order.remainTime >= StringUtils.parseInt(TastyApplication.getAutoDeliverOrderTime(), 7200);
                  }
               }
            }
         }
      }
   };
   public boolean stopped = false;

   public void setRefreshListener(OnRefreshListener listener) {
      this.refreshListener = listener;
   }

   @Override
   public void onError(ApiResult error) {
      refreshLayout.setRefreshing(false);
      // Codes 90 and 2002 show no alert and only call stateLayout.b().
      if (error.getCode() != 90 && error.getCode() != 2002) {
         if (error.getCode() == -1) {
            errorType = 2;
            showAlert(context.getString(R.string.server_is_busy));
         }
         // A first-page failure goes to this presenter's own layout; later pages go to the layout
         // that called onRetry or onLoadMore.
         if (lastSequence == 0L) {
            stateLayout.d();
         } else {
            // The reference is null before either callback has run, or cleared once its layout is
            // collected; the catch absorbs both.
            try {
               stateLayoutRef.get().d();
            } catch (Exception e) {
               e.printStackTrace();
            }
            stateLayout.b();
         }
      } else {
         stateLayout.b();
      }
   }

   @Override
   public void onTimeOut(PendingOrderDto order) {
      // 3 makes confirming reload the list from the first page.
      errorType = 3;
      showAlert("订单超时已自动配送");
   }

   @Override
   public void onItemClick(PendingOrderDto data, int position) {
      OrderDetailParams params = new OrderDetailParams();
      params.setOrderNo(data.orderNo).setStatus(data.status).setRemainTime(data.remainTime).setDeliveryTime(data.deliveryTime).setCreateTime(data.createTime).setTimeOut(data.timeOut);
      OperatorDetailActivity.start(context, params, 2);
      ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_back);
   }

   @Override
   public void onError(ScaleDialog dialog) {
   }

   private boolean pollStarted;

   @Override
   public void onSuccess(Object data, Object extra) {
      // Refreshing stops for any reply, stale or current.
      refreshLayout.setRefreshing(false);
      stateLayout.b();
      // Replies tagged with an older cursor are dropped, so a page asked for before a refresh
      // cannot be appended after it.
      if (null != data && data instanceof List && extra instanceof Long && lastSequence == (Long) extra) {
         List<PendingOrderDto> orders = (List<PendingOrderDto>) data;
         if (lastSequence == 0L) {
            // A non-empty first page counts as having more; later pages do so only when a full
            // five rows came back.
            boolean hasMore = orders.size() > 0;
            if (orders.size() <= 0)
               stateLayout.e();
            adapter.setOrders(orders, hasMore);
            pendingOrders = orders;
         } else {
            boolean hasMore = orders.size() == 5;
            adapter.appendOrders(orders, hasMore);
         }

         // The next page continues after the last row's sequence; an empty list leaves the cursor
         // unchanged.
         if (!adapter.isEmpty()) {
            PendingOrderDto order = adapter.getLastOrder();
            if (order != null) {
               lastSequence = order.sequence;
            }
         }

         // The tick thread is started once, after the first successful page.
         if (!pollStarted) {
            pollStarted = true;
            new PendingOrderTickThread(this).start();
         }
      }
   }

   public void setVisibleToUser(boolean visible) {
      // When logged in, the list reloads from the first page even if the tab is not visible; when
      // logged out, the adapter is emptied and the cursor kept.
      if (TastyApplication.isLoggedIn()) {
         if (visible) {
            stateLayout.c();
         }
         refreshLayout.setVisibility(View.VISIBLE);
         reloadFromStart();
      } else {
         stateLayout.b();
         refreshLayout.setVisibility(View.GONE);
         adapter.setOrders(null, false);
      }
   }

   public void hideLayout() {
      // Unlike the new-order list, hiding the layout also empties the adapter.
      stateLayout.setVisibility(View.GONE);
      adapter.clear();
   }

   @Override
   public void onLoadMore(StateFrameLayout stateLayout) {
      stateLayoutRef = new WeakReference<>(stateLayout);
      loadOrders();
   }

   @Override
   public void onDeliver(PendingOrderDto order) {
      // Passes the order number to the deliver screen under the extra key "order_number".
      context.startActivity(new Intent(context, DeliverListActivity.class).putExtra("order_number", order.orderNo));
   }

   @Override
   public void onConfirm(ScaleDialog dialog) {
      if (errorType == 3) {
         reloadFromStart();
      }
   }

   public void releaseAdapter() {
      // Empties the adapter without touching the cursor or pendingOrders.
      adapter.clear();
   }

   @Override
   public void onPhoneContact(PendingOrderDto order) {
      ContactDialog.showContactDialog(context, order.phone, order.contacts);
   }

   public int getPosition() {
      return position;
   }
   @Override
   public void d(StateFrameLayout layout) {
      // The state layout's callback resets the cursor and reloads the first page.
      stateLayout.c();
      reloadFromStart();
   }

   private OnRefreshListener refreshListener;

   @Override
   public void onRefresh() {
      reloadFromStart();
      if(refreshListener!=null){
         refreshListener.onRefresh();
      }
   }
}
