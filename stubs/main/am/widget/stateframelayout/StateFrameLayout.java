// Stand-in for the widget library's StateFrameLayout (library not served).
package am.widget.stateframelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows its children (normal) or one state view over them: loading, error or empty. A state view
 * is the view set for it, else its drawable centred. Clicks on a state view go to the listener.
 */
public class StateFrameLayout extends FrameLayout implements View.OnClickListener {
    private static final int NORMAL = 0, LOADING = 1, ERROR = 2, EMPTY = 3;
    private final Drawable[] drawables = new Drawable[4];
    private final View[] views = new View[4];
    private final LayoutParams[] params = new LayoutParams[4];
    private int state = NORMAL;
    private View current;
    private StateClickListener listener;

    public StateFrameLayout(Context context) {
        super(context);
    }

    public StateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnStateClickListener(StateClickListener listener) {
        this.listener = listener;
    }

    public void a(Drawable loading, Drawable error, Drawable empty) {
        drawables[LOADING] = loading;
        drawables[ERROR] = error;
        drawables[EMPTY] = empty;
        show(state);
    }

    public void setStateDrawables(Drawable loading, Drawable error, Drawable empty) {
        a(loading, error, empty);
    }

    public void setLoadingDrawable(Drawable loading) {
        a(loading, drawables[ERROR], drawables[EMPTY]);
    }

    public void setErrorDrawable(int resId) {
        a(drawables[LOADING], ContextCompat.getDrawable(getContext(), resId), drawables[EMPTY]);
    }

    private void setView(int s, View view, LayoutParams lp) {
        views[s] = view;
        params[s] = lp;
        show(state);
    }

    public void c(View empty, LayoutParams lp) {
        setView(EMPTY, empty, lp);
    }

    public void setEmptyView(View empty) {
        setView(EMPTY, empty, null);
    }

    public void setErrorView(View error) {
        setView(ERROR, error, null);
    }

    public void b() {
        show(NORMAL);
    }

    public void c() {
        show(LOADING);
    }

    public void d() {
        show(ERROR);
    }

    public void e() {
        show(EMPTY);
    }

    public void normal() {
        show(NORMAL);
    }

    public void loading() {
        show(LOADING);
    }

    public void resetState() {
        show(NORMAL);
    }

    public void showLoading() {
        show(LOADING);
    }

    /**
     * Restarts the loading animation, e.g. for a recycled load-more footer.
     */
    public void a() {
        if (state == LOADING && drawables[LOADING] instanceof Animatable) {
            ((Animatable) drawables[LOADING]).stop();
            ((Animatable) drawables[LOADING]).start();
        }
    }

    private void show(int s) {
        if (current != null) {
            removeView(current);
            current = null;
        }
        if (drawables[LOADING] instanceof Animatable) {
            ((Animatable) drawables[LOADING]).stop();
        }
        state = s;
        if (s != NORMAL) {
            current = views[s];
            if (current == null && drawables[s] != null) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageDrawable(drawables[s]);
                current = image;
            }
        }
        if (current != null) {
            current.setOnClickListener(this);
            if (params[s] != null) {
                addView(current, params[s]);
            } else {
                addView(current);
            }
        }
        if (s == LOADING && drawables[LOADING] instanceof Animatable) {
            ((Animatable) drawables[LOADING]).start();
        }
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Outside the normal state only the state view is drawn.
        return (state == NORMAL || child == current) && super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        if (state == LOADING) listener.b(this);
        else if (state == ERROR) listener.d(this);
        else if (state == EMPTY) listener.c(this);
    }
}
