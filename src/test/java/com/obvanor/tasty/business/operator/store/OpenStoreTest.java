/*
 * Covers opening a store: a customer enters an invite code and goes through the first and second
 * wizard steps, and the server's user and store records are then checked. An invalid code is tried
 * first and must leave the invite screen open. Map answers reach the wizard through the
 * chooseAddress and answer pair, which must be called in that order. A second test picks the
 * address by dragging the map instead of searching.
 */
package com.obvanor.tasty.business.operator.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.customer.location.LocationScreen;
import com.obvanor.tasty.business.operator.openstore.firststep.ChooseAddressActivity;
import com.obvanor.tasty.business.operator.openstore.firststep.ChooseLicenseOrPapersActivity;
import com.obvanor.tasty.business.operator.openstore.firststep.ChooseStoreNameActivity;
import com.obvanor.tasty.business.operator.openstore.firststep.FirstStepActivity;
import com.obvanor.tasty.business.operator.openstore.guide.GuideActivity;
import com.obvanor.tasty.business.operator.openstore.oauth.OauthInviteActivity;
import com.obvanor.tasty.business.operator.openstore.secondstep.SecondStepActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * A customer without a store opens one with an invite code through the two-step wizard, with a
 * photo of the business licence.
 */
public class OpenStoreTest extends StoreAdminTest {

    /** Taps the store address: the map screen opens. */
    private static ChooseAddressActivity chooseAddress(FirstStepActivity first) {
        // Peeking leaves the map intent queued, so answer can later take the same intent off the
        // queue and hand it to receiveResult with a matching request code.
        first.findViewById(R.id.osso_tv_store_address).performClick();
        return Robolectric.buildActivity(ChooseAddressActivity.class, shadowOf(first).peekNextStartedActivity()).setup().get();
    }

    /** The map screen's answer reaches the wizard, as the system hands it back. */
    private static void answer(FirstStepActivity first, ChooseAddressActivity map) {
        // A result is taken only from a map screen that has finished; if it is still open, the
        // assertion fails before any result is delivered.
        assertTrue(map.isFinishing());
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    @Test
    public void customerOpensAStoreAndBecomesItsOperator() throws Exception {
        login("13800000001", "secret01");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        OauthInviteActivity invite = open(guide, R.id.ag_btn_open_store, OauthInviteActivity.class);
        // A code the server rejects shows a toast and leaves the screen open; only the accepted
        // code finishes it.
        type(invite, R.id.oi_edt_oauth_code, "NO-SUCH-CODE");
        invite.findViewById(R.id.oi_btn_go).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(invite.isFinishing());
        type(invite, R.id.oi_edt_oauth_code, "TASTY-OPEN-01");
        invite.findViewById(R.id.oi_btn_go).performClick();
        waitFor(invite::isFinishing);
        // The first step is built from the intent the invite screen started, so it receives that
        // screen's extras.
        FirstStepActivity first = Robolectric.buildActivity(FirstStepActivity.class, shadowOf(invite).getNextStartedActivity()).setup().get();

        ChooseStoreNameActivity name = open(first, R.id.osso_tv_store_name, ChooseStoreNameActivity.class);
        type(name, R.id.csn_edt_name, "Ann's Dumplings");
        name.findViewById(R.id.csn_btn_confirm).performClick();
        back(name, first);
        // the store's place, found by keyword on the map screen
        ChooseAddressActivity map = chooseAddress(first);
        LocationScreen.search(map, "lake road", "Lake Road Plaza");
        LocationScreen.pick(map, "Lake Road Plaza");
        answer(first, map);
        first.findViewById(R.id.osso_tv_kitchen_type).performClick();
        // The kitchen type dialog is confirmed without changing its choice, which the server
        // records as "1".
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dcp_btn_determine).performClick();
        // the optional business licence: the picture picker answers with a photo, which is uploaded
        ChooseLicenseOrPapersActivity licence = open(first, R.id.osso_tv_business_license, ChooseLicenseOrPapersActivity.class);
        File photo = File.createTempFile("licence", ".png");
        // A 40 by 30 PNG is written to a temporary file, and its path is returned as the tasty_pic
        // extra, the way the picture picker answers.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        licence.findViewById(R.id.clop_iv_picture).performClick();
        shadowOf(licence).receiveResult(shadowOf(licence).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("tasty_pic", photo.getPath()));
        Field picPath = ChooseLicenseOrPapersActivity.class.getDeclaredField("picPath");
        picPath.setAccessible(true);
        // picPath is set only once the screen has handled the picture, so submitting before then
        // would send no licence.
        waitFor(() -> picPath.get(licence) != null);
        licence.findViewById(R.id.clop_btn_submit).performClick();
        back(licence, first);

        SecondStepActivity second = open(first, R.id.osso_btn_next_step, SecondStepActivity.class);
        TextView phone = second.findViewById(R.id.osst_tv_operator_phone);
        // The operator phone is filled in from the logged-in account and shown masked. The store
        // keeps that same masked form as managerPhone.
        waitFor(() -> "138****0001".equals(phone.getText().toString()));
        type(second, R.id.osst_edt_operator_name, "Ann Wu");
        type(second, R.id.osst_edt_operator_id_num, "440101199202020000");
        second.findViewById(R.id.osst_btn_finish_step).performClick();
        waitFor(TastyApplication::isOperatorMode);

        // The user with uid 1 now points at a new store. That id must match the app's operator
        // store, and its record holds the wizard's answers.
        long storeId = find("users", "uid", 1).get("storeId").getAsLong();
        JsonObject store = find("stores", "storeId", storeId);
        assertEquals(storeId, TastyApplication.getOperatorStoreId());
        assertEquals("Ann's Dumplings", TastyApplication.getUserTag());
        assertEquals("Lake Road Plaza", store.get("address").getAsString());
        // The coordinates come from the place picked on the map and are compared within 1e-9.
        assertEquals(23.12, store.get("lat").getAsDouble(), 1e-9);
        assertEquals(113.27, store.get("lng").getAsDouble(), 1e-9);
        assertEquals("1", store.get("kitchenType").getAsString());
        assertEquals("Ann Wu", store.get("managerName").getAsString());
        assertEquals("138****0001", store.get("managerPhone").getAsString());
        JsonObject audit = store.getAsJsonObject("audits").getAsJsonObject("businessLicense");
        assertEquals(picPath.get(licence), audit.get("businessLicense").getAsString());
        // The store's licence entry holds the same value as the screen's picPath, with status 1.
        assertEquals(1, audit.get("status").getAsInt());
    }

    @Test
    public void theStoreAddressIsAPlaceNearWhereTheMapIsDragged() throws Exception {
        login("13800000001", "secret01");
        // The first step is built directly, with no invite intent, since only the address choice
        // is under test.
        FirstStepActivity first = Robolectric.buildActivity(FirstStepActivity.class).setup().get();
        ChooseAddressActivity map = chooseAddress(first);
        LocationScreen.show(map);
        // the map moves south-east, toward Lake Road, and lists the places around its centre
        LocationScreen.drag(map, -300, -300);
        LocationScreen.pick(map, "Lake Road Plaza");
        answer(first, map);
        assertEquals("Lake Road Plaza", ((TextView) first.findViewById(R.id.osso_tv_store_address_hint)).getText().toString());
    }
}
