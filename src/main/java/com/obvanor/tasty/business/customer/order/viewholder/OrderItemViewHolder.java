/*
 * Builds and fills one row of the customer order list, chosen by view type: 1 is an ongoing paid
 * order, 2 a history order, 3 the load-more footer, and any other value the load-history row. The
 * constructor inflates the matching layout and looks up only that type's views, so the bind
 * methods and retryLoadMore check viewType before touching them. A bind call stores the order in a
 * field, and later clicks read it back to decide which OrderItemListener2 callback to fire. Clicks
 * on the two footer rows pass their StateFrameLayout to the listener instead of an order.
 */
package com.obvanor.tasty.business.customer.order.viewholder;

import am.widget.drawableratingbar.DrawableRatingBar;
import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.order.pay.ObvanorPayDetailDto;
import com.obvanor.tasty.util.DateUtils2;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;

import java.util.Locale;

/**
 * ViewHolder帮助类，用于订单列表显示<br/>
 */
public class OrderItemViewHolder extends RecyclerView.ViewHolder implements h, View.OnClickListener {
    /**
     * Layout kind fixed at construction; it decides which of the view fields below are non-null.
     */
    private int viewType;
    private OrderItemListener2 listener;
    /**
     * Last order bound into this row; it stays null until a bind call succeeds and is overwritten
     * when the holder is reused for another position.
     */
    private Object order;

    private ImageView logoView;
    private TextView nameView;
    private TextView timeView;
    private TextView feeView;
    private TextView stateView;
    private Button handleButton, commentGiftButton;
    private TextView rejectView;
    private DrawableRatingBar starsBar;
    private StateFrameLayout loadMoreLayout, loadHistoryLayout;

