/*
 * Sets up the merchant pager with five tabs whose positions are computed once in the constructor
 * rather than fixed as constants. getTabType compares a position against the stored indices, and
 * getPositionOf returns them. The title, icon and fragment methods switch on the resulting
 * MainTab, so each tab's title, icons and fragment class stay together. Changing the assignment
 * order in assignIndices reorders every position-dependent method at once.
 */
package com.obvanor.tasty.business.common.main.adapter.merchant;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.main.adapter.MainPagerAdapter;
import com.obvanor.tasty.business.common.main.adapter.MainTab;
import com.obvanor.tasty.business.common.main.fragment.TabFragment;
import com.obvanor.tasty.business.common.main.tabs.ManageFragment;
import com.obvanor.tasty.business.common.main.tabs.MessageFragment;
import com.obvanor.tasty.business.common.main.fragment.merchant.OperatorFragment;
import com.obvanor.tasty.business.common.main.tabs.OrderTabFragment;
import com.obvanor.tasty.business.common.main.tabs.PayTabFragment;
import com.obvanor.tasty.business.common.main.title.MainTitleProvider;

public class MerchantPagerAdapter extends MainPagerAdapter {
    /**
     * Set by assignIndices to the number of tabs, 5 here; getCount returns it.
     */
    private int tabCount;
    private int managerIndex;
    private int orderIndex;
    private int payIndex;
    private int operatorIndex;
    private int messageIndex;

    public MerchantPagerAdapter(FragmentManager fm, MainTitleProvider viewFactory, Bundle extras) {
        super(fm, viewFactory, extras);
        // Must run in the constructor before the pager asks for getCount, which would otherwise
        // return the field default 0.
        assignIndices();
    }

    // Tab positions follow the order of assignment; tabCount ends as the number of tabs
    private void assignIndices(){
        // Each post-increment assigns the current count and then bumps it: manager 0, order 1, pay
        // 2, message 3, operator 4, leaving tabCount at 5. Message precedes operator even though
        // the fields are declared the other way round.
        tabCount = 0;
        managerIndex = tabCount++;
        orderIndex = tabCount++;
        payIndex = tabCount++;
        messageIndex = tabCount++;
        operatorIndex = tabCount++;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from static helpers using the application context; MANAGER and any unmatched
        // type get the manage title.
        switch (getTabType(position)) {
            case ORDER:
                return OrderTabFragment.getTabTitle(TastyApplication.getContext());
            case PAY:
                return PayTabFragment.getTabTitle(TastyApplication.getContext());
            case MESSAGE:
                return MessageFragment.getTitle(TastyApplication.getContext());
            case OPERATOR:
                return OperatorFragment.getTitle(TastyApplication.getContext());
            default:
                return ManageFragment.getTitle(TastyApplication.getContext());
        }
    }


    @Override
    public int getPositionOf(MainTab type) {
        // Returns the computed index, so MESSAGE gives 3; customer types such as NEWS return -1.
        switch (type){
            case MANAGER:
                return managerIndex;
            case ORDER:
                return orderIndex;
            case PAY:
                return payIndex;
            case MESSAGE:
                return messageIndex;
            case OPERATOR:
                return operatorIndex;
            default:
                return -1;
        }
    }
    @Override
    public Drawable a(int position, Context context) {
        Drawable icon;
        switch (getTabType(position)){
            case ORDER:
                icon = OrderTabFragment.getTabIcon(context);
                break;
            case PAY:
                icon = PayTabFragment.getTabIcon(context);
                break;
            case MESSAGE:
                icon = MessageFragment.getNormalIcon(context);
                break;
            case OPERATOR:
                icon = OperatorFragment.getNormalIcon(context);
                break;
            default:
                icon = ManageFragment.getNormalIcon(context);
                break;
        }
        return icon;
    }

    @Override
    public Drawable b(int position, Context context) {
        Drawable icon;
        switch (getTabType(position)){
            case ORDER:
                icon = OrderTabFragment.getTabSelectedIcon(context);
                break;
            case PAY:
                icon = PayTabFragment.getTabSelectedIcon(context);
                break;
            case MESSAGE:
                icon = MessageFragment.getSelectedIcon(context);
                break;
            case OPERATOR:
                icon = OperatorFragment.getSelectedIcon(context);
                break;
            default:
                icon = ManageFragment.getSelectedIcon(context);
                break;
        }
        return icon;
    }


    @Override
    public TabFragment createFragment(int position) {
        TabFragment fragment;
        switch (getTabType(position)){
            case ORDER:
                fragment = new OrderTabFragment();
                break;
            case PAY:
                fragment = new PayTabFragment();
                break;
            case MESSAGE:
                fragment = new MessageFragment();
                break;
            case OPERATOR:
                fragment = new OperatorFragment();
                break;
            default:
                fragment = new ManageFragment();
                break;
        }
        return fragment;
    }
    @Override
    public MainTab getTabType(int position) {
        // Compares against the stored indices in chain order; a position matching none of them,
        // for example 5 or -1, yields OPERATOR, the same as operatorIndex.
        return position == managerIndex? MainTab.MANAGER
                :position == orderIndex? MainTab.ORDER
                :position == payIndex? MainTab.PAY
                :position == messageIndex? MainTab.MESSAGE
                :position == operatorIndex? MainTab.OPERATOR
                :MainTab.OPERATOR;
    }

}
