/*
 * Binds either a pending-delivery row or a load-more footer, with the constructor choosing the
 * layout by viewType. For a row, bindOrder tags the clickable views with the order and decides
 * whether a date header shows above the row. It then fills the text fields, and bindCountdown
 * starts a TimeTextView against the configured auto-deliver limit. The header logic relies on a
 * set of seen service days and a position map that the caller supplies and keeps across binds, so
 * what a row shows depends on which positions were bound before it. Timer callbacks restyle the
 * delivery remark and write timeOut into the last bound order.
 */
package com.obvanor.tasty.business.operator.intime.viewholder;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.operator.order.intime.PendingOrderDto;
import com.obvanor.tasty.util.DateFormatUtils;
import com.obvanor.tasty.util.DateUtils2;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.timertextview.OrderTimeListener;
import com.obvanor.tasty.widget.timertextview.TimeTextView;

import java.util.Map;
import java.util.Set;

public class PendingOrderViewHolder extends RecyclerView.ViewHolder implements OrderTimeListener {

    /**
     * Header container above the row, shown or hidden by bindDateVisibility; every branch there
     * also writes the day text into dateBottomView.
     */
    private ViewGroup dateLayout;

    private TextView addressView;
    private TextView phoneView;
    private View phoneContactView;
    private TextView contactView;
    private TextView deliveryTimeView;
    private TextView remarksView;
    private TimeTextView timeView;
    private TextView deliveryRemarkView;
    private TextView numView;
    private TextView dateView;
    private TextView dateBottomView;
    private TextView payTypeView;
    private TextView priceView;

    private StateFrameLayout loadMoreLayout;

    private Button deliveringButton;

    private PendingOrderDto order;

    public PendingOrderViewHolder(View itemView, int viewType, View.OnClickListener listener, h loadMoreClickListener) {
        super(itemView);
        initViews(itemView, viewType, listener, loadMoreClickListener);
    }

