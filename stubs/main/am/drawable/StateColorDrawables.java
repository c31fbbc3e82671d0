// Stand-in for the widget library's StateColorDrawables (library not served).
package am.drawable;

import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

/**
 * A line drawable (see e); create builds an underline that takes another colour when focused.
 */
public class StateColorDrawables extends e {
    public StateColorDrawables(int background, int lineColor, int lineWidth, int gravity) {
        super(background, lineColor, lineWidth, gravity);
    }

    public static StateListDrawable create(int background, int normalColor, int focusedColor, int lineWidth) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused},
                new e(background, focusedColor, lineWidth, Gravity.BOTTOM));
        drawable.addState(new int[0], new e(background, normalColor, lineWidth, Gravity.BOTTOM));
        return drawable;
    }
}
