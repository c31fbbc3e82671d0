/*
 * Shows one dish's details as a full-screen dialog that is fetched by key and lets the user
 * favourite, share or pick the dish. showDish stores the key, starts a request tagged "getData"
 * and opens the window, and the result fills the price, buttons, header and description list
 * through updateViews. A favourite toggle is marked in flight by the dish's underControl flag. Any
 * result not tagged "getData" is treated as that toggle's answer: it flips fav and sets
 * dataChanged, so dismiss broadcasts a refresh. User actions go to the non-null DishCardListener
 * passed in.
 */
package com.obvanor.tasty.business.customer.common.b;

import am.drawable.e;
import am.project.support.background.EditTextStyler;
import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.customer.common.description.DescriptionAdapter;
import com.obvanor.tasty.business.customer.common.widgets.DishHeadLayout;
import com.obvanor.tasty.business.customer.common.widgets.DishHeadListener;
import com.obvanor.tasty.business.customer.dish.ShareDialog;
import com.obvanor.tasty.business.customer.dish.ShareDialogListener;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.fav.FavDishDto;

import java.util.List;
import java.util.Locale;

public class DishCardDialog extends Dialog implements h, View.OnClickListener, DishHeadListener, ShareDialogListener, TaskListener {
    private DescriptionAdapter adapter = new DescriptionAdapter();
    private DishHeadLayout headerView;

    private View originalPriceLayout;
    private TextView originalPriceView;
    private TextView priceView;
    private StateFrameLayout loadingLayout;

    private View chooseButton, increaseButton;
    private TextView cannotBuyView;

    private ShareDialog reportDialog;

    private DishCardListener listener;
    private DishDto dish;
    /**
     * Key of the dish last requested through showDish; loadData and d(StateFrameLayout) reuse it.
     */
    private long dishKey;
    /**
     * Passed to the header and the description adapter on every bind, and null until setSource is
     * called.
     */
    private String source;
    /**
     * Set when a favourite request succeeds; dismiss sends its refresh broadcasts only while this
     * is true.
     */
    private boolean dataChanged = false;

    public DishCardDialog(Context context, @NonNull DishCardListener listener) {
        super(context, R.style.TransparentDialogStyle);
        this.listener = listener;

        setContentView(R.layout.dlg_common_dishcard);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // A tap on the outer layer cancels the dialog, as handled in onClick.
        findViewById(R.id.dcd_lyt_outside).setOnClickListener(this);
        loadingLayout = (StateFrameLayout) findViewById(R.id.dcd_lyt_loading);

        priceView = (TextView) findViewById(R.id.mcd_tv_price);
        originalPriceLayout = findViewById(R.id.mcd_lyt_original);
        originalPriceView = (TextView) findViewById(R.id.mcd_tv_original);

        ListView listView = (ListView) findViewById(R.id.mcd_lv_content);
        headerView = new DishHeadLayout(context);
        headerView.setHomeVisibility(true);
        headerView.setOnDishHeadListener(this);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        loadingLayout.a(
                new MaterialLoadingProgressDrawable(loadingLayout),
                ContextCompat.getDrawable(context, R.drawable.ic_loading_error),
                ContextCompat.getDrawable(context, R.drawable.ic_loading_empty));
        // The dialog registers itself for state clicks, so d(StateFrameLayout) below runs and
        // reloads the same dishKey.
        loadingLayout.setOnStateClickListener(this);

        chooseButton = findViewById(R.id.mcd_btn_choose);
        increaseButton = findViewById(R.id.mcd_ib_increase);
        cannotBuyView = (TextView) findViewById(R.id.mcd_tv_cannotbuy);
        // All action views stay hidden until dish data arrives and updateViews decides which one
        // applies.
        chooseButton.setVisibility(View.GONE);
        increaseButton.setVisibility(View.GONE);
        cannotBuyView.setVisibility(View.GONE);
        chooseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when an
        // original price appears.
        originalPriceLayout.setVisibility(View.INVISIBLE);
        // The width argument is one dp in pixels, so at density 3.0, (int) (1.0F * 3.0) gives 3.
        EditTextStyler.setBackground(originalPriceView, new e(
                Color.TRANSPARENT, 0xFF666666,
                (int) (1.0F * originalPriceView.getResources().getDisplayMetrics().density), 1));
    }

