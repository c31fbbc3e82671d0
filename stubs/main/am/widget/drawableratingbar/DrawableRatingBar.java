// Stand-in for the widget library's DrawableRatingBar (library not served), on the project's own
// rating bar.
package am.widget.drawableratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Max is the number of stars. With a listener set, a touch sets the rating from its x position,
 * never below min.
 */
public class DrawableRatingBar extends com.obvanor.tasty.widget.drawableratingbar.DrawableRatingBar {
    private int max = 5;
    private int min;
    private e listener;

    public DrawableRatingBar(Context context) {
        super(context);
    }

    public DrawableRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMax(int max) {
        this.max = max;
        setNumStars(max);
    }

    public int getMax() {
        return max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setOnRatingChangeListener(e listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) return super.onTouchEvent(event);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int rating = width <= 0 ? 0 : (int) Math.ceil((event.getX() - getPaddingLeft()) * getNumStars() / width);
        rating = Math.max(min, Math.min(getNumStars(), rating));
        if (rating != getRating()) {
            setRating(rating);
            listener.a(rating);
            listener.a(rating, 1);
        }
        return true;
    }
}
