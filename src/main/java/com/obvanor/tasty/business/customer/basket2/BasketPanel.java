/*
 * Drives three overlay windows on the host screen: a bottom bar with count, price and shortage, a
 * detail list of basket items, and a spec picker run by SpecPanel. show adds all three to the
 * WindowManager and dismiss removes them, so the two are called as a pair. Each panel's open state
 * is its view visibility, and animated hides keep a view visible until onAnimationEnd sets it
 * gone. updateSummary drives the bar from the item count, and hiding the bar also closes the
 * detail list. Clicks and the back key arrive through onClick and handleBack, and results go to a
 * BasketFooterListener.
 */
package com.obvanor.tasty.business.customer.basket2;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.basket.adapter.BasketAdapter;
import com.obvanor.tasty.business.customer.basket.view.BasketActionListener;
import com.obvanor.tasty.entity.basket.BasketDto;
import com.obvanor.tasty.entity.store.details.DishDto;

import java.util.ArrayList;
import java.util.Locale;

public class BasketPanel implements View.OnClickListener, Animation.AnimationListener {
    private BasketAdapter detailAdapter;
    private WindowManager windowManager;
    private RecyclerView detailList;
    private LinearLayoutManager layoutManager;
    private Animation enterAnim, exitAnim, detailHideAnim, specHideAnim, basketShowAnim;

    private View barView, specView, specOutside, specContent, detailView, detailOutside;
    private TextView countView, priceView, shortageView;
    private SpecPanel specPanel;

    /**
     * These pixel sizes are read once at construction and used by updateDetailHeight.
     */
    private int detailMaxHeight, dishItemHeight, footerHeight;
    int bottomGap; // This is just for the decoration to get what it needs
    private BasketFooterListener listener;

