/*
 * On a background thread, counts the cart items of every store in the stored basket-store ids. The
 * result is a Bundle keyed by store id string, which goes to a CountListener on the main thread.
 */
package com.obvanor.tasty.business.customer.basket.task;

import android.os.AsyncTask;
import android.os.Bundle;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.basket.cart.CartRepository;
import com.obvanor.tasty.prefs.AppPrefs;

/**
 * 加载各个店铺的购物车中菜品数量.
 */
public class CartCountLoadTask extends AsyncTask<Void, Void, Bundle> {
    private CountListener listener;

    public CartCountLoadTask(CountListener listener) {
        this.listener = listener;
    }

    @Override
    protected Bundle doInBackground(Void... params) {
        Bundle counts = new Bundle();
        // When no store ids are stored the loop does nothing and an empty Bundle is delivered.
        for (String storeId : AppPrefs.getBasketStoreIds(TastyApplication.getContext())) {
            int count = CartRepository.queryCount(storeId);
            counts.putInt(storeId, count);
        }
        return counts;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);
        if (listener != null) {
            listener.onCountsLoaded(bundle);
        }
    }
}
