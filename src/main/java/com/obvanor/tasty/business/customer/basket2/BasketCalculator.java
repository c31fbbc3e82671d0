/*
 * Keeps a running item count and price for a basket list in step with each add, change and
 * removal, and reports each change to a BasketSummaryListener. The caller's list is edited in
 * place. A Bundle maps each item's unique key to its position, and CartCounts storage keeps the
 * per-item counts that countDish reads. Removals shift positions, so they rebuild the index and
 * totals from the list. The index starts empty until setItems or a removal rebuilds it.
 */
package com.obvanor.tasty.business.customer.basket2;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.obvanor.tasty.business.customer.basket.cart.CartCounts;
import com.obvanor.tasty.entity.basket.BasketDto;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.details.SpecDto;
import com.obvanor.tasty.entity.store.details.SupplementDto;

import java.util.ArrayList;

public class BasketCalculator {
    private ArrayList<BasketDto> basket;
    private CartCounts storage;
    /**
     * Maps each unique key to its list position; lookups default to -1 and are bounds-checked
     * before use.
     */
    private Bundle indexByKey = new Bundle();

    private BasketSummaryListener listener;
    private int totalCount = 0;
    private double totalPrice = 0, budget = 0;
    private boolean changed = false;

    public BasketCalculator(@NonNull ArrayList<BasketDto> basket, @NonNull CartCounts storage, @NonNull BasketSummaryListener listener) {
        this.basket = basket;
        this.storage = storage;
        this.listener = listener;
    }

    /**
     * Recomputes the index, the storage counts and both totals from the list in order. Example: A
     * (count 2, price 300) and B (count 1, price 150) give A->0, B->1, totalCount 3 and totalPrice
     * 750.
     */
    private void rebuildIndex() {
        indexByKey.clear();
        storage.clear();
        totalCount = 0;
        totalPrice = 0;
        int i = 0;
        for (BasketDto dto : this.basket) {
            indexByKey.putInt(dto.getUniqueKey(), i++);
            storage.putCount(dto);
            totalCount += dto.getCount();
            totalPrice += 1.0 * dto.getCount() * dto.price;
        }
    }

    public int indexOfDish(DishDto dto) {
        String key = storage.buildUniqueKey(dto);
        return key != null ? indexByKey.getInt(key, -1) : -1;
    }

    public int countDish(DishDto dish, SpecDto spec, ArrayList<SupplementDto> supplements) {
        return storage.getCount(dish, spec, supplements);
    }

    public void setBudget(double budget) {
        this.budget = budget;
    }

    /**
     * Adds the stored count onto the incoming dto before replacing, so the dto passed in is
     * changed: stored 2 plus incoming 3 sets it to 5.
     */
    public void mergeDish(@NonNull BasketDto dto) {
        int i = indexByKey.getInt(dto.getUniqueKey(), -1);
        if (i >= 0 && i < basket.size()) {
            BasketDto existed = basket.get(i);
            dto.setCount(dto.getCount() + existed.getCount());
        }

        updateDish(dto, true);
    }

    /**
     * Takes the old item's share out of the totals and puts the new one in, and a count of zero or
     * less removes the item. Example: stored count 2 at 300 and a new count of 5 give totalCount
     * +3 and totalPrice +900. Listeners hear onDishChanged, then onDishUpdated when select is
     * true, then onTotalChanged.
     */
    public void updateDish(BasketDto dto, boolean select) {
        int i = indexByKey.getInt(dto.getUniqueKey(), -1);

        if (i >= 0 && i < basket.size()) {
            BasketDto existed = basket.get(i);
            totalCount -= existed.getCount();
            totalPrice -= 1.0 * existed.getCount() * existed.price;

            if (dto.getCount() > 0) {
                totalCount += dto.getCount();
                totalPrice += 1.0 * dto.getCount() * dto.price;

                existed.copy(dto);
                storage.putCount(existed);
            } else {
                basket.remove(existed);
                // Later items shift down one place, so the index is rebuilt, and the rebuild also
                // recomputes the totals.
                rebuildIndex();
            }
        } else {
            if (dto.getCount() > 0) {
                totalCount += dto.getCount();
                totalPrice += 1.0 * dto.getCount() * dto.price;
                indexByKey.putInt(dto.getUniqueKey(), basket.size());
                basket.add(dto);
                storage.putCount(dto);
            } else
                storage.remove(dto);
        }

        changed = true;
        listener.onDishChanged(dto);
        if (select) listener.onDishUpdated(dto);
        listener.onTotalChanged(totalCount, totalPrice);
    }

    public void setItems(ArrayList<BasketDto> another, boolean markChanged) {
        if (markChanged) changed = true;
        basket.clear();
        basket.addAll(another);
        rebuildIndex();
        listener.onBasketReplaced();
        listener.onTotalChanged(totalCount, totalPrice);
    }

    public void clear(boolean update) {
        changed = true;
        basket.clear();
        storage.clear();
        indexByKey.clear();
        totalCount = 0;
        totalPrice = 0;
        listener.onReset();
        listener.onCleared(update);
        listener.onTotalChanged(totalCount, totalPrice);
    }

    public boolean isEmpty() {
        return totalCount == 0;
    }

    /**
     * The new count is the stored count minus dto's count, floored at 0, and 0 makes updateDish
     * remove the item: stored 3 minus 5 gives 0. An item not in the index is ignored with no
     * callbacks.
     */
    public void subtractDish(@NonNull BasketDto dto) {
        int i = indexByKey.getInt(dto.getUniqueKey(), -1);

        if (i >= 0 && i < basket.size()) {
            BasketDto existed = basket.get(i);
            i = existed.getCount() - dto.getCount(); // Repurpose variable i
            dto.setCount(i > 0 ? i : 0);
            updateDish(dto, true);
        }
    }

    public boolean isChanged() {
        return changed;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Works on the dto object itself. At count 1 the item is removed and the rebuild sets the
     * totals; otherwise one unit and one price come off. onDishUpdated fires before onDishChanged,
     * the reverse of updateDish.
     */
    public void decreaseDish(BasketDto dto) {
        changed = true;

        int count = dto.getCount() - 1;

        if (count > 0) {
            totalCount--;
            totalPrice -= 1.0 * dto.price;
            if (storage.contains(dto))
                storage.setCount(dto, count);
        } else {
            basket.remove(dto);
            rebuildIndex();
        }

        dto.setCount(count);
        listener.onDishUpdated(dto);
        listener.onDishChanged(dto);
        listener.onTotalChanged(totalCount, totalPrice);
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * Adds one unit and one price to the totals and dto. The index is not touched, and storage is
     * updated only if it already holds dto.
     */
    public void increaseDish(BasketDto dto) {
        changed = true;
        int count = dto.getCount() + 1;

        if (storage.contains(dto))
            storage.setCount(dto, count);

        dto.setCount(count);
        totalCount++;
        totalPrice += 1.0 * dto.price;
        listener.onDishUpdated(dto);
        listener.onDishChanged(dto);
        listener.onTotalChanged(totalCount, totalPrice);
    }

    /**
     * A budget of 2000 with totalPrice 1500 gives 500; a negative result means the price is over
     * budget.
     */
    public double getRemaining() {
        return budget - totalPrice;
    }
}
