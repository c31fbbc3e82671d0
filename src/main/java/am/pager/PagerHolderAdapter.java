/*
 * Recycles ViewPager pages through holder objects. instantiateItem reuses a pooled holder of the
 * page's type or creates one through createHolder, binds it, attaches its itemView and returns the
 * holder as the page key. destroyItem detaches the view, flags the holder recycled and pools it by
 * type. Every holder that is created stays in holders, so getItemPosition, rebindPosition and
 * notifyDataSetChanged can find live holders by their position field.
 */
package am.pager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class PagerHolderAdapter<VH extends PagerViewHolder> extends PagerAdapter {
    /**
     * Every holder ever created, whether attached or pooled; entries are never removed.
     */
    private ArrayList<VH> holders = new ArrayList<VH>();
    /**
     * Pools of detached holders keyed by getItemType; a type's list is created on its first
     * destroyItem.
     */
    private SparseArray<ArrayList<VH>> recycledHolders = new SparseArray<ArrayList<VH>>();

    public PagerHolderAdapter() {}
    public abstract int getItemCount();
    public abstract VH createHolder(ViewGroup container, int itemType);
    public abstract void onBindHolder(VH holder, int position);
    public void onViewRecycled(VH holder) {}
    public int getItemType(int position) { return 0; }
    public final VH obtainHolder(ViewGroup container, int itemType) {
        VH holder = createHolder(container, itemType);
        holders.add(holder);
        return holder;
    }

    /**
     * Re-runs onBindHolder for the first attached holder at position; does nothing when that page
     * is not instantiated.
     */
    public final void rebindPosition(int position) {
        for (VH holder : holders) {
            if (!holder.recycled && holder.position == position) {
                onBindHolder(holder, holder.position);
                break;
            }
        }
    }

    public final void bindHolderAt(VH holder, int position) {
        holder.position = position;
        holder.recycled = false;
        onBindHolder(holder, position);
    }

    @Deprecated
    @Override
    public final void destroyItem(View container, int position, Object object) {
        this.destroyItem((ViewPager) container, position, object);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        @SuppressWarnings("unchecked") VH holder = (VH) object;
        container.removeView(holder.itemView);
        holder.recycled = true;
        // NO_ID is -1, so getItemPosition reports -1 for this holder until it is bound again.
        holder.position = ViewPager.NO_ID;

        int itemType = getItemType(position);
        // The type comes from the position being destroyed, and the holder joins that type's pool.
        ArrayList<VH> vhs = recycledHolders.get(itemType, new ArrayList<VH>());
        vhs.add(holder);
        recycledHolders.put(itemType, vhs);
        onViewRecycled(holder);
    }

    @Override
    public final int getCount() {
        return getItemCount();
    }

    @Override
    public final int getItemPosition(Object object) {
        if (object != null) {
            for (VH holder : holders) {
                if (holder == object) {
                    return holder.position;
                }
            }
        }
        return ViewPager.NO_ID;
    }

    @Deprecated
    @Override
    public final Object instantiateItem(View container, int position) {
        return this.instantiateItem((ViewPager) container, position);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        VH holder;
        int itemType = getItemType(position);
        ArrayList<VH> vhs = recycledHolders.get(itemType);
        if (vhs != null && vhs.size() > 0) {
            holder = vhs.remove(0);
        } else {
            holder = obtainHolder(container, itemType);
        }
        // bindHolderAt clears the recycled flag and records the position, which getItemPosition
        // and the rebinding loops rely on.
        bindHolderAt(holder, position);
        container.addView(holder.itemView, 0);
        return holder;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == ((VH) object).itemView;
    }

    // rebinds every holder that is still attached and within range
    @Override
    public final void notifyDataSetChanged() {
        // Observers are notified first, so any holder destroyed during that notification is
        // already flagged recycled when the loop checks it.
        super.notifyDataSetChanged();
        for (VH holder : holders) {
            if (!holder.recycled && holder.position < getItemCount()) {
                onBindHolder(holder, holder.position);
            }
        }
    }
}
