/*
 * Bottom-anchored, full-width dialog that collects contact, phone, detail, remark and a default
 * flag for one address, then saves it through an ApiTask whose callbacks come back to this dialog.
 * showPoi and showAddress set poiItem and originalAddress, and validateAndSubmit uses those two
 * fields to add, edit or close without saving. pendingAddress holds the DTO built for the request
 * so that onSuccess can pass it to the listener, with the id the server returns. While a request
 * is running the inputs are locked and the dialog cannot be cancelled, and onError unlocks them.
 */
package com.obvanor.tasty.business.customer.addoreditaddress.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.user.AddressDto;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.widget.dialog.CommonDialog;
import com.obvanor.tasty.widget.dialog.CommonDialogListener;
import com.obvanor.tasty.widget.togglebutton.ToggleButton;

import java.util.Locale;

public class AddressPaneDialog extends Dialog implements View.OnClickListener, TaskListener {
    /**
     * Optional; every callback site checks it for null, so the dialog also works with no listener.
     */
    private AddressPaneListener listener;
    /**
     * Built with the same values sent to the server just before each request, and read back in
     * onSuccess.
     */
    private AddressDto pendingAddress;
    /**
     * Set only by showAddress; non-null means edit mode and supplies both the id to keep and the
     * values checked for changes.
     */
    private AddressDto originalAddress;
    /**
     * Set only by showPoi; when non-null, its code, title, coordinates and address text replace
     * the stored location on save.
     */
    private PoiItem poiItem;

    /**
     * Read only in onClick, to decide whether the extra notice dialog must be confirmed first.
     */
    private boolean fromPoi;
    /**
     * Kept for the CommonDialog and its string lookup in onClick.
     */
    private Context context;

    private View addressView;
    private TextView nameText;
    private TextView contentText;
    private EditText contactEdit;
    private EditText phoneEdit;
    private EditText detailEdit;
    private ToggleButton defaultToggle;
    private EditText remarkEdit;
    private View workingView;
    private Button confirmButton;

    public AddressPaneDialog(Context context) {
        super(context, R.style.BottomTransparentDialogStyle);
        this.context = context;

        // The layout must be set before bindViews, because findViewById returns views from this
        // content.
        setContentView(R.layout.dlg_addoreditaddress_addresspane);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bindViews();
    }

    private void bindViews() {
        addressView = findViewById(R.id.daa_llyt_address);
        nameText = (TextView) findViewById(R.id.daa_tv_name);
        contentText = (TextView) findViewById(R.id.daa_tv_content);
        contactEdit = (EditText) findViewById(R.id.daa_tv_contact);
        phoneEdit = (EditText) findViewById(R.id.daa_tv_phone);
        detailEdit = (EditText) findViewById(R.id.daa_tv_detail);
        defaultToggle = (ToggleButton) findViewById(R.id.daa_tb_default);
        remarkEdit = (EditText) findViewById(R.id.daa_tv_remark);
        confirmButton = (Button) findViewById(R.id.daa_btn_confirm);
        workingView = findViewById(R.id.daa_mci_working);

        addressView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The working indicator stays hidden until validateAndSubmit starts a request.
        workingView.setVisibility(View.GONE);
    }

    /**
     * An addressId of 0 is what submitNewAddress sends for a new address. The ApiTask is given
     * this dialog, so the result arrives in onSuccess or onError below.
     */
    private void saveAddress(long addressId,
                             String districtCode,
                             String name,
                             String detail,
                             String contact,
                             String phone,
                             double lng,
                             double lat,
                             String remark,
                             boolean isDefault,
                             String fullAddress) {
        new ApiTask(this).execute(RequestFactory.saveAddress(
                addressId, districtCode, name, detail, contact, phone, lng, lat, remark, isDefault, fullAddress));
    }

    /**
     * fullAddress joins the district name with the snippet, or with the title when the snippet is
     * null or empty, and adds no separator. For example, adName "Central" with snippet "5 Main Rd"
     * gives "Central5 Main Rd".
     */
    private void submitNewAddress(PoiItem poiItem, String contact, String phone, String detail, String remark, boolean isDefault) {
        String fullAddress;
        if (poiItem.getSnippet() == null || poiItem.getSnippet().length() <= 0) {
            fullAddress = poiItem.getAdName() + poiItem.getTitle();
        } else {
            fullAddress = poiItem.getAdName() + poiItem.getSnippet();
        }

        // The id starts at 0 and onSuccess replaces it if the server returns a Long id.
        pendingAddress = new AddressDto(0,
                poiItem.getAdCode(),
                poiItem.getTitle(),
                detail,
                contact,
                phone,
                poiItem.getLatLonPoint().getLongitude(),
                poiItem.getLatLonPoint().getLatitude(),
                remark,
                isDefault,
                fullAddress);

        saveAddress(0,
                poiItem.getAdCode(),
                poiItem.getTitle(),
                detail,
                contact,
                phone,
                poiItem.getLatLonPoint().getLongitude(),
                poiItem.getLatLonPoint().getLatitude(),
                remark,
                isDefault,
                fullAddress);
    }

