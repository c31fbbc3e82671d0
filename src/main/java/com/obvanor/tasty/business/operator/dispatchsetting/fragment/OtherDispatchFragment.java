/*
 * Supplies the layout for the other-delivery page to BaseFragment and does no view setup, so the
 * page shows only what that layout declares.
 */
package com.obvanor.tasty.business.operator.dispatchsetting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseFragment;

/**
 * 商家其它配送页签
 */
public class OtherDispatchFragment extends BaseFragment {
    @Override
    protected int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_dispatchsetting_other;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }
}
