/*
 * Map screen, built on LocationActivity, for adding an address or editing the one passed in the
 * "address" extra. Picking a point of interest fills an AddressPaneDialog, whose listener
 * callbacks either finish with the address as "update_address" and RESULT_OK or step back. Tapping
 * the info panel switches to a create mode where the user types a detail title. Confirming
 * reverse-geocodes the map camera center, wraps the result and the title in a PoiItem, and passes
 * it through the same point-of-interest click path before leaving create mode. The creating flag
 * decides whether back and the dialog's unchanged callback leave create mode or leave the screen.
 */
package com.obvanor.tasty.business.customer.addoreditaddress;

import am.widget.stateframelayout.StateFrameLayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import am.project.support.background.EditTextStyler;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.addoreditaddress.dialog.AddressPaneDialog;
import com.obvanor.tasty.business.customer.addoreditaddress.dialog.AddressPaneListener;
import com.obvanor.tasty.business.customer.location.LocationActivity;
import com.obvanor.tasty.entity.user.AddressDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.StringUtils;

public class AddOrEditAddressActivity extends LocationActivity implements GeocodeSearch.OnGeocodeSearchListener, AddressPaneListener {
    private AddOrEditAddressActivity context = this;
    private EditText titleInput;
    private StateFrameLayout createView;

    private ViewGroup container;
    private AddressPaneDialog addressDialog;

    private LatLng pendingLatLng;
    private GeocodeSearch geocodeSearch;

    // 是否处于创建状态
    private boolean creating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The edit case is prepared before super.onCreate, so the dialog is already filled and
        // pendingLatLng, which getInitialLocation returns, is set before anything the base class
        // runs during creation.
        AddressDto address = getIntent().getParcelableExtra("address");
        if (address != null) {
            if (addressDialog == null) {
                addressDialog = new AddressPaneDialog(context);
                addressDialog.setListener(context);
            }
            addressDialog.showAddress(address);
            pendingLatLng = new LatLng(address.lat, address.lng);
        }
        super.onCreate(savedInstanceState);
        container = getContentLayout();

        // The info panel stays in the content layout for the life of the screen; tapping it enters
        // create mode.
        View infoView = LayoutInflater.from(context).inflate(R.layout.item_address_info, container, false);
        infoView.setOnClickListener(context);
        {
            {
                // The create panel is built once here, but it is only added to the container in
                // enterCreateMode and removed in exitCreateMode.
                createView = (StateFrameLayout) LayoutInflater.from(context).inflate(R.layout.item_address_create, container, false);
                titleInput = (EditText) createView.findViewById(R.id.idc_edt_title);
                createView.findViewById(R.id.idc_btn_comfrim).setOnClickListener(context);
                EditTextStyler.setBackground(titleInput, DrawableUtils.createColorStateDrawable());
                geocodeSearch = new GeocodeSearch(context);
                geocodeSearch.setOnGeocodeSearchListener(context);
                // A spinner is given as the first state drawable; submitAddress calls loading()
                // and onRegeocodeSearched calls normal() to switch the panel's state.
                createView.setStateDrawables(new MaterialLoadingProgressDrawable(createView), null, null);
                createView.normal();
                titleInput.setOnEditorActionListener(context);
            }
        }
        container.addView(infoView);
    }

    private void enterCreateMode() {
        creating = true;
        setSearchMenuVisible(false);
        showTitle(true, getString(R.string.create_address));
        getToolbar().setNavigationIcon(R.drawable.ic_action_close);
        ViewGroup.LayoutParams params = createView.getLayoutParams();
        // Sized to the container's current height so the panel fills the content area, which needs
        // the container to be laid out already; it is laid out by the time the info panel can be
        // tapped.
        params.height = container.getHeight();
        container.addView(createView, params);
    }

    private void exitCreateMode() {
        creating = false;
        setSearchMenuVisible(true);
        showTitle(false, null);
        getToolbar().setNavigationIcon(R.drawable.ic_action_back);
        container.removeView(createView);
    }

    private void submitAddress() {
        String title = titleInput.getText().toString().trim();
        // The title must be non-empty after trimming and at most 64 as measured by
        // StringUtils.getLength. If either check fails, focus and the keyboard go back to the
        // field.
        if (title.length() <= 0) {
            Toast.makeText(context, R.string.detail_cannot_be_null, Toast.LENGTH_SHORT).show();
            titleInput.requestFocus();
            titleInput.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(context, titleInput);
        } else if (StringUtils.getLength(title) > 64) {
            Toast.makeText(context, R.string.detail_too_much, Toast.LENGTH_SHORT).show();
            titleInput.requestFocus();
            titleInput.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(context, titleInput);
        } else {
            KeyboardUtils.hideKeyboard(context);
            createView.loading();
            // Reverse-geocodes the current camera center within a radius of 100 using the AMAP
            // coordinate type; the answer comes back in onRegeocodeSearched.
            geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(getCameraCenter(), 100, GeocodeSearch.AMAP));
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the two ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.idi_llyt_info:
                enterCreateMode();
                break;
            case R.id.idc_btn_comfrim:
                submitAddress();
                break;
        }
    }

    @Override
    protected void selectPoi(PoiItem item, boolean animate) {
        if (addressDialog == null) {
            addressDialog = new AddressPaneDialog(context);
            addressDialog.setListener(context);
        }
        addressDialog.showPoi(item, animate);
        addressDialog.show();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The panel leaves the loading state whether or not an address was found. On failure,
        // create mode stays open with the typed title.
        createView.normal();
        if (result != null && result.getRegeocodeAddress() != null) {
            RegeocodeAddress address = result.getRegeocodeAddress();
            // The new item gets the fixed id "id", the camera center and the typed title, with
            // region fields copied from the geocoder result. It then takes the same path as a
            // tapped point of interest.
            PoiItem poiItem = new PoiItem("id", getCameraCenter(), titleInput.getText().toString().trim(), "");
            poiItem.setAdCode(address.getAdCode());
            poiItem.setAdName(address.getDistrict());
            poiItem.setCityCode(address.getCityCode());
            poiItem.setCityName(address.getCity());
            poiItem.setProvinceName(address.getProvince());
            onPoiItemClick(poiItem, true);
            exitCreateMode();
        } else {
            Toast.makeText(context, R.string.find_city_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard action on the title field acts like the confirm button; other fields fall
        // back to the base handling.
        if (v == titleInput) {
            createView.findViewById(R.id.idc_btn_comfrim).performClick();
            return true;
        }
        return super.onEditorAction(v, actionId, event);
    }

    @Override
    public void onBackPressed() {
        // Back leaves create mode first, and only a second back reaches the base handling.
        if (creating) {
            exitCreateMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected LatLng getInitialLocation() {
        return pendingLatLng;
    }

    @Override
    public void onAddressUnchanged() {
        // Same two-step exit as back: create mode closes if it is open, otherwise the screen
        // finishes without setting a result.
        if (creating) {
            exitCreateMode();
        } else {
            finish();
        }
    }

    @Override
    public void onAddressAdded(AddressDto dto) {
        // Added and updated addresses both return under the same "update_address" key, so the
        // caller cannot tell them apart by key.
        setResult(Activity.RESULT_OK, new Intent().putExtra("update_address", dto));
        finish();
    }

    @Override
    public void onAddressUpdated(AddressDto dto) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("update_address", dto));
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dialog prepared in onCreate for an existing address is shown here, once the window
        // is attached, rather than in onCreate.
        if (addressDialog != null) {
            addressDialog.show();
        }
    }
}
