// Stand-in for the widget library's pager holder adapter under its ProGuard name (library not
// served): the project's PagerHolderAdapter with the callers' hook names.
package am.c;

import android.view.ViewGroup;

import am.pager.PagerHolderAdapter;

public abstract class a_2<VH extends b> extends PagerHolderAdapter<VH> {
    /** Item count. */
    public abstract int a();

    /** Creates a holder for the item type. */
    public abstract VH a(ViewGroup parent, int viewType);

    /** Binds the holder to the position. */
    public abstract void a(VH holder, int position);

    @Override
    public int getItemCount() {
        return a();
    }

    @Override
    public VH createHolder(ViewGroup container, int itemType) {
        return a(container, itemType);
    }

    @Override
    public void onBindHolder(VH holder, int position) {
        a(holder, position);
    }
}
