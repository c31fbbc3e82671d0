/*
 * Declares the contract for a main-screen title bar: build the title view for each tab, fade views
 * while pages scroll, settle them when scrolling stops, and optionally handle broadcasts whose
 * actions it adds to a shared filter.
 */
package com.obvanor.tasty.business.common.main.title;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.business.common.main.adapter.MainTab;

public abstract class MainTitleProvider {

    public void onReceive(Context context, Intent intent) { }

    public abstract void onCreateView(Context context, ViewGroup container);

    public void registerActions(IntentFilter filter) { }

    public abstract void onTransition(ViewGroup container, int from, int to, float offset, int total, MainTab fromTab, MainTab toTab);

    public abstract void onTransitionEnd(ViewGroup container, int position, int total, MainTab tab);

    public abstract View getTabView(MainTab tab);

}
