/*
 * Shows dishes as swipeable pages in a full-screen dialog and passes cart, buy and share actions
 * on to a DishCardListener. Favouriting works as a request cycle. A tap marks the dish
 * underControl and sends a request tagged with the dish. onError clears that mark, and onSuccess
 * clears it, flips fav and copies the server's favCount. The changed flag records whether any
 * favourite request was sent and is reported through onDismissed when the dialog closes.
 */
package com.obvanor.tasty.business.customer.miniblog.dishcard;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.customer.basket.cart.CartCounts;
import com.obvanor.tasty.business.customer.dish.ShareDialog;
import com.obvanor.tasty.business.customer.dish.ShareDialogListener;
import com.obvanor.tasty.business.customer.miniblog.adapter.DishAdapter;
import com.obvanor.tasty.business.customer.miniblog.callback.DishPagerListener;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.fav.FavDishDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 菜品浮层组件，可左右滑动查看相关菜品.
 */
public class DishCardDialog extends Dialog implements ShareDialogListener, DishPagerListener, TaskListener {

    private ViewPager dishPager;
    private DishAdapter pagerAdapter;

    private DishCardListener listener;
    /**
     * Set only after a favourite request has actually been submitted; passed to onDismissed.
     */
    private boolean changed = false;

    /**
     * Created on the first share tap and then reused; onShared reads its share id.
     */
    private ShareDialog dishSelectDialog;

    public DishCardDialog(Context context, @NonNull DishCardListener ownerListener) {
        super(context, R.style.TransparentDialogStyle);
        listener = ownerListener;
        setContentView(R.layout.dlg_miniblog_dishcards);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dishPager = (ViewPager) findViewById(R.id.dcd_vp_dishes);
        pagerAdapter = new DishAdapter(this);
        pagerAdapter.setKeyword(TastyApplication.getImgServer(0));
        dishPager.setAdapter(pagerAdapter);
    }

    /**
     * 提交收藏请求.
     *
     * @param state 1为收藏, 0为取消收藏.
     * @param data  要提交的菜品.
     */
    private void submitDishState(int state, DishDto data) {
        // The dish is attached as the request tag so the result callbacks can find and update the
        // same object.
        final ApiRequest request = RequestFactory.favDish(state, Long.toString(data.dishKey)).setTag(data);
        new ApiTask(this).execute(request);
        // 发出请求后通知调用方
        listener.onDishStateChanged(state, data);
    }

    /**
     * 收藏/取消收藏.
     *
     * @param dish 菜品
     * @return 已提交请求时返回true.
     */
    private boolean toggleFavorite(DishDto dish) {
        boolean ca = false;
        if (TastyApplication.isLoggedIn()) {
            // underControl marks a request in flight. Taps while it is set send nothing and return
            // false, which blocks double submissions.
            if (!dish.underControl) {
                // 已收藏则取消(0), 否则收藏(1)
                int state = dish.fav ? 0 : 1;
                submitDishState(state, dish);
                dish.underControl = true;
                ca = true;
            }
        } else {
            // Without a login the dialog closes through super.dismiss, so the overridden dismiss
            // and its onDismissed callback do not run; a login-needed broadcast goes out instead.
            super.dismiss();
            TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        }
        return ca;
    }

    /**
     * 刷新收藏状态.
     */
    @Override
    public void onWantClicked(TextView tvWant, TextView tvCount, DishDto data) {
        if (toggleFavorite(data)) {
            changed = true;
            // toggleFavorite has just set underControl, so the icon shows the requested state
            // ahead of the result. A dish with fav false gets the pressed icon because state 1 was
            // sent.
            int drawable = R.drawable.ic_collect_normal;
            if (data.underControl) {
                if (!data.fav) {
                    drawable = R.drawable.ic_collect_pressed;
                }
            } else {
                if (data.fav) {
                    drawable = R.drawable.ic_collect_pressed;
                }
            }
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tvWant, 0, drawable, 0, 0);
            tvCount.setText(String.format(Locale.getDefault(), tvCount.getResources().getString(R.string.people_liked), data.getFavCount()));
        }
    }

    @Override
    public void onOutsideClick() {
        cancel();
    }

    @Override
    public void onIncreaseClick(View increaseView) {
        listener.onDishDialogIncreaseClick(increaseView);
    }

    @Override
    public void onError(ApiResult data) {
        // A failure leaves fav unchanged and clears underControl so the dish can be tapped again;
        // the adapter refresh lets pages redraw from the dish's fields.
        if (data.getTag() != null && data.getTag() instanceof DishDto) {
            DishDto currentDish = (DishDto) data.getTag();
            currentDish.underControl = false;
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHomeClicked(DishDto data) {
    }

    @Override
    public void onQuantityChanged(DishDto dish, int count) {
        listener.onQuantityChanged(dish, count);
    }

    @Override
    public void onSuccess(Object data, Object info) {
        if (info != null && info instanceof DishDto) {
            DishDto currentDish = (DishDto) info;
            currentDish.underControl = false;
            // fav is flipped only here, once the request succeeds, so it stays in step with the
            // state that was sent.
            currentDish.fav = !currentDish.fav;
            if (data != null && data instanceof List) {
                List<FavDishDto> favDishes = (List<FavDishDto>) data;
                // When the result is a list of FavDishDto, the entry with the same dishKey
                // supplies the new favCount; without a match the old count is kept.
                for (FavDishDto fd : favDishes) {
                    if (fd.dishKey == currentDish.dishKey) {
                        currentDish.favCount = fd.favCount;
                    }
                }
            }
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 属性更新.
     */
    public void applyFilter(String token) {
        pagerAdapter.setKeyword(token);
    }

    /**
     * 展示菜品集合, 并定位到指定位置.
     *
     * @param dishes       菜品集合
     * @param cartCounts   购物车
     * @param currentAdapt 指定要展示的菜品
     */
    public void showDishes(ArrayList<DishDto> dishes, CartCounts cartCounts, DishDto currentAdapt) {
        pagerAdapter.setDishes(dishes, cartCounts);
        // Setting the adapter again makes the pager rebuild its pages for the new dish list.
        dishPager.setAdapter(pagerAdapter);

        // indexOf matches by equals, and a dish not in the list opens the first page. currentAdapt
        // must not be null because its dishKey is read for tracking.
        int index = dishes.indexOf(currentAdapt);
        dishPager.setCurrentItem(index == -1 ? 0 : index);

        AnalyticsEvents.trackMiniBlogDishCard(currentAdapt.dishKey);
    }

    @Override
    public void onShareClicked(DishDto dish) {
        if (dishSelectDialog == null) {
            dishSelectDialog = new ShareDialog(getContext(), this);
        }
        dishSelectDialog.setShareData("dish", dish.dishKey);
        dishSelectDialog.show();
    }

    @Override
    public void onBuyClick(DishDto dish) {
        listener.onBuyClick(dish);
    }

    @Override
    public void dismiss() {
        // onOutsideClick also reaches here, since Dialog.cancel dismisses the dialog.
        super.dismiss();
        listener.onDismissed(changed);
    }

    @Override
    public void onShared() {
        // dishSelectDialog was set by onShareClicked, which showed the share dialog that reports
        // back here.
        listener.onStoreIdChanged(dishSelectDialog.getShareId());
    }
}
