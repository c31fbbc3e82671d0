/*
 * Drives the new-order tab. It pages orders from the server five at a time into a RecyclerView
 * adapter, accepts or rejects orders, and prints accepted ones. Every ApiTask replies to onSuccess
 * or onError, which tell requests apart by their tag: a Long is a list page (the cursor at request
 * time), an Integer is an accept (the tapped row), an order-number String is a print-data fetch,
 * and "queryHasNewOrder" is the background poll. The constructor starts NewOrderPollThread, which
 * queries once a minute while hasNewOrder is true. The first successful page starts
 * NewOrderTickThread, whose messages count each order's remainTime down on the handler.
 */
package com.obvanor.tasty.business.operator.intime;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.obvanor.tasty.business.operator.operatororder.OperatorDetailActivity;
import com.obvanor.tasty.business.operator.operatororder.countdown.OrderDetailParams;
import com.obvanor.tasty.business.operator.order.adapter.NewOrderAdapter;
import com.obvanor.tasty.business.operator.order.adapter.NewOrderListener;
import com.obvanor.tasty.business.operator.order.cause.CancelOrderDialog;
import com.obvanor.tasty.business.operator.order.cause.CauseListener;
import com.obvanor.tasty.business.operator.printer.PrinterIntentService;
import com.obvanor.tasty.business.operator.printer.data.DeliveryPrintData;
import com.obvanor.tasty.entity.operator.order.intime.NewOrderDto;
import com.obvanor.tasty.entity.operator.order.queryneworder.HasNewOrderDto;
import com.obvanor.tasty.entity.order.operator.OperatorDetailDto;
import com.obvanor.tasty.entity.user.UserAttributeDto;
import com.obvanor.tasty.notification.NotificationType;
import com.obvanor.tasty.notification.PushNotifications;
import com.obvanor.tasty.push.message.MessageType;
import com.obvanor.tasty.push.message.PushMessage;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance listens to the state layout, the swipe refresh, the adapter's row actions, the
 * cancel-reason dialog, API replies and dialog buttons, so every callback shares the fields below.
 */
public class NewOrderListPresenter implements h, OnRefreshListener, NewOrderListener, CauseListener, TaskListener, ScaleDialogListener {
   /**
    * Package-visible so NewOrderPollThread can hand this presenter to ApiTask as the listener for
    * its poll replies.
    */
   final NewOrderListPresenter self = this;
   private final Context context;
   private final StateFrameLayout stateLayout;
   private final SwipeRefreshLayout refreshLayout;
   /**
    * Assigned only in onRetry and onLoadMore; onError uses it when a page after the first fails.
    */
   private WeakReference<StateFrameLayout> stateLayoutRef;
   /**
    * Initialised after self, whose declaration comes first, so the adapter's accept, back, call
    * and item-click actions reach this presenter.
    */
   private final NewOrderAdapter adapter = new NewOrderAdapter(self);
   private final View hintView;

   private ScaleDialog alertDialog;
   private ScaleDialog retryDialog;
   /**
    * Read by onConfirm: 11 reloads from the first page, 14 refetches queued print data, and any
    * other value does nothing.
    */
   private int errorType;//11.刷新新单, 13.弹出的警告框

   private CancelOrderDialog assignDialog;
   /**
    * The list handed to the adapter by the last first-page load; the handler counts its orders
    * down and onSuccess looks accepted orders up in it. It stays null until that first load
    * succeeds.
    */
   List<NewOrderDto> newOrders;

   private int position = 0;

