/*
 * Binds either a new-order row or a load-more footer in a RecyclerView, with the constructor
 * choosing the layout by viewType. For a row, bindOrder fills the text fields and then calls
 * bindStatus. bindStatus works out the auto-cancel limit, starts the TimeTextView and styles the
 * accept button and hint for a normal or a returned order. The timer reports back through
 * onStatusChanged and onWarning, which restyle the hint and write timeOut into the order last
 * passed to bindOrder.
 */
package com.obvanor.tasty.business.operator.intime.viewholder;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.operator.order.intime.NewOrderDto;
import com.obvanor.tasty.util.DateFormatUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.timertextview.OrderTimeListener;
import com.obvanor.tasty.widget.timertextview.TimeTextView;

public class NewOrderViewHolder extends RecyclerView.ViewHolder implements OrderTimeListener {

    private TextView addressView;
    private TextView phoneView;
    private View phoneContactView;
    private TextView contactView;
    private TextView deliveryTimeView;
    private TextView remarksView;
    private TimeTextView timeView;
    private TextView acceptSoonView;
    private TextView numView;
    private TextView dateView;
    private TextView payTypeView;
    private TextView priceView;

    private StateFrameLayout loadMoreLayout;

    private Button acceptButton;

    /**
     * Holds the same DTO instance that bindOrder sets as the views' tags, so timeOut changes made
     * by the timer callbacks are seen through those tags too.
     */
    private NewOrderDto order;

    public NewOrderViewHolder(View itemView, int viewType, View.OnClickListener listener, h loadMoreClickListener) {
        super(itemView);
        initViews(itemView, viewType, listener, loadMoreClickListener);
    }

