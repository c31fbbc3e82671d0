/*
 * Builds and fills one row of the order list in one of four layouts picked by viewType: an
 * in-progress order with a five-stage tracking timeline, a finished order, a load-more row or a
 * load-history row. The constructor inflates that layout and caches only its views, so every other
 * group of view fields stays null for the holder's lifetime. bindOngoing or bindHistory copy an
 * order into the views and store it as tags on the clickable views. onClick and d read those tags
 * back and forward them to the OrderItemListener, so a click before any bind finds no tag and is
 * dropped.
 */
package com.obvanor.tasty.business.customer.order.viewholder;

import am.drawable.e;
import am.project.support.background.EditTextStyler;
import am.widget.drawableratingbar.DrawableRatingBar;
import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.order.history.HistoryDto;
import com.obvanor.tasty.entity.order.list.OrderDto;
import com.obvanor.tasty.entity.order.list.TrackDto;
import com.obvanor.tasty.util.DateUtils2;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * 订单RecyclerView Item ViewHolder
 */
public class OrderViewHolder extends RecyclerView.ViewHolder implements h, View.OnClickListener {

    /**
     * Fixed at construction; decides which view fields are non-null, and bindOngoing, bindHistory
     * and retryLoadMore check it so they never touch fields of another layout.
     */
    private int viewType;
    /**
     * May be null; every callback site checks it first, so a holder without a listener just
     * ignores clicks.
     */
    private OrderItemListener listener;

    /* 进行中订单项 */
    private ViewGroup detailLayout;
    private ImageView storeLogoImage, orderImage, payImage, confirmImage, dispatchImage, receiveImage;
    /**
     * Full URL last handed to ImageLoader for storeLogoImage, or null while the placeholder is
     * shown.
     */
    private String loadedLogoUrl;
    /**
     * Connector views after the first four stages; the receive stage is last and has no line.
     */
    private View orderLine, payLine, confirmLine, dispatchLine;
    private TextView durationText, storeNameText, deliveryTimeText, orderTimeText, payTimeText, confirmTimeText, dispatchTimeText, dispatchNameText, dispatchPhoneText, dispatchRemarkText, dispatchStatusText, receiveTimeText, receiveStatusText;
    private TextView orderStatusText, orderInfoText, payStatusText, payInfoText, confirmStatusText, confirmInfoText, receiveInfoText;
    private Button detailButton, cancelButton, payButton, payCancelButton, contactButton, receiveButton, giftCommentButton, normalCommentButton;
    private View dispatchInfoLayout;

    /* 历史订单项 */
    private ImageView historyLogoImage;
    private TextView historyNameText, historyTimeText, historyRejectText, historyStateText, historyFeeText;
    private DrawableRatingBar historyRatingBar;

    /* 加载更多项 */
    private StateFrameLayout loadMoreLayout;

    /* 加载历史订单项 */
    private StateFrameLayout loadHistoryLayout;

