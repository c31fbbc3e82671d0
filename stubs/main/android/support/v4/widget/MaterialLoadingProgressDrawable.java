// Stand-in for the widget library's MaterialLoadingProgressDrawable (library not served), built on
// the support library's CircularProgressDrawable.
package android.support.v4.widget;

import android.view.View;

/**
 * A spinning material ring 40 dp in size; the host gives the context.
 */
public class MaterialLoadingProgressDrawable extends CircularProgressDrawable {
    private final int size;

    public MaterialLoadingProgressDrawable(View host) {
        super(host.getContext());
        size = (int) (40 * host.getResources().getDisplayMetrics().density);
        setStyle(DEFAULT);
    }

    public MaterialLoadingProgressDrawable(View host, int backgroundColor, boolean showArrow, int... colors) {
        this(host);
        setBackgroundColor(backgroundColor);
        setArrowEnabled(showArrow);
        setColorSchemeColors(colors);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
