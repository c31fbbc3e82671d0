// Stand-in for the widget library's TagTabStrip (library not served).
package am.widget.tagtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import am.widget.a.BaseTabStrip;

/**
 * One dot per page, centred; the dot of the current page takes the selected colour.
 */
public class TagTabStrip extends BaseTabStrip {
    public TagTabStrip(Context context) {
        this(context, null);
    }

    public TagTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentHeight() {
        return (int) (6 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float radius = 3 * density;
        float step = 14 * density;
        float x = (getWidth() - step * (count - 1)) / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            textPaint.setColor(getTextColor(i));
            canvas.drawCircle(x + step * i, y, radius, textPaint);
        }
    }
}
