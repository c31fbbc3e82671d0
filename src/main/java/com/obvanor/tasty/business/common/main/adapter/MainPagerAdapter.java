/*
 * Drives a pager of tab fragments whose tab set and fragment classes come from subclasses through
 * getTabType and createFragment, while the MainTitleProvider supplies each tab's view and handles
 * transition callbacks. getItem builds each fragment and gives it its position, the currently
 * selected position and the optional extras as arguments. Later lookups and broadcasts keep no
 * list of their own. They scan the FragmentManager's current fragments and match TabFragment
 * instances by getPosition(). onPageSelected records the selection that getItem later passes on to
 * new fragments.
 */
package com.obvanor.tasty.business.common.main.adapter;

import am.widget.a.e;
import am.widget.replacelayout.ReplaceLayout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.business.common.main.fragment.TabFragment;
import com.obvanor.tasty.business.common.main.title.MainTitleProvider;

import java.util.List;

public abstract class MainPagerAdapter extends FragmentPagerAdapter
        implements e, am.widget.gradienttabstrip.a_2, am.widget.replacelayout.a_2, ViewPager.OnPageChangeListener {
    private final FragmentManager fragmentManager;
    private Bundle extras;
    private MainTitleProvider viewFactory;
    /**
     * Starts at 0 and changes only in onPageSelected; getItem copies it into each newly created
     * fragment as "first_position".
     */
    private int selectedPosition = 0;
    public MainPagerAdapter(FragmentManager fm, MainTitleProvider viewFactory, Bundle extras) {
        super(fm);
        this.fragmentManager = fm;
        this.viewFactory = viewFactory;
        this.extras = extras;
    }
    public abstract int getPositionOf(MainTab type);
    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public View a(ReplaceLayout replaceLayout, int i) {
        // Asks the title provider for the view of the tab type at position i, so the view depends
        // on the subclass's position-to-type mapping.
        return viewFactory.getTabView(getTabType(i));
    }

    @Override
    public void a(ViewGroup viewGroup, int prePosition, int currentPosition, float percent) {
        // Passes both raw positions, their mapped tab types and the tab count, so the provider has
        // what it needs to render any transition between two tabs.
        viewFactory.onTransition(viewGroup, prePosition, currentPosition, percent, getCount(), getTabType(prePosition),getTabType(currentPosition));
    }

    @Override
    public void a(ViewGroup viewGroup, int position) {
        viewFactory.onTransitionEnd(viewGroup,position,getCount(),getTabType(position));
    }

    @Override
    public String b(int position) {
        // Returns null when no live fragment reports this position, for example before getItem has
        // created it.
        TabFragment fragment = findFragment(position);
        return fragment == null ? null : fragment.getPageTag();
    }

    @Override
    public boolean a(int position) {
        TabFragment f = findFragment(position);
        // Gives false when the fragment does not exist yet, so a tab without a created fragment
        // never reports a pending notice.
        return f != null && f.hasPendingNotice();
    }

    /**
     * Re-applies a fresh tab view to every fragment that currently exists; positions without a
     * fragment are skipped and get their view later in getItem.
     */
    public void refreshFragments(){
        for(int i=0;i<getCount();i++){
            TabFragment tabFragment = findFragment(i);
            if(tabFragment!=null){
                tabFragment.setupView(viewFactory.getTabView(getTabType(i)));
            }
        }
    }


    @Override
    public void c(int position) {
        // Sends the position to every live TabFragment, not only the one at that position; null
        // entries and other fragment types are skipped.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments!=null) {
            for (Fragment f : fragments){
                if(f!=null&&(f instanceof TabFragment)){
                    ((TabFragment) f).onPageScrolled(position);
                }
            }
        }
    }

    @Override
    public void d(int position) {
        // Broadcast to all live TabFragments in the same way as c.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments!=null) {
            for (Fragment f : fragments){
                if(f!=null&&(f instanceof TabFragment)){
                    ((TabFragment) f).onPageDeselected(position);
                }
            }
        }
    }

    @Override
    public void e(int position) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments!=null) {
            for (Fragment f : fragments){
                if(f!=null&&(f instanceof TabFragment)){
                    ((TabFragment) f).onTabEvent(position);
                }
            }
        }
    }



    @Override
    public Fragment getItem(int position) {
        TabFragment fragment = createFragment(position);
        // The view is attached before the arguments are set, which is the same call
        // refreshFragments repeats for fragments that are already alive.
        fragment.setupView(viewFactory.getTabView(getTabType(position)));
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // Records the selection at creation time; if tab 2 is selected when tab 3 is first
        // created, its arguments hold position 3 and first_position 2.
        bundle.putInt("first_position",getSelectedPosition());
        // Without extras, the "data" key is simply absent from the arguments.
        if(extras != null){
            bundle.putBundle("data",extras);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public abstract TabFragment createFragment(int position);
    public abstract MainTab getTabType(int position);
    /**
     * Returns the first live TabFragment whose getPosition() equals position, or null if none
     * match or the manager returns no list.
     */
    public TabFragment findFragment(int position) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments!=null) {
            for (Fragment f : fragments){
                if(f!=null&&(f instanceof TabFragment)){
                    TabFragment tabFragment = (TabFragment) f;
                    if(tabFragment.getPosition()==position){
                        return tabFragment;
                    }
                }
            }
        }
        return null;
    }


    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // Stored before the broadcast so that fragments created later by getItem see the same
        // selection as the live ones.
        this.selectedPosition = i;
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments!=null) {
            for (Fragment f : fragments){
                if(f!=null&&(f instanceof TabFragment)){
                    ((TabFragment) f).setSelectedPosition(i);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
