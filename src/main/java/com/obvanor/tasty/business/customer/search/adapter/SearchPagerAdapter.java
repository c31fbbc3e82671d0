/*
 * Supplies the three search pages of a ViewPager: stores at position 0, dishes at 1 and guides at
 * 2, with matching titles from string resources. FragmentPagerAdapter calls getItem only when it
 * holds no fragment for a position yet, and createFragment builds a new tab on every call.
 * createFragment and getPageTitle must keep the same position mapping, and both send any position
 * other than 1 and 2 to the stores page.
 */
package com.obvanor.tasty.business.customer.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.search.tabs.DishSearchTab;
import com.obvanor.tasty.business.customer.search.tabs.GuideSearchTab;
import com.obvanor.tasty.business.customer.search.tabs.SearchTabBase;
import com.obvanor.tasty.business.customer.search.tabs.StoreSearchTab;

/**
 * Fragment Adapter for Search
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public SearchTabBase createFragment(int position) {
        SearchTabBase fragment;

        // Every tab type extends SearchTabBase, so callers of createFragment can use the common
        // base without knowing which tab they got.
        switch (position) {
            case 1: // dishes
                fragment = new DishSearchTab();
                break;

            case 2: // guides
                fragment = new GuideSearchTab();
                break;

            default: // stores
                fragment = new StoreSearchTab();
                break;
        }

        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        // Fixed at three pages, which matches the three cases handled in both switches.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;

        switch (position) {
            case 1:
                // Uses the application-wide context from TastyApplication, so no activity is
                // needed to resolve the titles.
                title = TastyApplication.getContext().getString(R.string.search_tasty);
                break;
            case 2:
                title = TastyApplication.getContext().getString(R.string.search_guide);
                break;
            default:
                title = TastyApplication.getContext().getString(R.string.search_store);
                break;
        }

        return title;
    }
}
