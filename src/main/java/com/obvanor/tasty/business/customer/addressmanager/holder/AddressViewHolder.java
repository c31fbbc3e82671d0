/*
 * Holds one row of the address list, wiring the adapter's listeners to the row and filling an
 * address row's text from an AddressDto.
 */
package com.obvanor.tasty.business.customer.addressmanager.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.user.AddressDto;

import java.util.Locale;

public class AddressViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private TextView infoView;
    private TextView defaultView;

    public AddressViewHolder(View itemView, int viewType, View.OnClickListener clickListener,
            View.OnLongClickListener longClickListener) {
        super(itemView);
        // Type 0 rows get only a click listener and no text views, so bind must be called only on
        // holders of another type.
        switch (viewType) {
            case 0: {
                itemView.setOnClickListener(clickListener);
                break;
            }
            default: {
                nameView = (TextView) itemView.findViewById(R.id.iaa_tv_name);
                infoView = (TextView) itemView.findViewById(R.id.iaa_tv_info);
                defaultView = (TextView) itemView.findViewById(R.id.iaa_tv_default);
                itemView.setOnClickListener(clickListener);
                itemView.setOnLongClickListener(longClickListener);
            }
        }
    }

    public void bind(AddressDto addressDto) {
        // The tag lets the adapter's click handlers recover the address from the clicked view.
        itemView.setTag(addressDto);
        nameView.setText(String.format(Locale.getDefault(), "%1$s（%2$s）", addressDto.name, addressDto.detail));
        infoView.setText(String.format(Locale.getDefault(), "%1$s%2$s", addressDto.contacts, addressDto.phone));
        // Status 1 marks the default address; other values clear the label so a recycled row does
        // not keep an old one.
        if (addressDto.status == 1) {
            defaultView.setText(R.string.default_address);
        } else {
            defaultView.setText(null);
        }
    }

}
