// Stand-in for the widget library's GradientTabStrip (library not served).
package am.widget.gradienttabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import am.widget.a.BaseTabStrip;
import am.widget.a.d;

/**
 * Items with an icon over the title; while paging, icons cross-fade from normal to selected and
 * the title colour blends with them. A tag (dot or text) can show at an icon's top right.
 */
public class GradientTabStrip extends BaseTabStrip {
    private final Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private a_2 adapter;
    private Drawable[] normalIcons, selectedIcons;

    public GradientTabStrip(Context context) {
        this(context, null);
    }

    public GradientTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tagPaint.setColor(0xFFF20E0F);
        tagPaint.setTextSize(10 * density);
        tagPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void a(d listener) {
        setChangeListener(listener);
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        normalIcons = null;
        requestLayout();
        invalidate();
    }

    /**
     * Selects the page; the click listener hears of it only when notify is set.
     */
    public void a(int position, boolean smoothScroll, boolean notify) {
        if (notify) onItemClick(position);
        if (pager != null) pager.setCurrentItem(position, smoothScroll);
    }

    private int iconSize() {
        return (int) (24 * density);
    }

    @Override
    protected int getContentHeight() {
        return (int) (iconSize() + 2 * density + textPaint.getTextSize() * 1.2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemWidth = getItemWidth();
        if (itemWidth == 0) return;
        if (adapter != null && (normalIcons == null || normalIcons.length != getCount())) {
            normalIcons = new Drawable[getCount()];
            selectedIcons = new Drawable[getCount()];
            for (int i = 0; i < getCount(); i++) {
                normalIcons[i] = mutate(adapter.a(i, getContext()));
                selectedIcons[i] = mutate(adapter.b(i, getContext()));
            }
        }
        int size = iconSize();
        int top = getPaddingTop();
        float baseline = top + size + 2 * density - textPaint.ascent();
        for (int i = 0; i < getCount(); i++) {
            float selection = getSelection(i);
            int center = (int) (getPaddingLeft() + itemWidth * (i + 0.5f));
            if (adapter != null) {
                drawIcon(canvas, normalIcons[i], center, top, size, 1 - selection);
                drawIcon(canvas, selectedIcons[i], center, top, size, selection);
            }
            textPaint.setColor(getTextColor(i));
            canvas.drawText(getTitle(i), center, baseline, textPaint);
            if (adapter != null && adapter.a(i)) drawTag(canvas, adapter.b(i), center + size / 2, top);
        }
    }

    private static Drawable mutate(Drawable icon) {
        return icon == null ? null : icon.mutate();
    }

    private void drawIcon(Canvas canvas, Drawable icon, int center, int top, int size, float alpha) {
        if (icon == null || alpha <= 0) return;
        icon.setBounds(center - size / 2, top, center + size / 2, top + size);
        icon.setAlpha((int) (alpha * 255));
        icon.draw(canvas);
    }

    private void drawTag(Canvas canvas, String text, int x, int y) {
        tagPaint.setColor(0xFFF20E0F);
        if (text == null || text.length() == 0) {
            canvas.drawCircle(x, y + 4 * density, 4 * density, tagPaint);
            return;
        }
        float half = Math.max(tagPaint.measureText(text) / 2 + 4 * density, 8 * density);
        canvas.drawRoundRect(new RectF(x - half, y, x + half, y + 16 * density), 8 * density, 8 * density, tagPaint);
        tagPaint.setColor(0xFFFFFFFF);
        canvas.drawText(text, x, y + 8 * density - (tagPaint.descent() + tagPaint.ascent()) / 2, tagPaint);
    }
}
