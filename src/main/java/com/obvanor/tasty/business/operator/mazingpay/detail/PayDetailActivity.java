/*
 * Shows one pay order passed in as a parcelable extra and lets the operator refund it, contact or
 * chat with the buyer, print a receipt and rate the buyer. initContent fills the views from the
 * passed order, then asks the server for the current detail. onSuccess uses that reply to show or
 * hide the refund and rating controls and to copy a new status into the local order. Refund
 * outcomes, the comment screen's result and the printer prompt come back through the listener
 * callbacks. A server-reported status change or a completed refund sets dataChanged, and leaving
 * by the back button then hands refresh intents carrying the new status to broadcast and
 * sendAction.
 */
package com.obvanor.tasty.business.operator.mazingpay.detail;

import am.widget.drawableratingbar.DrawableRatingBar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.chat.ChatActivity;
import com.obvanor.tasty.business.operator.comment.CommentActivity;
import com.obvanor.tasty.business.operator.comment.CommentSource;
import com.obvanor.tasty.business.operator.contact.ContactDialog;
import com.obvanor.tasty.business.operator.order.cause.CauseListener;
import com.obvanor.tasty.business.operator.order.cause.RefundOrderDialog;
import com.obvanor.tasty.business.operator.operatororder.countdown.ChatCallback;
import com.obvanor.tasty.business.operator.operatororder.countdown.ChatEntryController;
import com.obvanor.tasty.business.operator.printer.PrinterIntentService;
import com.obvanor.tasty.business.operator.printer.PrinterSettingActivity;
import com.obvanor.tasty.business.operator.printer.data.PayPrintData;
import com.obvanor.tasty.db.ConversationAssistB;
import com.obvanor.tasty.db.ConversationStore;
import com.obvanor.tasty.entity.order.paylistb.PayHistoryDto2;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;

