// Stand-in for the banner library's ConvenientBanner (library not served).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.b.a_2;
import com.bigkoo.convenientbanner.b.b;

import java.util.List;

/**
 * A pager of pages made by holders, with page dots at the bottom and timed page turning; with
 * loop set, turning goes from the last page back to the first.
 */
public class ConvenientBanner<T> extends FrameLayout implements ViewPager.OnPageChangeListener, Runnable {
    private final ViewPager pager;
    private final LinearLayout indicators;
    private a_2 creator;
    private List<T> items;
    private int[] indicatorRes;
    /**
     * False until setCanLoop is called, so turning stops at the last page; the library reads
     * canLoop from a layout attribute that defaults to true.
     */
    private boolean canLoop;
    private boolean turning;
    private long interval;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        indicators.setPadding(padding, padding, padding, padding);
        addView(indicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(this);
    }

    /**
     * Sets the pages: one holder from the creator per item.
     */
    public ConvenientBanner a(a_2 creator, List<T> items) {
        this.creator = creator;
        this.items = items;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ConvenientBanner.this.items == null ? 0 : ConvenientBanner.this.items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                b<T> holder = (b<T>) ConvenientBanner.this.creator.a();
                View view = holder.a(getContext());
                holder.a(getContext(), position, ConvenientBanner.this.items.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateIndicators();
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public boolean c() {
        return canLoop;
    }

    /**
     * Shows or hides the page dots.
     */
    public ConvenientBanner a(boolean visible) {
        indicators.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Dot drawables: normal, selected.
     */
    public ConvenientBanner a(int[] res) {
        indicatorRes = res;
        updateIndicators();
        return this;
    }

    public ConvenientBanner a(b_2 align) {
        ((LayoutParams) indicators.getLayoutParams()).gravity = Gravity.BOTTOM | align.gravity;
        indicators.requestLayout();
        return this;
    }

    public boolean a() {
        return turning;
    }

    /**
     * Starts turning a page every interval ms.
     */
    public ConvenientBanner a(long interval) {
        // Touching the banner does not pause turning here; the library stops turning on touch down
        // and starts it again on release.
        this.interval = interval;
        turning = true;
        removeCallbacks(this);
        postDelayed(this, interval);
        return this;
    }

    public void b() {
        turning = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (!turning || count < 2) return;
        int next = pager.getCurrentItem() + 1;
        if (next < count) pager.setCurrentItem(next);
        else if (canLoop) pager.setCurrentItem(0);
        postDelayed(this, interval);
    }

    private void updateIndicators() {
        indicators.removeAllViews();
        if (indicatorRes == null || items == null) return;
        for (int i = 0; i < items.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(4, 0, 4, 0);
            indicators.addView(dot);
        }
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; indicatorRes != null && i < indicators.getChildCount(); i++) {
            ((ImageView) indicators.getChildAt(i)).setImageResource(indicatorRes[i == position ? 1 : 0]);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
