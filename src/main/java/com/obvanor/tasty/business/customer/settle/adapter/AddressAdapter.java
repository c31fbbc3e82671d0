/*
 * Feeds a RecyclerView with address rows, each inflated from one layout and given the click
 * listener passed to the constructor, so the owning dialog receives every row click. The row count
 * is one more than the number of addresses, and the extra last position is bound with null.
 * addAddress puts a default address at the top and appends the others. setAddresses replaces the
 * whole list but ignores null or empty input.
 */
package com.obvanor.tasty.business.customer.settle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.settle.holder.AddressHolder;
import com.obvanor.tasty.entity.user.AddressDto;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressHolder> {
    private List<AddressDto> addresses = new ArrayList<>();
    private View.OnClickListener clickListener;

    public AddressAdapter(@NonNull View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new AddressHolder(LayoutInflater.from(context).inflate(R.layout.item_sellte_address, parent, false), clickListener);
    }

    @Override
    public void onBindViewHolder(AddressHolder holder, int position) {
        // Positions at or past the list size get null. For example, with 2 addresses, position 2
        // (the trailing extra row) binds null.
        holder.bind(addresses != null && position < addresses.size() ? addresses.get(position) : null);
    }

    public void addAddress(AddressDto addressDto) {
        if (addressDto != null) {
            if (addresses == null) {
                addresses = new ArrayList<>();
                addresses.add(addressDto);
                notifyDataSetChanged();
            } else {
                if (addressDto.isDefault()) {
                    // Only the entry at index 0 has its default flag cleared before the new
                    // default address is inserted in front of it.
                    AddressDto old = addresses.isEmpty() ? null : addresses.get(0);
                    if (old != null) {
                        old.setToDefault(false);
                    }
                    addresses.add(0, addressDto);
                } else {
                    addresses.add(addressDto);
                }
                notifyDataSetChanged();
            }
        }
    }

    public void setAddresses(List<AddressDto> addresses) {
        // Null or empty input leaves the current rows in place instead of clearing them.
        if (addresses != null && addresses.size() > 0) {
            this.addresses.clear();
            // The entries are copied into this adapter's own list, so later structural changes to
            // the caller's list do not show here.
            this.addresses.addAll(addresses);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The plus one is the trailing row that onBindViewHolder binds with null.
        return addresses.size() + 1;
    }
}
