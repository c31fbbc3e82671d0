/*
 * Binds one row of an address picker. A non-null AddressDto fills and shows the address entry;
 * null hides the entry and shows the add entry instead. The entry and the add view both report
 * clicks to the one listener passed in. The bound address is stored on the entry's tag, so that
 * listener can read which address was picked.
 */
package com.obvanor.tasty.business.customer.settle.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.user.AddressDto;

import java.util.Locale;

public class AddressHolder extends RecyclerView.ViewHolder {

    private View addressLayout;
    private TextView nameView;
    private TextView infoView;
    private TextView defaultView;
    private TextView enableView;
    private TextView addView;


    /**
     * All views are looked up once here. The holder is reused, so bind must set every part it
     * shows each time.
     */
    public AddressHolder(View itemView, View.OnClickListener listener) {
        super(itemView);

        //条目
        addressLayout = itemView.findViewById(R.id.isa_llyt_address);
        nameView = (TextView) itemView.findViewById(R.id.isa_tv_name);
        infoView = (TextView) itemView.findViewById(R.id.isa_tv_info);
        defaultView = (TextView) itemView.findViewById(R.id.isa_tv_default);
        enableView = (TextView) itemView.findViewById(R.id.isa_tv_enable);

        //添加条目
        addView = (TextView) itemView.findViewById(R.id.isa_tv_add);

        //响应事件
        addressLayout.setOnClickListener(listener);
        addView.setOnClickListener(listener);
    }

    /**
     * Enables or disables the whole entry at once. A disabled view does not deliver clicks, so an
     * unusable address cannot be picked.
     */
    private void setItemEnabled(boolean enabled) {
        addressLayout.setEnabled(enabled);
        nameView.setEnabled(enabled);
        infoView.setEnabled(enabled);
        defaultView.setEnabled(enabled);
        enableView.setEnabled(enabled);
    }

    /**
     * The name reads as name（detail） with full-width brackets. The info line joins contacts and
     * phone with no separator between them.
     */
    public void bind(AddressDto address) {
        if (address != null) {
            //条目
            addressLayout.setTag(address);
            addressLayout.setVisibility(View.VISIBLE);

            //地址名称
            nameView.setText(String.format(Locale.getDefault(), "%1$s（%2$s）", address.name, address.detail));

            //地址详情
            infoView.setText(String.format(Locale.getDefault(), "%1$s%2$s", address.contacts, address.phone));

            //默认地址
            defaultView.setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);

            //可用/不可用地址
            enableView.setVisibility(address.isEnable() ? View.GONE : View.VISIBLE);
            // The reason text is set for usable addresses too, but enableView is hidden in that
            // case.
            enableView.setText(address.reason);
            setItemEnabled(address.isEnable());//点击相应

            //添加条目
            addView.setVisibility(View.GONE);
        } else {
            //条目
            addressLayout.setVisibility(View.GONE);

            //添加条目
            addView.setVisibility(View.VISIBLE);
        }
    }
}
