// Stand-in for the widget library's BaseViewHolder (library not served): a pager holder whose item
// view is also in rootView.
package am.holder;

import android.view.View;

public abstract class BaseViewHolder extends am.c.b {
    protected final View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }
}
