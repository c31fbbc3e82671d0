// Part of the stand-ins for the widget library's tab strips (library not served): what the strips
// share.
package am.widget.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A row of items bound to a ViewPager: one item per page, titles from the PagerAdapter. A click
 * selects the page; paging moves the selection. android:textSize and android:textColor (its
 * selected state colour for the current item) style the titles.
 */
public abstract class BaseTabStrip extends View implements ViewPager.OnPageChangeListener {
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};
    protected final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    protected final int normalColor;
    protected final int selectedColor;
    protected final float density;
    protected ViewPager pager;
    protected int current;
    private float at;
    private int scrollState;
    private e clickListener;
    private d changeListener;
    private int lastClicked = -1;
    private long lastClickTime;

    public BaseTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        textPaint.setTextSize(a.getDimension(0, 14 * density));
        textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        ColorStateList colors = a.getColorStateList(1);
        a.recycle();
        normalColor = colors == null ? 0xFF666666 : colors.getDefaultColor();
        selectedColor = colors == null ? 0xFFF20E0F : colors.getColorForState(SELECTED_STATE_SET, normalColor);
    }

    public void a(ViewPager viewPager) {
        if (pager != null) pager.removeOnPageChangeListener(this);
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        at = current;
        requestLayout();
        invalidate();
    }

    /**
     * Selects the item (and the pager's page).
     */
    public void a(int position) {
        if (pager != null && pager.getAdapter() != null) {
            pager.setCurrentItem(position);
        } else {
            current = position;
            at = position;
            invalidate();
        }
    }

    public void setOnItemClickListener(e listener) {
        clickListener = listener;
    }

    protected void setChangeListener(d listener) {
        changeListener = listener;
    }

    protected int getCount() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    protected String getTitle(int position) {
        CharSequence title = pager.getAdapter().getPageTitle(position);
        return title == null ? "" : title.toString();
    }

    /**
     * How much the item is selected, 0 to 1, following the pager's scroll.
     */
    protected float getSelection(int position) {
        return Math.max(0, 1 - Math.abs(position - at));
    }

    protected float getOffset() {
        return at;
    }

    protected int getTextColor(int position) {
        return ColorUtils.blendARGB(normalColor, selectedColor, getSelection(position));
    }

    protected int getItemWidth() {
        int count = getCount();
        return count == 0 ? 0 : (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
    }

    /**
     * Height of the content, without padding.
     */
    protected abstract int getContentHeight();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getContentHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getItemWidth() > 0) {
            int position = (int) ((event.getX() - getPaddingLeft()) / getItemWidth());
            if (position >= 0 && position < getCount()) onItemClick(position);
        }
        return true;
    }

    protected void onItemClick(int position) {
        long now = System.currentTimeMillis();
        boolean twice = position == lastClicked && now - lastClickTime < ViewConfiguration.getDoubleTapTimeout();
        lastClicked = position;
        lastClickTime = now;
        if (clickListener != null) {
            if (twice) clickListener.e(position);
            else if (position == current) clickListener.d(position);
            else clickListener.c(position);
        }
        if (position != current) a(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        at = position + positionOffset;
        if (changeListener != null && positionOffset > 0) {
            if (position >= current) changeListener.a(current, current + 1, positionOffset);
            else changeListener.b(current, current - 1, 1 - positionOffset);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            at = position;
            if (changeListener != null) changeListener.a(position);
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            current = pager.getCurrentItem();
            at = current;
            if (changeListener != null) changeListener.a(current);
            invalidate();
        }
    }
}
