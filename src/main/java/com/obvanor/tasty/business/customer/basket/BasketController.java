/*
 * Coordinates a store page's basket. One ArrayList of BasketDto is shared by a BasketPanel, which
 * draws it, and a BasketCalculator, which computes totals. Loaded baskets, dish selections and
 * panel clicks all go to the calculator first. Only then is the panel summary refreshed with total
 * price, count and remaining amount, and in most paths the rows are redrawn. Increase clicks are
 * passed on to the BasketView, which is also handed to the calculator.
 */
package com.obvanor.tasty.business.customer.basket;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.obvanor.tasty.business.customer.basket.cart.CartCounts;
import com.obvanor.tasty.business.customer.basket2.BasketCallback;
import com.obvanor.tasty.business.customer.basket2.BasketCalculator;
import com.obvanor.tasty.business.customer.basket2.BasketPanel;
import com.obvanor.tasty.business.customer.basket.task.BasketLoadListener;
import com.obvanor.tasty.business.customer.basket.task.BasketLoadTask;
import com.obvanor.tasty.business.customer.basket.view.BasketActionListener;
import com.obvanor.tasty.entity.basket.BasketDto;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.details.SpecDto;
import com.obvanor.tasty.entity.store.details.SupplementDto;

import java.util.ArrayList;

public class BasketController implements BasketCallback, BasketLoadListener, BasketActionListener {

    private BasketCalculator calculator;
    private BasketPanel summaryPanel;
    private BasketView view;
    /**
     * The same instance goes to both panel and calculator and is never reassigned here, so both
     * work on one list; onReduce and onIncrease look up rows in it.
     */
    private ArrayList<BasketDto> baskets = new ArrayList<>();

    public BasketController(Context context, @NonNull BasketView summaryView, @NonNull CartCounts cartCounts) {
        view = summaryView;
        summaryPanel = new BasketPanel(context, summaryView, baskets, this, this);
        calculator = new BasketCalculator(baskets, cartCounts, view);
    }

    @Override
    public int countSelected(DishDto dishDto, SpecDto specDto, ArrayList<SupplementDto> supplements) {
        return calculator.countDish(dishDto, specDto, supplements);
    }

    public void clear() {
        summaryPanel.show();
    }

    @Override
    public void onBasketLoaded(ArrayList<BasketDto> baskets, boolean unionEnabled) {
        // The calculator takes the loaded list first, so the summary and rows show the new totals;
        // then the screen is asked to hide the basket.
        calculator.setItems(baskets, unionEnabled);
        summaryPanel.updateSummary(calculator.getTotalPrice(), calculator.getTotalCount(), calculator.getRemaining());
        summaryPanel.refresh();
        view.hideBasket();
    }

    public void setDeliveryFee(double fee) {
        // Only the summary changes here, so no row refresh is needed.
        calculator.setBudget(fee);
        summaryPanel.updateSummary(calculator.getTotalPrice(), calculator.getTotalCount(), calculator.getRemaining());
    }

    public void loadBasket(long storeId, ArrayList<DishDto> dishes) {
        // Passes this controller as the BasketLoadListener, whose onBasketLoaded applies the
        // result.
        new BasketLoadTask(this, dishes).execute(storeId);
    }

    @Override
    public void onIncreased(View clickedView) {
        view.onBasketIncreaseClick(clickedView);
    }

    public void increase(BasketDto basketDto) {
        updateItem(basketDto, true);
    }

    public void updateItem(BasketDto basketDto, boolean add) {
        // add chooses whether the calculator adds or takes away this item; increase passes true.
        calculator.updateDish(basketDto, add);
        summaryPanel.updateSummary(calculator.getTotalPrice(), calculator.getTotalCount(), calculator.getRemaining());
        summaryPanel.refresh();
    }

    public void selectDish(DishDto dishDto) {
        summaryPanel.scrollToItem(calculator.indexOfDish(dishDto));
    }

    public void showMessage(String info) {
        summaryPanel.setImageBaseUrl(info);
    }

    public void setAllSelected(boolean selected) {
        calculator.clear(selected);
        summaryPanel.updateSummary(calculator.getTotalPrice(), calculator.getTotalCount(), calculator.getRemaining());
        summaryPanel.refresh();
    }

    public void restore() {
        summaryPanel.dismiss();
    }

    public void addItem(BasketDto basketDto) {
        calculator.mergeDish(basketDto);
        summaryPanel.updateSummary(calculator.getTotalPrice(), calculator.getTotalCount(), calculator.getRemaining());
        summaryPanel.refresh();
    }

    public void showDish(DishDto dishDto) {
        summaryPanel.updateSpec(dishDto);
    }

    @Override
    public void addSelected(DishDto dishDto, SpecDto specDto, ArrayList<SupplementDto> supplements) {
        // Wraps the selection as a count-1 BasketDto, so each call adds one unit through
        // mergeDish.
        BasketDto basketDto = new BasketDto(dishDto, specDto, supplements, 1);
        addItem(basketDto);
    }

    @Override
    public void onIncreaseClick(View clickedView) {
        view.onSpecIncreaseClick(clickedView);
    }

    @Override
    public void onClearCart(boolean selected) {
        setAllSelected(selected);
    }

    public void decrease(BasketDto basketDto) {
        calculator.subtractDish(basketDto);
        summaryPanel.updateSummary(calculator.getTotalPrice(), calculator.getTotalCount(), calculator.getRemaining());
        summaryPanel.refresh();
    }

    @Override
    public void removeSelected(DishDto dishDto, SpecDto specDto, ArrayList<SupplementDto> supplements) {
        // Uses the same count-1 wrapping as addSelected, taken away through subtractDish.
        BasketDto basketDto = new BasketDto(dishDto, specDto, supplements, 1);
        decrease(basketDto);
    }

    public boolean isExpanded() {
        // Returns the result of the panel's back handling, not a stored flag.
        return summaryPanel.handleBack();
    }

    @Override
    public void onReduce(BasketDto basketDto) {
        // The index is read before the calculator call, so it refers to the row as it was when
        // tapped; indexOf gives -1 if the item is not in the shared list.
        int index = baskets.indexOf(basketDto);
        // A count of 1 or less means this tap takes the last unit: count 1 takes the row-removal
        // path, while count 3 only refreshes the row.
        boolean itemRemoved = basketDto.getCount() <= 1;
        if (itemRemoved) {
            // Removal is announced before the calculator runs, while index still points at the
            // row.
            summaryPanel.onItemRemoved(index);
        }
        calculator.decreaseDish(basketDto);
        if (!itemRemoved) {
            summaryPanel.refreshItem(index);
        }
        summaryPanel.updateSummary(calculator.getTotalPrice(), calculator.getTotalCount(), calculator.getRemaining());
    }

    public boolean isShowing() {
        return summaryPanel.isBarVisible();
    }

    @Override
    public void onIncrease(BasketDto basketDto) {
        // Unlike onReduce, the count only grows, so the row is always refreshed and never removed.
        calculator.increaseDish(basketDto);
        summaryPanel.updateSummary(calculator.getTotalPrice(), calculator.getTotalCount(), calculator.getRemaining());
        int index = baskets.indexOf(basketDto);
        summaryPanel.refreshItem(index);
    }

    public boolean isEmpty() {
        return calculator.isEmpty();
    }

    public boolean canCheckout() {
        // Checkout is allowed when the calculator reports a change.
        return calculator.isChanged();
    }

    public View getFooterView() {
        return summaryPanel.getCountView();
    }

}