    /**
     * The constructor
     * @param context For retrieving the necessary objects
     * @param listener For listening UI callbacks
     * @param adapterData The list of basket items used for initializing the detail adapter
     * @param actionListener Adapter has got its own callback interface.
     * @param specListener The listener for the specification panel.
     */
    public BasketPanel(Context context, @NonNull BasketFooterListener listener,
                       @NonNull ArrayList<BasketDto> adapterData, @NonNull BasketActionListener actionListener,
                       @NonNull BasketCallback specListener) {
        this.listener = listener;
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        // Builds the bar, detail and spec views here; the enter, exit and show animations loaded
        // below are shared by the detail and spec panels.
        initBar(context);
        initDetailList(context, adapterData, actionListener);
        initSpecPanel(context, specListener);

        // Other animations
        enterAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_enter);
        exitAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_exit);
        basketShowAnim = AnimationUtils.loadAnimation(context, R.anim.basket_show_in);
    }

    private void initBar(Context context) {
        barView = View.inflate(context, R.layout.item_basket_bar, null);
        countView = (TextView)barView.findViewById(R.id.ibb_tv_count);
        priceView = (TextView)barView.findViewById(R.id.ibb_tv_price);
        shortageView = (TextView)barView.findViewById(R.id.ibb_tv_shortage);

        // The bar starts gone, and updateSummary shows it once the count is above zero.
        barView.setVisibility(View.GONE);
        barView.setOnClickListener(this);
        barView.findViewById(R.id.ibb_btn_settle).setOnClickListener(this);
    }

    private void initSpecPanel(Context context, @NonNull BasketCallback basketCallback) {
        specView = View.inflate(context, R.layout.item_basket_spec, null);
        specOutside = specView.findViewById(R.id.ibs_v_outside);
        specContent = specView.findViewById(R.id.ibs_lyt_content);

        specView.setVisibility(View.GONE);
        specOutside.setOnClickListener(this);
        // Each panel has its own hide animation object, because onAnimationEnd tells the panels
        // apart by identity.
        specHideAnim = AnimationUtils.loadAnimation(context, R.anim.basket_hide_out);
        specHideAnim.setAnimationListener(this);
        specPanel = new SpecPanel(specContent, basketCallback);
    }

    private void initDetailList(Context context, @NonNull ArrayList<BasketDto> adapterData, @NonNull BasketActionListener actionListener) {
        detailView = View.inflate(context, R.layout.item_basket_detail, null);
        detailOutside = detailView.findViewById(R.id.icb_v_outside);
        detailList = (RecyclerView)detailView.findViewById(R.id.icb_rv_detail);

        detailView.setVisibility(View.GONE);
        detailOutside.setOnClickListener(this);
        // Takes the height left above the bar and scales it by 780/1280 with integer division: a
        // 1920 px screen and a 100 px bar give 1820 * 780 / 1280 = 1109.
        detailMaxHeight = (context.getResources().getDisplayMetrics().heightPixels
                - context.getResources().getDimensionPixelOffset(R.dimen.height_basket)) * 780 / 1280;
        dishItemHeight = detailList.getContext().getResources().getDimensionPixelOffset(R.dimen.height_basket_dish);
        footerHeight = detailList.getContext().getResources().getDimensionPixelOffset(R.dimen.height_basket_footer);
        bottomGap = context.getResources().getDimensionPixelOffset(R.dimen.gap_basket_bottom);

        layoutManager = new LinearLayoutManager(context);

        // Set up the recycler
        detailList.setLayoutManager(layoutManager);
        // The decoration reads bottomGap from this panel, the same gap that updateDetailHeight
        // adds to the list height.
        detailList.addItemDecoration(new LastItemGapDecoration(this));
        detailAdapter = new BasketAdapter(adapterData, actionListener);
        detailList.setAdapter(detailAdapter);
        detailHideAnim = AnimationUtils.loadAnimation(context, R.anim.basket_hide_out);
        detailHideAnim.setAnimationListener(this);
    }

    /**
     * Does nothing if the list is already visible. Otherwise it sizes the list for the current
     * item count before showing it, and justVisibility true skips the enter animations.
     */
    private void showDetail(boolean justVisibility) {
        if (!isDetailVisible()) {
            updateDetailHeight();

            detailView.setVisibility(View.VISIBLE);
            if (!justVisibility) {
                detailList.startAnimation(enterAnim);
                detailOutside.startAnimation(basketShowAnim);
            }
        }
    }

    /**
     * An animated hide leaves the view visible until onAnimationEnd sets it gone, while
     * onDetailClosed fires at once in both modes.
     */
    private void hideDetail(boolean justVisibility) {
        if (isDetailVisible()) {
            if (justVisibility) detailView.setVisibility(View.GONE);
            else {
                detailList.startAnimation(exitAnim);
                detailOutside.startAnimation(detailHideAnim);
            }
            listener.onDetailClosed();
        }
    }

    /**
     * Follows the same pattern as showDetail, without a height update.
     */
    private void showSpec(boolean justVisibility){
        if (!isSpecVisible()) {
            specView.setVisibility(View.VISIBLE);
            if (!justVisibility) {
                specContent.startAnimation(enterAnim);
                specOutside.startAnimation(basketShowAnim);
            }
        }
    }

    /**
     * Follows the same pattern as hideDetail, reporting onSpecClosed.
     */
    private void hideSpec(boolean justVisibility) {
        if (isSpecVisible()) {
            if (justVisibility) specView.setVisibility(View.GONE);
            else {
                specContent.startAnimation(exitAnim);
                specOutside.startAnimation(specHideAnim);
            }
            listener.onSpecClosed();
        }
    }

    /**
     * onBarToggled fires only when the visibility actually changes.
     */
    private void showBar() {
        if (!isBarVisible()) {
            barView.setVisibility(View.VISIBLE);
            listener.onBarToggled(true);
        }
    }

    private void hideBar() {
        // Hide detail list since we won't show bar whenever shopping cart is empty
        if (isDetailVisible()) hideDetailAnimated();

        // Hide the bar
        if (isBarVisible()) {
            barView.setVisibility(View.GONE);
            listener.onBarToggled(false);
        }
    }

    private boolean isDetailVisible() {
        return detailView.getVisibility() == View.VISIBLE;
    }

    private void showDetailAnimated() { showDetail(false); }

    private void hideDetailAnimated() { hideDetail(false); }

    private void updateDetailHeight() {
        ViewGroup.LayoutParams params = detailList.getLayoutParams();
        // Counts one dish height per adapter item but one, plus footer, bottom gap and one pixel:
        // 4 items at 100 with footer 80 and gap 20 give 3*100+80+20+1 = 401.
        int h = (detailAdapter.getItemCount() - 1) * dishItemHeight + footerHeight + bottomGap + 1;

        if (h >= detailMaxHeight) h = detailMaxHeight;

        // Layout params are set only when the height changes. Overscroll is turned on only at the
        // cap, where the content can be taller than the list.
        if (params.height != h) {
            params.height = h;
            detailList.setLayoutParams(params);
            detailList.setOverScrollMode(h == detailMaxHeight ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        }
    }

    private boolean isSpecVisible() { return specView.getVisibility() == View.VISIBLE; }

    private void showSpecAnimated(){ showSpec(false); }

    private void hideSpecAnimated() { hideSpec(false); }

    /**
     * Adds the windows in the order spec, detail, bar. All three are non-focusable, so key events,
     * back included, go to the host window, and handleBack lets the host close panels. Spec and
     * detail fill the screen, while the bar wraps its content at the bottom, reusing the same
     * params with only the height changed.
     */
    public void show() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSPARENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        params.gravity = Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowManager.addView(specView, params);
        windowManager.addView(detailView, params);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowManager.addView(barView, params);
    }

    /**
     * Divides the price and shortage by 100 and shows two decimals, so 1250 reads 12.50 inside the
     * spending_money text. The shortage line shows only when the shortage is above zero. The bar
     * follows the count: shown above zero, and hidden, together with the detail list, otherwise.
     */
    public void updateSummary(double totalPrice, int totalCount, double shortage) {
        countView.setText(String.format(Locale.getDefault(), "%d", totalCount));
        priceView.setText(String.format(Locale.getDefault(),
                priceView.getResources().getString(R.string.spending_money), String.format(Locale.getDefault(), "%1$.2f", totalPrice * 0.01)));
        shortageView.setVisibility(shortage > 0 ? View.VISIBLE : View.GONE);
        shortageView.setText(String.format(Locale.getDefault(), priceView.getResources().getString(R.string.cart_price_shortage),
                String.format(Locale.getDefault(), "%1$.2f", shortage * 0.01)));
        if (totalCount > 0) showBar();
        else hideBar();
    }

    public void refreshItem(int position) {
        detailAdapter.notifyItemChanged(position);
    }

    /**
     * Loads the dish into the spec panel, closes the detail list if it is open, then opens the
     * spec panel with animation.
     */
    public void updateSpec(DishDto dish) {
        specPanel.setDish(dish);

        // Show spec if it wasn't visible
        if (isDetailVisible())
            hideDetailAnimated();
        showSpecAnimated();
    }

    public void setImageBaseUrl(String url) {
        specPanel.setImageBaseUrl(url);
    }

    /**
     * Removes all three windows at once, so each must have been added by show first.
     */
    public void dismiss() {
        windowManager.removeViewImmediate(specView);
        windowManager.removeViewImmediate(detailView);
        windowManager.removeViewImmediate(barView);
    }

    public void onItemRemoved(int position) {
        detailAdapter.notifyItemRemoved(position);
    }

    /**
     * Highlights and scrolls to the position, but opens the detail list only while the bar is
     * shown, which needs a count above zero.
     */
    public void scrollToItem(int position) {
        detailAdapter.setSelectedIndex(position);
        layoutManager.scrollToPosition(position);

        if (isBarVisible()) showDetailAnimated();
    }

    /**
     * Closes the detail list first, or else the spec panel. It returns false when neither is open,
     * so the caller can handle back itself.
     */
    public boolean handleBack() {
        if (isDetailVisible()) hideDetailAnimated();
        else if (isSpecVisible()) hideSpecAnimated();
        else return false;
        return true;
    }

    public boolean isBarVisible() {
        return barView.getVisibility() == View.VISIBLE;
    }

    public void refresh() {
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * @return The basket count view
     */
    public View getCountView() {
        return countView;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    /**
     * Only the two hide animations have this panel as listener, so the enter, exit and show
     * animations never reach here.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // This is a common callback for multiple events
        if (animation == detailHideAnim) detailView.setVisibility(View.GONE);
        else if (animation == specHideAnim) specView.setVisibility(View.GONE);
    }

    /**
     * Handles clicks on the views registered in the init methods.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles the detail list, closing the spec panel before opening it, and clears the
            // highlighted row with -1.
            case R.id.ibb_lyt_cart:
                if (isDetailVisible()) hideDetailAnimated();
                else {
                    if (isSpecVisible()) hideSpecAnimated();
                    showDetailAnimated();
                }
                detailAdapter.setSelectedIndex(-1);
                break;
            // Panels are hidden without animation so they are gone before showBasket runs.
            case R.id.ibb_btn_settle:
                // Hide the detail and specifications
                hideDetail(true);
                hideSpec(true);
                // Passes the adapter's current items to the host.
                listener.showBasket(detailAdapter.getBaskets());
                break;
            case R.id.icb_v_outside:
                hideDetailAnimated();
                break;
            case R.id.ibs_v_outside:
                hideSpecAnimated();
                break;
        }
    }
}
