/*
 * ScrollView that delivers scroll changes to an OnScrollChangedListener on every API level. On
 * Android M and later it wraps the platform scroll-change listener; on earlier levels it keeps the
 * listener and calls it from onScrollChanged.
 */
package am.project.support.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CompatScrollView extends ScrollView {
    private OnScrollChangedListener listener;

    public CompatScrollView(Context context) {
        super(context);
    }

    public CompatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CompatScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener field is only assigned below M, so on newer levels this branch stays idle
        // and the callback is never delivered twice.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setCompatOnScrollChangeListener(final OnScrollChangedListener l) {
        // SDK_INT is fixed for the process, so each instance uses one path only. Passing null
        // clears the field below M, but on M and later it installs a wrapper that ignores events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (l != null) {
                        l.onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
                    }
                }
            });
        } else {
            this.listener = l;
        }
    }
}