    /**
     * With no dish it calls d() on the loading layout and hides all three action views. In display
     * mode it shows the price range and at most the choose button. Otherwise it shows the exact
     * price, the original price when showOriginalPrice allows, and at most the increase button. A
     * dish that cannot be bought shows neither button.
     */
    private void updateViews() {
        if (dish == null) {
            loadingLayout.d();
            chooseButton.setVisibility(View.GONE);
            increaseButton.setVisibility(View.GONE);
            cannotBuyView.setVisibility(View.GONE);
            return;
        }

        loadingLayout.b();
        loadingLayout.setVisibility(View.GONE);
        if (dish.isDisplayMode()) {
            priceView.setText(dish.priceRange);
            originalPriceLayout.setVisibility(View.INVISIBLE);
            if (dish.canBuy()) {
                chooseButton.setVisibility(View.VISIBLE);
                increaseButton.setVisibility(View.GONE);
            } else {
                chooseButton.setVisibility(View.GONE);
                increaseButton.setVisibility(View.GONE);
            }
        } else {
            priceView.setText(dish.getPrice(priceView.getContext()));
            originalPriceLayout.setVisibility(dish.showOriginalPrice() ? View.VISIBLE : View.INVISIBLE);
            originalPriceView.setText(dish.getOriginalPrice(originalPriceView.getContext()));
            if (dish.canBuy()) {
                increaseButton.setVisibility(View.VISIBLE);
                chooseButton.setVisibility(View.GONE);
            } else {
                chooseButton.setVisibility(View.GONE);
                increaseButton.setVisibility(View.GONE);
            }
        }

        // The cannot-buy label is visible exactly when canBuy is false, which is also exactly when
        // neither button shows.
        cannotBuyView.setVisibility(dish.canBuy() ? View.GONE : View.VISIBLE);
        cannotBuyView.setText(dish.getCanNotBuyStr(cannotBuyView.getContext()));
        headerView.setWantVisibility(dish.canFav());
        headerView.setShareVisibility(dish.canShare());
        headerView.bind(dish, source);
        adapter.setData(dish.getDescriptions(), source);
    }

    /**
     * The tag lets onSuccess and onError tell the details request apart from favourite requests.
     */
    private void loadData() {
        new ApiTask(this).execute(
                RequestFactory.getDishDetails(dishKey)
                        .setTag("getData"));
    }

    /**
     * add is 1 to favourite and 0 to unfavourite. The listener hears of the change at once, before
     * the server answers.
     */
    private void sendFavorite(int add, DishDto last) {
        new ApiTask(this).execute(RequestFactory.favDish(add, Long.toString(last.dishKey)));
        listener.onFavChange(add != 0, last);
    }

    /**
     * Returns true only when a request was sent. While underControl is set, a request is still in
     * flight, so repeated taps are ignored until onSuccess or onError clears the flag. Without a
     * login, the dialog closes through super.dismiss, which skips this class's refresh broadcasts,
     * and a login broadcast is sent instead.
     */
    private boolean toggleFavorite(DishDto dish) {
        boolean add = false;

        if (TastyApplication.isLoggedIn()) {
            if (!dish.underControl) {
                sendFavorite(dish.fav ? 0 : 1, dish);
                dish.underControl = true;
                add = true;
            }
        } else {
            super.dismiss();
            TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        }

        return add;
    }

