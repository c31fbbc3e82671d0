// Stand-in for the widget library's pager holder under its ProGuard name (library not served): the
// project's PagerViewHolder with the item view also in field a.
package am.c;

import android.view.View;

import am.pager.PagerViewHolder;

public abstract class b extends PagerViewHolder {
    public final View a;

    public b(View itemView) {
        super(itemView);
        a = itemView;
    }
}
