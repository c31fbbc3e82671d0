/*
 * A single holder class serves two row layouts: item type 1 inflates a store header with a
 * horizontal strip of dish groups, and any other type inflates a dish card with price, like and
 * quantity controls. The constructor looks up only the views of its own layout, so header holders
 * must be bound with bindStore and dish holders with bindDish. Binding tags each clickable view
 * with the bound object, and onClick reads those tags back and forwards the tap to the
 * StoreDishListener. Rebinding the same object instance refreshes only the like icon and counts,
 * while a new instance redraws the whole row.
 */
package com.obvanor.tasty.business.customer.miniblog.callback;

import am.widget.drawableratingbar.DrawableRatingBar;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.basket.cart.CartCounts;
import com.obvanor.tasty.business.customer.miniblog.adapter.GroupAdapter;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.details.DishGroupDto;
import com.obvanor.tasty.entity.store.details.StoreDto;
import com.obvanor.tasty.entity.store.operator.ServiceDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * The holder is handed to its own GroupAdapter, so group selections pass through onGroupSelected
 * here before reaching the listener.
 */
public class StoreDishViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DishGroupListener {
    // store view
    private RecyclerView groupRecycler;
    private LinearLayoutManager groupLayoutManager;
    private View moreView, startView, endView;
    private ImageView storeImage, logoImage;
    private ImageButton storeLikeButton;
    private DrawableRatingBar ratingBar;
    private TextView stateText, descriptionText, timeText, repliesText, moneyText;
    private View groupLayout;
    private Button defaultGroupButton;
    private GroupAdapter groupAdapter;
    /**
     * Judges the strip by completely visible positions: startView shows while item 0 is not fully
     * visible, and endView and moreView show while the last item is not. For example, with 6
     * groups and items 0 to 3 fully visible, firstPosition is 0 and lastPosition + 1 is 4, not 6,
     * so the second branch shows the end hint and moreView.
     */
    final void updateEdgeIndicators(){
        final int firstPosition = groupLayoutManager.findFirstCompletelyVisibleItemPosition();
        final int lastPosition = groupLayoutManager.findLastCompletelyVisibleItemPosition();
        final int total = groupAdapter.getItemCount();
        // Every group fits, so no hints are needed and overscroll is switched off. Only this
        // branch turns overscroll off.
        if(firstPosition == 0 && lastPosition + 1 == total){
            moreView.setVisibility(View.GONE);
            groupRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
            startView.setVisibility(View.GONE);
            endView.setVisibility(View.GONE);
        } else if(firstPosition == 0){
            moreView.setVisibility(View.VISIBLE);
            groupRecycler.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            startView.setVisibility(View.GONE);
            endView.setVisibility(View.VISIBLE);
        } else if(lastPosition + 1 == total){
            moreView.setVisibility(View.GONE);
            groupRecycler.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            startView.setVisibility(View.VISIBLE);
            endView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            groupRecycler.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            startView.setVisibility(View.VISIBLE);
            endView.setVisibility(View.VISIBLE);
        }
    }

    // dish item
    private ImageView dishImage;
    private TextView tagText;
    private TextView surplusDayText, surplusText;
    private View lastLayout;
    private TextView soldOutText;
    private TextView nameText;
    private ImageButton likeButton;
    private TextView cannotBuyText;
    private Button buyButton;
    private View buyLayout;
    private ImageButton reduceButton;
    private TextView numberText;
    private ImageButton increaseButton;
    private TextView priceText;
    private View originalLayout;
    private TextView originalPriceText;
    private TextView unitText;

    /**
     * Replaces the buy controls with the text from getCanNotBuyStr. buyLayout is made INVISIBLE
     * rather than GONE, so it still takes up its space in the card.
     */
    private void showCannotBuy(DishDto item){
        final String canNotBuyString = item.getCanNotBuyStr(cannotBuyText.getContext());
        buyButton.setVisibility(View.GONE);
        cannotBuyText.setVisibility(View.VISIBLE);
        cannotBuyText.setText(canNotBuyString);
        buyButton.setEnabled(false);
        buyLayout.setVisibility(View.INVISIBLE);
    }

    // variable
    StoreDishListener listener;

    /**
     * Compared by identity in the bind methods to choose between a light refresh and a full
     * redraw, and read directly by the pay click.
     */
    private Object boundItem;
    /**
     * The adapter position given at bind time. Dish callbacks report it as position - 1.
     */
    private int position = RecyclerView.NO_POSITION;