public class PayDetailActivity extends BaseActivity implements View.OnClickListener, CauseListener, ChatCallback,
        TaskListener, ScaleDialogListener {
    private final PayDetailActivity context = this;

    private PayOrder payData;
    /**
     * Set when the server reports a different status or the refund dialog completes; read only in
     * onBackPressed.
     */
    private boolean dataChanged = false;

    private RefundOrderDialog refundDialog;
    private TextView orderStatusText;
    private Button refundButton;
    private Button commentButton;
    private DrawableRatingBar ratingBar;

    /**
     * The context is cast to Activity for the transition, so it must be an Activity or a
     * ClassCastException follows after startActivity.
     */
    public static void start(Context context, PayOrder data) {
        Intent intent = new Intent(context, PayDetailActivity.class);
        intent.putExtra("extra_data", data);

        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_back);
    }

    /**
     * Reads the status put on the refresh intent in onBackPressed; -1 when the extra is absent.
     */
    public static int getStatusExtra(Intent intent) {
        return intent.getIntExtra("extra_status", -1);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_detail_b);

        payData = getIntent().getParcelableExtra("extra_data");
        // Without an order the screen finishes before any view field or request is set up;
        // dataChanged stays false, so onBackPressed never reads payData.
        if (payData == null) {
            finish();
        } else {
            setupToolbar(R.id.pdb_toolbar);
            TextView serialNumberText = (TextView) findViewById(R.id.pdb_tv_num);
            serialNumberText.setText(payData.getSerialNumber());

            orderStatusText = (TextView) findViewById(R.id.pdb_tv_orderStatus);
            orderStatusText.setText(payData.getStatusHint(context));

            TextView buyerText = (TextView) findViewById(R.id.pdb_tv_buyer);
            buyerText.setText(payData.getContactText(context));

            TextView totalFeeText = (TextView) findViewById(R.id.pdb_tv_totalFee);
            totalFeeText.setText(payData.getTotalFeeText(context));

            TextView actualFeeText = (TextView) findViewById(R.id.pdb_tv_actualFee);
            actualFeeText.setText(payData.getActualFeeText(context));

            TextView tvOrderNo = (TextView) findViewById(R.id.pdb_tv_orderNo);
            tvOrderNo.setText(payData.getOrderNoText(context));

            TextView payTimeText = (TextView) findViewById(R.id.pdb_tv_payTime);
            payTimeText.setText(payData.getCreateTimeText(context));

            //个人备注
            TextView customerRemarkText = (TextView) findViewById(R.id.pdb_tv_customerRemark);
            customerRemarkText.setText(payData.getUserTableNoRemark(context));
            // The remark and its label both hide when userTableNoRemark is empty.
            customerRemarkText.setVisibility(StringUtils.isEmpty(payData.userTableNoRemark) ? View.GONE : View.VISIBLE);

            TextView customerRemarkText1 = (TextView) findViewById(R.id.pdb_tv_customerRemark1);
            customerRemarkText1.setVisibility(StringUtils.isEmpty(payData.userTableNoRemark) ? View.GONE : View.VISIBLE);

            View btnBuyer = findViewById(R.id.pdb_btn_contact_buyer);
            btnBuyer.setOnClickListener(context);

            View btnPrinter = findViewById(R.id.pdb_btn_printer);
            btnPrinter.setOnClickListener(context);

            refundButton = (Button) findViewById(R.id.pdb_btn_refund);
            commentButton = (Button) findViewById(R.id.pdb_btn_comment_buyer);
            refundButton.setOnClickListener(context);
            commentButton.setOnClickListener(context);

            ratingBar = (DrawableRatingBar) findViewById(R.id.pdb_drb_stars);

            // Fetches fresh detail with 0 as the second argument, where PayPrinter passes the
            // pushed store id; the reply arrives in onSuccess or onError(ApiResult).
            ApiRequest request = RequestFactory.getObvanorPayDetail(payData.getOrderNo(), 0L);
            new ApiTask(context).execute(request);

            long buyerId = payData.getImId();
            View chatButton = findViewById(R.id.pdb_btn_chat);
            // This activity is passed both as the context and in the callback position, so
            // onChatReady receives the chat details for the buyer's IM id.
            new ChatEntryController(context, chatButton, context).setUserId(buyerId);
        }
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        // Any reply other than a PayHistoryDto2 is ignored, leaving the buttons as laid out.
        if (result == null || !(result instanceof PayHistoryDto2)) {
            return;
        }

        PayHistoryDto2 order = (PayHistoryDto2) result;
        refundButton.setVisibility(order.isAllowRefund() ? View.VISIBLE : View.GONE);


        // Only a differing status marks the data changed, so an unchanged order triggers no
        // refresh on exit.
        if (order.status != payData.status) {
            payData.status = order.status;
            dataChanged = true;
        }

        // A positive storeStar hides the comment button and shows the rating bar instead.
        commentButton.setVisibility(order.storeStar > 0 ? View.GONE : View.VISIBLE);
        ratingBar.setVisibility(order.storeStar > 0 ? View.VISIBLE : View.GONE);
        if (order.storeStar > 0) {
            // storeStar is scaled by 0.1 and truncated: 45 becomes 4.5 and then 4, while 50
            // becomes 5.
            int star = (int) (order.storeStar * 0.1F);
            ratingBar.setRating(star);
        }
    }

    /**
     * Failures leave the screen as first filled from the passed order; nothing is shown.
     */
    @Override
    public void onError(ApiResult error) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on the result code, not the request code; 1 is handled as a finished comment,
        // its star count scaled by 0.1 and truncated as in onSuccess.
        switch (resultCode)
        {
            case 1:
                commentButton.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);

                int stars = (int) (CommentActivity.getStars(data) * 0.1F);
                ratingBar.setRating(stars);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The refresh intents go out after super.onBackPressed and only when dataChanged is set;
        // the status extra is what getStatusExtra reads.
        super.onBackPressed();

        if (dataChanged) {
            Intent intent = new Intent("com.obvanor.tasty.action.ACTION_REFRESH_MAZINGPAY_ORDER")
                    .putExtra("extra_status", payData.status);
            broadcast(intent);

            sendAction("com.obvanor.tasty.action.ACTION_REFRESH_SEARCH_ORDER");
        }

        overridePendingTransition(R.anim.activity_back, R.anim.activity_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pdb_btn_refund:
                if (payData != null) {
                    // The refund dialog is created once and reused, with the order number set
                    // again on each show.
                    if (refundDialog == null) {
                        refundDialog = new RefundOrderDialog(context, context);
                    }

                    refundDialog.setOrderId(payData.getOrderNo()).show();
                }
                break;
            case R.id.pdb_btn_contact_buyer:
                ContactDialog.showContactDialog(this, payData.phone, payData.contacts);
                break;
            case R.id.pdb_btn_printer:
                // With no printer configured a confirm dialog tagged 1 is shown, and onConfirm
                // matches that tag to open printer settings.
                if (PrinterIntentService.hasNoPrinter(context)) {
                    showDialog(true, context, 1, "未添加打印机,确定去添加?");
                } else if (payData != null) {
                    // The store name falls back to an empty string when no store info is loaded.
                    PrinterIntentService.printPay(context,
                            new PayPrintData(TastyApplication.getStoreInfo() != null
                                    ? TastyApplication.getStoreInfo().storeName : "", payData.serialNumber, payData.phone,
                                    payData.contacts, payData.totalFee, payData.orderNo, payData.finishTime,
                                    payData.actualFee, payData.userTableNoRemark));
                }
                break;
            case R.id.pdb_btn_comment_buyer:
                // Uses request code 1; the comment result comes back through onActivityResult.
                Intent intent = CommentActivity.buildIntent(context, payData.orderNo, null, payData.phone,
                        payData.contacts, CommentSource.ORDER_MAZINGPAY_DETAIL);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the result message, replaced by the server-busy string when the code is -1.
     */
    @Override
    public void onReasonPicked(int requestCode, ApiResult result) {
        String message = result.getMessage();
        if (result.getCode() == -1) {
            message = getString(R.string.server_is_busy);
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the refund button, sets the local status to 45 and redraws its hint, and marks the
     * data changed so leaving sends the refresh intents.
     */
    @Override
    public void onReasonPickedWithExtras(int requestCode, Object data, Object tag) {
        dataChanged = true;

        refundButton.setVisibility(View.GONE);
        payData.status = 45;
        orderStatusText.setText(payData.getStatusHint(context));

        Toast.makeText(context, getString(R.string.obvanor_pay_detail_toast_refund), Toast.LENGTH_SHORT).show();
    }

    /**
     * With audience info the conversation is marked read for the logged-in user and opened from
     * that record; otherwise the chat opens from the given id, title and avatar and no
     * conversation id is sent.
     */
    @Override
    public void onChatReady(long chatId, ConversationAssistB audienceInfo, String userTitle, String userAvatar) {
        if (audienceInfo != null) {
            ConversationStore.markConversationRead(audienceInfo.chatId, Long.toString(TastyApplication.getLoginUserId()));

            startActivity(new Intent(context, ChatActivity.class)
                    .putExtra("chat_id", Long.valueOf(audienceInfo.chatId))
                    .putExtra("conversation_name", audienceInfo.userName)
                    .putExtra("conversation_id", audienceInfo.conversationId)
                    .putExtra("chat_avatar", audienceInfo.userAvatar)
                    .putExtra("close_when_click_order_bar", false));
        } else {
            startActivity(new Intent(context, ChatActivity.class)
                    .putExtra("chat_id", chatId)
                    .putExtra("conversation_name", userTitle)
                    .putExtra("chat_avatar", userAvatar)
                    .putExtra("close_when_click_order_bar", false));
        }
    }

    @Override
    public void onError(ScaleDialog dialog) {

    }

    /**
     * Only tag 1, the missing-printer prompt from onClick, leads anywhere: to printer settings.
     */
    @Override
    public void onConfirm(ScaleDialog dialog) {
        int code = dialog.getTag();
        if (code == 1) {
            startActivity(new Intent(context, PrinterSettingActivity.class));
        }
    }
}
