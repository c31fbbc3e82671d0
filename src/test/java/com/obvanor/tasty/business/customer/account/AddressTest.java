/*
 * Checks the address manager against the server's stored address list. Rows are matched by their
 * displayed text, new addresses go through the map location screen and the details dialog, and a
 * deletion is confirmed by looking the entry up in server state. Each test logs in first, then
 * builds the manager and follows the add screen it starts.
 */
package com.obvanor.tasty.business.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.addoreditaddress.AddOrEditAddressActivity;
import com.obvanor.tasty.business.customer.addressmanager.AddressManagerActivity;
import com.obvanor.tasty.business.customer.location.LocationScreen;
import com.obvanor.tasty.server.TastyServer;
import com.obvanor.tasty.widget.dialog.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Ann's delivery addresses: listed, added on the map screen, deleted with a long press. */
public class AddressTest extends CustomerTest {

    @Before
    public void logInAnn() throws Exception {
        // Logging in before each test makes the manager load this user's addresses.
        logIn("13800000001", "secret01");
    }

    @Test
    public void addedAddressIsListedAndDeletedOneIsGone() throws Exception {
        AddressManagerActivity manager = open(intent(AddressManagerActivity.class));
        final RecyclerView list = manager.findViewById(R.id.address_lv_address);
        // The row text joins name and detail inside full-width parentheses, so the match string
        // must use the same characters.
        waitFor(() -> row(list, "Home（5 Pearl Lane, Room 802）") != null);
        // The add screen is started for a result, which is why it is later found through
        // getNextStartedActivityForResult.
        manager.openAddAddress();
        AddOrEditAddressActivity add = follow(manager, AddOrEditAddressActivity.class);
        // a place found by keyword and tapped in the results
        LocationScreen.search(add, "office", "Office Tower");
        LocationScreen.pick(add, "Office Tower");
        Dialog pane = ShadowDialog.getLatestDialog();
        ((EditText) pane.findViewById(R.id.daa_tv_contact)).setText("Ann");
        ((EditText) pane.findViewById(R.id.daa_tv_phone)).setText("13800000001");
        ((EditText) pane.findViewById(R.id.daa_tv_detail)).setText("Floor 12");
        tap(pane.findViewById(R.id.daa_btn_confirm));
        waitFor(add::isFinishing);
        // Confirming sends the new address and finishes the add screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The result is handed to the manager by hand so its refresh runs as it would after the
        // add screen closes.
        shadowOf(manager).receiveResult(shadowOf(manager).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitFor(() -> row(list, "Office Tower（Floor 12）") != null);
        // long press, confirm: the server no longer holds it and the list no longer shows it
        row(list, "Home（5 Pearl Lane, Room 802）").performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dcl_btn_determine));
        waitFor(() -> row(list, "Home（5 Pearl Lane, Room 802）") == null);
        // Entry 301 is the original home address and 302 the one just added, which kept its detail
        // and district code.
        assertNull(held("addresses", "addressId", 301));
        assertEquals("Floor 12", held("addresses", "addressId", 302).get("detail").getAsString());
        assertEquals("440104", held("addresses", "addressId", 302).get("districtCode").getAsString());
    }

    @Test
    public void aPlaceCreatedWhereTheMapIsDraggedIsSavedWithItsDistrict() throws Exception {
        AddressManagerActivity manager = open(intent(AddressManagerActivity.class));
        manager.openAddAddress();
        AddOrEditAddressActivity add = follow(manager, AddOrEditAddressActivity.class);
        LocationScreen.show(add);
        // the map moves south-east, to Lake Road in Haizhu; a place is made at its centre
        LocationScreen.drag(add, -300, -300);
        // The info bar opens a form for naming a new place at the map centre.
        tap(add.findViewById(R.id.idi_llyt_info));
        ((EditText) add.findViewById(R.id.idc_edt_title)).setText("Boat Club");
        tap(add.findViewById(R.id.idc_btn_comfrim));
        // The details dialog appears only after the place is created, so the wait checks that the
        // latest dialog is the one with the contact field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.daa_tv_contact) != null);
        Dialog pane = ShadowDialog.getLatestDialog();
        ((EditText) pane.findViewById(R.id.daa_tv_contact)).setText("Ann");
        ((EditText) pane.findViewById(R.id.daa_tv_phone)).setText("13800000001");
        ((EditText) pane.findViewById(R.id.daa_tv_detail)).setText("Pier 3");
        tap(pane.findViewById(R.id.daa_btn_confirm));
        // a made place outside a Chinese locale is confirmed once more
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dcl_btn_determine));
        waitFor(add::isFinishing);
        JsonArray addresses = TastyServer.state().getAsJsonArray("addresses");
        // The place just saved is the last entry of the server's address list.
        JsonObject saved = addresses.get(addresses.size() - 1).getAsJsonObject();
        assertEquals("Boat Club", saved.get("name").getAsString());
        assertEquals("440105", saved.get("districtCode").getAsString());
        // Latitude is compared within 0.0005 because it comes from the dragged map centre and is
        // not an exact value.
        assertEquals(23.1232, saved.get("lat").getAsDouble(), 0.0005);
    }
}
