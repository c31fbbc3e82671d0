/*
 * Builds the pages of the dispatch settings pager from one StoreInformationDto. getItem creates a
 * fresh fragment per position. Position 1 gets an OtherDispatchFragment with no arguments. Every
 * other position gets a LocalDispatchFragment whose arguments carry the store's latitude,
 * longitude and name under the keys that fragment reads back. getCount reports a single page.
 */
package com.obvanor.tasty.business.operator.dispatchsetting.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvanor.tasty.business.operator.dispatchsetting.fragment.LocalDispatchFragment;
import com.obvanor.tasty.business.operator.dispatchsetting.fragment.OtherDispatchFragment;
import com.obvanor.tasty.entity.store.info.StoreInformationDto;

/**
 * 配送设置页适配器
 */
public class DispatchSettingPagerAdapter extends FragmentPagerAdapter {

    private StoreInformationDto storeInfo;

    public DispatchSettingPagerAdapter(FragmentManager fm, StoreInformationDto storeInfo) {
        super(fm);
        this.storeInfo = storeInfo;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle args = new Bundle();
        switch (position) {
            case 1:
                fragment = new OtherDispatchFragment();
                break;
            // Only the local page receives arguments; storeInfo must be non-null here or building
            // it fails.
            default:
                fragment = new LocalDispatchFragment();
                args.putDouble("lat", storeInfo.lat);
                args.putDouble("lng", storeInfo.lng);
                args.putString("name", storeInfo.storeName);
                fragment.setArguments(args);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The pager only asks for positions below this count, so only position 0 is ever built.
        return 1;
    }
}
