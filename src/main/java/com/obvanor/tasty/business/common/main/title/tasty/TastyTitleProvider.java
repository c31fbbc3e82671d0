/*
 * Builds and drives the title bars for the customer-side main tabs: the home list, news, and wish
 * list. onCreateView must run first, because it stores the context and creates the three title
 * views. Location broadcasts update the home title's location text, and the fade and visibility
 * rules during page scrolls match the operator provider. Taps on the location, search, nearby and
 * news-search controls start other screens and log analytics events with MobclickAgent.
 */
package com.obvanor.tasty.business.common.main.title.tasty;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.common.main.fragment.customer.WishListFragment;
import com.obvanor.tasty.business.common.main.title.MainTitleProvider;
import com.obvanor.tasty.business.customer.changelocation.ChangeLocationActivity;
import com.obvanor.tasty.business.customer.nearby.NearbyActivity;
import com.obvanor.tasty.business.customer.search.SearchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class TastyTitleProvider extends MainTitleProvider implements View.OnClickListener{
    /**
     * Set in onCreateView; onClick and the inflaters use it.
     */
    private Context context;
    /**
     * Null until onCreateView runs, so onReceive checks it before each use.
     */
    private TextView locationText;

    private View tastyTitleView;
    private View newsTitleView;
    private View wishTitleView;

    private final TastyTitleProvider clickListener = this;

    /**
     * Shows the stored address when location info is available. Otherwise it shows the location
     * error message.
     */
    private void updateLocation() {
        if (TastyApplication.hasLocationInfo()) {
            locationText.setText(TastyApplication.getLocationAddress());
        } else {
            locationText.setText(R.string.message_location_error);
        }
    }
    private void addTastyTitle(ViewGroup container) {
        tastyTitleView = LayoutInflater.from(context).inflate(R.layout.item_main_title_tasty, container, false);

        locationText = (TextView)tastyTitleView.findViewById(R.id.operatorlist_tv_location);
        locationText.setOnClickListener(clickListener);
        tastyTitleView.findViewById(R.id.operatorlist_ibtn_search).setOnClickListener(clickListener);
        tastyTitleView.findViewById(R.id.operatorlist_btn_nearby).setOnClickListener(clickListener);

        // Fills in the location text at once instead of waiting for the next location broadcast.
        updateLocation();
    }

    private void addNewsTitle(ViewGroup container) {
        newsTitleView = LayoutInflater.from(context).inflate(R.layout.item_main_title_new, container, false);
        newsTitleView.findViewById(R.id.mtn_lyt_search).setOnClickListener(clickListener);
    }

    private void addWishTitle(ViewGroup container) {
        // Unlike the other two titles, this view comes from the wish list fragment and is not
        // inflated here.
        wishTitleView = WishListFragment.getTitleView(container);
    }

    @Override
    public View getTabView(MainTab tab) {
        // Any tab other than TASTY, NEWS or WISH returns null.
        View view = null;
        switch (tab) {
            case TASTY:
                view = tastyTitleView;
                break;
            case NEWS:
                view = newsTitleView;
                break;
            case WISH:
                view = wishTitleView;
                break;
        }
        return view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        String action = intent.getAction();
        // Shows the in-progress location message while a location fix is pending.
        if ("com.obvanor.tasty.action.ACTION_LOCATION_GETTING".equals(action)) {
            if (locationText != null) {
                locationText.setText(R.string.message_location);
            }
        }
        else if ("com.obvanor.tasty.action.ACTION_LOCATION_GOT".equals(action)
                || "com.obvanor.tasty.action.ACTION_LOCATION_CHANGED".equals(action)) {
            if (locationText != null) {
                updateLocation();
            }
        }
    }

    @Override
    public void onCreateView(Context context, ViewGroup container) {
        // Order matters: addTastyTitle uses the context stored here, and it also calls
        // updateLocation.
        this.context = context;

        addTastyTitle(container);
        addNewsTitle(container);
        addWishTitle(container);
    }

    @Override
    public void registerActions(IntentFilter filter) {
        super.registerActions(filter);

        // These are the three actions that onReceive handles.
        filter.addAction("com.obvanor.tasty.action.ACTION_LOCATION_GETTING");
        filter.addAction("com.obvanor.tasty.action.ACTION_LOCATION_GOT");
        filter.addAction("com.obvanor.tasty.action.ACTION_LOCATION_CHANGED");
    }

    @Override
    public void onTransition(ViewGroup container, int from, int to, float offset, int total, MainTab fromTab, MainTab toTab) {
        View fromTitleView = getTabView(fromTab);
        View toTitleView = getTabView(toTab);

        if (fromTitleView != null) {
            // The alphas are complementary. At offset 0.6 the source title is 0.6 and the target
            // is 0.4.
            fromTitleView.setAlpha(offset);
        }
        if (toTitleView != null) {
            toTitleView.setAlpha(1 - offset);
        }
        // Reset to visible on every step, because onTransitionEnd hides the container when the
        // last page is selected.
        container.setVisibility(View.VISIBLE);

        // With total 3, scrolling from page 1 to page 2 fades the container by offset, and
        // scrolling from page 2 back to page 1 fades it by 1 minus offset.
        boolean withWishListTitle = (from == total - 2 && to == total - 1);
        boolean withoutWishListTitle = (from == total - 1 && to == total - 2);

        if (withWishListTitle) {
            container.setAlpha(offset);
        }
        if (withoutWishListTitle) {
            container.setAlpha(1 - offset);
        }
    }

    @Override
    public void onTransitionEnd(ViewGroup container, int position, int total, MainTab tab) {
        // Only the last page has no title bar. Every other page gets the container fully visible
        // and fully opaque again.
        boolean withoutWishListTitle = (position == total - 1);
        View currentTitleView = getTabView(tab);

        if (currentTitleView != null) {
            currentTitleView.setAlpha(1f);
        }
        if (withoutWishListTitle) {
            container.setVisibility(View.GONE);
        }
        else {
            container.setVisibility(View.VISIBLE);
            container.setAlpha(1f);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            //天狗
            case R.id.operatorlist_tv_location:
                context.startActivity(new Intent(context, ChangeLocationActivity.class));
                // Logs the event after starting the location screen. The search and nearby
                // branches log before starting their screens.
                MobclickAgent.onEvent(context, context.getResources().getString(R.string.user_tap_location_from_homePage));
                break;
            case R.id.operatorlist_ibtn_search:
                MobclickAgent.onEvent(context, context.getString(R.string.user_tap_search_from_homepage));
                // The string argument tells the search screen which source to search.
                SearchActivity.start(context, "tasty");//搜索信息源:天狗
                AnalyticsEvents.indexSearch();
                break;
            case R.id.operatorlist_btn_nearby:
                MobclickAgent.onEvent(context, context.getString(R.string.user_tap_nearby_from_homepage));
                context.startActivity(new Intent(context, NearbyActivity.class));
                AnalyticsEvents.indexNearby();
                break;
            //情报
            case R.id.mtn_lyt_search:
                // Sent as event attributes so this search tap is tagged with a guide source.
                Map<String, String> map = new HashMap<>();
                map.put("source", "guide");
                MobclickAgent.onEvent(context, context.getString(R.string.user_tap_search_from_guide_page), map);
                SearchActivity.start(context, "info");//搜索信息源:情报
                break;
        }
    }
}
