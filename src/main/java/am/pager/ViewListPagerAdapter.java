/*
 * Pages a fixed list of existing views and uses each view itself as the page key, so
 * instantiateItem only attaches the view and destroyItem only detaches it.
 */
package am.pager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewListPagerAdapter(View... views) {
        // A null or empty argument leaves views null, and getCount then reports 0.
        if (views != null && views.length > 0) {
            this.setViews(Arrays.asList(views));
        }
    }

    public void setViews(List<View> views) {
        // Keeps the given list rather than a copy, so later edits to it need another
        // notifyDataSetChanged.
        this.views = views;
        this.notifyDataSetChanged();
    }

    @Deprecated
    @Override
    public void destroyItem(View container, int position, Object object) {
        this.destroyItem((ViewPager) container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Deprecated
    @Override
    public Object instantiateItem(View container, int position) {
        return this.instantiateItem((ViewPager) container, position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inserted at index 0, and the same view is returned as its key.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