   public NewOrderListPresenter(View rootView, Context context) {
      this.context = context;
      hintView = rootView.findViewById(R.id.point_has_new_order_new);
      stateLayout = ((StateFrameLayout) rootView.findViewById(R.id.order_sfl_new));
      refreshLayout = ((SwipeRefreshLayout) rootView.findViewById(R.id.order_srl_new));
      RecyclerView recyclerView = ((RecyclerView) rootView.findViewById(R.id.order_rv_new));
      stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
            ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_loading_error),
            ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_loading_empty));
      refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_light);
      recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider_b_order_list), 1));
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
      recyclerView.setAdapter(adapter);

      stateLayout.setOnStateClickListener(self);
      refreshLayout.setOnRefreshListener(self);
      // The poll thread starts as soon as the presenter exists, before any page has loaded, and
      // runs until stopped is set.
      new NewOrderPollThread(this).start();
   }

   private void showAlert(String message) {
      if (null == alertDialog) {
         // Built once and reused; what its confirm button does depends on the errorType set before
         // show.
         alertDialog = new ScaleDialog(context, "", 2, true, self);
      }
      alertDialog.setTitle(message);
      alertDialog.show();
   }

   /**
    * Removes the row at position. If that empties the list, the new-order notification is
    * cancelled, the hint is hidden and hasNewOrder turns true, so the poll thread starts asking
    * the server each minute; otherwise hasNewOrder is cleared.
    */
   private void onNewOrderLoaded(int position) {
      adapter.removeAt(position);
      if (adapter.isEmpty()) {
         PushNotifications.cancelByType(context, NotificationType.B_NEW_ORDER);
         hasNewOrder=true;
         if (null != hintView)
            hintView.setVisibility(View.GONE);
         stateLayout.e();
      } else {
         hasNewOrder=false;
      }
   }

   /**
    * Built once and made non-cancellable, so it closes only through its buttons; only the title
    * changes between calls.
    */
   private void showRetryDialog(String message) {
      if (null == retryDialog) {
         retryDialog = new ScaleDialog(context, "", 0, true, self);
         retryDialog.setCanceledOnTouchOutside(false);
         retryDialog.setCancelable(false);
      }
      retryDialog.setTitle(message);
      retryDialog.show();
   }

   /**
    * Paging cursor: 0 and page 1 mean the first page, and onSuccess advances both from the last
    * loaded row. lastOrderBeginTime is also the request tag used to spot stale replies.
    */
   private long lastOrderBeginTime = 0L;
   private short pageNumber = 1;

   private void loadOrders() {
      // Asks for five orders after the cursor and tags the request with the cursor value, so the
      // reply is recognised as a list page and dropped if the cursor has moved since.
      new ApiTask(self).execute(RequestFactory.getNewOrders(0, lastOrderBeginTime, pageNumber, 5).setTag(Long.valueOf(lastOrderBeginTime)));
   }

   private void reloadFromStart() {
      lastOrderBeginTime = 0L;
      pageNumber=1;
      loadOrders();
   }

   public void showLayout() {
      stateLayout.setVisibility(View.VISIBLE);
   }

   public void setPosition(int position) {
      // Negative values are clamped, so -2 is stored as 0.
      this.position = position < 0 ? 0 : position;
   }

   @Override
   public void onReasonPicked(int reason, ApiResult result) {
      reloadFromStart();
   }

   @Override
   public void onReasonPickedWithExtras(int reason, Object caption, Object tag) {
      // The reason argument is used as the adapter row to remove; caption and tag are ignored.
      int position = reason;
      onNewOrderLoaded(position);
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
         if (newOrders != null) {
            int size = newOrders.size();
            if (size > 0) {
               // Each tick takes one second off remainTime and flags timeOut once it drops below
               // zero: 1 becomes 0 with timeOut false, and the next tick gives -1 and true.
               for (int i = 0; i < size; i++)
                  newOrders.get(i).timeOut = (newOrders.get(i).remainTime -= 1) < 0;
               adapter.notifyDataSetChanged();
            }
         }
      }
   };
   /**
    * Checked on each loop by both background threads, which keep running until it is true.
    */
   public boolean stopped = false;

   public void setRefreshListener(OnRefreshListener listener) {
      refreshListener = listener;
   }

   @Override
   public void onError(ApiResult error) {
      refreshLayout.setRefreshing(false);
      // Poll failures are only logged; this test must come before the String branch, which would
      // otherwise queue "queryHasNewOrder" as an order number to print.
      if ("queryHasNewOrder".equals(error.getTag())) {
         AppLog.warn("queryHasNewOrder Failed ", error.getMessage());
      }
      else if (error.getTag() instanceof Long) {
         // Codes 90 and 2002 show no alert and only call stateLayout.b().
         if (error.getCode() != 90 && error.getCode() != 2002) {
            if (error.getCode() == -1) {
               // 13 makes the confirm button do nothing.
               errorType = 13;
               showAlert(context.getString(R.string.server_is_busy));
            }
            // A failure on the first page (cursor 0) goes to this presenter's own layout; later
            // pages go to the layout that called onRetry or onLoadMore.
            if (lastOrderBeginTime == 0L) {
               stateLayout.d();
            } else {
               // The reference is null if neither callback has run yet, or cleared once its layout
               // is collected; the catch absorbs either case.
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
      }else if(error.getTag() instanceof Integer){
         String message = error.getMessage();
         if (error.getCode() == 3057 || error.getCode() == 3058) {
            errorType=11;
         } else if (error.getCode() == 90 || error.getCode() == 2002) {
            errorType=13;
         } else if (error.getCode() == -1) {
            errorType=13;
            message = context.getString(R.string.server_is_busy);
         }
         showAlert(message);
         stateLayout.b();
      }else if(error.getTag() instanceof String) {
         errorType=14;
         if (null==pendingPrintOrders) {
            pendingPrintOrders = new ArrayList<>();
         }
         pendingPrintOrders.add(((String) error.getTag()));
         showRetryDialog("获取打印数据失败,点击确定重新获取并打印订单");
      }
   }

   @Override
   public void onPhoneContact(NewOrderDto order) {
      ContactDialog.showContactDialog(context, order.phone, order.contacts);
   }

   @Override
   public void onTimeOut(NewOrderDto order, int position) {
      // 11 makes confirming reload the list from the first page.
      errorType = 11;
      showAlert("订单超时已自动取消");
   }

   @Override
   public void onError(ScaleDialog dialog) {
   }

   private boolean pollStarted;
   boolean hasNewOrder = false;
   private long selectedOrderNo;
   /**
    * Orders awaiting an accept reply, keyed by the row they were tapped at; a second accept from
    * the same row before the first reply replaces the entry.
    */
   private final Map<Integer, NewOrderDto> acceptedOrders = new HashMap<>();
   /**
    * Created on the first failed print fetch and emptied in onConfirm once the retries are sent.
    */
   private ArrayList<String> pendingPrintOrders;
   private OnRefreshListener refreshListener;

   @Override
   public void onSuccess(Object data, Object extra) {
      if ("queryHasNewOrder".equals(extra)) {
         // Only a reply of type 2 broadcasts the refresh action; any other reply is ignored.
         if (null != data && data instanceof HasNewOrderDto && ((HasNewOrderDto) data).type==2) {
            TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_REFRESH_NEW_ORDER");
         }
      } else if (extra instanceof Integer) {
         // An Integer tag means an order was accepted: the row is removed and the order detail is
         // fetched so it can be printed. The tag is the row when the order was tapped; rows above
         // it may have gone since, so the order's row is looked up again.
         NewOrderDto accepted = acceptedOrders.remove((Integer) extra);
         // Without a stored entry the most recent accepted order number is used, and indexOf then
         // searches for null, so normally no row is removed.
         long orderNo = accepted != null ? accepted.orderNo : selectedOrderNo;
         int position = newOrders.indexOf(accepted);
         if (position >= 0)
            onNewOrderLoaded(position);
         // The order number goes as a String tag: success prints the detail and failure queues it
         // for retry in onError.
         new ApiTask(self).execute(RequestFactory.getOrderDetail(Long.valueOf(orderNo)).setTag(Long.toString(orderNo)));
      } else if (extra instanceof Long) {
         // A Long tag is a list page; refreshing stops whether or not the reply is still current.
         refreshLayout.setRefreshing(false);
         stateLayout.b();
         // A reply whose tag differs from the cursor belongs to an older request and is dropped,
         // for example a page asked for at cursor 0 that arrives after a later page has moved the
         // cursor.
         if (null != data && data instanceof List && lastOrderBeginTime == (Long) extra) {
            List<NewOrderDto> orders = ((List) data);
            // The first page replaces the adapter's contents and counts as having more whenever it
            // is non-empty; later pages report more only when exactly five rows (the page size)
            // came back, so a later page of 3 ends paging.
            if (lastOrderBeginTime == 0L && pageNumber == 1) {
               boolean hasMore = orders.size() > 0;
               if (orders.size() <= 0)
                  stateLayout.e();
               adapter.setOrders(orders, hasMore);
               // From here the handler counts this list down each second.
               newOrders=orders;
            } else {
               boolean hasMore = orders.size() == 5;
               adapter.appendOrders(orders, hasMore);
            }

            if (adapter.isEmpty()) {
               PushNotifications.cancelByType(context, NotificationType.B_NEW_ORDER);
               hasNewOrder=true;
               hintView.setVisibility(View.GONE);
            } else {
               // For order members, every non-empty successful load, later pages included, posts
               // the new-order notification with sound.
               if (UserAttributeDto.isOrdersMembers(TastyApplication.getUserRoles())) {
                  PushMessage message = new PushMessage();
                  message.messageType = MessageType.B_NEW_ORDER;
                  message.title = context.getString(R.string.app_name);
                  message.content = context.getString(R.string.you_have_new_order_info);
                  message.orderSound = 1;
                  PushNotifications.notifyPush(context, message, NotificationType.B_NEW_ORDER, 0xFFFF4444);
               }
               hasNewOrder=false;
               hintView.setVisibility(View.VISIBLE);
               // The next loadOrders continues after the last row: its orderBeginTime becomes the
               // cursor and its isBack value the page number. An empty list leaves the cursor
               // unchanged.
               NewOrderDto order = adapter.getLastOrder();
               if (order != null) {
                  lastOrderBeginTime = order.orderBeginTime;
                  pageNumber= order.isBack;
               }
            }

            // The tick thread starts once, after the first successful page; later loads only swap
            // the list it ticks.
            if (!pollStarted) {
               pollStarted = true;
               new NewOrderTickThread(this).start();
            }
         }
      }else if(data!=null&&data instanceof  OperatorDetailDto){
         PrinterIntentService.printDelivery(context, DeliveryPrintData.forAccept((OperatorDetailDto) data));
         PrinterIntentService.printDelivery(context, DeliveryPrintData.forPrint((OperatorDetailDto) data));
      }
   }

   public void setVisibleToUser(boolean visible) {
      // When logged in, the list reloads from the first page whether or not the tab is visible;
      // visible only adds stateLayout.c(). When logged out, the refresh layout is hidden and the
      // adapter emptied, but the cursor is kept.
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
      stateLayout.setVisibility(View.GONE);
   }

   @Override
   public void onLoadMore(StateFrameLayout stateLayout) {
      // Continues from the current cursor, remembering which layout asked so a failure can be
      // shown there.
      stateLayoutRef = new WeakReference<>(stateLayout);
      loadOrders();
   }

   @Override
   public void onAccept(NewOrderDto order, int position) {
      // selectedOrderNo keeps the latest accept as onSuccess's fallback, and the Integer tag lets
      // the reply find the stored order.
      selectedOrderNo = order.orderNo;
      acceptedOrders.put(position, order);
      new ApiTask(self).execute(RequestFactory.acceptOrder(order.orderNo).setTag(Integer.valueOf(position)));
   }

   @Override
   public void onConfirm(ScaleDialog dialog) {
      if (errorType == 11) {
         reloadFromStart();
      }else if (errorType == 14) {//点击重新获取并打印
         if (pendingPrintOrders!=null) {
            for (String pendingPrint : pendingPrintOrders) {
               new ApiTask(self).execute(RequestFactory.getOrderDetail((Object) pendingPrint).setTag(pendingPrint));
            }
            // Cleared after every request is sent, so each queued order is retried once per
            // confirm; a new failure queues it again through onError.
            pendingPrintOrders.clear();
         }
      }
   }

   public int getPosition() {
      return position;
   }

   @Override
   public void onBack(NewOrderDto order, int position) {
      // The cancel dialog is created once; each use passes the row position as the request code
      // and the order number as the id.
      if (assignDialog == null) {
         assignDialog = new CancelOrderDialog(context, self);
         assignDialog.setListener(self);
      }
      assignDialog.setOrderId(order.orderNo).setRequestCode(position).show();
   }

   @Override
   public void d(StateFrameLayout layout) {
      // The state layout's callback resets the cursor and reloads the first page.
      stateLayout.c();
      reloadFromStart();
   }

   @Override
   public void onItemClick(NewOrderDto data, int position) {
      OrderDetailParams params = new OrderDetailParams();
      // The context must be an Activity for the transition call below; this list passes 1 to the
      // detail screen where the pending list passes 2.
      params.setOrderNo(data.orderNo).setStatus(data.status).setRemainTime(data.remainTime).setDeliveryTime(data.deliveryTime).setCreateTime(data.createTime).setTimeOut(data.timeOut);
      OperatorDetailActivity.start(context, params, 1);
      ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_back);
   }

   @Override
   public void onRefresh() {
      // Pull-to-refresh reloads the first page, resets position to 0, then forwards to any
      // listener given to setRefreshListener.
      reloadFromStart();
      position = 0;
      if(refreshListener!=null){
         refreshListener.onRefresh();
      }
   }
}
