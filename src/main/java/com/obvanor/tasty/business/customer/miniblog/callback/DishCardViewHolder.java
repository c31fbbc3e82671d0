/*
 * Shows one dish as a card: a price row, either a buy button or a plus/minus counter, and a list
 * whose header is a dish head and whose rows come from the dish descriptions. bind must run before
 * any click, since onClick reads the dish and the cart counts that bind stores. Counter clicks
 * write the new count into the cart counts first, then update the number view, then report the
 * count to the listener. Display-mode dishes skip the counter and hand buy taps to the listener
 * instead.
 */
package com.obvanor.tasty.business.customer.miniblog.callback;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.store.details.DishDto;

import java.util.Locale;

import am.drawable.StateColorDrawables;
import am.holder.BaseViewHolder;
import am.project.support.background.EditTextStyler;
import com.obvanor.tasty.business.customer.basket.cart.CartCounts;
import com.obvanor.tasty.business.customer.common.description.DescriptionAdapter;
import com.obvanor.tasty.business.customer.common.widgets.DishHeadLayout;

/**
 * Description: 微博菜品卡片
 */
public class DishCardViewHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * Also receives the dish head's events, because initViews passes it to the header.
     */
    private DishCardListener listener;
    /**
     * Last bound dish; bind compares it by reference to choose a light refresh or a full rebuild.
     */
    private DishDto dish;

    private TextView priceView;
    private View originalLayout;
    private TextView originalPriceView;
    private TextView cannotBuyView;
    private Button buyButton;
    private View buyLayout;
    private View reduceButton;
    private TextView numberView;
    private DishHeadLayout headerView;
    private DescriptionAdapter descriptionAdapter = new DescriptionAdapter();

    public DishCardViewHolder(ViewGroup parent, @NonNull DishCardListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_miniblog_dishcard, parent, false));
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        // Root clicks reach onClick and act only if the root's id matches one of its cases.
        rootView.setOnClickListener(this);
        priceView = (TextView) rootView.findViewById(R.id.mmd_tv_price);
        originalLayout = rootView.findViewById(R.id.mmd_lyt_original);
        originalPriceView = (TextView) rootView.findViewById(R.id.mmd_tv_original);
        cannotBuyView = (TextView) rootView.findViewById(R.id.mmd_tv_cannotbuy);
        buyButton = (Button) rootView.findViewById(R.id.mmd_btn_buy);
        buyLayout = rootView.findViewById(R.id.mmd_lyt_buy);
        numberView = (TextView) rootView.findViewById(R.id.mmd_tv_number);

        // Hidden until a bound dish asks for its original price; INVISIBLE keeps its space so the
        // price row keeps its layout.
        originalLayout.setVisibility(View.INVISIBLE);
        // The third argument is 1dp converted to pixels, e.g. 3 at a density of 3.0; the cast
        // truncates, so a density of 1.5 gives 1.
        EditTextStyler.setBackground(originalPriceView, new StateColorDrawables(Color.TRANSPARENT, 0xFF999999,
                (int) (1 * originalPriceView.getResources().getDisplayMetrics().density), 1));
        buyButton.setOnClickListener(this);
        reduceButton = rootView.findViewById(R.id.mmd_ibtn_reduce);
        reduceButton.setOnClickListener(this);
        rootView.findViewById(R.id.mmd_ibtn_increase).setOnClickListener(this);

        // The header is built in code and shares the card listener, which type-checks because
        // DishCardListener extends DishHeadListener; home and share start hidden and want starts
        // shown.
        headerView = new DishHeadLayout(rootView.getContext());
        headerView.setHomeVisibility(false);
        headerView.setShareVisibility(false);
        headerView.setWantVisibility(true);
        headerView.setOnDishHeadListener(listener);

        ListView listView = (ListView) rootView.findViewById(R.id.mmd_lv_content);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(descriptionAdapter);
    }

    /**
     * Replaces the buy controls with the dish's cannot-buy text; the buy button goes GONE while
     * the counter row goes INVISIBLE and keeps its space.
     */
    private void showCannotBuy(DishDto dish) {
        String canNotBuyStr = dish.getCanNotBuyStr(cannotBuyView.getContext());
        buyButton.setVisibility(View.GONE);
        cannotBuyView.setVisibility(View.VISIBLE);
        cannotBuyView.setText(canNotBuyStr);
        buyButton.setEnabled(false);
        buyLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * A null dish changes nothing except the stored cart counts. Passing the same dish object
     * again refreshes only the count and the header; a different object rebuilds prices, buy
     * controls and the description list.
     */
    public void bind(DishDto d, CartCounts cartController, String imagePrefix) {
        // Kept for onClick, which reads and writes counts through it.
        this.cartController = cartController;
        if (d != null) {
            if (dish == d) {
                // Only a buyable, non-display dish shows a counter, so only then is it refreshed;
                // e.g. a count of 3 shows "3" with the reduce button, a count of 0 hides both.
                if (!dish.isDisplayMode() && dish.canBuy()) {
                    int number = cartController.getCount(d);
                    if (number <= 0) {
                        numberView.setVisibility(View.INVISIBLE);
                        reduceButton.setVisibility(View.INVISIBLE);
                    }
                    else {
                        numberView.setText(String.format(Locale.getDefault(), "%d", number));
                        numberView.setVisibility(View.VISIBLE);
                        reduceButton.setVisibility(View.VISIBLE);
                    }
                }
                headerView.bind(d, imagePrefix);
            }
            else {
                dish = d;
                // Display mode shows the price range and a plain buy button that onClick forwards
                // to onBuyClick; the counter row stays INVISIBLE.
                if (dish.isDisplayMode()) {
                    priceView.setText(dish.priceRange);
                    originalLayout.setVisibility(View.INVISIBLE);
                    buyButton.setVisibility(View.VISIBLE);
                    buyLayout.setVisibility(View.INVISIBLE);

                    if (dish.canBuy()) {
                        cannotBuyView.setVisibility(View.GONE);
                        buyButton.setEnabled(true);
                    }
                    else {
                        showCannotBuy(dish);
                    }
                }
                else {
                    // Normal mode shows the current price, and shows the original price only when
                    // the dish asks for it.
                    priceView.setText(dish.getPrice(priceView.getContext()));
                    originalLayout.setVisibility(dish.showOriginalPrice() ? View.VISIBLE : View.INVISIBLE);
                    originalPriceView.setText(dish.getOriginalPrice(originalPriceView.getContext()));
                    buyButton.setText(R.string.buy);
                    // A buyable dish goes straight to the counter row, hiding the buy button even
                    // at a count of zero, where the number and reduce button are hidden.
                    if (dish.canBuy()) {
                        cannotBuyView.setVisibility(View.GONE);
                        buyButton.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.VISIBLE);
                        int number = cartController.getCount(d);
                        if (number <= 0) {
                            numberView.setVisibility(View.INVISIBLE);
                            reduceButton.setVisibility(View.INVISIBLE);
                        }
                        else {
                            numberView.setText(String.format(Locale.getDefault(), "%d", number));
                            numberView.setVisibility(View.VISIBLE);
                            reduceButton.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        showCannotBuy(dish);
                    }
                }
                // Share and want visibility follow the dish's own flags, overriding the defaults
                // set in initViews.
                headerView.bind(d, imagePrefix);
                headerView.setShareVisibility(d.canShare());
                headerView.setWantVisibility(d.canFav());
                // Descriptions are loaded only on a full rebuild, not on a same-dish refresh.
                descriptionAdapter.setData(d.getDescriptions(), imagePrefix);
            }
        }
    }

    /**
     * Set on every bind call; null until the first one.
     */
    private CartCounts cartController;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In normal mode the buy button sets the count to 1 whatever was stored before, then
            // swaps itself for the counter row.
            case R.id.mmd_btn_buy:
                if (dish.isDisplayMode()) {
                    listener.onBuyClick(dish);
                }
                else {
                    buyButton.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.VISIBLE);
                    cartController.setCount(dish, 1);
                    numberView.setText(String.format(Locale.getDefault(), "%d", 1));
                    listener.onQuantityChanged(dish, 1);
                }
                break;
            case R.id.mmd_ibtn_reduce: {
                // Read from the cart counts rather than the number view; e.g. 1 becomes 0, is
                // stored as 0, and then the number and reduce button hide.
                int curNum = cartController.getCount(dish);
                curNum -= 1;
                cartController.setCount(dish, curNum);
                numberView.setText(String.format(Locale.getDefault(), "%d", curNum));
                if (curNum <= 0) {
                    numberView.setVisibility(View.INVISIBLE);
                    reduceButton.setVisibility(View.INVISIBLE);
                }
                listener.onQuantityChanged(dish, curNum);
            }
            break;
            case R.id.mmd_ibtn_increase: {
                // E.g. 0 becomes 1 and reveals the number and reduce button; the listener gets the
                // new count first, then the clicked view.
                int curNum = cartController.getCount(dish);
                curNum += 1;
                cartController.setCount(dish, curNum);
                numberView.setText(String.format(Locale.getDefault(), "%d", curNum));
                if (curNum > 0) {
                    numberView.setVisibility(View.VISIBLE);
                    reduceButton.setVisibility(View.VISIBLE);
                }
                listener.onQuantityChanged(dish, curNum);
                listener.onIncreaseClick(v);
            }
            break;
            // Outside taps carry no dish and only notify the listener.
            case R.id.imd_lyt_outside:
                listener.onOutsideClick();
                break;
        }
    }
}
