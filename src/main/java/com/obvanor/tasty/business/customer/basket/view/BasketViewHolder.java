/*
 * Holds one row of the cart list. View type 1 is a dish row with name, spec, price, count and
 * reduce and increase buttons; other types inflate the footer with a clear button. bind fills a
 * dish row and tags both buttons with its BasketDto, so onClick can pass that entry to the
 * BasketActionListener without asking for an adapter position. Each tap also logs a Umeng event,
 * whether or not a listener is set.
 */
package com.obvanor.tasty.business.customer.basket.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.basket.BasketDto;
import com.obvanor.tasty.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * Viewholder for basket list in cart.
 */
public class BasketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView nameView;
    private TextView specView;
    private TextView priceView;
    private TextView countView;
    private View reduceButton;
    private View increaseButton;
    private BasketActionListener listener;

    public BasketViewHolder(ViewGroup parent, int viewType, BasketActionListener listener) {
        // Any view type other than 1 inflates the footer layout, but only type 2 wires the clear
        // button, so other types give a footer with no click handling.
        super(viewType == 1 ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basket_dish, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basket_footer, parent, false));
        this.listener = listener;
        switch (viewType) {
            // The six row views are looked up only here, so they stay null in footer holders.
            case 1: {
                nameView = (TextView) itemView.findViewById(R.id.ibd_tv_name);
                specView = (TextView) itemView.findViewById(R.id.ibd_tv_spec);
                priceView = (TextView) itemView.findViewById(R.id.ibd_tv_price);
                countView = (TextView) itemView.findViewById(R.id.ibd_tv_count);
                reduceButton = itemView.findViewById(R.id.ibd_ib_reduce);
                increaseButton = itemView.findViewById(R.id.ibd_ib_increase);
                reduceButton.setOnClickListener(this);
                increaseButton.setOnClickListener(this);
            }
            break;
            case 2: {
                View clearView = itemView.findViewById(R.id.ibf_btn_clear);
                clearView.setOnClickListener(this);
            }
            break;
        }
    }

    /**
     * The selected state is applied even when dto is null. A non-null dto must only be bound to a
     * type 1 holder, because the text views are null otherwise.
     */
    public void bind(BasketDto dto, boolean selected) {
        itemView.setSelected(selected);
        if (dto == null) {
            return;
        }
        nameView.setText(dto.dishName);
        String spec = dto.getSpec();
        // An empty spec hides its view, so the row shows only name, price and count.
        specView.setVisibility(StringUtils.isEmpty(spec) ? View.GONE : View.VISIBLE);
        specView.setText(spec);
        priceView.setText(dto.getPrice(priceView.getContext()));
        // The count is formatted with the default locale's digits.
        countView.setText(String.format(Locale.getDefault(), "%d", dto.getCount()));

        // Tags are replaced on every bind, so a recycled row always reports the entry it currently
        // shows.
        reduceButton.setTag(dto);
        increaseButton.setTag(dto);
    }

    @Override
    public void onClick(View v) {
        Object viewTag = v.getTag();
        switch (v.getId()) {
            case R.id.ibd_ib_reduce: {
                if (viewTag != null && viewTag instanceof BasketDto && listener != null) {
                    listener.onReduce((BasketDto) viewTag);
                }
                // The event is logged after the listener call, even when the tag is missing or no
                // listener is set.
                MobclickAgent.onEvent(itemView.getContext(),
                        itemView.getContext().getResources().getString(R.string.user_tap_numMin_in_cart));
            }
            break;
            case R.id.ibd_ib_increase: {
                if (viewTag != null && viewTag instanceof BasketDto && listener != null) {
                    listener.onIncrease((BasketDto) viewTag);
                }
                // 友盟数据统计
                MobclickAgent.onEvent(itemView.getContext(),
                        itemView.getContext().getResources().getString(R.string.user_tap_numAdd_in_cart));
                // onIncreased receives the tapped increase button itself, after onIncrease has
                // already handled the entry.
                if (listener != null) {
                    listener.onIncreased(v);
                }
            }
            break;
            case R.id.ibf_btn_clear: {
                if (listener != null) {
                    // The footer always passes true to the listener.
                    listener.onClearCart(true);
                }
                // 友盟数据统计
                MobclickAgent.onEvent(itemView.getContext(),
                        itemView.getContext().getResources().getString(R.string.user_tap_clean_cart));
            }
            break;
        }
    }
}
