/*
 * Fixes the customer pager at four tabs in the order home (TASTY), news, wish list and account.
 * getTabType maps a position to its MainTab and getPositionOf reverses that mapping. The title,
 * icon and fragment methods all switch on that tab type, so each tab's title, pair of icons and
 * fragment class are chosen in one place. Positions outside 0 to 3 fall back to the home tab.
 */
package com.obvanor.tasty.business.common.main.adapter.customer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.main.adapter.MainPagerAdapter;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.common.main.fragment.TabFragment;
import com.obvanor.tasty.business.common.main.fragment.customer.AccountFragment;
import com.obvanor.tasty.business.common.main.fragment.customer.HomePageFragment;
import com.obvanor.tasty.business.common.main.fragment.customer.NewsFragment;
import com.obvanor.tasty.business.common.main.fragment.customer.WishListFragment;
import com.obvanor.tasty.business.common.main.title.MainTitleProvider;

public class CustomerPagerAdapter extends MainPagerAdapter {
    /**
     * getCount returns this value, and getTabType maps only positions 0 to 3 to distinct tabs, so
     * it matches the four index constants below.
     */
    private final static int TAB_COUNT = 4;
    private static final int HOME_PAGE_INDEX = 0;
    private static final int NEW_TABLE_INDEX = 1;
    private static final int WISH_INDEX = 2;
    private static final int ACCOUNT_INDEX = 3;
    public CustomerPagerAdapter(FragmentManager fm, MainTitleProvider viewFactory, Bundle extras) {
        super(fm, viewFactory, extras);
    }


    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from static helpers on each fragment class, using the application context
        // rather than a caller's context.
        switch (getTabType(position)) {
            case NEWS:
                return NewsFragment.getTitle(TastyApplication.getContext());
            case WISH:
                return WishListFragment.getTitle(TastyApplication.getContext());
            case ACCOUNT:
                return AccountFragment.getTabTitle(TastyApplication.getContext());
            default:
                // TASTY and any other type reach the default, so the home title is the fallback.
                return HomePageFragment.getTitle(TastyApplication.getContext());
        }
    }



    @Override
    public int getPositionOf(MainTab type) {
        // Inverse of getTabType: WISH gives 2, and getTabType(2) gives WISH back; merchant-only
        // types such as ORDER return -1.
        switch (type){
            case TASTY:
                return HOME_PAGE_INDEX;
            case NEWS:
                return NEW_TABLE_INDEX;
            case WISH:
                return WISH_INDEX;
            case ACCOUNT:
                return ACCOUNT_INDEX;
            default:
                return -1;
        }
    }

    @Override
    public Drawable a(int position, Context context) {
        Drawable icon;
        switch (getTabType(position)){
            case NEWS:
                icon = NewsFragment.getIconNormal(context);
                break;
            case WISH:
                icon = WishListFragment.getTabIcon(context);
                break;
            case ACCOUNT:
                icon = AccountFragment.getTabIcon(context);
                break;
            default:
                icon = HomePageFragment.getTabIcon(context);
                break;
        }
        return icon;
    }

    @Override
    public Drawable b(int position, Context context) {
        Drawable icon;
        switch (getTabType(position)){
            case NEWS:
                icon = NewsFragment.getIconSelected(context);
                break;
            case WISH:
                icon = WishListFragment.getTabIconSelected(context);
                break;
            case ACCOUNT:
                icon = AccountFragment.getTabIconSelected(context);
                break;
            default:
                icon = HomePageFragment.getTabIconSelected(context);
                break;
        }
        return icon;
    }


    @Override
    public TabFragment createFragment(int position) {
        TabFragment fragment;
        switch (getTabType(position)){
            case NEWS:
                fragment = new NewsFragment();
                break;
            case WISH:
                fragment = new WishListFragment();
                break;
            case ACCOUNT:
                fragment = new AccountFragment();
                break;
            default:
                fragment = new HomePageFragment();
                break;
        }
        return fragment;
    }

    @Override
    public MainTab getTabType(int position) {
        // Switches on position, so 1 gives NEWS, while 0, 7 and -1 all give TASTY.
        switch (position){
            case NEW_TABLE_INDEX:
                return MainTab.NEWS;
            case WISH_INDEX:
                return MainTab.WISH;
            case ACCOUNT_INDEX:
                return MainTab.ACCOUNT;
            default:
                return MainTab.TASTY;
        }
    }
}