    /**
     * The icon reflects the requested state before the server answers. toggleFavorite has just set
     * underControl, so the first branch applies. For example, with fav false a tap sends add=1 and
     * shows the pressed icon; with fav true it shows the normal icon.
     */
    @Override
    public void onWantClicked(TextView view, TextView wantCounter, DishDto dish) {
        if (this.toggleFavorite(dish)) {
            int resid = R.drawable.ic_collect_normal;
            if (dish.underControl) {
                if (!dish.fav) {
                    resid = R.drawable.ic_collect_pressed;
                }
            } else {
                if (dish.fav) {
                    resid = R.drawable.ic_collect_pressed;
                }
            }
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(view, 0, resid, 0, 0);
            wantCounter.setText(String.format(Locale.getDefault(),
                    wantCounter.getResources().getString(R.string.people_liked), dish.getFavCount()));
        }
    }

    /**
     * A failed "getData" request calls d() on the loading layout. Any other failure is a favourite
     * request, so underControl is cleared and the header is rebound from the dish, whose fav was
     * never flipped.
     */
    @Override
    public void onError(ApiResult result) {
        if (result.getTag() != null && "getData".equals(result.getTag())) {
            loadingLayout.d();
        } else {
            dish.underControl = false;
            headerView.bind(dish, source);
        }
        Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHomeClicked(DishDto dish) {
        listener.onHomeClicked(this, dish);
    }

    /**
     * Only here, on success, is fav flipped. When the server returns a list, favCount is copied
     * from the entry whose dishKey matches. A "getData" result that is not a DishDto is ignored,
     * and no views change.
     */
    @Override
    public void onSuccess(Object data, Object tag) {
        if (tag != null && "getData".equals(tag)) {
            if (data != null && data instanceof DishDto) {
                dish = (DishDto) data;
                updateViews();
            }
        } else {
            dataChanged = true;
            if (dish != null) {
                dish.underControl = false;
                dish.fav = !dish.fav;
                if (data != null && data instanceof List<?>) {
                    List<FavDishDto> dishDtos = (List<FavDishDto>) data;
                    // The loop variable shadows the dish field, which is why the next line uses
                    // this.dish.
                    for (FavDishDto dish : dishDtos) {
                        if (dish.dishKey == this.dish.dishKey)
                            this.dish.favCount = dish.favCount;
                    }
                }
            }
        }
    }

    /**
     * May be called before data loads; updateViews then applies the value once the dish arrives.
     */
    public void setSource(String source) {
        this.source = source;
        if (dish != null) {
            headerView.bind(dish, this.source);
            adapter.setData(dish.getDescriptions(), this.source);
        }
    }

    @Override
    public void onShareClicked(DishDto dish) {
        this.showReportDialog(dish);
    }

    /**
     * The share dialog is created once and reused, and its share data is reset for each dish.
     */
    public void showReportDialog(DishDto dish) {
        if (reportDialog == null) {
            reportDialog = new ShareDialog(getContext(), this);
        }
        reportDialog.setShareData("dish", dish.dishKey);
        reportDialog.show();
    }

    @Override
    public void d(StateFrameLayout layout) {
        loadingLayout.c();
        loadData();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dataChanged) {
            TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_REFRESH_DISH");
            TastyApplication.sendLocalBroadcast(
                new Intent("com.obvanor.tasty.action.ACTION_REFRESH_DISH_HOMEPAGE")
                    .putExtra("fav", dish.fav)
                    .putExtra("dishKey", dish.dishKey)
            );
        }
    }

    /**
     * A key of 0 is ignored and the dialog does not open. The loading layout is made visible again
     * because updateViews hides it once a previous dish has loaded.
     */
    public void showDish(final long dishKey) {
        if (dishKey == 0) return;

        this.dishKey = dishKey;

        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.c();
        loadData();
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dcd_lyt_outside:
                cancel();
                break;
            // Both buttons report the same want event; which one is visible depends on the dish's
            // display mode.
            case R.id.mcd_btn_choose:
            case R.id.mcd_ib_increase:
                listener.onWantClicked(this, dish);
                break;
        }
    }

    @Override
    public void onShared() {
        listener.onCollectClick(dish);
    }

    /**
     * A plain show does nothing, so the dialog opens only through showDish, which has a key to
     * load.
     */
    @Override
    @Deprecated
    public void show() {
    }
}