    /**
     * viewType 1 fills only the order-row fields and viewType 2 only loadMoreLayout. Any other
     * value fills nothing. Fields belonging to the other type stay null, so calling a row method
     * on a footer holder, or the reverse, throws.
     */
    private void initViews(View view, int viewType, View.OnClickListener listener, h loadMoreClickListener) {
        switch (viewType) {
            case 1:
                addressView = (TextView) view.findViewById(R.id.bon_tv_address);
                phoneView = (TextView) view.findViewById(R.id.bon_tv_phone);
                // 设置下划线
                phoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // 设置清晰度
                phoneView.getPaint().setAntiAlias(true);
                phoneContactView = view.findViewById(R.id.bon_phone_contact);
                contactView = (TextView) view.findViewById(R.id.bon_tv_contact);
                deliveryTimeView = (TextView) view.findViewById(R.id.bon_tv_deliveryTime);
                remarksView = (TextView) view.findViewById(R.id.bon_tv_remarks);
                timeView = (TimeTextView) view.findViewById(R.id.bon_tv_time);
                acceptSoonView = (TextView) view.findViewById(R.id.bon_tv_acceptSoon);
                numView = (TextView) view.findViewById(R.id.bon_tv_num);
                dateView = (TextView) view.findViewById(R.id.bon_tv_date);
                payTypeView = (TextView) view.findViewById(R.id.bon_tv_payType);
                priceView = (TextView) view.findViewById(R.id.bon_tv_price);
                acceptButton = (Button) view.findViewById(R.id.bon_btn_acceptOrder);
                // One listener serves the accept button, the phone/contact area and the whole row.
                // bindOrder tags each of them with the order, so the clicked view carries the
                // order it belongs to.
                acceptButton.setOnClickListener(listener);
                phoneContactView.setOnClickListener(listener);
                view.setOnClickListener(listener);
                break;
            case 2:
                loadMoreLayout = (StateFrameLayout) view.findViewById(R.id.isl_sfl_loadmore);
                loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout), ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error), null);
                loadMoreLayout.setOnStateClickListener(loadMoreClickListener);
                break;
        }
    }

    private void bindStatus(NewOrderDto order) {
        // The limit is the span from orderBeginTime to deliveryTime divided by 1000, plus the
        // configured auto-cancel setting parsed with 600 as parseNumber's second argument.
        // Example: a span of 1,800,000 gives 1800, and adding 600 gives 2400; a useTime of 2500
        // then marks the order timed out.
        long cancelTime = (order.deliveryTime - order.orderBeginTime) / 1000;
        cancelTime += StringUtils.parseNumber(TastyApplication.getAutoCancelPendingTime(), 600);

        order.timeOut = order.useTime > cancelTime;
        timeView.setOrderType(1);
        timeView.setOrderCancelTime(cancelTime);
        timeView.setBackOrder(order.isBack == 1);
        timeView.setListener(this);

        // Both branches set the text, colors and background again because RecyclerView reuses
        // holders. In the returned branch, an order that has not timed out and whose
        // backSourceStatus is neither 23 nor 25 keeps the acceptSoonView text from the previous
        // bind.
        if (order.isBack == 1) {
            //退单，第一，按钮文字颜色黑
            acceptButton.setTextColor(Color.BLACK);
            //退单，第二，出现取消按钮
            acceptButton.setText(acceptButton.getResources().getText(R.string.cancel_order));
            acceptButton.setBackgroundDrawable(ContextCompat.getDrawable(acceptButton.getContext(), R.drawable.bg_order_cancel));
            //退单，第三，时间显示已退回
            timeView.setText(timeView.getResources().getText(R.string.return_back));
            //退单，第四，自动拒单颜色为黑
            timeView.setTextColor(Color.BLACK);
            acceptSoonView.setTextColor(Color.BLACK);
            //退单，第五，自动拒单时间（从计时器显示）
            if (order.remainTime < 0) {
                timeView.startTimer(order.useTime, false);
            } else {
                timeView.startTimer(order.remainTime, true);
            }
            //退单，第六，根据退单的来源状态（backSourceStatus）提示：23 来自待确认，25 来自已确认
            if (order.timeOut) {
                acceptSoonView.setText(acceptSoonView.getResources().getText(R.string.auto_cancel_timeout));
            } else if (order.backSourceStatus == 23) {
                acceptSoonView.setText(acceptSoonView.getResources().getText(R.string.from_pending));
            } else if (order.backSourceStatus == 25) {
                acceptSoonView.setText(acceptSoonView.getResources().getText(R.string.from_confirm));
            }
        } else {
            acceptButton.setTextColor(0xFFD80001);
            acceptButton.setText(acceptButton.getResources().getText(R.string.accept_order));
            acceptButton.setBackgroundDrawable(ContextCompat.getDrawable(acceptButton.getContext(), R.drawable.bg_order_confirm));

            // A negative remainTime means the accept window has passed. The timer then starts from
            // useTime with false, and the hint separates an auto-cancel timeout from a late
            // accept. Otherwise the timer starts from remainTime with true.
            if (order.remainTime < 0) {
                if (order.timeOut) {
                    acceptSoonView.setText(acceptSoonView.getResources().getText(R.string.auto_cancel_timeout));
                } else {
                    acceptSoonView.setText(acceptSoonView.getResources().getText(R.string.accept_soon_timeout));
                }
                acceptSoonView.setTextColor(0xFFD80001);
                timeView.setTextColor(0xFFD80001);
                timeView.startTimer(order.useTime, false);
            } else {
                acceptSoonView.setText(acceptSoonView.getResources().getText(R.string.accept_soon));
                acceptSoonView.setTextColor(Color.BLACK);
                timeView.startTimer(order.remainTime, true);
            }
        }
    }

    private void bindDate(NewOrderDto order) {
        // serviceDay is compared as text with today's and tomorrow's DAY_FORMAT strings, so the
        // labels appear only when its text matches that format exactly. Tomorrow is computed as
        // now plus 24 hours.
        String serviceDay = order.serviceDay + "";
        String today = DateFormatUtils.DAY_FORMAT.format(System.currentTimeMillis());
        String tomorrow = DateFormatUtils.DAY_FORMAT.format(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        if (TextUtils.equals(serviceDay, today)) {
            dateView.setText(dateView.getResources().getString(R.string.date_today));
        } else if (TextUtils.equals(serviceDay, tomorrow)) {
            dateView.setText(dateView.getResources().getString(R.string.date_tomorrow));
        } else {
            try {
                // Other days show the characters at index 4 and 5, a slash, then the rest; for
                // example "abcdefgh" becomes "ef/gh". Text shorter than six characters throws in
                // substring and is shown unchanged.
                String dateText = serviceDay.substring(4, 6) + "/" + serviceDay.substring(6, serviceDay.length());
                dateView.setText(dateText);
            } catch (Exception e) {
                dateView.setText(serviceDay);
            }
        }
    }

    /**
     * Valid only on a viewType 2 holder; on a row holder loadMoreLayout is null.
     */
    public void resetLoadState() {
        loadMoreLayout.c();
        loadMoreLayout.a();
    }

    /**
     * A null order leaves every view as the previous bind left it. The order is stored before
     * bindStatus because the timer it starts calls onStatusChanged, which writes to order.
     */
    public void bindOrder(NewOrderDto newOrder) {
        if (newOrder != null) {
            order = newOrder;
            itemView.setTag(newOrder);
            acceptButton.setTag(newOrder);
            phoneContactView.setTag(newOrder);
            addressView.setText(newOrder.address);
            phoneView.setText(newOrder.phone);
            contactView.setText("("+newOrder.contacts+")");

            deliveryTimeView.setText(DateFormatUtils.format(newOrder.deliveryTime, DateFormatUtils.TIME_FORMAT));
            String remarks = newOrder.remark;
            if (StringUtils.isEmpty(remarks)) {
                remarks = remarksView.getResources().getString(R.string.nothing);
            }
            remarksView.setText(remarks);

            bindStatus(newOrder);

            numView.setText("#" + newOrder.serialNumber);
            // payType 为 1 时已付款
            if (newOrder.payType == 1) {
                payTypeView.setTextColor(Color.BLACK);
                payTypeView.setText(payTypeView.getResources().getText(R.string.pay_mode_confim));
            } else {
                payTypeView.setTextColor(0xFFD80001);
                payTypeView.setText(payTypeView.getResources().getText(R.string.pay_mode_pending));
            }

            bindDate(newOrder);

            priceView.setText("￥ " + StringUtils.formatPrice(newOrder.totalFee));
        }
    }

    /**
     * Called by the TimeTextView registered in bindStatus. On overtime the hint shows the
     * auto-cancel timeout text, in black for returned orders and 0xFFD80001 otherwise. Before
     * overtime, only non-returned orders switch to the late-accept text; returned orders are left
     * as they are.
     */
    @Override
    public void onStatusChanged(boolean overTime, boolean backOrder) {
        order.timeOut = overTime;
        if (overTime) {
            if (backOrder) {
                acceptSoonView.setTextColor(Color.BLACK);
            } else {
                acceptSoonView.setTextColor(0xFFD80001);
            }
            acceptSoonView.setText(acceptSoonView.getResources().getText(R.string.auto_cancel_timeout));
        } else {
            if (!backOrder) {
                acceptSoonView.setText(acceptSoonView.getResources().getText(R.string.accept_soon_timeout));
            }
        }
    }

    public StateFrameLayout getLoadMoreLayout() {
        return loadMoreLayout;
    }

    /**
     * Only recolors the hint to 0xFFD80001; its text is unchanged.
     */
    @Override
    public void onWarning() {
        acceptSoonView.setTextColor(0xFFD80001);
    }
}
