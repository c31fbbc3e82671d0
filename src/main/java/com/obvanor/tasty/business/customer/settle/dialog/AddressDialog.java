/*
 * Full-screen dialog that lists addresses in a vertical RecyclerView with dividers, backed by an
 * AddressAdapter. The dialog itself is the click listener handed to every row, and it routes each
 * click by view id. The add control goes to AddAddressListener, and an address row goes to
 * OnAddressSelectedListener with the AddressDto taken from the view's tag. Both listeners are
 * optional, and clicks are dropped while they are unset. addAddress and setAddresses forward
 * straight to the adapter.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.settle.adapter.AddressAdapter;
import com.obvanor.tasty.entity.user.AddressDto;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;
import com.obvanor.tasty.widget.fullscreen.FullscreenDialog;

import java.util.List;

/**
 * 选择地址弹出框
 */
public class AddressDialog extends FullscreenDialog implements View.OnClickListener {

    /**
     * 展示适配器
     */
    private AddressAdapter adapter;

    /**
     * 添加地址监听器
     */
    private AddAddressListener addAddressListener;

    /**
     * 对地址列表条目选择事件的监听器
     */
    private OnAddressSelectedListener addressSelectedListener;

    public AddressDialog(Context context) {
        super(context, R.layout.dlg_settle_address);

        // Passing this makes onClick receive the clicks that every row holder is given.
        adapter = new AddressAdapter(this);
        // The lookup works only after the super constructor has inflated dlg_settle_address, so it
        // must stay after that call.
        RecyclerView rv = (RecyclerView) findViewById(R.id.dsa_rv_address);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider_selecteaddressdialog), LinearLayoutManager.VERTICAL));
        rv.setAdapter(adapter);
    }

    public void setAddAddressListener(AddAddressListener addAddressListener) {
        this.addAddressListener = addAddressListener;
    }

    public void setAddressSelectedListener(OnAddressSelectedListener addressSelectedListener) {
        this.addressSelectedListener = addressSelectedListener;
    }

    public void addAddress(AddressDto addressDto) {
        adapter.addAddress(addressDto);
    }

    public void setAddresses(List<AddressDto> addresses) {
        adapter.setAddresses(addresses);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isa_tv_add:
                if (addAddressListener != null) {
                    addAddressListener.onAddAddress();
                }
                break;

            case R.id.isa_llyt_address:
                // Selection fires only when the clicked view carries an AddressDto as its tag; a
                // row with any other tag, or none, is ignored.
                if (addressSelectedListener != null && v.getTag() != null && v.getTag() instanceof AddressDto) {
                    addressSelectedListener.onAddressSelected((AddressDto) v.getTag());
                }
                break;
        }
    }
}