    public StoreDishViewHolder(ViewGroup parent, int itemType, StoreDishListener listener) {
        // The layout must be inflated inside the super call, because Java runs super before any
        // other statement; item type 1 selects the header layout.
        super(itemType == 1 ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_header, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_dish, parent, false));
        this.listener = listener;
        switch(itemType){
            case 1 :
                storeImage = (ImageView) itemView.findViewById(R.id.ish_iv_pic);
                storeLikeButton = (ImageButton) itemView.findViewById(R.id.ish_ibtn_like);
                logoImage = (ImageView) itemView.findViewById(R.id.ish_iv_logo);
                stateText = (TextView) itemView.findViewById(R.id.ish_tv_state);
                descriptionText = (TextView) itemView.findViewById(R.id.ish_tv_description);
                timeText = (TextView) itemView.findViewById(R.id.ish_tv_time);
                ratingBar = (DrawableRatingBar) itemView.findViewById(R.id.ish_drb_stars);
                repliesText = (TextView) itemView.findViewById(R.id.ish_tv_replies);
                moneyText = (TextView) itemView.findViewById(R.id.ish_tv_money);
                groupLayout = itemView.findViewById(R.id.mgb_lyt_group);
                defaultGroupButton = (Button) groupLayout.findViewById(R.id.mgb_btn_default);
                moreView = groupLayout.findViewById(R.id.mgb_iv_more);
                groupRecycler = (RecyclerView) groupLayout.findViewById(R.id.mgb_rv_group);
                startView = groupLayout.findViewById(R.id.mgb_v_start);
                endView = groupLayout.findViewById(R.id.mgb_v_end);

                // The strip scrolls horizontally and is not reversed, so index 0 is the leftmost
                // group.
                groupLayoutManager = new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL,
                        false);
                groupAdapter = new GroupAdapter(this);

                storeImage.setOnClickListener(this);
                logoImage.setOnClickListener(this);
                storeLikeButton.setOnClickListener(this);
                // This is only a starting maximum; bindStore later replaces it with a value
                // derived from store.star.
                ratingBar.setMax(5);

                itemView.findViewById(R.id.ish_llyt_time).setOnClickListener(this);
                itemView.findViewById(R.id.ish_llyt_replies).setOnClickListener(this);
                itemView.findViewById(R.id.ish_llyt_money).setOnClickListener(this);

                // The strip stays hidden until bindStore checks showGroups, and the hints stay
                // hidden until updateEdgeIndicators first runs.
                groupLayout.setVisibility(View.GONE);
                defaultGroupButton.setOnClickListener(this);
                groupRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
                groupRecycler.setLayoutManager(groupLayoutManager);
                // Each scroll of the strip refreshes the hints and is forwarded to
                // listener.onScrollBy, unless scrollGroupBy has paused forwarding.
                groupRecycler.addOnScrollListener(new StoreDishScrollListener(this));
                groupRecycler.setAdapter(groupAdapter);
                moreView.setVisibility(View.GONE);
                startView.setVisibility(View.GONE);
                endView.setVisibility(View.GONE);

                itemView.findViewById(R.id.ish_tv_pay).setOnClickListener(this);
                break;
            // Every item type other than 1 builds a dish card, and the header fields stay null.
            default:
                dishImage = (ImageView) itemView.findViewById(R.id.isd_iv_pic);
                tagText = (TextView) itemView.findViewById(R.id.isd_tv_tag);
                lastLayout = itemView.findViewById(R.id.isd_llyt_last);
                surplusDayText = (TextView) itemView.findViewById(R.id.isd_tv_date);
                surplusText = (TextView) itemView.findViewById(R.id.isd_tv_last);
                likeButton = (ImageButton) itemView.findViewById(R.id.isd_iv_like);
                soldOutText = (TextView) itemView.findViewById(R.id.isd_tv_soldout);
                nameText = (TextView) itemView.findViewById(R.id.isd_tv_name);
                cannotBuyText = (TextView) itemView.findViewById(R.id.isd_tv_cannotbuy);
                buyButton = (Button) itemView.findViewById(R.id.isd_btn_buy);
                buyLayout = itemView.findViewById(R.id.isd_llyt_buy);
                reduceButton = (ImageButton) itemView.findViewById(R.id.isd_ibtn_reduce);
                numberText = (TextView) itemView.findViewById(R.id.isd_tv_number);
                increaseButton = (ImageButton) itemView.findViewById(R.id.isd_ibtn_increase);
                priceText = (TextView) itemView.findViewById(R.id.isd_tv_price);
                originalLayout = itemView.findViewById(R.id.isd_llyt_original);
                originalPriceText = (TextView) itemView.findViewById(R.id.isd_tv_original);
                unitText = (TextView) itemView.findViewById(R.id.isd_tv_unit);

