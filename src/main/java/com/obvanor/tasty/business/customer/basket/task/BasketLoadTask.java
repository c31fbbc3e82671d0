/*
 * Loads one store's cart entries off the main thread and drops those that no longer match the
 * store's current dishes. doInBackground reads the store id and checks it against the stored list
 * of basket stores. It then loads rows through CartRepository, deleting each stale row and
 * recording an analytics event for it. The changed field is set during that pass and handed,
 * together with the surviving entries, to the listener from onPostExecute.
 */
package com.obvanor.tasty.business.customer.basket.task;

import android.os.AsyncTask;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.business.customer.basket.cart.CartRepository;
import com.obvanor.tasty.entity.basket.BasketDto;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.prefs.AppPrefs;

import java.util.ArrayList;

/**
 * 加载店铺购物车中菜品的任务.
 */
public class BasketLoadTask extends AsyncTask<Long, Void, ArrayList<BasketDto>> {
    /**
     * Becomes true once any row is deleted; an AsyncTask instance executes only once, so the field
     * is never reset.
     */
    private boolean changed = false;
    private BasketLoadListener listener;
    private ArrayList<DishDto> dishes;

    public BasketLoadTask(BasketLoadListener listener, ArrayList<DishDto> dishes) {
        this.listener = listener;
        this.dishes = dishes;
    }

    @Override
    protected ArrayList<BasketDto> doInBackground(Long... params) {
        // A missing or empty parameter list leaves the id at 0, which returns an empty list
        // without touching storage.
        long storeId = 0;
        if (params != null && params.length > 0) {
            storeId = params[0];
        }
        ArrayList<BasketDto> baskets;
        if (storeId == 0) {
            return new ArrayList<>();
        }
        // 该店铺不在购物车店铺记录中时，设置其购物车标记并返回空列表.
        if (!AppPrefs.getBasketStore(TastyApplication.getContext()).contains(Long.toString(storeId))) {
            // Calls clearStore with clear set to true for this store, then returns no entries.
            CartRepository.setCartFlag(storeId, true);
            return new ArrayList<>();
        }
        baskets = CartRepository.loadBasket(storeId);
        ArrayList<BasketDto> validBaskets = new ArrayList<>();
        for (final BasketDto basketDto : baskets) {
            if (basketDto.dishId == 0) {         // dishId 为 0 的记录视为无效菜品.
                changed = true;
                CartRepository.saveDish(storeId, basketDto.dishKey, basketDto.specKey, basketDto.getSupplementIds());
                AnalyticsEvents.disappearFromCart(storeId, basketDto.dishKey, basketDto.specKey,
                        basketDto.dishId, basketDto.specId);
                continue;
            }
            boolean deprecated = true;
            // Example: if dishes holds only dishKey 5, an entry with dishKey 5 that isDeprecated
            // rejects stays, while an entry with dishKey 7 finds no match and is deleted. A null
            // dishes list leaves every entry marked deprecated, so all of its rows are deleted.
            if (dishes != null) {
                for (DishDto dish : dishes) {
                    if (basketDto.dishKey == dish.dishKey && !basketDto.isDeprecated(dish)) {
                        deprecated = false;
                        break;
                    }
                }
            }
            if (deprecated) {       // 没有找到对应的菜品或规格，表明购物车中的菜品失效了
                changed = true;
                CartRepository.saveDish(storeId, basketDto.dishKey, basketDto.specKey, basketDto.getSupplementIds());
                AnalyticsEvents.disappearFromCart(storeId, basketDto.dishKey, basketDto.specKey,
                        basketDto.dishId, basketDto.specId);
            } else {
                validBaskets.add(basketDto);
            }
        }
        return validBaskets;
    }

    @Override
    protected void onPostExecute(ArrayList<BasketDto> result) {
        super.onPostExecute(result);
        if (listener != null) {
            // Runs on the main thread; the result list may be empty but is never null here.
            listener.onBasketLoaded(result, changed);
        }
    }
}
