/*
 * Shows one operator order: the screen loads the order by number from the launch parcel, fills the
 * header, address, contact and item list, and shows action buttons (accept, dispatch, confirm
 * delivery, cancel or refund, rate the buyer, print) that depend on the order's state. The shared
 * field orderState starts as the caller's "extra_from" value and is narrowed to 1, 2 or 3 once the
 * detail arrives. That value then chooses the buttons, the refresh broadcast sent on exit, and the
 * dialog titles. Network replies come back through onSuccess/onError. A CountdownHandler drives
 * the countdown callbacks, which set the timeout flag that the click handlers check. Every exit
 * path stops that handler.
 */
package com.obvanor.tasty.business.operator.operatororder;

import am.widget.stateframelayout.StateFrameLayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.chat.ChatActivity;
import com.obvanor.tasty.business.operator.contact.ContactDialog;
import com.obvanor.tasty.business.operator.comment.CommentActivity;
import com.obvanor.tasty.business.operator.comment.CommentSource;
import com.obvanor.tasty.business.operator.deliverlist.DeliverListActivity;
import com.obvanor.tasty.business.operator.operatororder.adapter.OrderDetailAdapter;
import com.obvanor.tasty.business.operator.operatororder.countdown.ChatCallback;
import com.obvanor.tasty.business.operator.operatororder.countdown.ChatEntryController;
import com.obvanor.tasty.business.operator.operatororder.countdown.CountdownHandler;
import com.obvanor.tasty.business.operator.operatororder.countdown.CountdownListener;
import com.obvanor.tasty.business.operator.operatororder.countdown.OrderDetailParams;
import com.obvanor.tasty.business.operator.operatororder.countdown.TimeFormatter;
import com.obvanor.tasty.business.operator.order.cause.CancelOrderDialog;
import com.obvanor.tasty.business.operator.order.cause.CauseListener;
import com.obvanor.tasty.business.operator.orderstatus.OrderStatus;
import com.obvanor.tasty.business.operator.printer.PrinterIntentService;
import com.obvanor.tasty.business.operator.printer.PrinterSettingActivity;
import com.obvanor.tasty.business.operator.printer.data.DeliveryPrintData;
import com.obvanor.tasty.db.ConversationAssistB;
import com.obvanor.tasty.db.ConversationStore;
import com.obvanor.tasty.entity.order.operator.OperatorDetailDto;
import com.obvanor.tasty.util.ClipboardUtils;
import com.obvanor.tasty.util.DateUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.util.ToastUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OperatorDetailActivity extends BaseActivity implements View.OnClickListener, CauseListener, ChatCallback,
        CountdownListener, TaskListener, ScaleDialogListener {

    /**
     * Self-reference passed wherever a Context or one of the implemented listener interfaces is
     * needed, so the same object serves as view click listener, API listener and dialog listener.
     */
    private final OperatorDetailActivity activity = this;
    /**
     * Copied from the launch parcel in initContent and used for every request, the dispatch and
     * comment intents, and the broadcast extras.
     */
    private long orderNo;

    private CountdownHandler bizLogic;
    private ChatEntryController chatBar;

    /**
     * Null until the detail request succeeds; click branches that read it mostly check for null
     * first, because the buttons are live while loading.
     */
    OperatorDetailDto orderDetail;
    private OrderDetailParams extra;

    /**
     * Time-only pattern for today's and tomorrow's delivery labels; the second pattern adds month
     * and day for other dates.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日HH:mm", Locale.getDefault());

    private StateFrameLayout sfl;
    private TextView serialView;
    private TextView deliveryTimeView;
    private TextView addressView;
    private TextView contactPhoneView;
    private TextView contactView;
    private TextView serviceView;
    private TextView remarkView;
    private TextView hiitView;
    private TextView cancelView;
    private TextView payTypeView;
    private TextView fullAddressView;
    private TextView commentBuyerView;
    private TextView receiveView;
    private TextView dispatchView;
    private TextView deliveryView;
    private ImageButton contactBuyerButton;
    private ImageButton printerButton;

    private final OrderDetailAdapter adapter = new OrderDetailAdapter();

    /**
     * Mirrors window focus so onError only shows dialogs or errors while this screen is in front.
     */
    private boolean hasFocus = false;
    private boolean isStoreChat = false;
    /**
     * Last refreshOnTimeout value reported by a countdown callback; when true, the cancel, accept
     * and dispatch buttons show a fixed notice dialog instead of acting.
     */
    private boolean timeout;
    /**
     * -1 until initContent reads "extra_from"; then the values 1 to 3 are set by applyOrderStatus,
     * and other values (4 to 7) stay as the caller sent them.
     */
    int orderState = -1;

    /**
     * Created lazily on the first cancel click and reused, so its title override reads orderDetail
     * and orderState at show time, not at creation.
     */
    private CancelOrderDialog cancelDialog;

    /**
     * Puts the order parcel and the caller's state code into the intent; initContent reads both
     * back under the same keys.
     */
    public static void start(Context context, OrderDetailParams extra, int from) {
        Intent intent = new Intent(context, OperatorDetailActivity.class);
        intent.putExtra("extra_data", extra);
        intent.putExtra("extra_from", from);
        context.startActivity(intent);
    }

    public static long getOrderNo(Intent intent) {
        return intent.getLongExtra("extra_orderno", 0);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_operatordetail);
        extra = getIntent().getParcelableExtra("extra_data");
        orderState = getIntent().getIntExtra("extra_from", -1);
        if (extra == null) {
            finish();
            return;
        }

        orderNo = extra.getOrderId();

        setupToolbar(R.id.operatordetail_toolbar);

        sfl = (StateFrameLayout) findViewById(R.id.operatordetail_sfl);
        sfl.a(new MaterialLoadingProgressDrawable(sfl), null, null);

        serialView = (TextView) findViewById(R.id.operatordetail_tv_serial);
        deliveryTimeView = (TextView) findViewById(R.id.operatordetail_tv_delivery_time);
        addressView = (TextView) findViewById(R.id.operatordetail_tv_address);
        contactPhoneView = (TextView) findViewById(R.id.operatordetail_tv_contactPhone);
        // Underlines the phone number to mark it as tappable; the anti-alias flag keeps the
        // underlined text smooth.
        contactPhoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        contactPhoneView.getPaint().setAntiAlias(true);
        contactView = (TextView) findViewById(R.id.operatordetail_tv_contact);
        serviceView = (TextView) findViewById(R.id.operatordetail_tv_service);
        remarkView = (TextView) findViewById(R.id.operatordetail_tv_remark);
        hiitView = (TextView) findViewById(R.id.operatordetail_tv_hiit);

        TextView addressCopy = (TextView) findViewById(R.id.operatordetail_tv_address_copy);
        TextView phoneCopy = (TextView) findViewById(R.id.operatordetail_tv_phone_copy);

        RecyclerView detailRecyclerView = (RecyclerView) findViewById (R.id.operatordeatil_rv_orderdetail);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        detailRecyclerView.setAdapter (adapter);
        // Keeps the list from taking focus when the screen opens.
        detailRecyclerView.setFocusable(false);
        String displayBigImgRadio = TastyApplication.getImgServer(0);
        adapter.setOrderNo(displayBigImgRadio);
        cancelView = (TextView) findViewById(R.id.operatordetail_tv_cancel);
        receiveView = (TextView) findViewById(R.id.operatordetail_tv_receive);
        deliveryView = (TextView) findViewById(R.id.operatordetail_tv_delivery);
        dispatchView = (TextView) findViewById(R.id.operatordetail_tv_dispath);
        payTypeView = (TextView) findViewById(R.id.operatordeatil_tv_paytype);
        fullAddressView = (TextView) findViewById(R.id.operatordetail_tv_fulladdress);
        commentBuyerView = (TextView) findViewById (R.id.operatordetail_tv_comment_buyer);
        contactBuyerButton = (ImageButton) findViewById(R.id.operatordetail_tv_contact_buyer);
        printerButton = (ImageButton) findViewById(R.id.operatordetail_btn_printer);

        printerButton.setOnClickListener(activity);
        contactPhoneView.setOnClickListener(activity);
        commentBuyerView.setOnClickListener(activity);
        contactBuyerButton.setOnClickListener(activity);
        cancelView.setOnClickListener(activity);
        receiveView.setOnClickListener(activity);
        deliveryView.setOnClickListener(activity);
        dispatchView.setOnClickListener(activity);
        addressCopy.setOnClickListener(activity);
        phoneCopy.setOnClickListener(activity);

        // Only the cancel view stays visible here; updateActionButtons later shows the buttons
        // that suit the loaded state.
        commentBuyerView.setVisibility(View.GONE);
        deliveryView.setVisibility(View.GONE);
        dispatchView.setVisibility(View.GONE);
        receiveView.setVisibility(View.GONE);
        // The countdown starts before the detail arrives, so its callbacks can set the timeout
        // flag and the status labels while the detail is still loading.
        bizLogic = new CountdownHandler(activity, extra);
        bizLogic.start();
        chatBar = new ChatEntryController(activity, findViewById(R.id.operatordetail_btn_chat), activity);
        // Taken from the launch value before applyOrderStatus can overwrite orderState, so store
        // chat mode follows how the screen was opened, not the loaded status.
        isStoreChat = (orderState == 7);
        chatBar.setStoreMode(isStoreChat);
        loadOrderDetail();
    }

    /**
     * Sends the request only when a user token exists; with no token the screen stays in its
     * initial layout and no callback follows.
     */
    private void loadOrderDetail() {
        if (!StringUtils.isEmpty(TastyApplication.getUserToken())) {
            sfl.c();
            new ApiTask(activity).execute(RequestFactory.getOrderDetail(orderNo));
        }
    }

    /**
     * Called from onSuccess after orderDetail is set. The status is passed to the countdown
     * handler first, then mapped to orderState, and only then are the buttons chosen, because
     * updateActionButtons switches on that mapped value.
     */
    private void bindOrderDetail() {
        bizLogic.updateState(orderDetail.status);
        applyOrderStatus(orderDetail.status);

        serialView.setText("#" + orderDetail.serialNumber);
        updateDeliveryTime();
        addressView.setText(orderDetail.address);
        contactPhoneView.setText(orderDetail.phone);
        contactView.setText("(" + orderDetail.contacts + ")");
        String note = orderDetail.remark;
        // An empty remark shows the localized "nothing" string after the label, so the row never
        // shows just the prefix.
        if (StringUtils.isEmpty(note)) {
            note = remarkView.getResources().getString(R.string.nothing);
        }
        remarkView.setText("备注：" + note);
        // The full address row is hidden when it is empty or adds nothing beyond the short
        // address.
        if (TextUtils.equals(orderDetail.address, orderDetail.fullAddress)
                || StringUtils.isEmpty(orderDetail.fullAddress)) {
            fullAddressView.setVisibility(View.GONE);
        } else {
            fullAddressView.setText(orderDetail.fullAddress);
        }
        updateActionButtons();
        // Only launch states 5 to 7 reach this point unchanged, because applyOrderStatus replaces
        // orderState for the three active statuses. For these states the cancel view becomes the
        // refund button when the order allows refunds.
        if ((orderState == 5) || (orderState == 6) || (orderState == 7)) {
            if (orderDetail.isAllowRefund()) {
                cancelView.setText("申请退款");
                cancelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps three server statuses to the local codes 1, 2 and 3; any other status leaves orderState
     * at its launch value.
     */
    private void applyOrderStatus(int status) {
        OrderStatus orderStatus = OrderStatus.fromCode(status);
        switch (orderStatus) {
            case ORDER_START:
                orderState = 1;
                break;
            case ORDER_DONE:
                orderState = 2;
                break;
            case ORDER_PENDING:
                orderState = 3;
                break;
        }
    }

    /**
     * Chooses labels and buttons by orderState. States 1 to 3 show the pay type and the next
     * step's button. States 4 to 6 read the parcel's status code to pick a fixed label beside the
     * status text, and states 0, 7 and -1 change nothing.
     */
    private void updateActionButtons() {
        switch (orderState) {
        case 1:
            updatePayType();
            printerButton.setVisibility(View.GONE);
            receiveView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            break;
        case 2:
            updatePayType();
            cancelView.setVisibility(View.VISIBLE);
            dispatchView.setVisibility(View.VISIBLE);

            break;
        case 3:
            // endTime is a millisecond string from the parcel; the server time is subtracted from
            // it to get the time left. For example, an end time of 1000000 with a server time of
            // 400000 leaves 600000 ms, which formatRemaining shows through its minutes formatter.
            if (!StringUtils.isEmpty(extra.getEndTime())) {
                long endTime = Long.parseLong(extra.getEndTime()) - extra.getServerTime();
                setStatusLabels(formatRemaining(endTime), getString(R.string.order_total_time));
            } else {
                updatePayType();
            }
            cancelView.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.VISIBLE);
            // Inside case 3 this condition is met through orderState == 3. A present end time
            // means a deadline is shown, so the confirm-delivery button is hidden and the cancel
            // view becomes INVISIBLE, keeping its layout space.
            if ((orderState == 6)
                    || (orderState == 7) || (orderState == 3)) {
                if (StringUtils.isEmpty(extra.getEndTime())) {
                    deliveryView.setVisibility(View.VISIBLE);
                } else {
                    deliveryView.setVisibility(View.GONE);
                    cancelView.setVisibility(View.INVISIBLE);
                }
            }

            break;
        case 4:
        case 5:
        case 6:
            printerButton.setVisibility(View.GONE);
            if (extra.getStatus() == 65) {
                setStatusLabels("已取消", extra.getStatusText());
            } else if (extra.getStatus() == 60) {
                setStatusLabels("已退款", extra.getStatusText());

            } else if ((extra.getStatus() == 50)
                    || (extra.getStatus() == 45)) {
                setStatusLabels("退款中", extra.getStatusText());

            } else if (extra.getStatus() == 55) {
                setStatusLabels("退款失败", extra.getStatusText());

            } else if ((extra.getStatus() == 35)
                    || (extra.getStatus() == 40)) {
                // Duration is scaled by 1000 into milliseconds before formatting; for example, a
                // duration of 5400 becomes 5400000 ms, which is below three hours and goes to the
                // minutes formatter. A rating of 0 offers the rate-buyer button.
                setStatusLabels(formatRemaining((long) (extra.getDuration() * 1000)), getString(R.string.order_total_time));
                if (orderDetail.star == 0) {
                    commentBuyerView.setVisibility (View.VISIBLE);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Applies both texts and resets the two colours to dark and light grey, replacing any colour
     * the countdown binders may have set.
     */
    private void setStatusLabels(String serviceText, String hiText) {
        serviceView.setText(serviceText);
        hiitView.setText(hiText);
        serviceView.setTextColor(0xFF333333);
        hiitView.setTextColor(0xFF999999);
    }

    /**
     * Chooses the formatter by size, with 10800000 ms as three hours and 86400000 ms as one day.
     * For example, 7200000 goes to minutes, 18000000 goes to hours and 172800000 goes to days.
     */
    private String formatRemaining(long ms) {
        // under three hours, then under one day
        if (ms < 10800000L) {
            return TimeFormatter.formatMinutes(ms);
        }
        if (ms < 86400000L) {
            return TimeFormatter.formatHours(ms);
        }
        return TimeFormatter.formatDays(ms);
    }

    /**
     * Compares the day strings of the delivery time and of now. Mode 1 is deliver as soon as
     * possible, and mode 2 is a booked time. The span from length-6 (or length-4) to length covers
     * the bracketed tag at the end of each label, so only that tag takes the grey or red colour.
     */
    private void updateDeliveryTime() {
        String deliveryDate = DateUtils.dateFormat.format(orderDetail.deliveryTime);
        String today = DateUtils.dateFormat.format(System.currentTimeMillis());
        if (orderDetail.deliveryTimeMode == 1) {
            // In mode 1, a delivery time later than now on another day matches neither branch, so
            // the view keeps whatever text it had.
            if (deliveryDate.equals(today)) {
                String timeText = "今天" + sdf.format(new Date(orderDetail.deliveryTime)) + "前 (尽快送达)";
                Spanned formatted = StringUtils.highlight(timeText, 40, timeText.length() - 6, timeText.length(),
                        "#999999");
                deliveryTimeView.setText(formatted);
            } else if (System.currentTimeMillis() > orderDetail.deliveryTime) {
                String timeText = sdf2.format(new Date(orderDetail.deliveryTime)) + "前 (尽快送达)";
                Spanned formatted = StringUtils.highlight(timeText, 40, timeText.length() - 6, timeText.length(),
                        "#999999");
                deliveryTimeView.setText(formatted);
            }
            deliveryTimeView.setTextColor(Color.BLACK);
        } else if (orderDetail.deliveryTimeMode == 2) {
            // Tomorrow is now plus 86400000 ms, formatted the same way, so the check compares
            // calendar-day strings rather than raw differences.
            String tomorrow = DateUtils.dateFormat.format(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
            if (deliveryDate.equals(today)) {
                String timeText = "今天" + sdf.format(new Date(orderDetail.deliveryTime)) + "送达 (预定)";
                Spanned formatted = StringUtils.highlight(timeText, 40, timeText.length() - 4, timeText.length(),
                        "#d70000");
                deliveryTimeView.setText(formatted);
            } else if (deliveryDate.equals(tomorrow)) {
                String timeText = "明天" + sdf.format(new Date(orderDetail.deliveryTime)) + "送达 (预定)";
                Spanned formatted = StringUtils.highlight(timeText, 40, timeText.length() - 4, timeText.length(),
                        "#d70000");
                deliveryTimeView.setText(formatted);
            } else {
                String timeText = sdf2.format(new Date(orderDetail.deliveryTime)) + "送达 (预定)";
                Spanned formatted = StringUtils.highlight(timeText, 40, timeText.length() - 4, timeText.length(),
                        "#d70000");
                deliveryTimeView.setText(formatted);
            }
            deliveryTimeView.setTextColor(Color.BLACK);
        }
    }


    /**
     * A pay type of 1 gets the confirmed-payment text in black; every other value, including 0,
     * falls back to the cash text in red.
     */
    private void updatePayType() {
        if (orderDetail.payType == 1) {
            payTypeView.setTextColor(Color.parseColor("#000000"));
            payTypeView.setText(getResources().getText(R.string.pay_mode_confim));
        } else {
            payTypeView.setText(getResources().getText(R.string.pay_mode_cash));
            payTypeView.setTextColor(Color.parseColor("#d70000"));
        }

    }

    /**
     * Picks the list refresh broadcast for states 1 to 3. Any other state leaves the action empty,
     * and finishWithBroadcast then skips it but still sends its fixed broadcasts and closes the
     * screen.
     */
    private void refreshOrderList() {
        String action = "";
        if (orderState == 1) {
            action = "com.obvanor.tasty.action.ACTION_REFRESH_NEW_ORDER";
        } else if (orderState == 2) {
            action = "com.obvanor.tasty.action.ACTION_REFRESH_PENDING_ORDER";
        } else if (orderState == 3) {
            action = "com.obvanor.tasty.action.ACTION_REFRESH_CONFIRM_ORDER";
        }
        finishWithBroadcast(action);
    }

    /**
     * True for the three states mapped from active statuses; the chat screen uses it to decide
     * whether tapping the order bar should close the chat.
     */
    private boolean isActiveOrder() {
        return orderState == 1 || orderState == 2
                || orderState == 3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // When the countdown reports a timeout, the tap only shows a notice for the current state
        // and sends no request. Otherwise it opens the reason dialog, which sends the cancel or
        // refund through its CauseListener callbacks.
        case R.id.operatordetail_tv_cancel:
            if (timeout) {
                if (orderState == 1) {
                    showConfirmDialog("订单超时已自动取消");
                } else if (orderState == 2) {
                    showConfirmDialog("订单超时已自动配送");
                } else if (orderState == 3) {
                    showConfirmDialog("订单超时已自动签收");
                }
            } else {
                if (cancelDialog == null) {
                    cancelDialog = new CancelOrderDialog(activity, activity) {
                        @Override
                        protected String getTitle(Context context) {
                            // The title follows the loaded refund flag and the launch state: a
                            // refundable order in state 5 or 6 gets the refund title, a
                            // non-refundable or unloaded order gets the dialog's default, and
                            // every other case gets the cancel title.
                            if (orderDetail != null && orderDetail.isAllowRefund()) {
                                if ((orderState == 5)
                                        || (orderState == 6)) {
                                    return "退款原因";
                                }
                            } else {
                                return super.getTitle(context);
                            }
                            return "取消原因";
                        }
                    };
                }
                cancelDialog.setOrderId (orderNo).show();
            }
            break;
        case R.id.operatordetail_tv_address_copy:
            // Joins the full address and the short address with a newline so the copied text
            // carries both, or only the short address when no full address is shown.
            String fulladdress = fullAddressView.getText().toString().trim();
            if (TextUtils.isEmpty (fulladdress)) {
                fulladdress = addressView.getText().toString().trim();
            } else {
                fulladdress += "\n" + addressView.getText().toString().trim();
            }
            if (ClipboardUtils.copyText(activity, fulladdress)) {
                ToastUtils.makeToast(activity, "地址复制成功", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.operatordetail_tv_contact_buyer:
        case R.id.operatordetail_tv_contactPhone:
            if (orderDetail != null) {
                ContactDialog.showContactDialog(this, orderDetail.phone, orderDetail.contacts);
            }
            break;
        case R.id.operatordetail_tv_phone_copy:
            if (ClipboardUtils.copyText(activity, contactPhoneView.getText().toString().trim())) {
                ToastUtils.makeToast(activity, "号码复制成功", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.operatordetail_btn_printer:
            // Without a printer a confirm dialog tagged 113 is shown, and onConfirm opens printer
            // settings for that tag.
            if (PrinterIntentService.hasNoPrinter(activity)) {
                showDialog(true, activity, 113, "未添加打印机,确定去添加?");
            } else {
                PrinterIntentService.printDelivery(activity, DeliveryPrintData.forPrint(orderDetail));
            }
            break;
        case R.id.operatordetail_tv_receive:
            if (timeout) {
                showConfirmDialog("订单超时已自动取消");
            } else {
                if (orderDetail != null) {
                    // The "acceptNewOrder" tag comes back as the second argument of onSuccess,
                    // which is how the accept reply is told apart from the detail reply.
                    new ApiTask(activity).execute(
                            RequestFactory.acceptOrder(orderNo).setTag("acceptNewOrder"));
                }
            }
            break;
        case R.id.operatordetail_tv_dispath:
            if (timeout) {
                showConfirmDialog("订单超时已自动配送");
            } else {
                Intent intent = new Intent(this, DeliverListActivity.class);
                intent.putExtra("order_number", orderNo);
                // Both the dispatch screen and the comment screen use 250; onActivityResult
                // switches on the result code 250 rather than on this request code.
                startActivityForResult(intent, 250);
            }
            break;
        case R.id.operatordetail_tv_comment_buyer:
            // Uses orderDetail without a null check; this view is made visible only by
            // updateActionButtons, which runs after the detail has loaded.
            Intent intent = CommentActivity.buildIntent(
                    activity,
                    orderDetail.orderNo,
                    orderDetail.address,
                    orderDetail.phone,
                    orderDetail.contacts, CommentSource.ORDER_DETAIL);
            startActivityForResult(intent, 250);
            break;
        case R.id.operatordetail_tv_delivery:
            if (orderDetail != null) {
                if (!StringUtils.isEmpty(TastyApplication.getUserToken())) {
                    new ApiTask(activity).execute(RequestFactory.confirmDelivery(orderNo));
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onReasonPicked(int actionId, ApiResult result) {
        String message = result.getMessage();
        if (result.getCode() == -1) {
            message = getString(R.string.server_is_busy);
        }

        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReasonPickedWithExtras(int actionId, Object arg1, Object arg2) {
        if ("申请退款".equals(cancelView.getText().toString())) {
            Toast.makeText(activity, getString(R.string.obvanor_pay_detail_toast_refund), Toast.LENGTH_SHORT).show();
            broadcast(new Intent("com.obvanor.tasty.action.ACTION_REFRESH_COMPLETE_ORDER").putExtra("extra_orderno", orderNo));
        }
        refreshOrderList();
    }

    @Override
    public void onSuccess(Object data, Object extra) {
        if (data != null && data instanceof OperatorDetailDto) {
            orderDetail = (OperatorDetailDto) data;
            adapter.setData(orderDetail, orderDetail.detail, orderDetail.send, orderDetail.mealNumber);
            chatBar.setUserId(orderDetail.imId);
            sfl.b();
            bindOrderDetail();
        } else if ("orderDelivery".equals(extra)) {
            if (orderState == 3) {
                String orderestring = "com.obvanor.tasty.action.ACTION_REFRESH_CONFIRM_ORDER";
                finishWithBroadcast(orderestring);
            }
        } else if ("acceptNewOrder".equals(extra)) {
            if (orderState == 1) {
                // After an accept, the accept slip is printed and then the delivery slip. The
                // pending list is refreshed, and the screen closes while refreshing the new-order
                // list.
                PrinterIntentService.printDelivery(activity, DeliveryPrintData.forAccept(orderDetail));
                PrinterIntentService.printDelivery(activity, DeliveryPrintData.forPrint(orderDetail));
                broadcast(new Intent("com.obvanor.tasty.action.ACTION_REFRESH_PENDING_ORDER"));
                finishWithBroadcast("com.obvanor.tasty.action.ACTION_REFRESH_NEW_ORDER");
            }
        }
    }

    @Override
    public void onError(ApiResult result) {
        sfl.b();
        if (hasFocus) {
            if ((result.getCode() == 90) || (result.getCode() == 3057)
                    || (result.getCode() == 3058) || (result.getCode() == 2002)) {
                showDialog(false, activity, 111, result.getMessage());
            } else if (result.getCode() == -1) {
                String serverError = getString(R.string.server_is_busy);
                showError(serverError);
            } else {
                showError(result.getMessage());
            }
        }
    }

    @Override
    public void onError(ScaleDialog dialog) {
    }

    @Override
    public void onConfirm(ScaleDialog dialog) {
        if (dialog.getTag() == 111) {
            refreshOrderList();
        } else if (dialog.getTag() == 113) {
            startActivity(new Intent(activity, PrinterSettingActivity.class));
        }
    }

    private void showConfirmDialog(String message) {
        showDialog(false, activity, 111, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 250 with action "close" refreshes the search list. It then reuses the
        // returned intent as the completed-order broadcast, adding this order number, and leaves
        // the screen.
        switch (resultCode) {
        case 250:
            if ("close".equals(data.getStringExtra("action"))) {
                String strc = "com.obvanor.tasty.action.ACTION_REFRESH_SEARCH_ORDER";
                sendAction(strc);
                broadcast(data.putExtra("extra_orderno", orderNo)
                        .setAction("com.obvanor.tasty.action.ACTION_REFRESH_COMPLETE_ORDER"));
                onBackPressed();
            }
        default:
            break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;
    }

    /**
     * Broadcasts are sent before onBackPressed closes the screen. The search-list refresh is
     * always sent, and the chat order bar refresh is sent only in store chat mode.
     */
    private void finishWithBroadcast(String action) {
        if (!StringUtils.isEmpty(action)) {
            sendAction(action);
        }
        if (isStoreChat) {
            sendAction("com.obvanor.tasty.action.ACTION_IM_REFRESH_ORDER_BAR");
        }
        String strd = "com.obvanor.tasty.action.ACTION_REFRESH_SEARCH_ORDER";
        sendAction(strd);
        onBackPressed();
    }

    /**
     * Stops the countdown after the close, so no later countdown callback keeps running for this
     * screen. The null check covers an activity closed in initContent before the handler was
     * created.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (bizLogic != null) {
            bizLogic.stop();
        }
        overridePendingTransition(R.anim.activity_back, R.anim.activity_out);
    }

    @Override
    public void onChatReady(long chatId, ConversationAssistB conversation, String buyerName, String buyerAvatar) {
        if (isStoreChat) {
            onBackPressed();
        } else {
            if (conversation != null) {
                ConversationStore.markConversationRead(conversation.chatId, Long.toString(TastyApplication.getLoginUserId()));
                startActivity(new Intent(activity, ChatActivity.class)
                        .putExtra("chat_id", Long.valueOf(conversation.chatId))
                        .putExtra("conversation_name", conversation.userName)
                        .putExtra("conversation_id", conversation.conversationId)
                        .putExtra("chat_avatar", conversation.userAvatar)
                        .putExtra("close_when_click_order_bar", isActiveOrder()));
            } else {
                startActivity(new Intent(activity, ChatActivity.class)
                        .putExtra("chat_id", chatId)
                        .putExtra("conversation_name", buyerName)
                        .putExtra("chat_avatar", buyerAvatar)
                        .putExtra("close_when_click_order_bar", isActiveOrder()));
            }
            // For orders that are no longer active this screen closes behind the chat, and the
            // countdown is stopped first because finish() skips onBackPressed.
            if (!isActiveOrder()) {
                if (bizLogic != null) {
                    bizLogic.stop();
                }
                finish();
            }
        }
    }

    @Override
    public void onStartCountdown(long timeout, boolean refreshOnTimeout) {
        this.timeout = refreshOnTimeout;
        TimeFormatter.bindAcceptCountdown(timeout, (int) timeout, refreshOnTimeout, hiitView, serviceView);
    }

    @Override
    public void onDoneCountdown(long timeout, boolean refreshOnTimeout) {
        this.timeout = refreshOnTimeout;
        TimeFormatter.bindPendingCountdown(timeout, refreshOnTimeout, hiitView, serviceView);
    }

    @Override
    public void onPendingCountdown(long timeout, boolean refreshOnTimeout) {
        this.timeout = refreshOnTimeout;
        TimeFormatter.bindConfirmCountdown(timeout, refreshOnTimeout, hiitView, serviceView);
    }

}
