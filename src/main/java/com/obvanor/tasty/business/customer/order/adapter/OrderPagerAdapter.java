/*
 * Supplies two pages to a ViewPager: an OpenOrderFragment at position 0 and a PayOrderFragment at
 * position 1. Each page is titled from a string resource read through the application context.
 */
package com.obvanor.tasty.business.customer.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.ReceiverFragment;
import com.obvanor.tasty.business.customer.order.list.OpenOrderFragment;
import com.obvanor.tasty.business.customer.order.list.PayOrderFragment;

public class OrderPagerAdapter extends FragmentPagerAdapter {

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        ReceiverFragment fragment;
        // Any position other than 1 reaches the default label that shares case 0, so it gets an
        // OpenOrderFragment; getCount limits positions to 0 and 1.
        switch (position) {
            default:
            case 0:
                fragment = new OpenOrderFragment();
                break;
            case 1:
                fragment = new PayOrderFragment();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        String title;
        switch (position) {
            case 0:
                // Titles are read through the application context, so no activity is referenced;
                // positions outside 0 and 1 reuse the first page's title.
                title = TastyApplication.getContext().getString(R.string.obvanor_pay_normal_order);
                break;
            case 1:
                title = TastyApplication.getContext().getString(R.string.obvanor_pay_mazingpay);
                break;
            default:
                title = TastyApplication.getContext().getString(R.string.obvanor_pay_normal_order);
        }
        return title;
    }
}
