/*
 * Per-page holder. The adapter sets position, which is -1 until bound, and the recycled flag.
 */
package am.pager;

import android.view.View;

public abstract class PagerViewHolder {
    public final View itemView;
    int position = -1;
    boolean recycled = false;

    public PagerViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
