/*
 * Hosts AddressDialog in a DialogFragment, filling it from the "list" argument. The host activity
 * becomes the selection listener when it implements OnAddressSelectedListener. Tapping add starts
 * AddOrEditAddressActivity with request code 110. A RESULT_OK answer carries the new address under
 * "update_address", which is added to the list, passed to the activity as the selection, and then
 * the dialog closes.
 */
package com.obvanor.tasty.business.customer.settle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import com.obvanor.tasty.business.customer.addoreditaddress.AddOrEditAddressActivity;
import com.obvanor.tasty.entity.user.AddressDto;

import java.util.ArrayList;

/**
 * 选择地址弹出框
 */
public class AddressDialogFragment extends DialogFragment implements AddAddressListener {
    /**
     * 显示的dialog
     */
    private AddressDialog addressDialog;

    public AddressDialogFragment() {
        super();
    }

    @Override
    public void onAddAddress() {
        Intent data = new Intent(getActivity(), AddOrEditAddressActivity.class);
        // Started from the fragment, not the activity, so the result returns to this fragment's
        // onActivityResult.
        startActivityForResult(data, 110);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 110：添加地址的请求码
        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AddressDto addressDto = data.getParcelableExtra("update_address");
                // Relies on onCreateDialog having set addressDialog. A missing extra yields null,
                // which the adapter ignores.
                addressDialog.addAddress(addressDto);
                if (getActivity() instanceof OnAddressSelectedListener) {
                    ((OnAddressSelectedListener) getActivity()).onAddressSelected(addressDto);
                    // The fragment dismisses only when the activity listens; otherwise it stays
                    // open showing the new entry.
                    dismiss();
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        addressDialog = new AddressDialog(getActivity());
        // getArguments must be non-null. A missing list leaves the dialog empty, since
        // setAddresses ignores null.
        ArrayList<AddressDto> addresses = getArguments().getParcelableArrayList("list");
        addressDialog.setAddresses(addresses);
        addressDialog.setAddAddressListener(this);
        if (getActivity() instanceof OnAddressSelectedListener) {
            addressDialog.setAddressSelectedListener((OnAddressSelectedListener) getActivity());
        }
        return addressDialog;
    }
}
