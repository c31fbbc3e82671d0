/*
 * Shows one store's menu as a scrolling list with a store header, a group bar, a basket and
 * several dialogs, and passes their callbacks between one another. Store details are fetched with
 * an untagged API request. Favourite toggles are tagged with the adapter for the store or with a
 * boxed dish index for a dish, so onSuccess and onError pick their branch from the tag alone.
 * Launch extras can ask to scroll to a dish, open its card or add it to the basket; these run only
 * once the data has loaded and the window is attached, whichever comes last. Actions that need a
 * login set a flag and are replayed in onLogin, and a changed store favourite is handed back to
 * the caller on back press.
 */
package com.obvanor.tasty.business.customer.miniblog;

import am.project.support.touch.ScrollDirectionListener;
import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.ResultTaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.chat.dialog.ChatOpenDialog;
import com.obvanor.tasty.business.customer.basket.BasketController;
import com.obvanor.tasty.business.customer.basket.BasketView;
import com.obvanor.tasty.business.customer.basket.cart.CartCounts;
import com.obvanor.tasty.business.customer.basket.cart.CartRepository;
import com.obvanor.tasty.business.customer.dispatcharea.DispatchAreaActivity;
import com.obvanor.tasty.business.customer.mazingpay.ObvanorPayMainActivity;
import com.obvanor.tasty.business.customer.miniblog.adapter.DishGroupAdapter;
import com.obvanor.tasty.business.customer.miniblog.animation.BasketFlyOverlay;
import com.obvanor.tasty.business.customer.miniblog.callback.StoreDishListener;
import com.obvanor.tasty.business.customer.miniblog.callback.StoreDishViewHolder;
import com.obvanor.tasty.business.customer.miniblog.decoration.ItemSpacingDecoration;
import com.obvanor.tasty.business.customer.miniblog.dishcard.DishCardDialog;
import com.obvanor.tasty.business.customer.miniblog.dishcard.DishCardListener;
import com.obvanor.tasty.business.customer.miniblog.dishcard.SettleDialog;
import com.obvanor.tasty.business.customer.miniblog.dishcard.SettleListener;
import com.obvanor.tasty.business.customer.miniblog.groupbar.GroupBar;
import com.obvanor.tasty.business.customer.miniblog.groupbar.GroupBarListener;
import com.obvanor.tasty.business.customer.settle.SettleActivity;
import com.obvanor.tasty.business.customer.dish.ShareDialog;
import com.obvanor.tasty.business.customer.dish.ShareDialogListener;
import com.obvanor.tasty.business.customer.storedetails.StoreDetailsActivity;
import com.obvanor.tasty.business.customer.storedetails.comment.CommentDialog;
import com.obvanor.tasty.entity.basket.BasketDto;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.details.DishGroupDto;
import com.obvanor.tasty.entity.store.details.StoreDto;
import com.obvanor.tasty.entity.store.fav.FavDishDto;
import com.obvanor.tasty.entity.store.fav.FavStoreDto;
import com.obvanor.tasty.entity.store.settle.PurchaseDetailDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.animation.slide.SlideAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Implements the callback interfaces of its own views and dialogs, so each component is built with
 * this activity as its listener and changes between components pass through these methods.
 */
