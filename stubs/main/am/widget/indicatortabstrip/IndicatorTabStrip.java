// Stand-in for the widget library's IndicatorTabStrip (library not served).
package am.widget.indicatortabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import am.widget.a.BaseTabStrip;

/**
 * Page titles in a row with a line under the selected one that follows the pager.
 */
public class IndicatorTabStrip extends BaseTabStrip {
    private final Paint indicatorPaint = new Paint();

    public IndicatorTabStrip(Context context) {
        this(context, null);
    }

    public IndicatorTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorPaint.setColor(selectedColor);
    }

    @Override
    protected int getContentHeight() {
        return (int) (textPaint.getTextSize() + 24 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemWidth = getItemWidth();
        if (itemWidth == 0) return;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < getCount(); i++) {
            textPaint.setColor(getTextColor(i));
            canvas.drawText(getTitle(i), getPaddingLeft() + itemWidth * (i + 0.5f), baseline, textPaint);
        }
        float left = getPaddingLeft() + itemWidth * getOffset();
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, bottom - 2 * density, left + itemWidth, bottom, indicatorPaint);
    }
}
