/*
 * Fills one row of an in-time order list, either an order card or a load-more footer, chosen by
 * the view type given at construction. For order rows, bind puts the order on the tags of the
 * clickable views, then fills info, button state, a date header and a time area, in that order.
 * The date header uses a set of date strings and a position map that the caller owns and shares
 * across rows, so a header shows only where a date first appears. The time area either runs a live
 * TimeTextView countdown, which calls back into this holder, or shows a fixed total duration once
 * the store has confirmed.
 */
package com.obvanor.tasty.business.operator.intime.viewholder;

import am.widget.stateframelayout.StateClickListener;
import am.widget.stateframelayout.StateFrameLayout;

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
import com.obvanor.tasty.entity.operator.order.intime.ConfirmOrderDto;
import com.obvanor.tasty.util.DateUtils2;
import com.obvanor.tasty.util.DateUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.timertextview.OrderTimeListener;
import com.obvanor.tasty.widget.timertextview.TimeTextView;

import java.util.Map;
import java.util.Set;

/**
 * 即时订单->已审核
 * 1. Order Info
 * 2. a. Countdown; b. Total time
 * 3. Buttons
 */
public class ConfirmOrderViewHolder extends RecyclerView.ViewHolder implements OrderTimeListener {
    private TextView dateText;           // 日期
    private TextView addressText;        //订单地址
    private TextView phoneText;          //联系电话
    private View phoneContactView;       // 联系人和电话
    private TextView contactText;        //联系人
    private TextView deliveryTimeText;   //送达时间
    private TextView deliveryManText;    //配送人员
    private TimeTextView countdownText;  //倒计时
    private TextView remarkText;         //时间描述(订单总运营和送货人送达时间)
    private TextView numText;            //订单编号
    private TextView payTypeText;        //支付方式
    private TextView totalFeeText;       //合计
    private TextView dateBottomText;     //底部日期
    private Button deliverFinishButton;  //已送达
    private ViewGroup feeLayout;
    private TextView signForText;
    private TextView deliverFinishText;
    private ViewGroup dateLayout;        //日期布局
    private StateFrameLayout stateLayout;//加载更多

    /**
     * Only the views for the given view type are looked up, and the other type's fields stay null,
     * so bind needs a type-1 holder while resetLoadState and getStateLayout need a type-2 holder.
     */
    public ConfirmOrderViewHolder(View itemView, int viewType, View.OnClickListener listener, StateClickListener stateClickListener) {
        super(itemView);
        initViews(itemView, viewType,listener,stateClickListener);
    }

    private void initViews(View itemView, int viewType, View.OnClickListener listener, StateClickListener stateClickListener) {
        switch (viewType) {
            case 1: // 订单条目
                dateLayout = (ViewGroup) itemView.findViewById(R.id.boc_flyt_date);
                dateText = (TextView) itemView.findViewById(R.id.boc_tv_date);
                addressText = (TextView) itemView.findViewById(R.id.boc_tv_address);
                phoneText = (TextView) itemView.findViewById(R.id.boc_tv_phone);
                // setFlags replaces every paint flag with underline alone, so anti-aliasing has to
                // be switched back on in the next line.
                phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                phoneText.getPaint().setAntiAlias(true);
                phoneContactView = itemView.findViewById(R.id.boc_phone_contact);
                contactText = (TextView) itemView.findViewById(R.id.boc_tv_contact);
                deliveryTimeText = (TextView) itemView.findViewById(R.id.boc_tv_deliveryTime);
                deliveryManText = (TextView) itemView.findViewById(R.id.boc_tv_diliveryMan);
                countdownText = (TimeTextView) itemView.findViewById(R.id.boc_tv_time);
                remarkText = (TextView) itemView.findViewById(R.id.boc_tv_diliveryRemark);
                numText = (TextView) itemView.findViewById(R.id.boc_tv_num);
                feeLayout = (ViewGroup)itemView.findViewById(R.id.boc_ly_fee);
                payTypeText = (TextView) itemView.findViewById(R.id.boc_tv_paytype);
                totalFeeText = (TextView) itemView.findViewById(R.id.boc_tv_totalfee);
                dateBottomText = (TextView) itemView.findViewById(R.id.boc_tv_date_buttom);
                signForText = (TextView) itemView.findViewById(R.id.boc_tv_sign_for);
                deliverFinishText = (TextView) itemView.findViewById(R.id.boc_tv_deliveryFinish);
                deliverFinishButton = (Button) itemView.findViewById(R.id.boc_btn_deliveryFinish);

                // One listener serves the button, the phone/contact area and the whole row; bind
                // stores the order in each view's tag so the handler can tell which order was
                // clicked.
                deliverFinishButton.setOnClickListener(listener);
                phoneContactView.setOnClickListener(listener);
                itemView.setOnClickListener(listener);
                break;
            case 2: // 加载更多
                stateLayout = (StateFrameLayout) itemView.findViewById(R.id.isl_sfl_loadmore);
                stateLayout.setStateDrawables(
                        new MaterialLoadingProgressDrawable(stateLayout),
                        ContextCompat.getDrawable(stateLayout.getContext(), R.drawable.ic_loading_error),
                        null
                );
                stateLayout.setOnStateClickListener(stateClickListener);
                break;
        }
    }

