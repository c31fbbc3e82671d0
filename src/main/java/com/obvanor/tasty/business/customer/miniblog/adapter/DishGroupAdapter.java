/*
 * Shows a store header row followed by the dishes of one selected group, keeping the visible list
 * in dishes and shifting every dish index by one for the header. setStore must run first: it
 * stores the store and fills the list from its default group without animation, and later calls
 * read store. setGroup rebuilds the list toward a new group through updateDish, so RecyclerView
 * receives remove, insert and move events instead of a full reset. notifyDishChanged and
 * setKeyword refresh rows in place.
 */
package com.obvanor.tasty.business.customer.miniblog.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvanor.tasty.business.customer.basket.cart.CartCounts;
import com.obvanor.tasty.business.customer.miniblog.callback.StoreDishListener;
import com.obvanor.tasty.business.customer.miniblog.callback.StoreDishViewHolder;
import com.obvanor.tasty.entity.store.details.DishDto;
import com.obvanor.tasty.entity.store.details.DishGroupDto;
import com.obvanor.tasty.entity.store.details.StoreDto;

import java.util.ArrayList;

/**
 * @Description 商家菜品分组列表Adapter
 */
public class DishGroupAdapter extends RecyclerView.Adapter {
    private StoreDto store;
    /**
     * Dishes currently shown after the header, in row order; the adapter changes this list itself
     * as groups switch.
     */
    private ArrayList<DishDto> dishes = new ArrayList<>();

    /**
     * Last holder created for the header type, kept so callers can reach the store header row.
     */
    private StoreDishViewHolder headerHolder;
    private StoreDishListener listener;
    private CartCounts callback;
    private String keyword;

    public DishGroupAdapter(@NonNull CartCounts callback, @NonNull StoreDishListener listener){
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        bindHolder((StoreDishViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the store header at position 0, and every other row is a dish of type 0.
        return position == 0 ? 1 : 0;
    }

    @Override
    public int getItemCount(){
        // Zero rows without a store, otherwise one header plus one row per dish, so three dishes
        // give four rows.
        return store == null ? 0 : dishes == null ? 1 : dishes.size() + 1;
    }

    // dishPosition 为列表中的下标，adapterPosition 为其在 Adapter 中的位置（含头部）
    private void updateDish(DishDto dish, int dishPosition, int adapterPosition, boolean remove) {
        if(remove) {
            notifyItemRemoved(adapterPosition);
            dishes.remove(dishPosition);
        }

        if(dish != null) {
            int position = dishes.indexOf(dish);
            int index = position + 1;

            if(dishPosition == position) return;

            if(position == -1) {
                dishes.add(dishPosition, dish);
                notifyItemInserted(adapterPosition);
            } else {
                dishes.remove(position);
                dishes.add(dishPosition, dish);
                // Example: with dishes [A, B, C] and C wanted at index 0, position is 2, so C is
                // taken out and reinserted to make [C, A, B], which is reported as a move from row
                // 3 to row 1.
                notifyItemMoved(index, adapterPosition);
            }
        }
    }

    public StoreDishViewHolder getHeaderHolder(){
        return headerHolder;
    }

    public StoreDishViewHolder createHolder(ViewGroup parent, int viewType){
        StoreDishViewHolder holder = new StoreDishViewHolder(parent, viewType, listener);

        if(viewType == 1){
            headerHolder = holder;
        }

        return holder;
    }

    public void notifyDishChanged(long dishKey){
        if(dishes != null && dishes.size() > 0) {
            int position = -1;
            for(int i = 0,count = dishes.size(); i < count; i++) {
                if(dishes.get(i).dishKey == dishKey) {
                    // Adds one to turn the list index into an adapter position past the header.
                    position = i + 1;
                    break;
                }
            }
            if(position != -1) {
                notifyItemChanged(position);
            }
        }
    }

    public void bindHolder(StoreDishViewHolder holder, int position) {
        if(position == 0) {
            holder.bindStore(store, keyword, position);
        }else {
            holder.bindDish(dishes.get(position - 1), callback, keyword, position);
        }
    }

    public void setGroup(DishGroupDto group) {
        applyGroup(group, true);
    }

    /**
     * The animated path walks the target dishes in order, clearing each slot whose current dish no
     * longer belongs and then moving or inserting the wanted dish there, so every change is
     * announced row by row. The other path rebuilds the list and announces a single full reset. A
     * null group means all dishes of the store.
     */
    public void applyGroup(DishGroupDto group, boolean animated) {
        if(animated) {
            if (group == null) {
                if (store.dishList != null) {
                    int position = 0;
                    boolean needRemove = false;
                    for (DishDto dish : store.dishList) {
                        if (position < dishes.size()) {
                            DishDto d = dishes.get(position);
                            // The slot's current dish is dropped when the store no longer has its
                            // key.
                            needRemove = store.getDish(d.dishKey) == null;
                        } else {
                            needRemove = false;
                        }
                        updateDish(dish, position, position + 1, needRemove);
                        position++;
                    }
                    // Each call removes the dish at position, so the list shrinks until only the
                    // placed dishes remain and the loop stops.
                    while (position < dishes.size()) {
                        updateDish(null, position, position + 1, true);
                    }
                }
            } else {
                if (group.dishKeyList != null) {
                    int position = 0;
                    boolean needRemove = false;
                    for (Long dishKey : group.dishKeyList) {
                        DishDto dish = store.getDish(dishKey);
                        if (dish != null) {
                            if (position < dishes.size()) {
                                DishDto d = dishes.get(position);
                                // Example: shown [A, B, C] with group [C, A]: slot 0 keeps A
                                // because it is a group member, and C moves in front; slot 1
                                // already holds A; the loop below then removes B, leaving [C, A].
                                needRemove = !group.contains(d.dishKey);
                            } else {
                                needRemove = false;
                            }
                            updateDish(dish, position, position + 1, needRemove);
                            position++;
                        }
                    }
                    while (position < dishes.size()) {
                        updateDish(null, position, position + 1, true);
                    }
                }
            }
        }else {
            dishes.clear();
            if (group == null) {
                if(store.dishList != null){
                    dishes.addAll(store.dishList);
                }
            } else {
                if(group.dishKeyList != null){
                    for(Long dishKey : group.dishKeyList){
                        DishDto dish = store.getDish(dishKey);
                        if(dish != null){
                            dishes.add(dish);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setStore(StoreDto store){
        this.store = store;

        // Loads the default group with a single full reset rather than row-by-row events.
        applyGroup(store.getDefaultSelectedGroup(), false);
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
        // Rebinds every row, header included, so each one picks up the new keyword; with no store
        // there are no rows to refresh.
        if(getItemCount() > 0) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

}
