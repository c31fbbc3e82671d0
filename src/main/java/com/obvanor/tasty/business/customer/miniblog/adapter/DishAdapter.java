/*
 * Binds a list of DishDto entries to DishCardViewHolder cells, handing each bound card the shared
 * CartCounts callback and the current search keyword. setDishes and setKeyword replace their state
 * and call notifyDataSetChanged so every card rebinds, and the count stays zero until setDishes
 * supplies a non-null list.
 */
package com.obvanor.tasty.business.customer.miniblog.adapter;

import android.view.ViewGroup;

import com.obvanor.tasty.business.customer.basket.cart.CartCounts;
import com.obvanor.tasty.business.customer.miniblog.callback.DishCardListener;
import com.obvanor.tasty.business.customer.miniblog.callback.DishCardViewHolder;
import com.obvanor.tasty.entity.store.details.DishDto;

import java.util.ArrayList;

public class DishAdapter extends am.c.a_2{
    private ArrayList<DishDto> dishes;
    private CartCounts dishCallback;
    private DishCardListener listener;
    private String keyword;

    public DishAdapter(DishCardListener listener){
        this.listener = listener;
    }

    @Override
    public void a(am.c.b holder, int position) {
        // The cast holds because createDishHolder returns a DishCardViewHolder.
        bindDish((DishCardViewHolder) holder, position);
    }

    @Override
    public int a() {
        return dishes == null ? 0 : dishes.size();
    }

    @Override
    public am.c.b a(ViewGroup parent, int viewType) {
        return createDishHolder(parent, viewType);
    }

    public void bindDish(DishCardViewHolder holder, int position){
        holder.bind(dishes.get(position), dishCallback, keyword);
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * The callback is stored with the list so that later binds pass it to each card, and a null
     * list makes the count zero.
     */
    public void setDishes(ArrayList<DishDto> dishes, CartCounts callback){
        this.dishes = dishes;
        this.dishCallback = callback;
        notifyDataSetChanged();
    }

    public DishCardViewHolder createDishHolder(ViewGroup parent, int viewType){
        return new DishCardViewHolder(parent, listener);
    }
}