    /**
     * With a new POI, the location fields come from it and only the id is kept. Without one, the
     * district code, name, coordinates and full address are copied from the stored address, so
     * only contact, phone, detail, remark and the default flag can change.
     */
    private void submitEditedAddress(AddressDto address, PoiItem poiItem, String contact, String phone, String detail, String remark, boolean isDefault) {
        if (poiItem != null) {
            String fullAddress;
            if (poiItem.getSnippet() == null || poiItem.getSnippet().length() <= 0) {
                fullAddress = poiItem.getAdName() + poiItem.getTitle();
            } else {
                fullAddress = poiItem.getAdName() + poiItem.getSnippet();
            }

            pendingAddress = new AddressDto(address.addressId,
                    poiItem.getAdCode(),
                    poiItem.getTitle(),
                    detail,
                    contact,
                    phone,
                    poiItem.getLatLonPoint().getLongitude(),
                    poiItem.getLatLonPoint().getLatitude(),
                    remark,
                    isDefault,
                    fullAddress);

            saveAddress(address.addressId,
                    poiItem.getAdCode(),
                    poiItem.getTitle(),
                    detail,
                    contact,
                    phone,
                    poiItem.getLatLonPoint().getLongitude(),
                    poiItem.getLatLonPoint().getLatitude(),
                    remark,
                    isDefault,
                    fullAddress);
        } else {
            pendingAddress = new AddressDto(address.addressId,
                    address.districtCode,
                    address.name,
                    detail,
                    contact,
                    phone,
                    address.lng,
                    address.lat,
                    remark,
                    isDefault,
                    address.fullAddress);

            saveAddress(address.addressId,
                    address.districtCode,
                    address.name,
                    detail,
                    contact,
                    phone,
                    address.lng,
                    address.lat,
                    remark,
                    isDefault,
                    address.fullAddress);
        }
    }

    /**
     * Required fields are checked in order: contact, then phone, then detail. The first empty one
     * gets focus, the soft keyboard and a toast, and the method stops there. Remark is optional.
     */
    final void validateAndSubmit() {
        final String contact = contactEdit.getText().toString().trim();
        // Values are trimmed first, so input made only of spaces, for example "   ", becomes ""
        // and is treated as empty.
        if (contact.length() <= 0) {
            contactEdit.requestFocus();
            contactEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(getContext(), contactEdit);
            Toast.makeText(getContext(), R.string.contact_not_be_null, Toast.LENGTH_SHORT).show();
            return;
        }

        final String phone = phoneEdit.getText().toString().trim();
        if (phone.length() <= 0) {
            phoneEdit.requestFocus();
            phoneEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(getContext(), phoneEdit);
            Toast.makeText(getContext(), R.string.contact_phone_not_be_null, Toast.LENGTH_SHORT).show();
            return;
        }

        final String detail = detailEdit.getText().toString().trim();
        if (detail.length() <= 0) {
            detailEdit.requestFocus();
            detailEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(getContext(), detailEdit);
            Toast.makeText(getContext(), R.string.detail_address_not_be_null, Toast.LENGTH_SHORT).show();
            return;
        }

        final String remark = remarkEdit.getText().toString().trim();

        // Hides the confirm button and disables every input so no second request can start.
        // onError undoes each of these steps.
        confirmButton.setVisibility(View.GONE);
        addressView.setEnabled(false);
        contactEdit.setEnabled(false);
        phoneEdit.setEnabled(false);
        detailEdit.setEnabled(false);
        defaultToggle.setEnabled(false);
        remarkEdit.setEnabled(false);
        workingView.setVisibility(View.VISIBLE);

        // Stops Back and outside taps from closing the dialog while a request is pending, because
        // onSuccess would then still run and notify the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // A POI with no original address means add. No POI and all five values equal to the
        // original means unchanged; status 1 is the default flag, as in showAddress. Every other
        // case is an edit, including a POI together with an original address. A null stored remark
        // never equals the trimmed text, so that case also counts as an edit.
        if (poiItem != null && originalAddress == null) {
            // 新增
            submitNewAddress(poiItem, contact, phone, detail, remark, defaultToggle.isToggleOn());
        } else if (poiItem == null &&
                contact.equals(originalAddress.contacts) &&
                phone.equals(originalAddress.phone) &&
                detail.equals(originalAddress.detail) &&
                remark.equals(originalAddress.remark) &&
                defaultToggle.isToggleOn() == (originalAddress.status == 1)) {
            // 未修改，不提交
            dismiss();

            // The dialog is dismissed before the listener is called, as in onSuccess.
            if (listener != null) {
                listener.onAddressUnchanged();
            }
        } else {
            // 修改
            submitEditedAddress(originalAddress, poiItem, contact, phone, detail, remark, defaultToggle.isToggleOn());
        }
    }

