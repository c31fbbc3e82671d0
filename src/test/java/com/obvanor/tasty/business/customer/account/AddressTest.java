package com.obvanor.tasty.business.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.addoreditaddress.AddOrEditAddressActivity;
import com.obvanor.tasty.business.customer.addressmanager.AddressManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Ann's delivery addresses: listed, added on the map screen, deleted with a long press. */
public class AddressTest extends CustomerTest {

    @Before
    public void logInAnn() throws Exception {
        logIn("13800000001", "secret01");
    }

    @Test
    public void addedAddressIsListedAndDeletedOneIsGone() throws Exception {
        AddressManagerActivity manager = open(intent(AddressManagerActivity.class));
        final RecyclerView list = manager.findViewById(R.id.address_lv_address);
        waitFor(() -> row(list, "Home（5 Pearl Lane, Room 802）") != null);
        manager.openAddAddress();
        AddOrEditAddressActivity add = follow(manager, AddOrEditAddressActivity.class);
        // a place tapped in the search results
        PoiItem place = new PoiItem("B1", new LatLonPoint(23.13, 113.27), "Office Tower", "1 Harbour Road");
        place.setAdCode("440104");
        add.onPoiItemClick(place, false);
        Dialog pane = ShadowDialog.getLatestDialog();
        ((EditText) pane.findViewById(R.id.daa_tv_contact)).setText("Ann");
        ((EditText) pane.findViewById(R.id.daa_tv_phone)).setText("13800000001");
        ((EditText) pane.findViewById(R.id.daa_tv_detail)).setText("Floor 12");
        tap(pane.findViewById(R.id.daa_btn_confirm));
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(manager).receiveResult(shadowOf(manager).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitFor(() -> row(list, "Office Tower（Floor 12）") != null);
        // long press, confirm: the server no longer holds it and the list no longer shows it
        row(list, "Home（5 Pearl Lane, Room 802）").performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dcl_btn_determine));
        waitFor(() -> row(list, "Home（5 Pearl Lane, Room 802）") == null);
        assertNull(held("addresses", "addressId", 301));
        assertEquals("Floor 12", held("addresses", "addressId", 302).get("detail").getAsString());
    }
}
