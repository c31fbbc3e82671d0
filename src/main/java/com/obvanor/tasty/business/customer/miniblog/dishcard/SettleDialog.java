/*
 * Checks a basket against a store's current dishes before settling. loadBasket shows the dialog in
 * its loading state and requests the store details. onResultSuccess fills selectedPurchases with
 * the purchase details of every counted basket item that still matches an undeprecated dish, or
 * leaves the list empty if any item fails. onSuccess then either passes the list to onSettle and
 * closes, or shows a message that some dishes changed. An empty basket skips the request and calls
 * onNoSettle at once.
 */
package com.obvanor.tasty.business.customer.miniblog.dishcard;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.ResultTaskListener;
import com.obvanor.tasty.entity.basket.BasketDto;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.details.StoreDto;
import com.obvanor.tasty.entity.store.settle.PurchaseDetailDto;
import com.obvanor.tasty.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class SettleDialog extends CommonDialog implements ResultTaskListener {

    private ArrayList<PurchaseDetailDto> selectedPurchases = new ArrayList<>();
    private SettleListener callback;
    private List<BasketDto> basketItems;

    public SettleDialog(Context context, @NonNull SettleListener listener) {
        super(context, null, 2, true, null);
        this.callback = listener;
    }

    @Override
    protected void onConfirmClick() {
        super.onConfirmClick();
        // The list is empty when the check failed or no item had a positive count, so the listener
        // gets onNoSettle instead.
        if (selectedPurchases.size() > 0) {
            callback.onSettle(selectedPurchases);
        } else {
            callback.onNoSettle();
        }
    }

    @Override
    public void onError(ApiResult data) {
        setInfo(data.getMessage());
        setLoading(false);
    }

    @Override
    public void onSuccess(Object data, Object info) {
        // This reads selectedPurchases, which only onResultSuccess fills.
        if (selectedPurchases.size() <= 0) {
            setInfo(R.string.settle_some_dish_changed);
            setLoading(false);
        } else {
            dismiss();
            callback.onSettle(selectedPurchases);
        }
    }


    public void loadBasket(List<BasketDto> basketItems, long miniblogStoreId) {
        if (basketItems == null || basketItems.size() <= 0) {
            callback.onNoSettle();
            return;
        }
        this.basketItems = basketItems;
        setLoading(true);
        new ApiTask(this).execute(RequestFactory.getStoreDetails(miniblogStoreId));
        show();
    }

    @Override
    public void onResultError(ApiResult result) {
        selectedPurchases.clear();
    }

    @Override
    public void onResultSuccess(Object data, Object info) {
        boolean invalid = false;
        // Cleared first so a repeated load never keeps purchases from an earlier check. Data that
        // is not a StoreDto leaves the list empty.
        selectedPurchases.clear();
        if (data != null && data instanceof StoreDto) {
            final ArrayList<DishDto> dishes = ((StoreDto) data).dishList;
            if (dishes == null || dishes.size() <= 0) {
                invalid = true;
            } else {
                for (BasketDto ci : basketItems) {
                    if (ci.getCount() <= 0) {
                        continue;
                    }
                    // An item fails the whole check if it has a zero dishId, has no dish with the
                    // same dishKey, or matches a deprecated dish. For example, with three items
                    // whose second is deprecated, the loop stops there and the final clear drops
                    // the first item too.
                    if (ci.dishId == 0) {
                        invalid = true;
                        break;
                    }
                    boolean isValidCartItem = false;
                    for (DishDto dish : dishes) {
                        if (ci.dishKey == dish.dishKey) {
                            if (ci.isDeprecated(dish)) {
                                invalid = true;
                            } else {
                                selectedPurchases.add(ci.purchaseDetail);
                            }
                            isValidCartItem = true;
                            break;
                        }
                    }
                    if (!isValidCartItem) {
                        invalid = true;
                    }
                    if (invalid) {
                        break;
                    }
                }
            }
        }
        if (invalid) {
            selectedPurchases.clear();
        }
    }
}