    /**
     * Does not clear originalAddress, so calling showAddress and then showPoi gives an edit that
     * moves the address to the new POI.
     */
    public void showPoi(PoiItem poiItem, boolean fromPoi) {
        this.poiItem = poiItem;
        this.fromPoi = fromPoi;
        nameText.setText(poiItem.getTitle());
        // Hides the second line when there is no snippet and shows it otherwise; the text is still
        // set, so a null snippet renders as the district name followed by "null" in a hidden view.
        if (poiItem.getSnippet() == null || poiItem.getSnippet().length() <= 0) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
        }

        // Joins the same two parts as fullAddress, with no separator.
        contentText.setText(String.format(Locale.getDefault(), "%s%s", poiItem.getAdName(), poiItem.getSnippet()));
    }

    public void setListener(AddressPaneListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the server message and reverses every lock set in validateAndSubmit. The dialog stays
     * open with the typed values, so the user can retry.
     */
    @Override
    public void onError(ApiResult result) {
        Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();

        confirmButton.setVisibility(View.VISIBLE);
        addressView.setEnabled(true);
        contactEdit.setEnabled(true);
        phoneEdit.setEnabled(true);
        detailEdit.setEnabled(true);
        defaultToggle.setEnabled(true);
        remarkEdit.setEnabled(true);
        workingView.setVisibility(View.GONE);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Puts the dialog in edit mode and fills the inputs. Status 1 turns the default toggle on, and
     * any other value turns it off. poiItem is not changed.
     */
    public void showAddress(AddressDto dto) {
        originalAddress = dto;

        nameText.setText(dto.name);
        contentText.setText(dto.fullAddress);
        contactEdit.setText(dto.contacts);
        phoneEdit.setText(dto.phone);
        detailEdit.setText(dto.detail);
        if (dto.status == 1) {
            defaultToggle.setToggleOn();
        } else {
            defaultToggle.setToggleOff();
        }
        remarkEdit.setText(dto.remark);
    }

    /**
     * A Long first argument is taken as the saved address id and written into pendingAddress. Any
     * other value leaves the id that was sent, which is 0 for a new address. originalAddress then
     * decides between added and updated.
     */
    @Override
    public void onSuccess(Object o, Object o1) {
        dismiss();

        if (o != null && o instanceof Long) {
            pendingAddress.setAddressId((Long) o);
        }
        if (originalAddress == null) {
            if (listener != null) {
                listener.onAddressAdded(pendingAddress);
            }
        } else {
            if (listener != null) {
                listener.onAddressUpdated(pendingAddress);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the address row only closes the dialog; nothing is saved.
            case R.id.daa_llyt_address:
                this.dismiss();
                break;
            case R.id.daa_btn_confirm:
                // Only when TastyApplication.isChinese() is false and the POI came with fromPoi
                // set does the user confirm a notice first. Validation runs only from onConfirm,
                // and cancelling leaves the pane as it was.
                if (!TastyApplication.isChinese() && fromPoi) {
                    CommonDialog dialog = new CommonDialog(context,
                            context.getString(R.string.add_address_notice_info),
                            0,true,new CommonDialogListener() {
                        @Override
                        public void onCancel(CommonDialog dialog) {

                        }

                        @Override
                        public void onConfirm(CommonDialog dialog) {
                            validateAndSubmit();
                        }
                    });
                    dialog.show();
                } else {
                    validateAndSubmit();
                }
                break;
            default:
                break;
        }
    }
}