    /**
     * viewType: 1 进行中订单, 2 历史订单, 3 加载更多, 其他 加载历史订单
     */
    public OrderViewHolder(ViewGroup parent, int viewType, OrderItemListener listener) {
        // super must be the first statement, so the layout is chosen inline with the same 1, 2, 3
        // or otherwise split as the switch below; attachToRoot is false because RecyclerView adds
        // the view itself.
        super(viewType == 1 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_ongoing_normal, parent, false) :
                viewType == 2 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_history, parent, false) :
                        viewType == 3 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_loadmore, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_load_history, parent, false));
        this.viewType = viewType;
        this.listener = listener;
        // Any viewType other than 1, 2 or 3 falls to the load-history layout, so an unknown type
        // still gets a usable row.
        switch (viewType) {
            case 1:
                initOngoingViews();
                break;
            case 2:
                initHistoryViews();
                break;
            case 3:
                initLoadMoreViews();
                break;
            default:
                initLoadHistoryViews();
                break;
        }
    }

    /**
     * 点击加载
     */
    private void initLoadHistoryViews() {
        // Here the inflated root itself must be a StateFrameLayout, while the load-more row looks
        // its layout up as a child by id.
        loadHistoryLayout = (StateFrameLayout) itemView;
        loadHistoryLayout.a(new MaterialLoadingProgressDrawable(loadHistoryLayout), ContextCompat.getDrawable(loadHistoryLayout.getContext(), R.drawable.ic_loading_error), null);
        // State clicks from this layout reach d, which sends them to onLoadHistory because this is
        // not loadMoreLayout.
        loadHistoryLayout.setOnStateClickListener(this);
        // onClick answers this text with loadHistoryLayout rather than the text view, so the
        // listener gets the same layout as for a state click.
        itemView.findViewById(R.id.iol_tv_load).setOnClickListener(this); //加载文本也设置点击监听
    }

    /**
     * 订单项View缓存
     */
    private void initOngoingViews() {
        detailLayout = (ViewGroup) itemView.findViewById(R.id.ioo_rlyt_into_detail); //点击进入订单详情
        storeLogoImage = (ImageView) itemView.findViewById(R.id.ioo_iv_logo);
        storeNameText = (TextView) itemView.findViewById(R.id.ioo_tv_name);
        deliveryTimeText = (TextView) itemView.findViewById(R.id.ioo_tv_deliveryTime);
        detailButton = (Button) itemView.findViewById(R.id.ioo_btn_detail);
        durationText = (TextView) itemView.findViewById(R.id.ioo_tv_duration);

        // Each clickable view here is given its order as a tag in bindOngoing; onClick tells them
        // apart by id.
        storeNameText.setOnClickListener(this);
        detailButton.setOnClickListener(this); //进入订单详情
        detailLayout.setOnClickListener(this); //进入订单详情

        orderImage = (ImageView) itemView.findViewById(R.id.ioo_img_order);
        orderLine = itemView.findViewById(R.id.ioo_line_order);
        orderTimeText = (TextView) itemView.findViewById(R.id.ioo_tv_orderTime);
        orderStatusText = (TextView) itemView.findViewById(R.id.ioo_tv_order);
        orderInfoText = (TextView) itemView.findViewById(R.id.ioo_tv_orderInfo);
        cancelButton = (Button) itemView.findViewById(R.id.ioo_btn_cancel);
        payButton = (Button) itemView.findViewById(R.id.ioo_btn_pay);
        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);

        payImage = (ImageView) itemView.findViewById(R.id.ioo_img_pay);
        payLine = itemView.findViewById(R.id.ioo_line_pay);
        payTimeText = (TextView) itemView.findViewById(R.id.ioo_tv_payTime);
        payStatusText = (TextView) itemView.findViewById(R.id.ioo_tv_pay);
        payInfoText = (TextView) itemView.findViewById(R.id.ioo_tv_payInfo);
        payCancelButton = (Button) itemView.findViewById(R.id.ioo_btn_payCancel);
        payCancelButton.setOnClickListener(this);

        confirmImage = (ImageView) itemView.findViewById(R.id.ioo_img_confirm);
        confirmLine = itemView.findViewById(R.id.ioo_line_confirm);
        confirmTimeText = (TextView) itemView.findViewById(R.id.ioo_tv_confirmTime);
        confirmStatusText = (TextView) itemView.findViewById(R.id.ioo_tv_confirm);
        confirmInfoText = (TextView) itemView.findViewById(R.id.ioo_tv_confirmInfo);
        contactButton = (Button) itemView.findViewById(R.id.ioo_btn_contact);
        contactButton.setOnClickListener(this);

        dispatchImage = (ImageView) itemView.findViewById(R.id.ioo_img_dispatch);
        dispatchLine = itemView.findViewById(R.id.ioo_line_dispatch);
        dispatchTimeText = (TextView) itemView.findViewById(R.id.ioo_tv_dispatchTime);
        dispatchStatusText = (TextView) itemView.findViewById(R.id.ioo_tv_dispatch);
        dispatchInfoLayout = itemView.findViewById(R.id.ioo_llyt_dispatchInfo);
        dispatchNameText = (TextView) itemView.findViewById(R.id.ioo_tv_dispatchInfo1);
        dispatchPhoneText = (TextView) itemView.findViewById(R.id.ioo_tv_dispatchInfo2);
        dispatchRemarkText = (TextView) itemView.findViewById(R.id.ioo_tv_dispatchInfo3);
        receiveButton = (Button) itemView.findViewById(R.id.ioo_btn_receive);
        // The third argument is one density-independent pixel in pixels, truncated: density 2.0
        // gives 2 and density 1.5 gives 1.
        final e oneDrawables = new e(Color.TRANSPARENT, 0xFF666666, (int) (1f * dispatchPhoneText.getResources().getDisplayMetrics().density), Gravity.BOTTOM);
        EditTextStyler.setBackground(dispatchPhoneText, oneDrawables);
        receiveButton.setOnClickListener(this);
        // Setting the listener makes the layout clickable; bindDispatchTrack then resets
        // clickability on every bind.
        dispatchInfoLayout.setOnClickListener(this);
        storeLogoImage.setOnClickListener(this);

        receiveImage = (ImageView) itemView.findViewById(R.id.ioo_img_receive);
        receiveTimeText = (TextView) itemView.findViewById(R.id.ioo_tv_receiveTime);
        receiveStatusText = (TextView) itemView.findViewById(R.id.ioo_tv_receive);
        receiveInfoText = (TextView) itemView.findViewById(R.id.ioo_tv_receiveInfo);
        giftCommentButton = (Button) itemView.findViewById(R.id.ioo_btn_comment_gift);
        normalCommentButton = (Button) itemView.findViewById(R.id.ioo_btn_comment_normal);
        giftCommentButton.setOnClickListener(this);
        normalCommentButton.setOnClickListener(this);
    }

    /**
     * 已完成订单项View缓存
     */
    private void initHistoryViews() {
        historyLogoImage = (ImageView) itemView.findViewById(R.id.history_iv_logo);
        historyNameText = (TextView) itemView.findViewById(R.id.history_tv_name);
        historyTimeText = (TextView) itemView.findViewById(R.id.history_tv_time);
        historyFeeText = (TextView) itemView.findViewById(R.id.history_tv_fee);
        historyStateText = (TextView) itemView.findViewById(R.id.history_tv_state);
        historyRatingBar = (DrawableRatingBar) itemView.findViewById(R.id.history_drb_stars);
        historyRejectText = (TextView) itemView.findViewById(R.id.history_tv_reject);
        // The whole history row is the click target, and bindHistory stores the HistoryDto on it
        // as the tag.
        itemView.setOnClickListener(this);
    }

    /**
     * 加载更多项View缓存
     */
    private void initLoadMoreViews() {
        loadMoreLayout = (StateFrameLayout) itemView.findViewById(R.id.ihl_sfl_loadmore);
        loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout), ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error), null);
        // Same listener as the load-history row; d separates the two by comparing the layout with
        // loadMoreLayout.
        loadMoreLayout.setOnStateClickListener(this);
    }

    /**
     * 订单追踪详情处理
     */
    private void bindOrderTrack(TrackDto data, int trackSize) {
        // The order stage is track 0; a null track means the order has not reached it, so the
        // stage is disabled and cleared to wipe any text a recycled holder still shows.
        if (data != null) {
            orderImage.setEnabled(true);
            orderLine.setEnabled(true);
            orderTimeText.setText(DateUtils2.formatMillis("HH:mm", data.createTime));
            orderStatusText.setText(data.statusName);
            orderInfoText.setText(data.detail.text);
            orderInfoText.setVisibility(View.VISIBLE);
            // Cancel and pay show only while this track asks for a button and is the latest one,
            // i.e. exactly one track exists.
            if ((data.shouldShowButton == 1) && (trackSize == 1)) {
                cancelButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
            }
        } else {
            orderImage.setEnabled(false);
            orderLine.setEnabled(false);
            orderTimeText.setText(null);
            orderStatusText.setText(null);
            orderInfoText.setText(null);
            orderInfoText.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
        }
    }

    /**
     * 支付追踪详情处理
     */
    private void bindPayTrack(TrackDto data, int trackSize) {
        // Track 1 of the list; fills the pay stage or clears it when absent.
        if (data != null) {
            payImage.setEnabled(true);
            payLine.setEnabled(true);
            payTimeText.setText(DateUtils2.formatMillis("HH:mm", data.createTime));
            payStatusText.setText(data.statusName);
            payInfoText.setText(data.detail.text);
            payInfoText.setVisibility(View.VISIBLE);
            // payCancelButton shows only when the pay track is the newest, i.e. trackSize is 2;
            // for 3 tracks it stays hidden even if shouldShowButton is 1.
            if ((data.shouldShowButton == 1) && (trackSize == 2)) {
                payCancelButton.setVisibility(View.VISIBLE);
            } else {
                payCancelButton.setVisibility(View.GONE);
            }
        } else {
            payImage.setEnabled(false);
            payLine.setEnabled(false);
            payTimeText.setText(null);
            payStatusText.setText(null);
            payInfoText.setText(null);
            payInfoText.setVisibility(View.GONE);
            payCancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * 确认追踪详情处理
     */
    private void bindConfirmTrack(TrackDto data, int trackSize) {
        // Track 2 of the list; fills the confirm stage or clears it when absent.
        if (data != null) {
            confirmImage.setEnabled(true);
            confirmLine.setEnabled(true);
            confirmTimeText.setText(DateUtils2.formatMillis("HH:mm", data.createTime));
            confirmStatusText.setText(data.statusName);
            confirmInfoText.setText(data.detail.text);
            confirmInfoText.setVisibility(View.VISIBLE);
            // Contact shows only when confirm is the newest track, i.e. trackSize is 3.
            if ((data.shouldShowButton == 1) && (trackSize == 3)) {
                contactButton.setVisibility(View.VISIBLE);
            } else {
                contactButton.setVisibility(View.GONE);
            }
        } else {
            confirmImage.setEnabled(false);
            confirmLine.setEnabled(false);
            confirmTimeText.setText(null);
            confirmStatusText.setText(null);
            confirmInfoText.setText(null);
            confirmInfoText.setVisibility(View.GONE);
            contactButton.setVisibility(View.GONE);
        }
    }

    /**
     * 骑士派单追踪详情处理
     */
    private void bindDispatchTrack(TrackDto data, int trackSize) {
        // Track 3 of the list; fills the rider dispatch stage, whose info block can be clicked
        // only when the track names a rider.
        if (data != null) {
            dispatchImage.setEnabled(true);
            dispatchLine.setEnabled(true);
            dispatchTimeText.setText(DateUtils2.formatMillis("HH:mm", data.createTime));
            dispatchStatusText.setText(data.statusName);

            final String detailText = data.detail.text;
            final String dispatchPhone = data.detail.phone;
            final String dispatchName = data.detail.username;
            dispatchInfoLayout.setVisibility(View.VISIBLE);
            // Without this reset, a holder that once bound a named rider would stay clickable
            // after rebinding to a track without one.
            dispatchInfoLayout.setClickable(false); //默认禁用点击
            // onClick checks for a TrackDto here, not an OrderDto, and passes it to
            // onDispatchInfoClick.
            dispatchInfoLayout.setTag(data);
            // With no rider name only the plain detail text is shown and the phone line is hidden;
            // with a name the block shows a fixed first line, the phone and a remark string
            // formatted with the name.
            if (StringUtils.isEmpty(dispatchName)) {
                dispatchNameText.setText(detailText);
                dispatchPhoneText.setText(null);
                dispatchRemarkText.setText(null);
                dispatchPhoneText.setVisibility(View.GONE);
            } else {
                dispatchInfoLayout.setClickable(true); //启用点击
                dispatchNameText.setText(R.string.some_one_dispatch1);
                dispatchPhoneText.setText(dispatchPhone);
                dispatchRemarkText.setText(String.format(Locale.getDefault(), dispatchRemarkText.getResources().getString(R.string.some_one_dispatch3), dispatchName));
                dispatchPhoneText.setVisibility(View.VISIBLE);
            }
            // Receive shows only when dispatch is the newest track, i.e. trackSize is 4.
            if ((data.shouldShowButton == 1) && (trackSize == 4)) {
                receiveButton.setVisibility(View.VISIBLE);
            } else {
                receiveButton.setVisibility(View.GONE);
            }
        } else {
            // The name, phone and remark texts are left as they are here; hiding
            // dispatchInfoLayout keeps them out of sight.
            dispatchImage.setEnabled(false);
            dispatchLine.setEnabled(false);
            dispatchTimeText.setText(null);
            dispatchStatusText.setText(null);
            dispatchInfoLayout.setVisibility(View.GONE);
            receiveButton.setVisibility(View.GONE);
        }
    }

    /**
     * 接收追踪详情处理
     */
    private void bindReceiveTrack(TrackDto data, int trackSize) {
        // Track 4 of the list, the last stage; it has no connector line to enable.
        if (data != null) {
            receiveImage.setEnabled(true);
            receiveTimeText.setText(DateUtils2.formatMillis("HH:mm", data.createTime));
            receiveStatusText.setText(data.statusName);
            receiveInfoText.setText(data.detail.text);
            receiveInfoText.setVisibility(View.VISIBLE);
            // Comment buttons show only when all five tracks exist and the last asks for a button.
            if ((data.shouldShowButton == 1) && (trackSize == 5)) {
                // At most one comment button is visible: the gift one while the application's
                // comment gift flag is on, the normal one otherwise.
                if (TastyApplication.isCommentGiftOpen()) {
                    giftCommentButton.setVisibility(View.VISIBLE);
                    normalCommentButton.setVisibility(View.GONE);
                } else {
                    giftCommentButton.setVisibility(View.GONE);
                    normalCommentButton.setVisibility(View.VISIBLE);
                }
            } else {
                giftCommentButton.setVisibility(View.GONE);
                normalCommentButton.setVisibility(View.GONE);
            }
        } else {
            receiveImage.setEnabled(false);
            receiveTimeText.setText(null);
            receiveStatusText.setText(null);
            receiveInfoText.setText(null);
            receiveInfoText.setVisibility(View.GONE);
            giftCommentButton.setVisibility(View.GONE);
            normalCommentButton.setVisibility(View.GONE);
        }
    }

    /**
     * 等待时长（分钟）格式化
     */
    private String formatDuration(int duration, Context context) {
        // Turns minutes into a localized text; for example 1500 gives 1 day, 125 gives 2 hours and
        // 5 minutes, and 45 gives 45 minutes.
        String durationText;
        // 1440 minutes or more shows only whole days, dropping hours and minutes: 2000 shows 1
        // day.
        if (duration >= 60 * 24) {
            durationText = String.format(Locale.getDefault(), context.getString(R.string.some_day), (int) Math.floor(duration / (60 * 24)));
        } else if (duration > 60) {
            // Splits into hours and the remaining minutes: 125 gives 2 hours, and duration becomes
            // 5.
            int durationHour = duration / 60;
            duration -= durationHour * 60;
            durationText = String.format(Locale.getDefault(), context.getString(R.string.some_hour), durationHour) +
                    String.format(Locale.getDefault(), context.getString(R.string.some_minute), duration);
        } else {
            durationText = String.format(Locale.getDefault(), context.getString(R.string.some_minute), duration);
        }
        return durationText;
    }

    /**
     * Routes by identity: loadMoreLayout goes to onLoadMoreStateClick, and any other layout, which
     * in a load-history holder is loadHistoryLayout since loadMoreLayout is null there, goes to
     * onLoadHistory.
     */
    @Override
    public void d(StateFrameLayout stateFrameLayout) {
        if (stateFrameLayout == loadMoreLayout) {
            if (listener != null) {
                listener.onLoadMoreStateClick(stateFrameLayout);
            }
        } else {
            if (listener != null) {
                listener.onLoadHistory(stateFrameLayout);
            }
        }
    }

    /**
     * 重置加载更多项并通知加载
     */
    public void retryLoadMore() {
        // Does nothing unless this holder is a load-more row, since loadMoreLayout is null
        // otherwise.
        if (viewType == 3) {
            // Re-applies the same drawables as initLoadMoreViews and then runs the layout's two
            // calls in this order before the listener hears about it.
            loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout), ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error), null);
            loadMoreLayout.c();
            loadMoreLayout.a();
            // onLoadMore receives the layout so the caller can update this row when loading ends.
            if (listener != null) {
                listener.onLoadMore(loadMoreLayout);
            }
        }
    }

    /**
     * 订单项信息绑定
     */
    public void bindOngoing(OrderDto data, String ossUrl) {
        // Does nothing for other view types; expects non-null data and a non-null trackList.
        if (viewType == 1) {
            // The logo reloads only when its address differs from the one loaded last. This avoids
            // a flicker when the same order rebinds. The tag always carries the current order, and
            // a missing logo shows the placeholder.
            storeLogoImage.setTag(data);
            if (StringUtils.isEmpty(ossUrl) || StringUtils.isEmpty(data.logoImg)) {
                // Clearing the cached URL makes a later bind with a real logo reload, even when
                // that URL equals the one shown before the placeholder.
                loadedLogoUrl = null;
                storeLogoImage.setImageResource(R.drawable.ic_common_store_logo_default);
            } else if (!(ossUrl + "/" + data.logoImg).equals(loadedLogoUrl)) {
                loadedLogoUrl = ossUrl + "/" + data.logoImg;
                // The placeholder goes in first so the previous order's logo is not seen while the
                // new one loads.
                storeLogoImage.setImageResource(R.drawable.ic_common_store_logo_default);
                ImageLoader.display(loadedLogoUrl, storeLogoImage); //商家LOGO图
            }
            storeNameText.setText(data.storeName); //商家名称
            // The expected delivery time is shown as hours and minutes inside the
            // will_delivery_some text.
            deliveryTimeText.setText(String.format(Locale.getDefault(), deliveryTimeText.getContext().getString(R.string.will_delivery_some), DateUtils2.formatMillis("HH:mm", data.deliveryTime)));
            List<TrackDto> tracks = data.trackList;
            detailButton.setTag(data);
            // The wait duration is in minutes and formatted by formatDuration before being put
            // into have_wait_some.
            durationText.setText(String.format(Locale.getDefault(), durationText.getContext().getString(R.string.have_wait_some), formatDuration(data.duration, durationText.getContext())));
            // The timeline always has five stages, one per track index; tracks beyond the fifth
            // are ignored and missing ones bind as null. With 3 tracks, order, pay and confirm are
            // filled, dispatch and receive are cleared, and only the contact button can show.
            for (int i = 0; i < 5; i++) {
                TrackDto track = null;
                if (i < tracks.size()) {
                    track = tracks.get(i);
                }
                switch (i) {
                    case 0:
                        // Every stage gets the full track count so it can tell whether it is the
                        // newest stage and may show its button.
                        bindOrderTrack(track, tracks.size());
                        break;
                    case 1:
                        bindPayTrack(track, tracks.size());
                        break;
                    case 2:
                        bindConfirmTrack(track, tracks.size());
                        break;
                    case 3:
                        bindDispatchTrack(track, tracks.size());
                        break;
                    case 4:
                        bindReceiveTrack(track, tracks.size());
                        break;
                }
            }
            // Tags are rewritten on every bind so a recycled holder reports the order it now
            // shows, not an earlier one.
            detailLayout.setTag(data);
            storeNameText.setTag(data);
            cancelButton.setTag(data);
            payButton.setTag(data);
            payCancelButton.setTag(data);
            contactButton.setTag(data);
            receiveButton.setTag(data);
            giftCommentButton.setTag(data);
            normalCommentButton.setTag(data);
        }
    }

    /**
     * 历史订单项信息绑定
     */
    public void bindHistory(HistoryDto data, String ossUrl) {
        // Does nothing for other view types; data must be non-null.
        if (viewType == 2) {
            itemView.setTag(data);
            // Unlike bindOngoing, the logo is not cached: each bind resets the placeholder and,
            // when ossUrl is non-null and the logo name non-empty, loads it again.
            historyLogoImage.setImageResource(R.drawable.ic_common_store_logo_default);
            if (ossUrl != null && !StringUtils.isEmpty(data.logoImg)) {
                ImageLoader.display(ossUrl + "/" + data.logoImg, historyLogoImage);
            }
            historyNameText.setText(data.storeName);
            historyTimeText.setText(DateUtils2.formatMillis("yyyy/MM/dd", data.createTime));
            // totalFee is scaled by 0.01 and printed with two decimals: 1250 gives ¥12.50.
            historyFeeText.setText(String.format(Locale.getDefault(), "¥%1$.2f", data.totalFee * 0.01));
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the reject
            // text or stars are shown.
            historyRejectText.setVisibility(data.showReject() ? View.VISIBLE : View.INVISIBLE);
            historyRejectText.setText(data.getRejectRemark());
            historyStateText.setText(data.getOrderStatus(itemView.getContext()));
            historyRatingBar.setVisibility(data.showStars() ? View.VISIBLE : View.INVISIBLE);
            historyRatingBar.setMax(5);
            // star is divided by 10 against a maximum of 5, so 40 gives a rating of 4.
            historyRatingBar.setRating(data.star / 10);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, and the order each one reports comes from the tag its bind
        // method stored.
        int resId = v.getId();
        Object tag = v.getTag();
        switch (resId) {
            case R.id.ioo_rlyt_into_detail: //进入订单详情
            case R.id.ioo_btn_detail: //进入订单详情
                // The instanceof check drops clicks whose tag is missing or of another type, such
                // as before the first bind.
                if ((listener != null) && (tag != null) && (tag instanceof OrderDto)) {
                    OrderDto order = (OrderDto) tag;
                    listener.onDetailClick(order);
                }
                break;
            case R.id.ioo_tv_name: //商家名称
                if ((listener != null) && (tag != null) && (tag instanceof OrderDto)) {
                    OrderDto orderDto = (OrderDto) tag;
                    listener.onStoreNameClick(orderDto);
                }
                break;
            case R.id.ioo_iv_logo: //商家LOGO
                if ((listener != null) && (tag != null) && (tag instanceof OrderDto)) {
                    OrderDto orderDto = (OrderDto) tag;
                    listener.onStoreLogoClick(orderDto);
                }
                break;
            // Both the order-stage cancel and the pay-stage cancel report onCancelClick.
            case R.id.ioo_btn_cancel: //取消
            case R.id.ioo_btn_payCancel: //取消
                if ((listener != null) && (tag != null) && (tag instanceof OrderDto)) {
                    OrderDto order = (OrderDto) tag;
                    listener.onCancelClick(order);
                }
                break;
            case R.id.ioo_btn_pay: //支付
                if ((listener != null) && (tag != null) && (tag instanceof OrderDto)) {
                    OrderDto order = (OrderDto) tag;
                    listener.onPayClick(order);
                }
                break;
            case R.id.ioo_btn_contact: //联系
                if ((listener != null) && (tag != null) && (tag instanceof OrderDto)) {
                    OrderDto order = (OrderDto) tag;
                    listener.onContactClick(order);
                }
                break;
            case R.id.ioo_btn_receive: //接收订单
                if ((listener != null) && (tag != null) && (tag instanceof OrderDto)) {
                    OrderDto order = (OrderDto) tag;
                    listener.onReceiveClick(order);
                }
                break;
            case R.id.ioo_llyt_dispatchInfo: //骑士派单信息
                // This view's tag is the dispatch TrackDto set in bindDispatchTrack, so it is
                // checked as a TrackDto.
                if ((listener != null) && (tag != null) && (tag instanceof TrackDto)) {
                    TrackDto track = (TrackDto) tag;
                    listener.onDispatchInfoClick(track);
                }
                break;
            case R.id.ioo_btn_comment_gift:
            // Gift and normal comment buttons both report onCommentClick; bindReceiveTrack shows
            // at most one of them.
            case R.id.ioo_btn_comment_normal: //评价订单
                if ((listener != null) && (tag != null) && (tag instanceof OrderDto)) {
                    OrderDto order = (OrderDto) tag;
                    listener.onCommentClick(order);
                }
                break;
            // Matches only when the history row's root view carries this id, since
            // initHistoryViews sets the listener on itemView.
            case R.id.history_lyt_item: //已完成订单项
                if ((listener != null) && (tag != null) && (tag instanceof HistoryDto)) {
                    HistoryDto order = (HistoryDto) tag;
                    listener.onHistoryClick(order);
                }
                break;
            case R.id.iol_tv_load: //加载历史订单
                // No tag is needed here; the cached loadHistoryLayout is passed, matching what d
                // passes for a state click.
                if (listener != null) {
                    listener.onLoadHistory(loadHistoryLayout);
                }
                break;
        }
    }

}