    public OrderItemViewHolder(ViewGroup parent, int type, OrderItemListener2 listener) {
        // The layout has to be chosen inside the super call because the base class takes the
        // inflated view; for example, type 5 falls through to item_order_load_history.
        super(type == 1 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_ongoing_pay, parent, false) :
                type == 2 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_history, parent, false) :
                        type == 3 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_loadmore, parent, false):
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_load_history, parent, false));
        this.viewType = type;
        this.listener = listener;
        // Uses the same type mapping as the inflation above; the two must stay in step, or
        // findViewById will look up ids that are absent from the inflated layout.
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

    private void initOngoingViews() {
        logoView = (ImageView) itemView.findViewById(R.id.oop_iv_logo);
        nameView = (TextView) itemView.findViewById(R.id.oop_tv_name);
        timeView = (TextView) itemView.findViewById(R.id.oop_tv_time);
        feeView = (TextView) itemView.findViewById(R.id.oop_tv_fee);
        stateView = (TextView) itemView.findViewById(R.id.oop_tv_state);
        handleButton = (Button) itemView.findViewById(R.id.oop_btn_handle);
        commentGiftButton = (Button) itemView.findViewById(R.id.oop_btn_comment_gift);

        // 设置监听器
        itemView.setOnClickListener(OrderItemViewHolder.this);
        // The row and both buttons share this holder's onClick, which tells them apart by view id.
        handleButton.setOnClickListener(OrderItemViewHolder.this);
        commentGiftButton.setOnClickListener(OrderItemViewHolder.this);
    }

    /**
     * History rows have no buttons, so only the row itself is clickable; starsBar and rejectView
     * are found only for this type.
     */
    private void initHistoryViews() {
        logoView = (ImageView) itemView.findViewById(R.id.history_iv_logo);
        nameView = (TextView) itemView.findViewById(R.id.history_tv_name);
        timeView = (TextView) itemView.findViewById(R.id.history_tv_time);
        feeView = (TextView) itemView.findViewById(R.id.history_tv_fee);
        stateView = (TextView) itemView.findViewById(R.id.history_tv_state);
        starsBar = (DrawableRatingBar) itemView.findViewById(R.id.history_drb_stars);
        rejectView = (TextView) itemView.findViewById(R.id.history_tv_reject);

        // 设置监听器
        itemView.setOnClickListener(OrderItemViewHolder.this);
    }

    private void initLoadMoreViews() {
        loadMoreLayout = (StateFrameLayout) itemView.findViewById(R.id.ihl_sfl_loadmore);
        loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout),
                ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error), null);

        // 设置监听器
        loadMoreLayout.setOnStateClickListener(this);

    }

    private void initLoadHistoryViews(){
        // For this type the inflated root is itself the StateFrameLayout, so no lookup is needed;
        // the cast fails if that layout's root changes.
        loadHistoryLayout = (StateFrameLayout) itemView;
        loadHistoryLayout.a(new MaterialLoadingProgressDrawable(loadHistoryLayout),
                ContextCompat.getDrawable(loadHistoryLayout.getContext(), R.drawable.ic_loading_error), null);

        // 设置监听器
        loadHistoryLayout.setOnStateClickListener(this);
        // The inner load text is a second trigger besides the state layout; both paths end in
        // listener.onLoadHistory.
        itemView.findViewById(R.id.iol_tv_load).setOnClickListener(OrderItemViewHolder.this);
    }

    // 重新加载更多时，刷新视图
    public void retryLoadMore() {
        // Only the load-more footer has loadMoreLayout; for any other type it is null, so the call
        // does nothing.
        if (viewType == 3) {
            // The drawables are set again and the layout's own calls are made before onLoadMore,
            // so the listener receives the layout after this preparation.
            loadMoreLayout.a(new MaterialLoadingProgressDrawable(loadMoreLayout),
                    ContextCompat.getDrawable(loadMoreLayout.getContext(), R.drawable.ic_loading_error), null);
            loadMoreLayout.c();
            loadMoreLayout.a();
            if (listener != null) listener.onLoadMore(loadMoreLayout);
        }
    }

    /**
     * 绑定数据，支付但未消费
     */
    public void bindOngoingPay(ObvanorPayDetailDto pay, String imgServer) {
        // A wrong type or a null pay leaves the row untouched, including the order field.
        if (viewType == 1 && pay != null) {
            order = pay;
            // The default logo is set first, so a recycled row does not keep the previous store's
            // image while the new one loads or when there is no logo.
            logoView.setImageResource(R.drawable.ic_common_store_logo_default);
            // The URL is the server prefix and the relative path joined by a slash; for example,
            // prefix P and path shop/1.png become P/shop/1.png.
            if (imgServer != null && !StringUtils.isEmpty(pay.logoImg)) {
                String logoUrl = imgServer + "/" + pay.logoImg;
                ImageLoader.display(logoUrl, logoView);
            }
            nameView.setText(pay.storeName);
            timeView.setText(DateUtils2.formatMillis("yyyy/MM/dd", pay.createTime));
            // totalFee is in cents: 1250 becomes 12.5 and prints as ¥12.50, with the default
            // locale's decimal separator.
            feeView.setText(String.format(Locale.getDefault(), "¥%1$.2f", pay.totalFee * 0.01));
            // An unpaid order shows the pay action and clears the state text; onClick checks the
            // same condition, so this button then routes to onPayClick.
            if (pay.isNotCompletePayment()) { // 未完成支付
                handleButton.setVisibility(View.VISIBLE);
                handleButton.setText(R.string.obvanor_pay_handle_pay);
                stateView.setText(null);
                commentGiftButton.setVisibility(View.GONE);
            } else { // 已完成支付
                // With the comment gift switched on, the gift button takes over, and the handle
                // button is made INVISIBLE rather than GONE, so it keeps its space.
                if(TastyApplication.isCommentGiftOpen()){
                    commentGiftButton.setVisibility(View.VISIBLE);
                    handleButton.setVisibility(View.INVISIBLE);
                } else {
                    commentGiftButton.setVisibility(View.GONE);
                    handleButton.setVisibility(View.VISIBLE);
                    // Here the handle button becomes the comment action, which matches the
                    // onCommentClick branch in onClick.
                    handleButton.setText(R.string.obvanor_pay_handle_comment);
                }
                stateView.setText(R.string.obvanor_pay_state_payed);
            }
        }
    }

    /**
     * 绑定数据，支付且已消费
     */
    public void bindHistoryPay(ObvanorPayDetailDto pay, String imgServer) {
        if (viewType == 2 && pay != null) {
            order = pay;
            logoView.setImageResource(R.drawable.ic_common_store_logo_default);
            if (imgServer != null && !StringUtils.isEmpty(pay.logoImg)) {
                String logoUrl = imgServer + "/" + pay.logoImg;
                ImageLoader.display(logoUrl, logoView);
            }
            nameView.setText(pay.storeName);
            timeView.setText(DateUtils2.formatMillis("yyyy/MM/dd", pay.createTime));
            feeView.setText(String.format(Locale.getDefault(), "¥%1$.2f", pay.totalFee * 0.01));
            // Both visibility calls use INVISIBLE, not GONE, so the row keeps the same layout
            // whether or not the reject note or the stars appear.
            rejectView.setVisibility(pay.showReject() ? View.VISIBLE : View.INVISIBLE);
            rejectView.setText(pay.getRejectRemark());
            stateView.setText(pay.getOrderStatus(itemView.getContext()));
            starsBar.setVisibility(pay.showStars() ? View.VISIBLE : View.INVISIBLE);
            starsBar.setMax(5);
            // star is divided by ten before it goes to a bar whose maximum is 5.
            starsBar.setRating(pay.star / 10);
        }
    }

    // 状态布局被点击时调用
    @Override
    public void d(StateFrameLayout layout) {
        // Compared by reference: any layout other than loadMoreLayout, including the load-history
        // root, is taken as a history load request.
        if (layout == loadMoreLayout) {
            if (listener != null) listener.onLoadMoreRetry(layout);
        } else { // 这里在加载history时被调用(即loadHistoryLayout)
            if (listener != null) listener.onLoadHistory(layout);
        }
    }

    // 响应点击
    @Override
    public void onClick(View v) {
        // The ids come from the layouts of all four types, because one listener serves every row
        // kind.
        int id = v.getId();
        switch (id) {
            case R.id.iol_tv_load:
                if (listener != null) {
                    listener.onLoadHistory(loadHistoryLayout);
                }
                break;
            // A row click only matches here if the ongoing layout's root carries this id; the
            // history row needs history_lyt_item in the same way.
            case R.id.oop_lyt_item:
                // order is only ever set to a ObvanorPayDetailDto, but the cast is still guarded.
                if (listener != null && order != null && order instanceof ObvanorPayDetailDto) {
                    listener.onOngoingItemClick((ObvanorPayDetailDto) order);
                }
                break;
            case R.id.oop_btn_handle:
                // Binding used the same payment check to pick the button text, so the text and the
                // action agree as long as the order's state does not change between bind and
                // click.
                if (listener != null && order != null && order instanceof ObvanorPayDetailDto) {
                    if (((ObvanorPayDetailDto) order).isNotCompletePayment()) {
                        listener.onPayClick((ObvanorPayDetailDto) order);
                    } else {
                        listener.onCommentClick((ObvanorPayDetailDto) order);
                    }
                }
                break;
            // The gift button always opens commenting, whatever the payment state; binding only
            // shows it for completed payments.
            case R.id.oop_btn_comment_gift:
                if(listener != null && order != null && order instanceof  ObvanorPayDetailDto){
                    listener.onCommentClick((ObvanorPayDetailDto) order);
                }
                break;
            case R.id.history_lyt_item:
                if (listener != null && order != null && order instanceof ObvanorPayDetailDto) {
                    listener.onHistoryItemClick((ObvanorPayDetailDto) order);
                }
                break;
        }
    }

}