                // These views share onClick, which tells them apart by view id and reads the dish
                // from their tags.
                dishImage.setOnClickListener(this);
                likeButton.setOnClickListener(this);
                buyButton.setOnClickListener(this);
                reduceButton.setOnClickListener(this);
                increaseButton.setOnClickListener(this);

                // one pixel per density unit wide line on the original price
                am.project.support.background.EditTextStyler.setBackground(originalPriceText, new am.a.e(0, -6710887,
                        (int) (1.0F * originalPriceText.getResources().getDisplayMetrics().density), 1));
                break;
        }
    }

    /**
     * Read by StoreDishScrollListener. It must be set back to true after each scrollGroupBy, or
     * user scrolls would stop being forwarded.
     */
    boolean scrollDispatchEnabled = true;
    /**
     * Clearing the flag works because RecyclerView reports onScrolled from within scrollBy on the
     * same thread, before the flag is restored.
     */
    public void scrollGroupBy(int dx, int dy){
        scrollDispatchEnabled = false;
        groupRecycler.scrollBy(dx, dy);
        scrollDispatchEnabled = true;
    }

    /**
     * Position -1 (NO_POSITION) means the default group button, 0 and above are strip indices, and
     * any value below -1, such as -2, is ignored.
     */
    public void setGroupItemSelected(int position, boolean selected){
        if(position >= RecyclerView.NO_POSITION){
            if(position == RecyclerView.NO_POSITION){
                Object tag = defaultGroupButton.getTag();
                // The tag is null when the store has no default group, and then only the button's
                // selected state changes.
                DishGroupDto group = tag == null ? null : (DishGroupDto) tag;
                if(group != null && group.isSelected() != selected)
                    group.setSelected(selected);
                defaultGroupButton.setSelected(selected);
            } else {
                // Strip indices are handed to the adapter.
                groupAdapter.setGroupSelected(position, selected);
            }
        }
    }

    /**
     * cartCounts is the single source of quantities: it is read here and stored on buyLayout,
     * where the quantity and buy handlers find it. For this reason a dish row must be bound before
     * any of those clicks.
     */
    public void bindDish(DishDto item, @NonNull CartCounts cartCounts, String imgServerAddress, int position){
        this.position = position;
        // The same instance means only the like icon and the count may have changed, so the
        // images, texts and tags are left as they are.
        if(boundItem != null && boundItem == item){
            // ImageButton
            if(item.canFav()){
                // underControl inverts fav when choosing the icon: fav true with underControl
                // false shows pressed, and fav true with underControl true shows normal.
                likeButton.setImageResource(item.underControl ?
                        (item.fav ? R.drawable.ic_common_like_normal : R.drawable.ic_common_like_pressed) :
                        (item.fav ? R.drawable.ic_common_like_pressed : R.drawable.ic_common_like_normal));
            }
            // Only non-display dishes that can be bought show the stepper, and a count of 0 or
            // less hides both the number and the reduce button.
            if(!item.isDisplayMode() && item.canBuy()){
                int count = cartCounts.getCount(item);
                if(count <= 0){
                    numberText.setVisibility(View.INVISIBLE);
                    reduceButton.setVisibility(View.INVISIBLE);
                } else {
                    numberText.setText(String.format(Locale.getDefault(), "%d", count));
                    numberText.setVisibility(View.VISIBLE);
                    reduceButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The row now shows a different dish, so every view is redrawn and every tag is
            // replaced.
            boundItem = item;
            dishImage.setTag(item);
            // The placeholder is set first, so a recycled card never keeps the previous dish's
            // picture while loading or when topicImg is null.
            dishImage.setImageDrawable(DrawableUtils.getDefaultImageDrawable(TastyApplication.getContext()));
            // Image
            if(imgServerAddress != null && item.topicImg != null){
                // The URL is the server address, a slash and topicImg. The load is skipped when
                // either part is null.
                ImageLoader.display(imgServerAddress + "/" + item.topicImg, dishImage);
            }
            // Tag
            tagText.setVisibility(item.getPromoteStr(tagText.getContext()) == null ? View.GONE : View.VISIBLE);
            // The visibility set just above is GONE when getPromoteStr returns null.
            tagText.setText(item.getPromoteStr(tagText.getContext()));
            // surplus
            surplusDayText.setText(item.getSurplusDay(surplusDayText.getContext()));
            // The surplus count is formatted with the default locale's digits.
            surplusText.setText(String.format(Locale.getDefault(), "%d", item.surplus));
            lastLayout.setVisibility(View.GONE);
            // Name
            nameText.setText(item.dishName);
            // ImageButton
            likeButton.setVisibility(item.canFav() ? View.VISIBLE : View.GONE);
            // The same underControl and fav rule as the light refresh picks the icon here.
            likeButton.setImageResource(item.underControl ?
                    (item.fav ? R.drawable.ic_common_like_normal : R.drawable.ic_common_like_pressed) :
                    (item.fav ? R.drawable.ic_common_like_pressed : R.drawable.ic_common_like_normal));
            likeButton.setTag(item);
            soldOutText.setVisibility(View.GONE);
            // price and buy button
            if(item.isDisplayMode()){
                // Display mode shows the price range without an original price or unit, and offers
                // the buy button instead of the stepper; a tap then goes to onDishDisplayBuy.
                priceText.setText(item.priceRange);
                originalLayout.setVisibility(View.INVISIBLE);
                unitText.setText(null);
                if(item.canBuy()){
                    cannotBuyText.setVisibility(View.GONE);
                    buyButton.setEnabled(true);
                    buyLayout.setVisibility(View.INVISIBLE);
                    buyButton.setVisibility(View.VISIBLE);
                } else {
                    showCannotBuy(item);
                }
            } else {
                // Normal mode shows the price, the original price when showOriginalPrice is true,
                // and the spec as the unit.
                priceText.setText(item.getPrice(priceText.getContext()));
                originalLayout.setVisibility(item.showOriginalPrice() ? View.VISIBLE : View.INVISIBLE);
                originalPriceText.setText(item.getOriginalPrice(originalPriceText.getContext()));
                unitText.setText(item.spec);
                // A buyable dish goes straight to the stepper and never shows the buy button.
                if(item.canBuy()){
                    cannotBuyText.setVisibility(View.GONE);
                    buyButton.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.VISIBLE);
                    int count = cartCounts.getCount(item);
                    if(count <= 0){
                        numberText.setVisibility(View.INVISIBLE);
                        reduceButton.setVisibility(View.INVISIBLE);
                    } else {
                        numberText.setText(String.format(Locale.getDefault(), "%d", count));
                        numberText.setVisibility(View.VISIBLE);
                        reduceButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    showCannotBuy(item);
                }
            }
            // These tags are what onClick reads back. Because they are set only on a full bind,
            // they always match boundItem.
            buyButton.setTag(item);
            // The CartCounts instance is kept on the view, so the click handlers can update it
            // without holding another field.
            buyLayout.setTag(cartCounts);
            // Number
            reduceButton.setTag(item);
            increaseButton.setTag(item);
        }
    }

    /**
     * Before forwarding the selection, asks the listener to scroll the strip so that the chosen
     * chip lies fully inside it. findViewByPosition must find the target and edge views, so they
     * must be laid out.
     */
    @Override
    public void onGroupSelected(DishGroupDto item, int firstCompleteVisiblePosition){
        // 滚动位置
        final int start = groupLayoutManager.findFirstCompletelyVisibleItemPosition();
        // start and end are the first and last fully visible strip indices; the views named
        // startView and endView below are locals, not the hint fields.
        final int end = groupLayoutManager.findLastCompletelyVisibleItemPosition();
        View targetView = groupLayoutManager.findViewByPosition(firstCompleteVisiblePosition);
        // The target is cut off on the left side.
        if(firstCompleteVisiblePosition < start){// 左边不够
            View startView = groupLayoutManager.findViewByPosition(start);
            // For example, if the first fully visible chip starts at left 10 and the target is 120
            // wide, this requests 10 - 120 = -110 pixels, a scroll toward the start.
            listener.scrollGroupPixels(startView.getLeft() - targetView.getWidth());
        }
        // The target is cut off on the right side.
        if(firstCompleteVisiblePosition > end){// 右边不够
            View endView = groupLayoutManager.findViewByPosition(end);
            // For example, if the strip is 1000 wide, the last full chip ends at 950 and the
            // target is 120 wide, this requests 120 - 50 = 70 pixels.
            listener.scrollGroupPixels(targetView.getWidth() - (groupRecycler.getWidth() - endView.getRight()));
        }
        // The selection is forwarded only after the scroll requests have been made.
        listener.onGroupSelected(item, firstCompleteVisiblePosition);
    }

    /**
     * Works like bindDish: rebinding the same store redraws the like icon and reloads the groups,
     * and a new store redraws the whole header.
     */
    public void bindStore(StoreDto store, String imgServerAddress, int position){
        this.position = position;
        // The groups are reloaded even for the same instance, because store.getNormalDishGroups
        // can return a new list.
        if(boundItem != null && boundItem == store){
            if(store.canFav()){
                if(store.underControl){
                    storeLikeButton.setImageResource(store.fav ? R.drawable.ic_common_like_normal :
                            R.drawable.ic_common_like_pressed);
                } else {
                    storeLikeButton.setImageResource(store.fav ? R.drawable.ic_common_like_pressed :
                            R.drawable.ic_common_like_normal);
                }
            }
            // 分组按钮
            groupAdapter.setGroups(store.getNormalDishGroups());
        } else {
            // Both images carry the store, so a tap on either one reaches onStoreClick.
            boundItem = store;
            storeImage.setTag(store);
            logoImage.setTag(store);
            // The like button is hidden when canFav is false, and its icon is then not updated.
            storeLikeButton.setVisibility(store.canFav() ? View.VISIBLE : View.GONE);
            if(store.canFav()){
                if(store.underControl){
                    storeLikeButton.setImageResource(store.fav ? R.drawable.ic_common_like_normal :
                            R.drawable.ic_common_like_pressed);
                } else {
                    storeLikeButton.setImageResource(store.fav ? R.drawable.ic_common_like_pressed :
                            R.drawable.ic_common_like_normal);
                }
            }
            storeLikeButton.setTag(store);
            // 头部
            if(imgServerAddress != null){
                // An image is loaded only when both the server address and its path are non-empty.
                // No placeholder is set first.
                if(!StringUtils.isEmpty(store.getTopImg()))
                    ImageLoader.display(imgServerAddress + "/" + store.getTopImg(), storeImage);
                if(!StringUtils.isEmpty(store.logoPath))
                    ImageLoader.display(imgServerAddress + "/" + store.logoPath, logoImage);
            }
            // The text's enabled state follows isBusiness, so a layout that styles enabled and
            // disabled states can show whether the store is open.
            stateText.setEnabled(store.isBusiness());
            stateText.setText(store.businessMsg);
            // The description is hidden when the content is empty.
            descriptionText.setVisibility(StringUtils.isEmpty(store.content) ? View.GONE : View.VISIBLE);
            descriptionText.setText(store.content);
            // 时间和费用
            ServiceDto service = store.service;
            // With no service, a generic message and no_limited are shown.
            if(service == null){
                timeText.setText(TastyApplication.getStoreNotServiceMsg());
                moneyText.setText(R.string.no_limited);
            } else {
                timeText.setText(service.getMinuteStr(timeText.getContext()));
                // A minimum of 0 or less is also shown as no_limited.
                if(service.minimumMoney <= 0)
                    moneyText.setText(R.string.no_limited);
                else
                    moneyText.setText(service.getLimitedMoneyShort(moneyText.getContext()));
            }
            // Rating
            ratingBar.setMax(store.star / 10);
            // The maximum comes from star / 10 with integer division, and the rating is set equal
            // to it; for example, a star value of 45 gives 4.
            ratingBar.setRating(ratingBar.getMax());
            repliesText.setText(String.format(Locale.getDefault(),
                    repliesText.getResources().getString(R.string.some_replies), store.commentCount));
            // 分组按钮
            groupLayout.setVisibility(store.showGroups() ? View.VISIBLE : View.GONE);
            // The default group's button carries that group as its tag, which setGroupItemSelected
            // and the button's click later read; without a default group the tag is cleared.
            if(store.showDefaultGroup()){
                defaultGroupButton.setVisibility(View.VISIBLE);
                defaultGroupButton.setText(store.getDefaultDishGroup().groupName);
                defaultGroupButton.setTag(store.getDefaultDishGroup());
            } else {
                defaultGroupButton.setVisibility(View.GONE);
                defaultGroupButton.setText(null);
                defaultGroupButton.setTag(null);
            }
            // The groups are set first, so getItemCount is up to date when updateEdgeIndicators
            // runs.
            groupAdapter.setGroups(store.getNormalDishGroups());
            // This runs before any scrollToPosition, so the hints reflect the strip's layout at
            // this moment.
            updateEdgeIndicators();
            // 自动定位菜单
            if(store.getDefaultSelectedPosition() != -2){
                // A selected position of -2 leaves the selection alone, -1 selects the default
                // button, and any other value deselects it and scrolls the strip to that index.
                if(store.getDefaultSelectedPosition() == RecyclerView.NO_POSITION){// 默认菜单
                    defaultGroupButton.setSelected(true);
                } else {
                    defaultGroupButton.setSelected(false);
                    // scrollToPosition only brings the index into view; the chip's selected state
                    // is left to GroupAdapter.
                    groupLayoutManager.scrollToPosition(store.getDefaultSelectedPosition());
                }
            }
            View payParent = itemView.findViewById(R.id.ish_tv_pay);
            payParent.setVisibility(!store.isSupportObvanorPay()? View.GONE:View.VISIBLE);
            payParent.setVisibility(View.GONE);
        }
    }

    /**
     * Routes taps by view id. For most views the object to act on comes from the tag set at bind
     * time, and the instanceof checks also reject a null tag.
     */
    @Override
    public void onClick(View v) {
        // The tag is read once here; the default group and pay cases read v.getTag() and boundItem
        // themselves.
        final Object tag = v.getTag();
        switch(v.getId()){
            // Both the store picture and the logo lead to onStoreClick.
            case R.id.ish_iv_pic :
                if(tag != null && tag instanceof StoreDto)
                    listener.onStoreClick((StoreDto) tag);
                break;
            case R.id.ish_iv_logo :
                if(tag != null && tag instanceof StoreDto)
                    listener.onStoreClick((StoreDto) tag);
                break;
            // The dish picture carries its DishDto from bindDish.
            case R.id.isd_iv_pic :
                if(tag != null && tag instanceof DishDto)
                    listener.onDishImageClick((DishDto) tag);
                break;
            // Only when the listener accepts the tap does the holder flip underControl and redraw
            // the icon. For example, fav false with underControl false shows normal, and after an
            // accepted tap underControl becomes true and the icon shows pressed.
            case R.id.ish_ibtn_like :
                if(tag != null && tag instanceof StoreDto){
                    StoreDto store = (StoreDto) tag;
                    // A false result leaves both the icon and underControl unchanged.
                    if(listener.onStoreLikeClick(store)){
                        store.underControl = !store.underControl;
                        if(v instanceof ImageView){
                            ImageView image = (ImageView) v;
                            image.setImageResource(store.underControl ?
                                    (store.fav ? R.drawable.ic_common_like_normal : R.drawable.ic_common_like_pressed) :
                                    (store.fav ? R.drawable.ic_common_like_pressed : R.drawable.ic_common_like_normal));
                        }
                    }
                }
                break;
            // The holder changes no dish fields here; it only redraws from fav and underControl,
            // so the icon changes only if canToggleDishLike changed them.
            case R.id.isd_iv_like :
                if(tag != null && tag instanceof DishDto){
                    DishDto dish = (DishDto) tag;
                    // The listener is asked with the bound position - 1, not the adapter position.
                    if(listener.canToggleDishLike(position - 1)){
                        if(v instanceof ImageView){
                            ImageView image = (ImageView) v;
                            image.setImageResource(dish.underControl ?
                                    (dish.fav ? R.drawable.ic_common_like_normal : R.drawable.ic_common_like_pressed) :
                                    (dish.fav ? R.drawable.ic_common_like_pressed : R.drawable.ic_common_like_normal));
                        }
                    }
                }
                break;
            // The new count is written to CartCounts first, then shown, then reported with
            // position - 1, and finally logged as an analytics event.
            case R.id.isd_ibtn_reduce :
                if(tag != null && tag instanceof DishDto){
                    DishDto item = (DishDto) tag;
                    CartCounts cartCounts = (CartCounts) buyLayout.getTag();
                    // For example, a stored count of 1 gives 0, which hides the number and the
                    // reduce button below.
                    int count = cartCounts.getCount(item) - 1;
                    cartCounts.setCount(item, count);// -1
                    numberText.setText(String.format(Locale.getDefault(), "%d", count));
                    // Only hiding happens here; the reduce button is hidden at 0, so it is not
                    // tapped again from 0.
                    if(count <= 0){
                        numberText.setVisibility(View.INVISIBLE);
                        reduceButton.setVisibility(View.INVISIBLE);
                    }
                    // The listener receives the new absolute quantity, not the change.
                    listener.onDishCountChanged(item, count, position - 1);
                    // The event name comes from a string resource.
                    MobclickAgent.onEvent(itemView.getContext(),
                            itemView.getContext().getResources().
                            getString(R.string.user_tap_multiSpecDish_numMin_on_specChoose_from_miniblog));
                }
                break;
            // Mirrors reduce, and also passes the tapped button to onDishIncreaseClick after the
            // count has been reported.
            case R.id.isd_ibtn_increase :
                if(tag != null && tag instanceof DishDto){
                    DishDto item = (DishDto) tag;
                    CartCounts cartCounts = (CartCounts) buyLayout.getTag();
                    // For example, a stored count of 0 becomes 1, which shows the number and the
                    // reduce button again.
                    int count = cartCounts.getCount(item) + 1;
                    cartCounts.setCount(item, count);// +1
                    numberText.setText(String.format(Locale.getDefault(), "%d", count));
                    // A count above 0 brings back the views that reduce or bindDish hid.
                    if(count > 0){
                        numberText.setVisibility(View.VISIBLE);
                        reduceButton.setVisibility(View.VISIBLE);
                    }
                    listener.onDishCountChanged(item, count, position - 1);
                    MobclickAgent.onEvent(itemView.getContext(),
                            itemView.getContext().getResources().
                            getString(R.string.user_tap_oneSpecDish_numIn_on_miniblog_dishcard_from_miniblog));
                    // The listener receives the increase button itself, whatever it then does with
                    // it.
                    listener.onDishIncreaseClick(v);
                }
                break;
            // For a normal dish, the buy button switches the card to the stepper with a quantity
            // of 1. For a display-mode dish, the listener handles the tap.
            case R.id.isd_btn_buy :
                if(tag != null && tag instanceof DishDto){
                    DishDto item = (DishDto) tag;
                    // Display mode makes no change to CartCounts here.
                    if(item.isDisplayMode()){
                        listener.onDishDisplayBuy(item);
                    } else {
                        // The views swap in the same way a full bindDish does for a buyable dish.
                        buyButton.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.VISIBLE);
                        CartCounts cartCounts = (CartCounts) buyLayout.getTag();
                        // The quantity is set to 1 whatever CartCounts held before, and 1 is the
                        // value reported.
                        cartCounts.setCount(item, 1);
                        int count = 1;
                        numberText.setText(String.format(Locale.getDefault(), "%d", count));
                        listener.onDishCountChanged(item, count, position - 1);
                        MobclickAgent.onEvent(itemView.getContext(),
                                itemView.getContext().getResources().getString(R.string.user_tap_buy_in_miniblog));
                    }
                }
                break;
            // The button's tag is the default group from bindStore.
            case R.id.mgb_btn_default :
                // An already selected button does nothing, so repeated taps do not report the
                // group again.
                if(!v.isSelected()){
                    listener.onDishGroupClick((DishGroupDto) v.getTag());
                    v.setSelected(true);
                }
                break;
            case R.id.ish_llyt_time :
                listener.onTimeClick();
                break;
            case R.id.ish_llyt_replies :
                listener.onRepliesClick();
                break;
            case R.id.ish_llyt_money :
                listener.onMoneyClick();
                break;
            // The pay view has no tag, so the store is taken from boundItem.
            case R.id.ish_tv_pay:
                if(boundItem != null && boundItem instanceof StoreDto)
                    listener.onStorePayClick((StoreDto) boundItem);
                break;
        }
    }
}
