/*
 * Shows one operator order in full and lets the operator act on it: call the buyer, accept,
 * dispatch, confirm delivery, return, cancel or comment. initView reads an order type from 1 to 6
 * and the matching list DTO from the launching intent, sets orderNo, chooses which buttons show
 * and registers a local refresh receiver. initData requests the full detail, and onDataLoaded
 * stores it as orderDetail, feeds the adapter and calls bindDetail to fill the header and timing
 * texts. Action requests run through RequestTask with this activity as callback, so replies return
 * to onDataLoaded, matched by sender tag, or to onRequestFailed. Each completed action broadcasts
 * a list refresh, sets result 250 with action "refresh" and closes; dialog confirmations are
 * routed by the dialogAction field.
 */
package com.obvanor.tasty.business.operatororder;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResponse;
import com.obvanor.tasty.api.OrderCallback;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.RequestTask;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.util.TimeUtils;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.order.cancel.OrderCancelDialog;
import com.obvanor.tasty.business.common.order.cancel.OrderResultListener;
import com.obvanor.tasty.business.deliverlist.DeliverListActivity;
import com.obvanor.tasty.business.operator.comment.CommentActivity;
import com.obvanor.tasty.business.operatororder.adapter.OrderDetailAdapter;
import com.obvanor.tasty.entity.operator.order.complete.CompleteOrderDto;
import com.obvanor.tasty.entity.operator.order.intime.ConfirmOrderDto;
import com.obvanor.tasty.entity.operator.order.intime.NewOrderDto;
import com.obvanor.tasty.entity.operator.order.intime.PendingOrderDto;
import com.obvanor.tasty.entity.operator.order.query.QueryOrderDto;
import com.obvanor.tasty.entity.operator.order.refunding.RefundOrderDto;
import com.obvanor.tasty.entity.order.operator.OperatorDetailDto;
import com.obvanor.tasty.widget.dialog.DialogListener;
import com.obvanor.tasty.widget.dialog.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OperatorDetailActivity extends BaseActivity implements View.OnClickListener, OrderCallback, OrderResultListener, DialogListener {
    /**
     * Self reference, used as context, callback and dialog listener from inner code where plain
     * this would mean another object.
     */
    private OperatorDetailActivity self = this;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver refreshReceiver;


    private long orderNo;
    private int orderStatus;


    /**
     * Both formatters use the device's default locale and time zone; bindDetail applies them to
     * orderDetail.deliveryTime, read as epoch milliseconds.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
    /**
     * Selects which DTO field is filled (1 newOrder, 2 pendingOrder, 3 confirmOrder, 4
     * refundOrder, 5 completeOrder, 6 queryOrder) and which buttons and texts appear; initView may
     * change 6 to 1, 2 or 3 for some query statuses.
     */
    int orderType = -1;//订单类型
    /**
     * Position of the order in the launching list, handed to the cancel dialog together with
     * orderNo.
     */
    int orderPosition;
    /**
     * Exactly one of these six is set in initView, matching orderType; the others stay null, and
     * later branches test for null to tell which source the order came from.
     */
    private NewOrderDto newOrder;
    private PendingOrderDto pendingOrder;
    private ConfirmOrderDto confirmOrder;
    private RefundOrderDto refundOrder;
    private CompleteOrderDto completeOrder;
    private QueryOrderDto queryOrder;

    /**
     * Full detail from the server; null until onDataLoaded receives it, so every click handler
     * that reads it returns early while it is null.
     */
    private OperatorDetailDto orderDetail;

    private TextView serialText;
    private TextView timeText;
    private TextView deliveryTimeText;
    private TextView addressText;
    private TextView contactsText;
    private TextView serviceTimeText;
    private TextView remarkText;
    private TextView hintText;
    private TextView phoneText;
    private TextView cancelText;
    private TextView rebackText;
    private Button receiveButton;
    private Button deliveryButton;
    private Button dispatchButton;
    private Button commentBuyerButton;
    private Button contactBuyerButton;
    private ImageView closeButton;
    private TextView payTypeText;
    private TextView fullAddressText;

    private OrderDetailAdapter adapter = new OrderDetailAdapter();

    private boolean storeConfirmed;

    private OrderCancelDialog cancelDialog;

    private RecyclerView orderList;
    /**
     * Reset to true by onRequestFailed and set false when accept or return is pressed.
     */
    boolean needRefresh = true;
    /**
     * True when a query-list order was remapped in initView to the layout of types 1, 2 or 3.
     */
    boolean fromQuery = false;
    /**
     * Chooses what onDialogConfirmed does: 0 dials the buyer, -1 broadcasts a refresh and closes
     * the screen.
     */
    private int dialogAction;
    /**
     * Lazily created, reused error dialog with no listener, so confirming it triggers nothing
     * here.
     */
    private MessageDialog messageDialog;

    {
        // Runs as the activity is constructed, before initView, so the adapter already has
        // restaurant 0 when the list is attached.
        adapter.setRestaurant(TastyApplication.getRestaurant(0));
    }

    @Override
    public void onDialogShown(MessageDialog messageDialog) {

    }

    @Override
    public void onDialogConfirmed(MessageDialog dialog) {
        // Action 0 comes from the phone text or contact button; it dials only when the detail is
        // loaded and the phone is non-empty with no comma in it.
        if (dialogAction == 0) {
            if (orderDetail != null) {
                String phone = orderDetail.phone;
                if (!StringUtils.isEmpty(phone) && !phone.contains(",")) {
                    // ACTION_CALL dials at once instead of opening the dialer, which needs the
                    // call-phone permission at runtime.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                }
            }
        } else if (dialogAction == -1) {
            if (orderType == 1) {
                TastyApplication.sendRefreshBroadcast("com.obvanor.tasty.business.tasty.ACTION_REFRESH_NEW_ORDER");
            } else if (orderType == 2) {
                TastyApplication.sendRefreshBroadcast("com.obvanor.tasty.business.tasty.ACTION_REFRESH_PENDING_ORDER");
            } else {
                TastyApplication.sendRefreshBroadcast("com.obvanor.tasty.business.tasty.ACTION_REFRESH_CONFIRM_ORDER");
            }
            // Result code 250 with action "refresh" is the same pair every completed action
            // returns to the caller.
            setResult(250, new Intent().putExtra("action", "refresh"));
            onBackPressed();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Relies on orderNo having been read from the intent in initView; without a token nothing
        // is requested and the views keep their layout defaults.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initView; the manager is dropped afterwards so no
        // broadcast is sent through it later.
        broadcastManager.unregisterReceiver(refreshReceiver);
        broadcastManager = null;
    }

    @Override
    public void onOrderCanceled(int orderType) {
        Intent intent = new Intent("com.obvanor.tasty.business.tasty.ACTION_REFRESH_NEW_ORDER");
        broadcastManager.sendBroadcast(intent);
        setResult(250, new Intent().putExtra("action", "refresh"));
        onBackPressed();
    }

    @Override
    public void onOrderUpdated(int orderType) {
        Intent intent = new Intent("com.obvanor.tasty.business.tasty.ACTION_REFRESH_NEW_ORDER");
        broadcastManager.sendBroadcast(intent);
        setResult(250, new Intent().putExtra("action", "refresh"));
        onBackPressed();
    }

    @Override
    public void onRequestFailed(ApiResponse error) {
        // A failed request re-enables refresh that accept or return turned off.
        needRefresh = true;
        // Codes 90, 3057 and 3058 get their own dialog with this activity as listener and
        // dialogAction -1, so confirming it refreshes the list and closes; any other code only
        // shows the message in the reused dialog.
        if (error.getCode() != 90 && error.getCode() != 3057 && error.getCode() != 3058) {
            showMessageDialog(error.getMessage());
        } else {
            dialogAction = -1;
            MessageDialog messageDialog = new MessageDialog(self, null, 2, true, self);
            messageDialog.setMessage(error.getMessage());
            messageDialog.show();
        }
    }

    @Override
    public void onDataLoaded(Object data, Object sender) {
        // A detail reply is recognised by its type; other replies are action results told apart by
        // the request's tag, compared through sender.toString().
        if (data != null && data instanceof OperatorDetailDto) {
            orderDetail = (OperatorDetailDto) data;
            // The adapter gets the detail plus its item, send and meal-number parts to build the
            // order item rows.
            adapter.setData(orderDetail, orderDetail.detail, orderDetail.send, orderDetail.mealNumber);

            bindDetail();
            return;
        }
        // A returned type 3 order refreshes the confirm and new-order lists, a type 2 order the
        // pending and new-order lists; any other type refreshes none, but the screen still closes
        // with the refresh result.
        if (sender.toString().equals("returnOrder")) {
            if (orderType == 3) {
                Intent intent = new Intent("com.obvanor.tasty.business.tasty.ACTION_REFRESH_CONFIRM_ORDER");
                broadcastManager.sendBroadcast(intent);
                Intent intent1 = new Intent("com.obvanor.tasty.business.tasty.ACTION_REFRESH_NEW_ORDER");
                broadcastManager.sendBroadcast(intent1);
            } else if (orderType == 2) {
                Intent intent = new Intent("com.obvanor.tasty.business.tasty.ACTION_REFRESH_PENDING_ORDER");
                broadcastManager.sendBroadcast(intent);
                Intent intent1 = new Intent("com.obvanor.tasty.business.tasty.ACTION_REFRESH_NEW_ORDER");
                broadcastManager.sendBroadcast(intent1);

            }
            setResult(250, new Intent().putExtra("action", "refresh"));
            onBackPressed();
        } else if (sender.toString().equals("orderDelivery")) {
            if (orderType == 3) {
                Intent intent = new Intent("com.obvanor.tasty.business.tasty.ACTION_REFRESH_CONFIRM_ORDER");
                broadcastManager.sendBroadcast(intent);
            }
            setResult(250, new Intent().putExtra("action", "refresh"));
            onBackPressed();
        } else if (sender.toString().equals("acceptNewOrder")) {
            if (orderType == 1) {
                Intent intent = new Intent("com.obvanor.tasty.business.tasty.ACTION_REFRESH_NEW_ORDER");
                broadcastManager.sendBroadcast(intent);
            }
            setResult(250, new Intent().putExtra("action", "refresh"));
            onBackPressed();
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_operatordetail);
        // Missing extras give orderType -1 and position 0; with -1 no DTO is read and the all-null
        // check below calls finish().
        orderType = getIntent().getIntExtra("com.obvanor.tasty.business.main.fragments.operator.ORDER_TYPE", -1);
        orderPosition = getIntent().getIntExtra("com.obvanor.tasty.business.main.fragments.operator.ORDER_POSITION", 0);

        // The same ORDER_DATA extra is cast to the DTO class for the given type, and orderNo and
        // orderStatus are copied from it.
        switch (orderType) {
            case 1:
                newOrder = (NewOrderDto) getIntent().getSerializableExtra("com.obvanor.tasty.business.main.fragments.operator.ORDER_DATA");
                orderNo = newOrder.orderNo;
                orderStatus = newOrder.status;
                break;
            case 2:
                pendingOrder = (PendingOrderDto) getIntent().getSerializableExtra("com.obvanor.tasty.business.main.fragments.operator.ORDER_DATA");
                orderNo = pendingOrder.orderNo;
                orderStatus = pendingOrder.status;
                break;
            case 3:
                confirmOrder = (ConfirmOrderDto) getIntent().getSerializableExtra("com.obvanor.tasty.business.main.fragments.operator.ORDER_DATA");
                orderNo = confirmOrder.orderNo;
                orderStatus = confirmOrder.status;
                break;
            case 4:
                refundOrder = (RefundOrderDto) getIntent().getSerializableExtra("com.obvanor.tasty.business.main.fragments.operator.ORDER_DATA");
                orderNo = refundOrder.orderNo;
                orderStatus = refundOrder.status;
                break;
            case 5:
                completeOrder = (CompleteOrderDto) getIntent().getSerializableExtra("com.obvanor.tasty.business.main.fragments.operator.ORDER_DATA");
                orderNo = completeOrder.orderNo;
                orderStatus = completeOrder.status;
                break;
            case 6:
                queryOrder = (QueryOrderDto) getIntent().getSerializableExtra("com.obvanor.tasty.business.main.fragments.operator.ORDER_DATA");
                orderNo = queryOrder.orderNo;
                orderStatus = queryOrder.status;
                break;
            default:
                break;
        }

        if (confirmOrder == null && pendingOrder == null && newOrder == null && refundOrder == null && completeOrder == null && queryOrder == null) {
            // finish() only schedules the close; the rest of initView still runs, so the views are
            // found and the receiver registered, which keeps the unregister in onDestroy balanced.
            finish();
        }

        serialText = (TextView) findViewById(R.id.operatordetail_tv_serial);
        timeText = (TextView) findViewById(R.id.operatordetail_tv_time);
        deliveryTimeText = (TextView) findViewById(R.id.operatordetail_tv_delivery);
        addressText = (TextView) findViewById(R.id.operatordetail_tv_address);
        contactsText = (TextView) findViewById(R.id.operatordetail_tv_contacis);
        serviceTimeText = (TextView) findViewById(R.id.operatordetail_tv_service);
        remarkText = (TextView) findViewById(R.id.operatordetail_tv_remark);
        hintText = (TextView) findViewById(R.id.operatordetail_tv_hiit);
        orderList = (RecyclerView) findViewById(R.id.operatordeatil_rv_orderdetail);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(self);
        orderList.setLayoutManager(linearLayoutManager);
        orderList.setAdapter(adapter);

        phoneText = (TextView) findViewById(R.id.operatordetail_tv_phone);
        cancelText = (TextView) findViewById(R.id.operatordetail_tv_cancel);
        receiveButton = (Button) findViewById(R.id.operatordetail_btn_receive);
        deliveryButton = (Button) findViewById(R.id.operatordetail_btn_delivery);
        dispatchButton = (Button) findViewById(R.id.operatordetail_btn_dispath);
        rebackText = (TextView) findViewById(R.id.operatordetail_tv_reback);
        closeButton = (ImageView) findViewById(R.id.operatordetail_ib_close);
        payTypeText = (TextView) findViewById(R.id.operatordeatil_tv_paytype);
        fullAddressText = (TextView) findViewById(R.id.operatordetail_tv_fulladdress);

        commentBuyerButton = (Button) findViewById(R.id.operatordetail_btn_comment_buyer);
        contactBuyerButton = (Button) findViewById(R.id.operatordetail_btn_contact_buyer);


        commentBuyerButton.setOnClickListener(self);
        contactBuyerButton.setOnClickListener(self);
        phoneText.setOnClickListener(self);
        cancelText.setOnClickListener(self);
        receiveButton.setOnClickListener(self);
        deliveryButton.setOnClickListener(self);
        rebackText.setOnClickListener(self);
        dispatchButton.setOnClickListener(self);
        closeButton.setOnClickListener(self);

        // Registers for four time-refresh actions; the receiver gets this activity and is
        // unregistered in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(self);
        refreshReceiver = new RefreshReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvanor.tasty.business.main.fragments.operator.ACTION_REFRESH_TIME_NEWORDER");
        intentFilter.addAction("com.obvanor.tasty.business.main.fragments.operator.ACTION_REFRESH_TIME_PENDINGORDER");
        intentFilter.addAction("com.obvanor.tasty.business.main.fragments.operator.ACTION_REFRESH_TIME_CONFIRMORDER");
        intentFilter.addAction("com.obvanor.tasty.business.main.fragments.operator.ACTION_REFRESH_TIME_ALL");
        broadcastManager.registerReceiver(refreshReceiver, intentFilter);

        //默认status
        commentBuyerButton.setVisibility(View.GONE);
        contactBuyerButton.setVisibility(View.GONE);
        deliveryButton.setVisibility(View.GONE);
        dispatchButton.setVisibility(View.GONE);
        receiveButton.setVisibility(View.GONE);

        // A query-list order with status 23, 15 or 25 is shown like a type 2, 1 or 3 order; other
        // statuses keep type 6.
        if (queryOrder != null) {
            if (queryOrder.status == 23) {
                orderType = 2;
                fromQuery = true;
            } else if (queryOrder.status == 15) {
                orderType = 1;
                fromQuery = true;
            } else if (queryOrder.status == 25) {
                orderType = 3;
                fromQuery = true;
            }
        }

        // Every action button starts hidden above, and each case makes visible only the controls
        // its order type allows.
        switch (orderType) {
            case 1:
                rebackText.setVisibility(View.GONE);
                receiveButton.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.VISIBLE);
                // When isBack is 1 on the new or query order, the accept button text is changed to
                // the re-accept wording.
                if (newOrder != null && newOrder.isBack == 1) {
                    receiveButton.setText("重新接单");
                } else if (queryOrder != null && queryOrder.isBack == 1) {
                    receiveButton.setText("重新接单");
                }
                break;
            case 2:
                cancelText.setVisibility(View.GONE);
                dispatchButton.setVisibility(View.VISIBLE);
                rebackText.setVisibility(View.VISIBLE);
                break;
            case 3:
                cancelText.setVisibility(View.GONE);
                deliveryButton.setVisibility(View.VISIBLE);
                rebackText.setVisibility(View.VISIBLE);
                // A non-empty storeConfirmTime hides the delivery button but keeps its space
                // (INVISIBLE); when confirmOrder is null the order came from the query list, so
                // queryOrder supplies the time.
                if (confirmOrder != null) {
                    if (confirmOrder.storeConfirmTime != null && !confirmOrder.storeConfirmTime.equals("")) {
                        deliveryButton.setVisibility(View.INVISIBLE);
                        storeConfirmed = true;
                    } else {
                        deliveryButton.setVisibility(View.VISIBLE);
                        storeConfirmed = false;
                    }
                } else {
                    if (queryOrder.storeConfirmTime != null && !queryOrder.storeConfirmTime.equals("")) {
                        deliveryButton.setVisibility(View.INVISIBLE);
                        storeConfirmed = true;
                    } else {
                        deliveryButton.setVisibility(View.VISIBLE);
                        storeConfirmed = false;
                    }
                }
                break;
            case 5:
                phoneText.setVisibility(View.INVISIBLE);
                rebackText.setVisibility(View.INVISIBLE);
                // Completed orders with status 65 offer only the contact button; others offer the
                // comment button only while star is 0.
                if (completeOrder.status == 65) {
                    contactBuyerButton.setVisibility(View.VISIBLE);
                } else {
                    if (completeOrder.star == 0) {
                        commentBuyerButton.setVisibility(View.VISIBLE);
                    }
                }

                break;

            case 6:
                phoneText.setVisibility(View.INVISIBLE);
                rebackText.setVisibility(View.INVISIBLE);
                // Statuses 65, 45 and 50 offer the contact button. By Java precedence the next
                // test reads 35 || (40 && star == 0): status 35 shows the comment button whatever
                // its star, status 40 only while star is 0.
                if (queryOrder.status == 65 || queryOrder.status == 45 || queryOrder.status == 50) {
                    contactBuyerButton.setVisibility(View.VISIBLE);
                } else if (queryOrder.status == 35 || queryOrder.status == 40 && queryOrder.star == 0) {
                    commentBuyerButton.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 250 carrying action "close" is acted on: this screen then closes and reports
        // "refresh" to its own caller; any other result is ignored.
        switch (resultCode) {
            case 250:
                if (data.getSerializableExtra("action").equals("close")) {
                    setResult(250, new Intent().putExtra("action", "refresh"));
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish() and the custom back transition follow the default back handling, so each path
        // that closes this screen through onBackPressed gets the same animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_back, R.anim.activity_out);
    }

    private void bindDetail() {
        // Header fields come from orderDetail; the short date and the full expected delivery time
        // both format deliveryTime.
        serialText.setText("#" + orderDetail.serialNumber);
        timeText.setText(dateFormat.format(new Date(orderDetail.deliveryTime)));
        deliveryTimeText.setText("预计送达时间：" + dateTimeFormat.format(new Date(orderDetail.deliveryTime)));
        addressText.setText(orderDetail.address);
        contactsText.setText(orderDetail.phone + "(" + orderDetail.contacts + ")");
        String remark = orderDetail.remark;
        // An empty remark is replaced by the "nothing" string; the full address row is hidden when
        // there is no full address.
        if (StringUtils.isEmpty(remark))
            remark = remarkText.getResources().getString(R.string.nothing);
        remarkText.setText("备注：" + remark);
        if (!StringUtils.isEmpty(orderDetail.fullAddress))
            fullAddressText.setText(orderDetail.fullAddress);
        else
            fullAddressText.setVisibility(View.GONE);
        // The status area is filled per orderType; types 1 to 3 read timing fields from the list
        // DTO, or from queryOrder when that DTO is null because the order was remapped from a
        // query.
        switch (orderType) {
            case 1:
                if (newOrder == null) {
                    // Returned orders (isBack 1) show where they came back from in place of the
                    // pay type and accept countdown.
                    if (queryOrder.isBack == 1) {
                        showReturnStatus(queryOrder.backSourceStatus);
                    } else {
                        showPayType();
                        updateAcceptSoon(queryOrder.remainTime, queryOrder.useTime);
                    }
                } else {
                    if (newOrder.isBack == 1) {
                        showReturnStatus(newOrder.backSourceStatus);
                    } else {
                        showPayType();
                        updateAcceptSoon(newOrder.remainTime, newOrder.useTime);
                    }
                }
                break;
            case 2:
                if (pendingOrder == null) {
                    showPayType();
                    updateRemainTime(queryOrder.remainTime);
                } else {
                    showPayType();
                    updateRemainTime(pendingOrder.remainTime);
                }

                break;
            case 3:
                if (confirmOrder == null) {
                    if (queryOrder.storeConfirmTime != null && !queryOrder.storeConfirmTime.equals("")) {
                        // storeConfirmTime is a numeric string in the same unit as createTime;
                        // e.g. "1000000" minus 400000 gives 600000 ms, which updateServiceTime
                        // shows as 10分钟.
                        long serviceTime = Long.parseLong(queryOrder.storeConfirmTime) - queryOrder.createTime;
                        showTotalTime();
                        updateServiceTime(serviceTime);
                    } else {
                        showPayType();
                        updateCountdown(queryOrder.remainTime);
                    }
                } else {
                    if (confirmOrder.storeConfirmTime != null && !confirmOrder.storeConfirmTime.equals("")) {
                        long serviceTime = Long.parseLong(confirmOrder.storeConfirmTime) - confirmOrder.createTime;
                        showTotalTime();
                        updateServiceTime(serviceTime);
                    } else {
                        showPayType();
                        updateCountdown(confirmOrder.remainTime);
                    }
                }
                break;
            case 5:
                if (completeOrder.status == 65) {
                    serviceTimeText.setTextColor(Color.BLACK);
                    serviceTimeText.setText("已取消");
                    hintText.setTextColor(Color.BLACK);
                    hintText.setText(completeOrder.rejectRemark);
                } else {
                    showTotalTime();
                    // duration is multiplied by 1000 because updateServiceTime works in
                    // milliseconds.
                    updateServiceTime(completeOrder.duration * 1000);
                }
                break;
            case 6:
                // The branches are checked in order: 65 shows cancelled with the reject remark;
                // 35, or 40 with neither confirm time, shows signed with the auto-confirm text; so
                // only 40 with a confirm time reaches the total-time branch.
                if (queryOrder.status == 65) {
                    serviceTimeText.setTextColor(Color.BLACK);
                    serviceTimeText.setText("已取消");
                    hintText.setTextColor(Color.BLACK);
                    hintText.setText(queryOrder.rejectRemark);
                } else if (queryOrder.status == 35 || (queryOrder.status == 40 && queryOrder.storeConfirmTime == null && queryOrder.userConfirmTime == null)) {
                    serviceTimeText.setTextColor(Color.BLACK);
                    serviceTimeText.setText("已签收");
                    hintText.setTextColor(Color.BLACK);
                    hintText.setText(hintText.getResources().getString(R.string.auto_confirm_timeout));
                } else if (queryOrder.status == 35 || queryOrder.status == 40) {
                    showTotalTime();
                    updateServiceTime(queryOrder.duration * 1000);
                }

            default:
                break;
        }
    }

    private void showPayType() {
        // Pay type 1 shows the confirm wording in black; any other value shows the cash wording in
        // red.
        if (orderDetail.payType == 1) {
            payTypeText.setTextColor(Color.parseColor("#000000"));
            payTypeText.setText(getResources().getText(R.string.pay_mode_confim));
        } else {
            payTypeText.setText(getResources().getText(R.string.pay_mode_cash));
            payTypeText.setTextColor(Color.parseColor("#d70000"));
        }
    }

    private void showTotalTime() {
        hintText.setText(hintText.getResources().getText(R.string.order_total_time));
        hintText.setTextColor(Color.BLACK);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operatordetail_tv_phone:
            case R.id.operatordetail_btn_contact_buyer:
                if (orderDetail == null) {
                    return;
                }
                dialogAction = 0;
                // Dialog type 0 with this activity as listener; confirming it reaches
                // onDialogConfirmed with dialogAction 0, which places the call.
                MessageDialog messageDialog = new MessageDialog(this, null, 0, true, self);
                messageDialog.setMessage("致电" + orderDetail.phone + "吗");
                messageDialog.show();
                break;
            case R.id.operatordetail_btn_receive:
                needRefresh = false;
                if (orderDetail == null) {
                    return;
                }
                // The "acceptNewOrder" tag is what onDataLoaded matches to refresh and close after
                // success.
                new RequestTask(self).execute(RequestFactory.acceptNewOrder(orderNo).setTag("acceptNewOrder"));
                break;
            case R.id.operatordetail_btn_dispath:
                // Request code 250; DeliverListActivity can answer with result 250 and action
                // "close", which onActivityResult turns into closing this screen.
                startActivityForResult(new Intent(this, DeliverListActivity.class).putExtra("com.obvanor.tasty.business.deliverlist.ORDER_NUMBER", orderNo), 250);
                break;
            case R.id.operatordetail_btn_comment_buyer:
                // Only types 5 and 6 ever make the comment button visible; type 5 sends
                // completeOrder with its type, types 1, 2 and 6 send queryOrder labelled as type
                // 6.
                Intent intent = new Intent(this, CommentActivity.class);
                switch (orderType) {
                    case 5:
                        intent.putExtra("com.obvanor.tasty.business.operator.comment.ORDER_DATA", completeOrder);
                        intent.putExtra("com.obvanor.tasty.business.operator.comment.ORDER_TYPE", orderType);
                        break;
                    case 1:
                    case 2:
                    case 6:
                        intent.putExtra("com.obvanor.tasty.business.operator.comment.ORDER_DATA", queryOrder);
                        intent.putExtra("com.obvanor.tasty.business.operator.comment.ORDER_TYPE", 6);
                        break;
                }
                startActivityForResult(intent, 250);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_back);
                break;
            case R.id.operatordetail_btn_delivery:
                // Requires both a loaded detail and a non-empty token; otherwise the tap does
                // nothing.
                if (orderDetail == null || StringUtils.isEmpty(TastyApplication.getToken())) {
                    return;
                }
                new RequestTask(self).execute(RequestFactory.confirmDelivery(orderNo));
                break;
            case R.id.operatordetail_tv_cancel:
                // The cancel dialog is built once and reused; orderNo and position are set again
                // on each show, and its outcome arrives in onOrderCanceled or onOrderUpdated.
                if (cancelDialog == null) {
                    cancelDialog = new OrderCancelDialog(self);
                    cancelDialog.setListener(self);
                }
                cancelDialog.setOrderNo(orderNo).setPosition(orderPosition).show();
                break;
            case R.id.operatordetail_tv_reback:
                needRefresh = false;
                if (orderDetail == null || StringUtils.isEmpty(TastyApplication.getToken()))
                    return;
                // The return request carries the status from the loaded detail, not orderStatus
                // taken from the list DTO.
                new RequestTask(self).execute(RequestFactory.returnOrder(orderNo, orderDetail.status));
                break;
            case R.id.operatordetail_ib_close:
                onBackPressed();
                break;
        }
    }

    private void updateCountdown(long time) {
        // Negative time means the deadline has passed; the overdue amount -time is compared with
        // the auto-cancel time from the application, parsed as a long, to pick the auto-cancel or
        // overdue text.
        if (time < 0) {
            String timeout = Long.parseLong(TastyApplication.getAutoCancelTime()) + "";
            if (-time >= Long.parseLong(timeout)) {

                hintText.setText(hintText.getResources().getText(R.string.auto_cancel_timeout));
            } else {

                hintText.setText(hintText.getResources().getText(R.string.deliver_time_out));
            }
            hintText.setTextColor(Color.rgb(216, 0, 1));
            serviceTimeText.setTextColor(Color.rgb(216, 0, 1));
            // Below 300 format level 1 is used, otherwise level 2; e.g. time -120 with an
            // auto-cancel time of 600 shows the overdue text in red at level 1, and time 900 shows
            // the remaining-time text in black at level 2.
            if (-time < 300) {
                serviceTimeText.setText(TimeUtils.formatRemainTime(-time, 1, false));
            } else {
                serviceTimeText.setText(TimeUtils.formatRemainTime(-time, 2, false));
            }

        } else {

            hintText.setText(hintText.getResources().getText(R.string.remain_time));
            if (time < 300) {
                hintText.setTextColor(Color.rgb(216, 0, 1));
                serviceTimeText.setTextColor(Color.rgb(216, 0, 1));
                serviceTimeText.setText(TimeUtils.formatRemainTime(time, 1, true));
            } else {
                hintText.setTextColor(Color.BLACK);
                serviceTimeText.setTextColor(Color.BLACK);
                serviceTimeText.setText(TimeUtils.formatRemainTime(time, 2, true));
            }
        }
    }

    /**
     * Status 23 selects the from-pending text and 25 the from-confirm text; any other status
     * leaves the hint text unchanged, while the pay type is hidden in every case.
     */
    private void showReturnStatus(int status) {
        payTypeText.setVisibility(View.GONE);
        hintText.setTextColor(Color.BLACK);
        serviceTimeText.setTextColor(Color.BLACK);
        serviceTimeText.setText(serviceTimeText.getResources().getText(R.string.return_back));
        if (status == 23) {
            hintText.setText(hintText.getResources().getText(R.string.from_pending));
        } else if (status == 25) {
            hintText.setText(hintText.getResources().getText(R.string.from_confirm));
        }
    }

    private void updateAcceptSoon(long time, int useTime) {
        // A negative time means the accept window has passed, so the elapsed useTime is shown
        // instead of the countdown; below 60 the countdown turns red and uses format level 1.
        if (time < 0) {
            hintText.setText(hintText.getResources().getText(R.string.accept_soon_timeout));
            hintText.setTextColor(Color.rgb(216, 0, 1));
            serviceTimeText.setTextColor(Color.rgb(216, 0, 1));
            serviceTimeText.setText(TimeUtils.formatUseTime(useTime));
        } else {
            hintText.setText(hintText.getResources().getText(R.string.accept_soon));
            if (time < 60) {
                hintText.setTextColor(Color.rgb(216, 0, 1));
                serviceTimeText.setTextColor(Color.rgb(216, 0, 1));
                serviceTimeText.setText(TimeUtils.formatAcceptTime(time, 1));
            } else {
                hintText.setTextColor(Color.BLACK);
                serviceTimeText.setTextColor(Color.BLACK);
                serviceTimeText.setText(TimeUtils.formatAcceptTime(time, 2));
            }
        }


    }

    /**
     * Only one error dialog exists per screen, so a second error replaces the message of the first
     * rather than stacking dialogs.
     */
    private void showMessageDialog(String message) {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(self, null, 2, true, null);
        }
        messageDialog.setMessage(message);
        messageDialog.show();
    }

    /**
     * Same thresholds as updateCountdown without the auto-cancel check: overdue or under 300 is
     * red with level 1 unless overdue by 300 or more, which keeps red with level 2.
     */
    private void updateRemainTime(long time) {
        if (time < 0) {
            hintText.setText(hintText.getResources().getText(R.string.deliver_time_out));
            hintText.setTextColor(Color.rgb(216, 0, 1));
            serviceTimeText.setTextColor(Color.rgb(216, 0, 1));
            int level = -time < 300 ? 1 : 2;
            serviceTimeText.setText(TimeUtils.formatRemainTime(-time, level, false));
        } else {
            hintText.setText(hintText.getResources().getText(R.string.remain_time));
            int level;
            if (time < 300) {
                hintText.setTextColor(Color.rgb(216, 0, 1));
                serviceTimeText.setTextColor(Color.rgb(216, 0, 1));
                level = 1;
            } else {
                hintText.setTextColor(Color.BLACK);
                serviceTimeText.setTextColor(Color.BLACK);
                level = 2;
            }
            serviceTimeText.setText(TimeUtils.formatRemainTime(time, level, true));
        }
    }

    /**
     * time is in milliseconds: under 3 hours (10800000) it shows minutes, under 24 hours whole
     * hours, otherwise whole days; e.g. 5 hours shows 5小时.
     */
    private void updateServiceTime(long time) {
        serviceTimeText.setTextColor(Color.BLACK);
        if (time < 3 * 60 * 60 * 1000) {
            formatMinutes(time);
        } else if (time < 24 * 60 * 60 * 1000) {
            formatHours(time);
        } else {
            formatDays(time);
        }
    }

    private void formatDays(long time) {
        // Integer division truncates, so 2.5 days shows 2天.
        long day = time / 1000 / 60 / 60 / 24;
        serviceTimeText.setText(day + "天");
    }

    private void formatHours(long time) {
        long hour = time / 1000 / 60 / 60;
        serviceTimeText.setText(hour + "小时");
    }

    private void formatMinutes(long time) {
        long hour = time / 1000 / 60 / 60;
        long minute = time / 1000 / 60 % 60;
        long second = time / 1000 % 60;
        // Below one hour, any leftover seconds round the minutes up and zero shows 1分钟; e.g. 90000
        // ms gives minute 1, second 30, so 2分钟, while 120000 ms gives exactly 2分钟. From one hour
        // up the seconds are dropped, e.g. 3630000 ms shows 60分钟.
        if ((second != 0 && hour == 0 || (second == 0 && hour == 0 && minute == 0))) {
            serviceTimeText.setText((minute + 1) + "分钟");
        } else {
            serviceTimeText.setText(hour * 60 + minute + "分钟");
        }
    }

    private void loadDetail() {
        // No request is made without a token, so orderDetail stays null and the detail-dependent
        // buttons do nothing.
        if (!StringUtils.isEmpty(TastyApplication.getToken())) {
            new RequestTask(self).execute(RequestFactory.getOrderDetail(orderNo));
        }
    }
}
