// Stand-in for the widget library's ZxingForegroundView (library not served).
package am.widget.zxingscanview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The layer over the scanner: in mode 0 (opening) it shows the open drawable centred; other modes
 * (1: no camera permission) show nothing over the scanner.
 */
public class ZxingForegroundView extends View {
    private Drawable openDrawable;
    private int mode;

    public ZxingForegroundView(Context context) {
        super(context);
    }

    public ZxingForegroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZxingForegroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOpenDrawable(Drawable drawable) {
        openDrawable = drawable;
        drawable.setCallback(this);
        setMode(mode);
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (openDrawable instanceof Animatable) {
            if (mode == 0) ((Animatable) openDrawable).start();
            else ((Animatable) openDrawable).stop();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mode != 0 || openDrawable == null) return;
        int w = openDrawable.getIntrinsicWidth(), h = openDrawable.getIntrinsicHeight();
        int l = (getWidth() - w) / 2, t = (getHeight() - h) / 2;
        openDrawable.setBounds(l, t, l + w, t + h);
        openDrawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == openDrawable || super.verifyDrawable(who);
    }
}
