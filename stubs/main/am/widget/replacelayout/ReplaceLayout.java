// Stand-in for the widget library's ReplaceLayout (library not served).
package am.widget.replacelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the adapter's view of one position; while moving between two positions shows both and
 * lets the adapter style the change.
 */
public class ReplaceLayout extends FrameLayout {
    private a_2 adapter;
    private int current;

    public ReplaceLayout(Context context) {
        super(context);
    }

    public ReplaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplaceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        a();
    }

    /**
     * Shows the current position again, e.g. after its views were changed.
     */
    public void a() {
        a(current);
    }

    public void a(int position) {
        current = position;
        if (adapter == null) return;
        showOnly(position, -1);
        adapter.a(this, position);
    }

    /**
     * Moving from position to the next one.
     */
    public void a(int position, float progress) {
        move(position, position + 1, progress);
    }

    /**
     * Moving from position to the previous one.
     */
    public void b(int position, float progress) {
        move(position, position - 1, progress);
    }

    private void move(int from, int to, float progress) {
        if (adapter == null) return;
        showOnly(from, to);
        adapter.a(this, from, to, 1 - progress);
    }

    private void showOnly(int first, int second) {
        View one = getView(first), two = getView(second);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == one || child == two ? VISIBLE : INVISIBLE);
        }
    }

    private View getView(int position) {
        if (position < 0) return null;
        View view = adapter.a(this, position);
        if (view != null && view.getParent() == null) addView(view);
        return view;
    }
}
