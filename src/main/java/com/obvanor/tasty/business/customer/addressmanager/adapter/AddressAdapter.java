/*
 * Feeds the address manager's RecyclerView: with no addresses it shows a single add-address row,
 * otherwise one row per address. Holders get the adapter itself as click and long-click listener,
 * and each address row carries its AddressDto as the view tag. That lets onClick and onLongClick
 * read the tapped address from the view and forward it to the AddressActionListener. setAddresses
 * replaces the list and redraws every row.
 */
package com.obvanor.tasty.business.customer.addressmanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.addressmanager.holder.AddressViewHolder;
import com.obvanor.tasty.entity.user.AddressDto;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * May be null; every forward checks it first.
     */
    private AddressActionListener listener;
    /**
     * Null until setAddresses is called; null and empty are treated alike.
     */
    private List<AddressDto> addresses;

    public AddressAdapter(AddressActionListener _listener) {
        listener = _listener;
    }

    public AddressViewHolder createHolder(ViewGroup parent, int viewType) {
        AddressViewHolder viewHolder;
        // Type 0 is the add row and any other type is an address row, matching getItemViewType.
        switch (viewType) {
            case 0: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addressmanager_add, parent, false);
                viewHolder = new AddressViewHolder(itemView, viewType, this, this);
                break;
            }
            default: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addressmanager_address, parent, false);
                viewHolder = new AddressViewHolder(itemView, viewType, this, this);
                break;
            }
        }
        return viewHolder;
    }

    public void bindHolder(AddressViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Only address rows have data to bind; the add row's layout is static.
        if (viewType == 1) {
            holder.bind(addresses.get(position));
        }
    }

    public void setAddresses(List<AddressDto> _addresses) {
        addresses = _addresses;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return addresses == null || addresses.size() == 0;
    }

    @Override
    public int getItemCount() {
        // Never zero: an empty list still yields the one add row, while three addresses give 3
        // rows and no add row.
        return isEmpty() ? 1 : addresses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on position, so all rows share
        // one type.
        return isEmpty() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AddressViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.iaa_llyt_add: {
                if (listener != null) {
                    listener.onAddNewAddress();
                }
                break;
            }
            case R.id.iaa_llyt_address: {
                // The tag comes from the holder's bind; a row without an AddressDto tag ignores
                // the click.
                if ((tag != null) && tag instanceof AddressDto && (listener != null)) {
                    listener.onAddressClick((AddressDto) tag);
                }
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.iaa_llyt_address: {
                if ((tag != null) && tag instanceof AddressDto && (listener != null)) {
                    listener.onAddressLongClick((AddressDto) tag);
                }
                break;
            }
        }
        // Returns true even for unmatched ids, so the long press is always consumed and no
        // ordinary click follows it.
        return true;
    }

}