public class MiniBlogActivity extends BaseActivity implements h,
        SwipeRefreshLayout.OnRefreshListener,
        BasketView,
        ShareDialogListener,
        DishCardListener,
        SettleListener,
        GroupBarListener,
        StoreDishListener,
        ResultTaskListener {
    /**
     * Request codes for onActivityResult; each value selects one branch there, so the three must
     * stay distinct.
     */
    private static final int REQUEST_CODE_STORE_DETAILS = 110;
    private static final int REQUEST_CODE_BASKET = 111;
    private static final int REQUEST_CODE_SETTLE = 112;

    /**
     * Means no group has been chosen yet; -1 is used separately for the default group, so this
     * value must differ from -1 and from every group position.
     */
    private static final int INVALID_ID = -2;

    /**
     * Field initializers run top to bottom, so this must stay above adapter, which is given this
     * reference when it is built.
     */
    private MiniBlogActivity activity = this;

    /**
     * One counts object is handed to the adapter, the basket controller and the dish card dialog,
     * so all three work on the same counts.
     */
    private CartCounts basketState = new CartCounts();
    private DishGroupAdapter adapter = new DishGroupAdapter(basketState, activity);
    private LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    private TextView infoView;

    SlideAnimator infoAnimator;
    GroupBar groupBar;
    private BasketController basketManager;
    private SettleDialog basketDialog;
    private CommentDialog storeDetailsDialog;
    private DishCardDialog dishPickerDialog;
    private ShareDialog favDialog;
    private BasketFlyOverlay cartAnimator;

    private StateFrameLayout stateLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView titleView;

    /**
     * Dish keys changed while a dish dialog is open; the set drops duplicates, and onDetailClosed
     * redraws each key once and then empties it.
     */
    private HashSet<Long> pendingFavDishKeys = new HashSet<>();

    /**
     * Paired with chatAfterLogin: every place that sets one to true sets the other to false, so at
     * most one deferred action is waiting, and onLogin replays and clears it.
     */
    private boolean settleAfterLogin = false;
    /**
     * Launch request to open pendingDish's card; showDefaultGroupIfReady clears it the first time
     * its conditions hold.
     */
    private boolean openDish = false;
    /**
     * Launch request to add pendingDish to the basket; addPendingCart clears it after running
     * once.
     */
    private boolean addCartPending = false;
    /**
     * Dish named by the launch dish_key, resolved in onResultSuccess; null when no key was given
     * or the store has no such dish.
     */
    private DishDto pendingDish;
    private boolean chatAfterLogin = false;
    /**
     * Set in onAttachedToWindow; both deferred dish actions wait for it.
     */
    private boolean attached = false;
    /**
     * Set to true only by hideBasket and never reset in this class; addPendingCart waits for it.
     */
    private boolean loggedIn = false;

    /**
     * Kept so that a settlement started while logged out can be replayed by onLogin with the same
     * lines.
     */
    private ArrayList<PurchaseDetailDto> purchaseDetails;

    private StoreDto store;
    private long shopId;
    /**
     * Target dish from the launch extras; onResultSuccess zeroes it after first use, so later
     * reloads neither scroll to it nor pick it again.
     */
    private long dishKey;

    /**
     * Position of the current group: -1 for the default group, INVALID_ID before any choice.
     * onDishImageClick reads it to build the dialog's dish list.
     */
    private int selectedGroup = INVALID_ID;
    /**
     * Index of the target dish within its group, or -1 for no scroll; the adapter row is this
     * value plus one because row 0 is the header.
     */
    private int scrollPosition = -1;

    /**
     * Becomes true once the store favourite changes here or in the details screen; onBackPressed
     * then returns and broadcasts the new state.
     */
    private boolean storeFavChanged = false;
    /**
     * Set by the refresh broadcast and consumed in onResume, so the reload waits for the next
     * resume instead of running while the screen is hidden.
     */
    private boolean refreshMiniblog = false;
    /**
     * Whether the loaded store has a bottom message; onBarToggled shows or hides infoView only
     * when it does.
     */
    private boolean hasBottomMsg = false;
    /**
     * From the chat_finish extra: the chat menu item then goes back instead of opening another
     * chat dialog.
     */
    private boolean chatFinish;

    public MiniBlogActivity() {
        // Sets the adapter keyword at construction; onStartGot sets it again, so a later
        // getImgServer(0) value is picked up.
        adapter.setKeyword(TastyApplication.getImgServer(0));
    }

    /**
     * Reads the store_fav extra written by buildResultIntent; a null intent gives false.
     */
    public static boolean getStoreFav(Intent data, boolean defaultFav) {
        return data != null && data.getBooleanExtra("store_fav", defaultFav);
    }

    /**
     * Reads the store_favcount extra written by buildResultIntent; a null intent gives 0, and a
     * missing extra gives defaultCount.
     */
    public static int getFavCount(Intent data, int defaultCount) {
        return data == null ? 0 : data.getIntExtra("store_favcount", defaultCount);
    }

    /**
     * Builds the result that onBackPressed returns; callers read it back with getStoreFav and
     * getFavCount.
     */
    public static Intent buildResultIntent(boolean storeLiked, int favCount) {
        return new Intent().putExtra("store_fav", storeLiked).putExtra("store_favcount", favCount);
    }

    /**
     * Plain launch: a dishKey of 0 leaves out the dish_key extra, and all three flags are false.
     */
    public static void start(Context ctx, long storeId, @Nullable String storeName) {
        startWithOptions(ctx, storeId, storeName, 0L, false, false, false);
    }

    /**
     * Always writes shop_name and dish_key, even when they are empty or zero; chat_finish and
     * open_dish are absent, so onCreate reads them as false.
     */
    public static void startWithDish(Context ctx, long storeId, String storeName, long dishKey, boolean addToCart) {
        Intent intent = new Intent(ctx, MiniBlogActivity.class);
        intent.putExtra("shop_id", storeId);
        intent.putExtra("shop_name", storeName);
        intent.putExtra("dish_key", dishKey);
        intent.putExtra("add_cart", addToCart);
        ctx.startActivity(intent);
    }

    /**
     * Writes shop_name only when it is non-empty and dish_key only when it is positive, so an
     * absent extra reads back as null or 0L in the activity.
     */
    public static void startWithOptions(Context ctx, long storeId, @Nullable String storeName, long dishKey, boolean finishWhenBack, boolean cartWhenLoaded, boolean openDish) {
        Intent intent = new Intent(ctx, MiniBlogActivity.class);
        intent.putExtra("shop_id", storeId);
        if (!StringUtils.isEmpty(storeName)) {
            intent.putExtra("shop_name", storeName);
        }
        if (dishKey > 0L) {
            intent.putExtra("dish_key", dishKey);
        }
        intent.putExtra("chat_finish", finishWhenBack);
        intent.putExtra("add_cart", cartWhenLoaded);
        intent.putExtra("open_dish", openDish);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so shopId and the flags already hold their values
        // for anything the base class calls during creation; a shop id of 0 means none was passed.
        shopId = getIntent().getLongExtra("shop_id", 0L);
        dishKey = getIntent().getLongExtra("dish_key", 0L);
        addCartPending = getIntent().getBooleanExtra("add_cart", false);
        chatFinish = getIntent().getBooleanExtra("chat_finish", false);
        openDish = getIntent().getBooleanExtra("open_dish", false);
        if (shopId == 0L) {//当店铺id为0时。关闭activity
            finish();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_miniblog, menu);
        // Both items stay hidden until a store has loaded; onSuccess calls invalidateOptionsMenu
        // so that this runs again with the store.
        menu.findItem(R.id.miniblog_action_chat).setVisible(store != null && store.canChat());
        menu.findItem(R.id.miniblog_action_share).setVisible(store != null && store.canShare());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.miniblog_action_share:
                showShareDialog(0, shopId);
                break;

            case R.id.miniblog_action_chat:
                String cat1 = (activity.getResources().getString(R.string.user_enter_chat_from_miniBlog));
                MobclickAgent.onEvent(activity, cat1);
                // When launched with chat_finish, the chat item returns to the previous screen
                // instead of opening a new chat.
                if (chatFinish) {
                    onBackPressed();
                } else {
                    if (TastyApplication.isLoggedIn()) {
                        new ChatOpenDialog(activity, shopId);
                    } else {
                        // Logged out: asks for a login and remembers the chat, clearing any
                        // deferred settlement so that only the latest request is replayed.
                        sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
                        chatAfterLogin = true;
                        settleAfterLogin = false;
                    }
                }

                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        // Re-applies the getImgServer(0) value to the adapter and to each dialog or controller
        // already created; ones built later read it when they are constructed.
        adapter.setKeyword(TastyApplication.getImgServer(0));
        if (storeDetailsDialog != null) {
            storeDetailsDialog.setTag(TastyApplication.getImgServer(0));
        }
        if (basketManager != null) {
            basketManager.showMessage(TastyApplication.getImgServer(0));
        }
        if (dishPickerDialog != null) {
            dishPickerDialog.applyFilter(TastyApplication.getImgServer(0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared first, so each refresh broadcast causes one reload.
        if (refreshMiniblog) {
            refreshMiniblog = false;
            stateLayout.c();
            loadStoreDetail();
        }
    }

    /**
     * finish时，如果购物车有商品，checkout界面也要更新
     */
    @Override
    public void finish() {
        if (basketManager != null && basketManager.canCheckout()) {
            sendAction("com.obvanor.tasty.action.ACTION_REFRESH_STORE_BASKET");
        }
        super.finish();
    }

    /**
     * Keeps the saved list of stores with baskets in step with this basket, but only while
     * canCheckout holds: the store is dropped when the basket is empty and added otherwise.
     */
    @Override
    public void onTotalChanged(int fullPrice, double diff) {
        if (basketManager.canCheckout()) {
            if (basketManager.isEmpty()) {
                AppPrefs.removeBasketStore(activity, shopId);
            } else {
                AppPrefs.addBasketStore(activity, shopId);
            }
        }
    }

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);
        String action = intent.getAction();
        // Basket cleared elsewhere: every dish is deselected here, this store is dropped from the
        // saved basket list, and other screens are told to refresh their baskets.
        if ("com.obvanor.tasty.action.ACTION_CLEAR_DISH".equals(action)) {
            basketManager.setAllSelected(false);
            AppPrefs.removeBasketStore(activity, shopId);
            sendAction("com.obvanor.tasty.action.ACTION_REFRESH_STORE_BASKET");
        } else if ("com.obvanor.tasty.action.ACTION_REFRESH_MINIBLOG".equals(action)) {
            refreshMiniblog = true;
        }
    }

    @Override
    protected void addCustomActions(IntentFilter filter) {
        super.addCustomActions(filter);
        filter.addAction("com.obvanor.tasty.action.ACTION_CLEAR_DISH");
        filter.addAction("com.obvanor.tasty.action.ACTION_REFRESH_MINIBLOG");
    }

    @Override
    protected void onLogin() {
        super.onLogin();

        // Resume the chat requested before login
        if (chatAfterLogin) {
            chatAfterLogin = false;
            new ChatOpenDialog(activity, shopId);
        }

        // Resume the settlement requested before login
        if (settleAfterLogin) {
            settleAfterLogin = false;
            // Replays with the details saved by the earlier onSettle call; it runs before the
            // reload below, so it still uses the store loaded before login.
            onSettle(purchaseDetails);
        }

        stateLayout.c();
        loadStoreDetail();
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        stateLayout.c();
        loadStoreDetail();
    }

    @Override
    public void onError(ApiResult result) {
        // The tag tells which request failed: the adapter marks the store favourite request, an
        // Integer marks the dish favourite request at that index, and no tag marks the store
        // detail load.
        if (result.getTag() != null) {
            if (result.getTag() instanceof DishGroupAdapter) {
                DishGroupAdapter adapter = (DishGroupAdapter) result.getTag();
                if (store != null) {
                    store.underControl = false;
                }

                // Row 0 is the store header, so only that row is redrawn to drop the pending
                // state.
                adapter.notifyItemChanged(0);
            } else if (result.getTag() instanceof Integer && store != null) {
                int dishIndex = (int) result.getTag();
                store.dishList.get(dishIndex).underControl = false;
                // Dish index i is drawn at adapter row i + 1, after the header; for example, index
                // 2 redraws row 3.
                adapter.notifyItemChanged(dishIndex + 1);
            }
        } else {
            // Only a failed detail load changes the page state and stops the pull-to-refresh
            // spinner.
            stateLayout.d();
            refreshLayout.setRefreshing(false);
        }

        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        stateLayout.b();
        loadStoreDetail();
    }

    @Override
    public void d(StateFrameLayout layout) {
        stateLayout.c();
        loadStoreDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The store details screen returned a result: its favourite flag and count are taken, the
        // current values fill in for missing extras, and the header is redrawn.
        if (requestCode == REQUEST_CODE_STORE_DETAILS && resultCode == Activity.RESULT_OK && data != null) {
            storeFavChanged = true;

            if (store != null) {
                store.fav = getStoreFav(data, store.fav);
                store.favCount = getFavCount(data, store.favCount);
                adapter.notifyItemChanged(0);
            }
        } else if (requestCode == REQUEST_CODE_BASKET && resultCode == Activity.RESULT_OK) {
            if (store != null) {
                basketManager.loadBasket(shopId, store.dishList);
            }
        } else if (requestCode == REQUEST_CODE_SETTLE && resultCode == 0) {
            stateLayout.c();
            loadStoreDetail();
        }
    }

    @Override
    public void onShared() {
        // Tells a store share from a dish share by the type string, "store", that showShareDialog
        // passes for type 0.
        if ("store".equals(favDialog.getShareUrl())) {
            AnalyticsEvents.trackMiniBlogShareStore(shopId);
        } else {
            AnalyticsEvents.shareDishFromMiniBlog(favDialog.getShareId());
        }
    }

    @Override
    public void onDishStateChanged(int code, DishDto item) {//0是未收藏 1是收藏
        if (code == 0) {
            AnalyticsEvents.trackMiniBlogUnFavDish(item.dishKey);
        } else {
            AnalyticsEvents.trackMiniBlogFavDish(item.dishKey);
        }
    }

    @Override
    public void onStoreIdChanged(long dishKey) {
        AnalyticsEvents.shareDishFromMiniBlog(dishKey);
    }

    @Override
    public void onDishImageClick(DishDto item) {
        // The dialog is created on first use and reused afterwards.
        if (dishPickerDialog == null) {
            dishPickerDialog = new DishCardDialog(activity, activity);
        }

        // The dialog gets the selected group's dishes in that group's key order, skipping keys the
        // store can't resolve; with no group or no key list it gets every dish, and item is passed
        // along as the dish that was tapped.
        DishGroupDto group = store.getGroup(selectedGroup);
        ArrayList<DishDto> newList = new ArrayList<>();
        if (group != null && group.dishKeyList != null) {
            for (long dishKey : group.dishKeyList) {
                DishDto dish = store.getDish(dishKey);
                if (dish != null) {
                    newList.add(dish);
                }
            }
        } else {
            newList.addAll(store.dishList);
        }

        dishPickerDialog.showDishes(newList, basketState, item);
        dishPickerDialog.show();
        String d = (activity.getResources().getString(R.string.user_open_dish_in_miniblog));
        MobclickAgent.onEvent(activity, d);
    }

    @Override
    public void onReset() {
        onDetailClosed();
    }

    @Override
    public void onDetailClosed() {
        // Flushes the keys collected by onDishUpdated: each changed dish is redrawn once, then the
        // set is emptied for the next dialog session.
        for (Long key : pendingFavDishKeys) {
            adapter.notifyDishChanged(key);
        }
        pendingFavDishKeys.clear();
    }

    @Override
    public void onDishUpdated(BasketDto dishStub) {
        // Display-mode dishes are never queued for a redraw.
        if (!dishStub.isDisplayMode()) {
            pendingFavDishKeys.add(dishStub.dishKey);
        }
    }

    @Override
    public void onBasketIncreaseClick(View view) {
        onDishIncreaseClick(view);
    }

    @Override
    public void onQuantityChanged(DishDto item, int count) {
        basketManager.increase(new BasketDto(item, count));
        String d = (activity.getResources().getString(R.string.user_tap_buy_on_dishcard_in_miniblog));
        MobclickAgent.onEvent(activity, d);
    }

    @Override
    public void onDishCountChanged(DishDto item, int count, int specKey) {
        basketManager.updateItem(new BasketDto(item, count), false);
    }

    @Override
    public void onTimeClick2() {
        onTimeClick();
    }

    @Override
    public void onRepliesClick2() {
        onRepliesClick();
    }

    @Override
    public void onMoneyClick2() {
        onMoneyClick();
    }


    @Override
    public void onTimeClick() {
        Intent intent = new Intent(activity, DispatchAreaActivity.class);
        intent.putExtra("store_id", shopId);
        // Reads store.lat and store.lng, so the store must have loaded before this runs.
        intent.putExtra("lat", store.lat);
        intent.putExtra("lng", store.lng);
        activity.startActivity(intent);
    }

    @Override
    public void onRepliesClick() {//评论
        // Created once with the store id; later opens reuse it, and onStartGot keeps its tag
        // current.
        if (storeDetailsDialog == null) {
            storeDetailsDialog = new CommentDialog(activity, null);
            storeDetailsDialog.setTag(TastyApplication.getImgServer(0));
            storeDetailsDialog.setStoreId(shopId);

        }
        storeDetailsDialog.show();
    }


    @Override
    public void onMoneyClick() {
        onTimeClick();
    }


    @Override
    public void showBasket(ArrayList<BasketDto> basketDishes) {
        // The settle dialog is built on first use and reloaded with the current basket lines each
        // time.
        if (basketDialog == null) {
            basketDialog = new SettleDialog(activity, activity);
        }

        basketDialog.loadBasket(basketDishes, shopId);
    }

    @Override
    public void hideBasket() {
        // The only place where loggedIn becomes true; it then tries the deferred add-to-cart.
        loggedIn = true;
        addPendingCart();
    }

    @Override
    public void onCleared(boolean bool) {
        CartRepository.setCartFlag(shopId, bool);
    }

    @Override
    public void onDishChanged(BasketDto item) {
        CartRepository.saveSpec(shopId, item.dishKey, item.specKey, item.getSupplementIds(), item.getCount(), item.getJson());
    }

    @Override
    public void onNoSettle() {
        stateLayout.c();
        loadStoreDetail();
    }


    @Override
    public void onDishDisplayBuy(DishDto item) {
        basketManager.showDish(item);
    }

    @Override
    public void onSettle(ArrayList<PurchaseDetailDto> details) {
        // Saved before the login check, so onLogin can replay this call with the same details.
        purchaseDetails = details;
        if (TastyApplication.isLoggedIn()) {
            String d = (activity.getResources().getString(R.string.user_tap_cartSettle));
            MobclickAgent.onEvent(activity, d);
            // Returns through REQUEST_CODE_SETTLE; a cancelled settle screen causes a reload in
            // onActivityResult.
            startActivityForResult(new Intent(activity, SettleActivity.class)
                    .putParcelableArrayListExtra("data", purchaseDetails)
                    .putExtra("distance", store.distance)
                    .putExtra("name", store.storeName), MiniBlogActivity.REQUEST_CODE_SETTLE);
        } else {
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
            chatAfterLogin = false;
            settleAfterLogin = true;
        }
    }

    @Override
    public void onGroupSelected(DishGroupDto group, int position) {
        group.setSelected(true);
        StoreDishViewHolder header = adapter.getHeaderHolder();
        // INVALID_ID means nothing was selected yet, so there is nothing to clear; otherwise the
        // old position is cleared in both the group bar and the header strip.
        if (selectedGroup != INVALID_ID) {
            groupBar.setGroupSelected(selectedGroup, false);
            header.setGroupItemSelected(selectedGroup, false);
        }

        selectedGroup = position;
        // The new selection is marked in the group bar only; onGroupSelected2 marks the header
        // strip instead.
        groupBar.setGroupSelected(selectedGroup, true);
        applyGroup(group);
        HashMap<String, String> map = new HashMap<>();
        // Analytics gets a 1-based sequence, so position 0 is sent as 1.
        map.put("sequence", Integer.toString(position + 1));
        map.put("name", group.groupName);
        map.put("restaurant", store.name);
        String d = (getResources().getString(R.string.tap_category_in_miniblog));
        MobclickAgent.onEvent(activity, d, map);

    }

    @Override
    public void onGroupSelected2(DishGroupDto group, int position) {
        group.setSelected(true);
        StoreDishViewHolder header = adapter.getHeaderHolder();
        if (selectedGroup != INVALID_ID) {
            groupBar.setGroupSelected(selectedGroup, false);
            header.setGroupItemSelected(selectedGroup, false);
        }

        selectedGroup = position;
        header.setGroupItemSelected(selectedGroup, true);
        applyGroup(group);
    }

    @Override
    public void onDefaultGroupClick(DishGroupDto group) {
        group.setSelected(true);
        StoreDishViewHolder header = adapter.getHeaderHolder();
        if (selectedGroup != INVALID_ID) {
            groupBar.setGroupSelected(selectedGroup, false);
            header.setGroupItemSelected(selectedGroup, false);
        }

        // -1 stands for the default group, so later calls pass -1 both to deselect it and to look
        // it up in the store.
        selectedGroup = -1;
        header.setGroupItemSelected(selectedGroup, true);
        applyGroup(group);

    }

    @Override
    public void onDishGroupClick(DishGroupDto group) {
        group.setSelected(true);
        StoreDishViewHolder header = adapter.getHeaderHolder();
        if (selectedGroup != INVALID_ID) {
            groupBar.setGroupSelected(selectedGroup, false);
            header.setGroupItemSelected(selectedGroup, false);
        }

        selectedGroup = -1;
        groupBar.setGroupSelected(selectedGroup, true);
        applyGroup(group);
    }

    /**
     * Switches the adapter to the group's dishes, then recomputes the decorations and nudges the
     * layout so that spacing and header are redrawn for the new list.
     */
    private void applyGroup(DishGroupDto group) {
        adapter.setGroup(group);

        recyclerView.invalidateItemDecorations();
        refreshRecyclerLayout();
    }

    @Override
    public void onDismissed(boolean isOpen) {
        if (isOpen) {
            // Rows 1 to the last row are the dish rows, and row 0, the header, is left alone; with
            // 10 items, rows 1 to 9 are redrawn.
            adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1);
        }
        onDetailClosed();
    }

    @Override
    public void onScrolledBy(int dx, int dy) {
        // The header holder may be null, so it is checked before scrolling.
        if (adapter.getHeaderHolder() != null) {
            adapter.getHeaderHolder().scrollGroupBy(dx, dy);
        }
    }

    @Override
    public void onSpecIncreaseClick(View view) {
        onDishIncreaseClick(view);
    }

    @Override
    public void onSpecClosed() {
        adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1);
    }

    @Override
    public void onBasketReplaced() {
        adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1);
    }

    @Override
    public boolean canToggleDishLike(int index) {
        boolean submitted = false;
        if (TastyApplication.isLoggedIn()) {
            DishDto dishToFav = store.dishList.get(index);
            // underControl marks a favourite request in flight for this dish; while it is set,
            // taps are ignored and false is returned. The action is 0 to unfavourite a favourited
            // dish and 1 otherwise, and the boxed index is the tag that routes the reply.
            if (!dishToFav.underControl) {
                submitFavDish(dishToFav.fav ? 0 : 1, dishToFav.dishKey, index);
                dishToFav.underControl = true;
                submitted = true;
            }
        } else {
            // Logged out: only a login request is sent, and false is returned.
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        }

        return submitted;
    }

    @Override
    public boolean onStoreLikeClick(StoreDto item) {
        boolean result = true;
        if (TastyApplication.isLoggedIn()) {
            int act = 1;
            if (store.underControl) {
                act = store.fav ? 1 : 0;
            } else {
                // With no request pending, the action is 0 for a favourited store and 1 otherwise.
                if (store.fav) {
                    act = 0;
                }
            }
            // Tagging with the adapter routes the reply to the store branch of onSuccess and
            // onError.
            submitUnfavDish(act, store.storeId, adapter);
        } else {
            result = false;
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        }

        return result;
    }

    @Override
    public void onStoreClick(StoreDto item) {
        Intent intent = new Intent(getApplicationContext(), StoreDetailsActivity.class);
        intent.putExtra("store_dto", item);
        // Comes back as REQUEST_CODE_STORE_DETAILS, carrying the favourite state that
        // onActivityResult reads.
        startActivityForResult(intent, REQUEST_CODE_STORE_DETAILS);
    }

    @Override
    public void onStorePayClick(StoreDto item) {
        if (TastyApplication.isLoggedIn()) {
            ObvanorPayMainActivity.start(this, item.storeId, item.storeName, false);
        } else {
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        }
    }

    @Override
    public void scrollHorizontally(int distance) {
        // Keeps the two group strips, the floating group bar and the header's copy, at the same
        // horizontal offset; the header copy follows only when its view holder exists.
        groupBar.scrollBySilently(distance, 0);
        if (adapter.getHeaderHolder() != null) {
            adapter.getHeaderHolder().scrollGroupBy(distance, 0);
        }
    }

    @Override
    public void scrollGroupPixels(int distance) {
        groupBar.scrollBySilently(distance, 0);
        if (adapter.getHeaderHolder() != null) {
            adapter.getHeaderHolder().scrollGroupBy(distance, 0);
        }
    }

    @Override
    public void onScrollBy(int dx, int dy) {
        // Only the group bar moves here; onScrolledBy is the matching path for the header strip.
        groupBar.scrollBySilently(dx, dy);
    }

    @Override
    public void onBarToggled(boolean visible) {
        // infoView is toggled only for stores with a bottom message; decorations are recomputed in
        // every case, since the bar changed.
        if (hasBottomMsg) {
            infoView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        recyclerView.invalidateItemDecorations();
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        // The tag picks the branch: the adapter for the store favourite, an Integer for a dish
        // favourite, and none for the store detail load.
        if (tag != null) {
            if (tag instanceof DishGroupAdapter) {
                if (data != null && data instanceof List) {
                    storeFavChanged = true;
                    // The reply list may hold several stores; only the entry for this shop updates
                    // favCount.
                    for (FavStoreDto dto : (List<FavStoreDto>) data) {
                        if (dto.storeId == shopId) {
                            if (store != null) {
                                store.favCount = dto.favCount;
                            }
                        }
                    }

                    if (store != null) {
                        store.underControl = false;
                        // The favourite flag is toggled locally rather than read from the reply.
                        store.fav = !store.fav;
                    }
                }
                sendAction("com.obvanor.tasty.action.ACTION_REFRESH_STORE");
            } else if (tag instanceof Integer) {
                if (store != null) {
                    DishDto dish = store.dishList.get((int) tag);
                    dish.underControl = false;
                    // Same pattern for a dish: the in-flight mark is cleared, fav is toggled, and
                    // favCount comes from the matching reply entry.
                    dish.fav = !dish.fav;
                    if (data != null && data instanceof List) {
                        for (FavDishDto dto : (List<FavDishDto>) data) {
                            if (dto.dishKey == dish.dishKey) {
                                dish.favCount = dto.favCount;
                            }

                        }
                    }

                    // Other screens learn the new dish state through a local broadcast that
                    // carries the flag and the dish key.
                    TastyApplication.sendLocalBroadcast(new Intent("com.obvanor.tasty.action.ACTION_REFRESH_DISH_HOMEPAGE").putExtra("fav", dish.fav).putExtra("dishKey", dish.dishKey));
                }
                sendAction("com.obvanor.tasty.action.ACTION_REFRESH_DISH");
            }
        } else {
            // This branch reads the store field, which onResultSuccess assigns from a StoreDto
            // result, rather than data itself.
            stateLayout.b();
            refreshLayout.setRefreshing(false);
            if (data != null && data instanceof StoreDto) {

                titleView.setText(store.storeName);
                invalidateOptionsMenu();
                hasBottomMsg = store.showBottomMsg();
                infoView.setVisibility(hasBottomMsg ? View.VISIBLE : View.GONE);
                infoView.setText(store.bottomMsg);

                selectedGroup = store.getDefaultSelectedPosition();

                // The adapter must hold the store before scrollToSelectedGroup targets its rows;
                // the deferred dish actions run last, once the list is filled.
                adapter.setStore(store);
                groupBar.bindStore(store);
                // The basket is rebuilt from the freshly loaded dish list, and the minimum amount
                // is passed as its delivery fee.
                basketManager.loadBasket(shopId, store.dishList);
                basketManager.setDeliveryFee(store.getMinimumMoney());

                refreshRecyclerLayout();
                scrollToSelectedGroup();
                showDefaultGroupIfReady();

                addPendingCart();
            }
        }
    }

    @Override
    public void onResultSuccess(Object data, Object tag) {
        // initData is told whether a target dish exists. The key is used once: its position in its
        // group and the dish are saved, then dishKey is zeroed so that later loads reset both to
        // none.
        if (data != null && data instanceof StoreDto) {
            store = (StoreDto) data;
            store.initData(dishKey != 0L);
            if (dishKey != 0L) {
                scrollPosition = store.getDishPositionOnGroup(dishKey);
                pendingDish = store.getDish(dishKey);
                dishKey = 0L;
            } else {
                scrollPosition = -1;
                pendingDish = null;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The basket is cleared on attach and restored on detach, alongside switching the fly-over
        // animation on and off.
        basketManager.clear();
        cartAnimator.setActive(true);
        attached = true;

        // Either deferred action may have been waiting only for the window to attach.
        showDefaultGroupIfReady();
        addPendingCart();
    }

    private void showDefaultGroupIfReady() {
        // Called from onSuccess and onAttachedToWindow; whichever call finds all three conditions
        // true acts. openDish is cleared even when the store doesn't show the default group, so
        // the card opens at most once.
        if (openDish && pendingDish != null && attached) {
            openDish = false;
            if (store.showDefaultGroup()) {
                onDishImageClick(pendingDish);
            }
        }
    }

    private void addPendingCart() {
        // Same last-caller pattern with four conditions, called from onSuccess, onAttachedToWindow
        // and hideBasket. Display-mode dishes go through showDish; other dishes get one unit added
        // and selected. addCartPending is cleared only after this runs.
        if (addCartPending && attached && loggedIn && pendingDish != null) {
            if (pendingDish.isDisplayMode()) {
                onDishDisplayBuy(pendingDish);
            } else {
                basketManager.addItem(new BasketDto(pendingDish, 1));
                basketManager.selectDish(pendingDish);
                String cat1 = (activity.getResources().getString(R.string.user_open_cart));
                MobclickAgent.onEvent(activity, cat1);
            }

            addCartPending = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        cartAnimator.setActive(false);
        basketManager.restore();

        super.onDetachedFromWindow();
    }

    @Override
    public void onBackPressed() {
        // While the basket is expanded, the press is not passed on and the activity stays open.
        if (basketManager == null || !basketManager.isExpanded()) {
            // A changed store favourite is set as the result and also broadcast with the store id.
            if (storeFavChanged && store != null) {
                setResult(Activity.RESULT_OK, buildResultIntent(store.fav, store.favCount));
                broadcast(new Intent("com.obvanor.tasty.action.ACTION_REFRESH_STORE_HOMEPAGE").putExtra("fav", store.fav).putExtra("storeId", store.storeId));
            }

            super.onBackPressed();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_miniblog);
        setupToolbar(R.id.miniblog_toolbar);
        titleView = (TextView) findViewById(R.id.miniblog_tv_title);
        titleView.setText(getIntent().getStringExtra("shop_name"));
        stateLayout = (StateFrameLayout) findViewById(R.id.miniblog_sfl_state);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.miniblog_srl_list);
        recyclerView = (RecyclerView) findViewById(R.id.miniblog_rv_list);
        infoView = (TextView) findViewById(R.id.miniblog_mtv_info);

        // The group bar is built in this container, which infoAnimator also takes as its target.
        ViewGroup groupContainer = (ViewGroup) findViewById(R.id.miniblog_flyt_content);
        groupBar = new GroupBar(groupContainer, activity);

        // Built with the shared basketState, so the list and the basket use the same counts.
        basketManager = new BasketController(activity, activity, basketState);
        basketManager.showMessage(TastyApplication.getImgServer(0));
        cartAnimator = new BasketFlyOverlay(activity);

        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(activity, R.drawable.ic_loading_error),
                ContextCompat.getDrawable(activity, R.drawable.ic_loading_empty));
        stateLayout.setOnStateClickListener(activity);
        refreshLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(activity);
        infoAnimator = new SlideAnimator(infoView, 200L, new AccelerateDecelerateInterpolator());
        infoAnimator.setTarget(groupContainer);

        layoutManager = new MiniBlogLayoutManager(this, activity);
        recyclerView.setLayoutManager(layoutManager);
        // The spacing decoration is given the basket controller; the invalidateItemDecorations
        // calls elsewhere make it recompute.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(activity, basketManager));
        // Scrolling up slides the info bar in and scrolling down slides it out, over 200 ms.
        recyclerView.setOnTouchListener(new ScrollDirectionListener() {
            @Override
            public void onScrollUp() {
                infoAnimator.show();
            }

            @Override
            public void onScrollDown() {
                infoAnimator.hide();
            }
        });

        // The group bar follows list scrolling through its own listener.
        recyclerView.addOnScrollListener(groupBar.getScrollListener());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        stateLayout.c();
        loadStoreDetail();
    }

    /**
     * Sends the detail request without a tag, which routes its reply to the untagged branches of
     * onSuccess and onError.
     */
    private void loadStoreDetail() {
        //Start loading store information

        new ApiTask(activity).execute(RequestFactory.getStoreDetails(shopId));
    }

    // Nudges the list so its decorations and header are laid out again
    private void refreshRecyclerLayout() {
        // Scrolling down one pixel and back up leaves the position unchanged overall.
        recyclerView.scrollBy(0, 1);
        recyclerView.scrollBy(0, -1);
    }

    private void scrollToSelectedGroup() {
        if (scrollPosition >= 0) {
            // The offset is the store bar height plus the group bar height plus twice the card
            // margin, so the target lands below them; for example, 56 + 44 + 2×8 = 116 px. The row
            // is scrollPosition + 1 because row 0 is the header.
            int headerHeight = getResources().getDimensionPixelOffset(R.dimen.height_miniblog_storebar) +
                    getResources().getDimensionPixelOffset(R.dimen.height_miniblog_groupbar) +
                    getResources().getDimensionPixelOffset(R.dimen.margin_miniblog_card) * 2;
            layoutManager.scrollToPositionWithOffset(scrollPosition + 1, headerHeight);
            refreshRecyclerLayout();
        }
    }

    /**
     * Dish favourite request tagged with the caller's index; the analytics event is logged when
     * the request is sent, before any reply.
     */
    private void submitFavDish(int action, long dishKey, Object tag) {
        new ApiTask(activity).execute(RequestFactory.favDish(action, Long.toString(dishKey)).setTag(tag));

        if (action == 0) {
            AnalyticsEvents.trackMiniBlogUnFavDish(dishKey);
        } else {
            AnalyticsEvents.trackMiniBlogFavDish(dishKey);
        }
    }

    /**
     * Sends the store favourite request with the given action and tag, and logs the matching store
     * analytics event when the request is sent.
     */
    private void submitUnfavDish(int action, long storeId, Object tag) {
        new ApiTask(activity).execute(RequestFactory.favStore(action, Long.toString(storeId)).setTag(tag));
        if (action == 0) {
            AnalyticsEvents.trackMiniBlogUnFavStore(storeId);
        } else {
            AnalyticsEvents.trackMiniBlogFavStore(storeId);
        }
    }

    @Override
    public void onResultError(ApiResult result) {

    }

    public void showShareDialog(int type, long shareId) {
        if (favDialog == null) {
            favDialog = new ShareDialog(activity, activity);
        }

        // Types other than 0 and 1 leave the dialog's previous share data in place.
        switch (type) {
            case 0:
                favDialog.setShareData("store", shareId);
                break;

            case 1:
                favDialog.setShareData("dish", shareId);
                break;

            default:
                break;
        }

        favDialog.show();
    }


    @Override
    public void onBuyClick(DishDto item) {
        // The card dialog is closed before the basket shows the dish.
        dishPickerDialog.dismiss();
        onDishDisplayBuy(item);
    }

    @Override
    public void onDishDialogIncreaseClick(View view) {
        // Animates from the tapped view to the basket footer; onDishIncreaseClick below does the
        // same.
        cartAnimator.show(view, basketManager.getFooterView(), activity);
    }

    @Override
    public void onDishIncreaseClick(View view) {
        cartAnimator.show(view, basketManager.getFooterView(), activity);
    }


}