    /**
     * Decides whether this row shows the date header. dateTags.add returns true the first time a
     * serviceDay string is seen, and that position is then recorded in indexList. Rebinding the
     * same position, for example after scrolling back, finds it again through containsIndex and
     * shows the header. Later rows of the same date are already in dateTags and have no indexList
     * entry, so they hide it.
     */
    private void bindDate(ConfirmOrderDto orderDto, int position,Set<String> dateTags,Map<Integer,Integer> indexList) {

        String itemDateStr = "" + orderDto.serviceDay;
        // Today and tomorrow use the same compact format so that they can be compared with
        // serviceDay as strings; tomorrow adds 24*60*60*1000 = 86,400,000 ms to now.
        String todayStr = DateUtils.compactFormat.format(System.currentTimeMillis());
        String tomorrowStr = DateUtils.compactFormat.format(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
        // This runs in every branch, so today's date enters dateTags too.
        boolean isNewCreate = dateTags.add(itemDateStr);// 是否不存在,如果不存在则添加, True表示添加成功
        if (itemDateStr.equals(todayStr)) {
            // The bottom date text is set on every bind, whether or not the header is shown.
            dateBottomText.setText(dateBottomText.getResources().getString(R.string.date_today));
            // 如果是今天
            if (position == 0) {
                dateLayout.setVisibility(View.VISIBLE);
                dateText.setText(dateText.getResources().getString(R.string.date_today));
            } else {
                // Today's header appears only at position 0; later rows dated today never show it,
                // whatever dateTags holds.
                dateLayout.setVisibility(View.GONE);
            }
        } else if (itemDateStr.equals(tomorrowStr)) {
            dateBottomText.setText(dateBottomText.getResources().getString(R.string.date_tomorrow));
            // 如果是明天
            if (position == 0) {
                showTomorrowDate();
            } else {
                // First row seen for tomorrow: remember this position so that a rebind of the same
                // row still shows the header.
                if(isNewCreate){
                    indexList.put(position, position);
                    showTomorrowDate();
                }else {
                    //不同一次数据清空里面的值,清空的时候position为0的是new means不包含
                    boolean isContain = containsIndex(indexList,position);
                    if(isContain){
                        showTomorrowDate();
                    }else {
                        dateLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // 如果是明天后日期
            if (position == 0) {
                dateLayout.setVisibility(View.VISIBLE);
                showWeekdayDate(itemDateStr);
            } else {
                if(isNewCreate){
                    // Same bookkeeping as for tomorrow, but the header shows the month/day and
                    // weekday text.
                    indexList.put(position,position);
                    dateLayout.setVisibility(View.VISIBLE);
                    showWeekdayDate(itemDateStr);
                } else {
                    //不同一次数据清空里面的值,清空的时候position为0的是new means不包含
                    boolean isContain = containsIndex(indexList,position);
                    if(isContain){
                        dateLayout.setVisibility(View.VISIBLE);
                        showWeekdayDate(itemDateStr);
                    } else {
                        dateLayout.setVisibility(View.GONE);
                        // Even with the header hidden, the weekday text is still written so that
                        // the bottom date gets the formatted day.
                        showWeekdayDate(itemDateStr);
                    }
                }
            }
        }
    }

    private void showWeekdayDate(String itemDateStr) {
        // DateUtils2 gives an index from 0 to 6, mapped to 日 for 0 and 一 through 六 for 1 to 6.
        int weekDay = DateUtils2.getWeekdayIndex(itemDateStr);
        String weekDayStr = null;
        switch (weekDay){
            case 0:
                weekDayStr = "日";
                break;
            case 1:
                weekDayStr = "一";
                break;
            case 2:
                weekDayStr = "二";
                break;
            case 3:
                weekDayStr = "三";
                break;
            case 4:
                weekDayStr = "四";
                break;
            case 5:
                weekDayStr = "五";
                break;
            case 6:
                weekDayStr = "六";
                break;
        }
        try{
            // Joins characters 4–5, a slash, the rest from index 6, then " 周" and the weekday
            // character; a string shorter than 6 characters throws, and the catch shows the raw
            // string instead.
            String otherText = itemDateStr.substring(4, 6) + "/" + itemDateStr.substring(6, itemDateStr.length()) + " 周" + weekDayStr;
            dateText.setText(otherText);
            dateBottomText.setText(otherText);
        }catch (Exception e){
            dateText.setText(itemDateStr);
            dateBottomText.setText(itemDateStr);
        }
    }

    /**
     * True only when the map holds this position mapped to itself; an empty map or a missing key
     * gives false.
     */
    private boolean containsIndex(Map<Integer, Integer> indexList, int position) {
        //为空的时候默认不包含
        return indexList.size() != 0 && indexList.get(position) != null && indexList.get(position) == position;
    }

    private void showTomorrowDate() {
        dateLayout.setVisibility(View.VISIBLE);
        dateText.setText(dateText.getResources().getString(R.string.date_tomorrow));
    }

    private void bindButtons(ConfirmOrderDto orderDto) {
        // A non-null storeConfirmTime hides the fee layout and deliver button and shows the
        // sign-for and delivered texts; null does the reverse.
        feeLayout.setVisibility(orderDto.storeConfirmTime != null ? View.GONE : View.VISIBLE);
        signForText.setVisibility(orderDto.storeConfirmTime != null ? View.VISIBLE : View.GONE);
        deliverFinishText.setVisibility(orderDto.storeConfirmTime != null ? View.VISIBLE : View.GONE);
        deliverFinishButton.setVisibility(orderDto.storeConfirmTime != null ? View.GONE : View.VISIBLE);
    }

    private void bindInfo(ConfirmOrderDto orderDto) {
        numText.setText("#" + orderDto.serialNumber);
        addressText.setText(orderDto.address);
        phoneText.setText(orderDto.phone);
        contactText.setText("(" + orderDto.contacts + ")");
        deliveryTimeText.setText(DateUtils.format(orderDto.deliveryTime, DateUtils.displayFormat));
        // Without a delivery phone the text is cleared, so a reused holder does not keep the
        // previous order's courier.
        if (orderDto.deliveryPhone != null) {
            deliveryManText.setText(orderDto.deliveryPhone + " " + orderDto.deliveryName);
        } else {
            deliveryManText.setText("");
        }

        // payType 1 shows the confirmed pay-mode string in black; any other value shows the
        // pending string in red.
        if (orderDto.payType == 1) {
            payTypeText.setTextColor(0xff000000);
            payTypeText.setText(payTypeText.getResources().getText(R.string.pay_mode_confim));
        } else {
            payTypeText.setTextColor(Color.rgb(216, 0, 1));
            payTypeText.setText(payTypeText.getResources().getText(R.string.pay_mode_pending));
        }
        totalFeeText.setText("￥ " + StringUtils.formatMoney(orderDto.totalFee));
    }

    private void bindCountdown(ConfirmOrderDto orderDto) {
        // A non-empty storeConfirmTime shows a fixed total time; otherwise a live countdown
        // starts.
        if (!StringUtils.isEmpty(orderDto.storeConfirmTime)) {
            bindStoreConfirmed(orderDto);
        } else {
            bindRemainTime(orderDto);
        }
    }

    private void bindRemainTime(ConfirmOrderDto orderDto) {
        countdownText.setOrderType(3);
        // Registers this holder so the TimeTextView can call onWarning and onStatusChanged to
        // recolor and retitle the remark.
        countdownText.setListener(this);
        // A negative remainTime means overdue, and the count starts from its absolute value: -420
        // starts at 420 with level 2 (300 or more), and -120 starts at 120 with level 1.
        if (orderDto.remainTime < 0) {//送达超时
            remarkText.setText(remarkText.getResources().getText(R.string.deliver_time_out));
            remarkText.setTextColor(Color.rgb(216, 0, 1));
            countdownText.setTextColor(Color.rgb(216, 0, 1));
            int alarmLevel = -orderDto.remainTime >= 300 ? 2 : 1;
            countdownText.startWithStatus(-orderDto.remainTime, alarmLevel, false);
        } else {
            remarkText.setText(remarkText.getResources().getText(R.string.remain_time));
            int alarmLevel;
            // Below 5*60 = 300 the remark and count turn red at level 1; 300 or more stays black
            // at level 2, and the count runs from remainTime itself.
            if (orderDto.remainTime < ((5 * 60))) {
                remarkText.setTextColor(Color.rgb(216, 0, 1));
                countdownText.setTextColor(Color.rgb(216, 0, 1));
                alarmLevel = 1;
            } else {
                remarkText.setTextColor(Color.BLACK);
                countdownText.setTextColor(Color.BLACK);
                alarmLevel = 2;
            }
            countdownText.startWithStatus(orderDto.remainTime, alarmLevel, true);
        }
    }

    public void bindStoreConfirmed(ConfirmOrderDto orderDto) {
        resetCountdown();
        // The total is storeConfirmTime parsed as a long minus createTime; a non-numeric
        // storeConfirmTime makes Long.parseLong throw NumberFormatException.
        long deliveryDuration = Long.parseLong(orderDto.storeConfirmTime) - orderDto.createTime;
        formatRemainingTime(deliveryDuration);
    }

    private void resetCountdown() {
        remarkText.setText(remarkText.getResources().getText(R.string.order_total_time));
        remarkText.setTextColor(Color.BLACK);
        countdownText.setTextColor(Color.BLACK);
        // Stops any countdown still running from an earlier bind before fixed text is written into
        // the same view.
        countdownText.stopCounting();
    }

    private void formatRemainingTime(long remainingTime) {
        // The thresholds are one hour (3,600,000 ms) and one day (86,400,000 ms), so the duration
        // is read as milliseconds.
        if (remainingTime < 3600000L) {
            updateMinutes(remainingTime);
        } else if (remainingTime < 86400000L) {
            updateHours(remainingTime);
        } else {
            updateDays(remainingTime);
        }
    }

    private void updateMinutes(long remainingTime) {
        // Whole minutes modulo 60, plus one if any seconds remain: 90,500 ms is 90 s, which is 1
        // minute plus 1 for the 30 leftover seconds, so it shows 2分钟; the part below one second is
        // dropped.
        long minutes = (remainingTime / 1000 / 60) % 60;
        if (remainingTime / 1000 % 60 != 0) {
            minutes = minutes + 1;
            countdownText.setText(minutes + "分钟");
        } else {
            countdownText.setText(minutes + "分钟");
        }
    }

    private void updateHours(long remainingTime) {
        // Truncates, so 5,400,000 ms shows 1小时.
        long hours = (remainingTime / 1000 / 60 / 60);
        countdownText.setText(hours + "小时");
    }

    private void updateDays(long remainingTime) {
        // Also truncates, so 172,800,000 ms shows 2天.
        long days = (remainingTime / 1000 / 60 / 60 / 24);
        countdownText.setText(days + "天");
    }

    public void bind(Object data, int position, Set<String> dateTags, Map<Integer,Integer> indexList) {
        // Null data, or data that is not a ConfirmOrderDto, leaves the row as it was.
        if (data != null && data instanceof ConfirmOrderDto) {
            ConfirmOrderDto orderDto = (ConfirmOrderDto) data;
            itemView.setTag(orderDto);
            deliverFinishButton.setTag(orderDto);
            phoneContactView.setTag(orderDto);
            bindInfo(orderDto);
            bindButtons(orderDto);
            bindDate(orderDto, position, dateTags,indexList);
            bindCountdown(orderDto);
        }

    }

    @Override
    public void onWarning() {
        // Called back by countdownText; only the remark color changes here.
        remarkText.setTextColor(Color.rgb(216, 0, 1));
    }

    @Override
    public void onStatusChanged(boolean finished, boolean forced) {
        // Sets the overdue text whatever finished and forced hold.
        remarkText.setText(remarkText.getResources().getText(R.string.deliver_time_out));
        remarkText.setTextColor(Color.rgb(216, 0, 1));
    }

    public void resetLoadState() {
        // Puts the footer back into its loading state.
        stateLayout.resetState();
        stateLayout.showLoading();
    }

    public StateFrameLayout getStateLayout() {
        return stateLayout;
    }
}