    /**
     * viewType 1 fills only the row fields and viewType 2 only loadMoreLayout. Fields belonging to
     * the other type stay null, so calling a row method on a footer holder, or the reverse,
     * throws.
     */
    private void initViews(View view, int viewType, View.OnClickListener listener, h loadMoreClickListener) {
        switch (viewType) {
            case 1:
                dateLayout = (ViewGroup) view.findViewById(R.id.bod_flyt_date);
                dateView = (TextView) view.findViewById(R.id.bod_tv_date);
                addressView = (TextView) view.findViewById(R.id.bod_tv_address);
                phoneView = (TextView) view.findViewById(R.id.bod_tv_phone);
                // 设置下划线
                phoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // 设置清晰度
                phoneView.getPaint().setAntiAlias(true);
                phoneContactView = view.findViewById(R.id.bod_phone_contact);
                contactView = (TextView) view.findViewById(R.id.bod_tv_contact);
                deliveryTimeView = (TextView) view.findViewById(R.id.bod_tv_deliveryTime);
                remarksView = (TextView) view.findViewById(R.id.bod_tv_remarks);
                timeView = (TimeTextView) view.findViewById(R.id.bod_tv_time);
                deliveryRemarkView = (TextView) view.findViewById(R.id.bod_tv_diliveryRemark);
                numView = (TextView) view.findViewById(R.id.bod_tv_num);
                payTypeView = (TextView) view.findViewById(R.id.bod_tv_payType);
                priceView = (TextView) view.findViewById(R.id.bod_tv_price);
                dateBottomView = (TextView) view.findViewById(R.id.bod_tv_date_buttom);
                deliveringButton = (Button) view.findViewById(R.id.bod_btn_delivering);

                // One listener serves the button, the whole row and the phone/contact area.
                // bindOrder tags each of them with the order so the clicked view carries it.
                deliveringButton.setOnClickListener(listener);
                view.setOnClickListener(listener);
                phoneContactView.setOnClickListener(listener);
                break;
            case 2:
                loadMoreLayout = (StateFrameLayout) view.findViewById(R.id.isl_sfl_loadmore);
                loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout), ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error), null);
                loadMoreLayout.setOnStateClickListener(loadMoreClickListener);
                break;
        }
    }

    private void bindCountdown(PendingOrderDto o) {
        // The limit is the configured auto-deliver setting, parsed with 7200 as parseNumber's
        // second argument. timeOut holds once the overdue amount exceeds the limit: a remainTime
        // of -7300 gives 7300 > 7200, which is true, while -7200 is not past it.
        long cancelTime = StringUtils.parseNumber(TastyApplication.getAutoDeliverOrderTime(), 7200);

        o.timeOut = -o.remainTime > cancelTime;
        timeView.setOrderCancelTime(cancelTime);
        timeView.setListener(this);
        timeView.setOrderType(2);
        // A negative remainTime means delivery is overdue, and the timer receives the positive
        // overdue amount with false. Example: -120 gives status 1, while -400 gives status 2
        // because 400 >= 300.
        if (o.remainTime < 0) {

            if (o.timeOut) {
                deliveryRemarkView.setText(deliveryRemarkView.getResources().getString(R.string.auto_pending_timeout));
            } else {
                deliveryRemarkView.setText(deliveryRemarkView.getResources().getText(R.string.deliver_time_out));
            }
            deliveryRemarkView.setTextColor(0xFFD80001);
            timeView.setTextColor(0xFFD80001);
            // 超时 5 分钟及以上用状态 2，否则用状态 1
            int status = -o.remainTime >= 5 * 60 ? 2 : 1;
            timeView.startWithStatus(-o.remainTime, status, false);
        } else {
            // The timer receives remainTime with true. Under 300 remaining (e.g. 240) uses status
            // 1 and the 0xFFD80001 color; 300 or more (e.g. 900) uses status 2 in black.
            deliveryRemarkView.setText(deliveryRemarkView.getResources().getText(R.string.remain_time));
            int status = 2;
            if (o.remainTime < 5 * 60) {
                deliveryRemarkView.setTextColor(0xFFD80001);
                timeView.setTextColor(0xFFD80001);
                status = 1;
            } else {
                deliveryRemarkView.setTextColor(Color.BLACK);
                timeView.setTextColor(Color.BLACK);
            }
            timeView.startWithStatus(o.remainTime, status, true);
        }
    }

    private void bindDateText(String serviceDay) {
        // getWeekdayIndex results 0 to 6 map to 日 and 一 through 六. Any other value leaves
        // chineseDay null, which the concatenation below renders as the text null.
        int day = DateUtils2.getWeekdayIndex(serviceDay);
        String chineseDay = null;
        switch (day) {
            default:
                break;
            case 0:
                chineseDay = "日";
                break;
            case 1:
                chineseDay = "一";
                break;
            case 2:
                chineseDay = "二";
                break;
            case 3:
                chineseDay = "三";
                break;
            case 4:
                chineseDay = "四";
                break;
            case 5:
                chineseDay = "五";
                break;
            case 6:
                chineseDay = "六";
                break;
        }
        try {
            // For example, "abcdefgh" with weekday index 3 gives "ef/gh 周三". Text shorter than six
            // characters throws in substring, and both views then show it unchanged.
            String month = serviceDay.substring(4, 6);
            String date = serviceDay.substring(6, serviceDay.length());

            String dateText = month + "/" + date + " 周" + chineseDay;

            dateView.setText(dateText);
            dateBottomView.setText(dateText);
        } catch (Exception e) {
            dateView.setText(serviceDay);
            dateBottomView.setText(serviceDay);
        }
    }

    /**
     * 该位置是否已标记为需要显示日期
     *
     * @param map   已标记的位置
     * @param index 位置
     * @return true 显示，false 不显示
     */
    private boolean isIndexMarked(Map<Integer, Integer> map, int index) {
        // map only ever holds position-to-position entries, so this is effectively a presence
        // test. get returns an Integer, and == against the int unboxes it, so values are compared.
        // The size check returns false early for an empty map.
        return map.size() != 0 && map.get(index) != null && map.get(index) == index;
    }

    /**
     * 设置距离上个订单日期是否需要显示
     */
    private void bindDateVisibility(PendingOrderDto order, int position, Set<String> timeSet, Map<Integer, Integer> map) {
        // timeSet.add returns true only the first time a day enters the shared set, and that
        // position is then stored in map so a later rebind of it still shows the header. Example
        // with an empty set and days A, A, B at positions 0, 1, 2: position 0 shows its header and
        // 1 hides it. Position 2 adds B, is marked and shows its header, and rebinding 2 later
        // finds the mark.
        String serviceDay = order.serviceDay + "";
        String today = DateFormatUtils.DAY_FORMAT.format(System.currentTimeMillis());
        String tomorrow = DateFormatUtils.DAY_FORMAT.format(System.currentTimeMillis() + 24 * 60 * 60 * 1000);

        boolean hasChanged = timeSet.add(serviceDay);
        // Rows for today show the header only at position 0, whatever the set or map hold; the day
        // is still added to timeSet above.
        if (serviceDay.equals(today)) {
            dateBottomView.setText(dateBottomView.getResources().getString(R.string.date_today));
            if (position == 0) {
                dateLayout.setVisibility(View.VISIBLE);
                dateView.setText(dateView.getResources().getString(R.string.date_today));
            } else {
                dateLayout.setVisibility(View.GONE);
            }
        } else if (serviceDay.equals(tomorrow)) {
            dateBottomView.setText(dateBottomView.getResources().getString(R.string.date_tomorrow));
            if (position == 0) {
                showTomorrow();
            } else if (hasChanged) {
                map.put(position, position);
                showTomorrow();
            } else if (isIndexMarked(map, position)) {
                showTomorrow();
            } else {
                dateLayout.setVisibility(View.GONE);
            }
        } else {
            if (position == 0) {
                dateLayout.setVisibility(View.VISIBLE);
                bindDateText(serviceDay);
            } else if (hasChanged) {
                map.put(position, position);
                dateLayout.setVisibility(View.VISIBLE);
                bindDateText(serviceDay);
            } else if (isIndexMarked(map, position)) {
                dateLayout.setVisibility(View.VISIBLE);
                bindDateText(serviceDay);
            } else {
                // Hidden rows still call bindDateText so that dateBottomView gets the date.
                dateLayout.setVisibility(View.GONE);
                bindDateText(serviceDay);
            }
        }
    }

    private void showTomorrow() {
        dateLayout.setVisibility(View.VISIBLE);
        dateView.setText(dateView.getResources().getString(R.string.date_tomorrow));
    }

    /**
     * Valid only on a viewType 2 holder, where loadMoreLayout is set.
     */
    public void resetLoadState() {
        loadMoreLayout.c();
        loadMoreLayout.a();
    }

    /**
     * position, timeSet and map come from the caller and are passed straight to
     * bindDateVisibility. order is stored before bindCountdown registers this holder as the timer
     * listener, since onStatusChanged writes to it. A null order leaves the views unchanged.
     */
    public void bindOrder(PendingOrderDto pendingOrder, int position, Set<String> timeSet, Map<Integer,Integer> map) {
        if (pendingOrder != null) {
            order = pendingOrder;
            itemView.setTag(pendingOrder);
            deliveringButton.setTag(pendingOrder);
            phoneContactView.setTag(pendingOrder);
            bindDateVisibility(pendingOrder, position, timeSet, map);
            numView.setText("#" + pendingOrder.serialNumber);
            addressView.setText(pendingOrder.address);
            phoneView.setText(pendingOrder.phone);
            contactView.setText("("+pendingOrder.contacts+")");
            deliveryTimeView.setText(DateFormatUtils.format(pendingOrder.deliveryTime, DateFormatUtils.TIME_FORMAT));

            String remarks = pendingOrder.remark;
            if (StringUtils.isEmpty(remarks)) {
                remarks = remarksView.getResources().getString(R.string.nothing);
            }
            remarksView.setText(remarks);

            // payType 为 1 时已付款
            if (pendingOrder.payType == 1) {
                payTypeView.setTextColor(Color.BLACK);
                payTypeView.setText(payTypeView.getResources().getText(R.string.pay_mode_confim));
            } else {
                payTypeView.setTextColor(0xFFD80001);
                payTypeView.setText(payTypeView.getResources().getText(R.string.pay_mode_pending));
            }

            priceView.setText("￥ " + StringUtils.formatPrice(pendingOrder.totalFee));

            bindCountdown(pendingOrder);
        }
    }

    /**
     * Timer callback. The text follows overTime, showing either the auto-pending timeout text or
     * the overdue text, and the color is 0xFFD80001 either way; backOrder is not used here.
     */
    @Override
    public void onStatusChanged(boolean overTime, boolean backOrder) {
        order.timeOut = overTime;
        if (overTime) {
            deliveryRemarkView.setText(deliveryRemarkView.getResources().getString(R.string.auto_pending_timeout));
        } else {
            deliveryRemarkView.setText(deliveryRemarkView.getResources().getText(R.string.deliver_time_out));
        }
        deliveryRemarkView.setTextColor(0xFFD80001);
    }

    public StateFrameLayout getLoadMoreLayout() {
        return loadMoreLayout;
    }

    /**
     * Only recolors the remark; its text stays as bindCountdown or onStatusChanged set it.
     */
    @Override
    public void onWarning() {
        deliveryRemarkView.setTextColor(0xFFD80001);
    }
}
