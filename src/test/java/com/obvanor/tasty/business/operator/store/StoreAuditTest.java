/*
 * Drives the store certification hub and the audit screens it opens, checking that each
 * resubmitted or new audit lands in store 1001's audits object. Tests mark an audit rejected in
 * server state before the hub loads, and open the audit screen from the hub. They wait for its
 * stored data, change one field or answer the picture picker with a generated PNG, submit, and
 * hand the result back to the hub. Where a screen shows no sign of having loaded, private fields
 * are read by reflection to tell when data or a picture is in place.
 */
package com.obvanor.tasty.business.operator.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.openstore.firststep.ChooseLicenseOrPapersActivity;
import com.obvanor.tasty.business.operator.storeoauth.StoreOauthActivity;
import com.obvanor.tasty.business.operator.storeoauth.healthemployee.EmployeeAuditActivity;
import com.obvanor.tasty.business.operator.storeoauth.healthemployee.EmployeeListActivity;
import com.obvanor.tasty.business.operator.storeoauth.placefacility.PlaceFacilityAuditActivity;
import com.obvanor.tasty.business.operator.storeoauth.realname.RealNameAuditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The certification hub: audits the store owner (re)submits and the progress they give. */
public class StoreAuditTest extends StoreAdminTest {

    /** Lotus Kitchen's audit of the name, marked rejected (3) so that it can be submitted again. */
    private static JsonObject rejected(String name) {
        // The audit object is edited before the hub is built, so the hub and the audit screen both
        // load it as rejected.
        JsonObject audit = store1001().getAsJsonObject("audits").getAsJsonObject(name);
        audit.addProperty("status", 3);
        return audit;
    }

    /** The hub as the store card opens it, with the card's progress. */
    private static StoreOauthActivity hub() throws Exception {
        storeMode();
        // The hub receives its progress as an extra; 80 is what the first test expects to see
        // shown as 80%.
        return Robolectric.buildActivity(StoreOauthActivity.class,
                new Intent().putExtra("oauth_progress", 80)).setup().get();
    }

    @Test
    public void rejectedRealNameIsSubmittedAgain() throws Exception {
        rejected("user");
        StoreOauthActivity hub = hub();
        RealNameAuditActivity realName = open(hub, R.id.aso_tv_oauth_real_name, RealNameAuditActivity.class);
        // The stored ID number appearing shows the screen has loaded the earlier submission before
        // it is edited.
        waitShows(realName, "440101199001011234");
        type(realName, R.id.rna_edt_phone, "13800009999");
        realName.findViewById(R.id.rna_btn_submit).performClick();
        back(realName, hub);
        JsonObject audit = store1001().getAsJsonObject("audits").getAsJsonObject("user");
        // After the resubmission the status reads 1, and the earlier hold picture path is kept
        // even though no new picture was chosen.
        assertEquals(1, audit.get("status").getAsInt());
        assertEquals("13800009999", audit.get("phone").getAsString());
        assertEquals("audit/1001/hold.jpg", audit.get("iHold").getAsString());
        // four of five audits passed
        waitShows(hub, "80%");
    }

    @Test
    public void rejectedFacilityKeepsItsKitchenTypeAndPictures() throws Exception {
        rejected("facility");
        StoreOauthActivity hub = hub();
        PlaceFacilityAuditActivity facility = open(hub, R.id.aso_tv_place, PlaceFacilityAuditActivity.class);
        // The stored address appearing means the earlier submission has loaded.
        waitShows(facility, "12 Garden Road");
        type(facility, R.id.apfa_tv_scale, "60");
        facility.findViewById(R.id.afpa_btn_submit_audit).performClick();
        back(facility, hub);
        JsonObject audit = store1001().getAsJsonObject("audits").getAsJsonObject("facility");
        assertEquals(1, audit.get("status").getAsInt());
        // A delta of 0 demands exactly 60.
        assertEquals(60, audit.get("scale").getAsDouble(), 0);
        assertEquals(2, audit.get("kitchenType").getAsInt());
        assertEquals("audit/1001/kitchen1.jpg;audit/1001/kitchen2.jpg", audit.get("pics").getAsString());
    }


    @Test
    public void rejectedBusinessLicenseIsSubmittedAgainWithANewPhoto() throws Exception {
        rejected("businessLicense");
        StoreOauthActivity hub = hub();
        // The hub's private businessLicense field is read by reflection; waiting until it is
        // non-null means the hub's load has finished before the click.
        Field loaded = StoreOauthActivity.class.getDeclaredField("businessLicense");
        loaded.setAccessible(true);
        waitFor(() -> loaded.get(hub) != null);
        ChooseLicenseOrPapersActivity license = open(hub, R.id.aso_tv_oauth_business_license, ChooseLicenseOrPapersActivity.class);
        // The submit button is expected to carry the not-passed wording, since the audit was
        // marked rejected.
        assertEquals(license.getString(R.string.submit_audit_not_pass), ((TextView) license.findViewById(R.id.clop_btn_submit)).getText().toString());
        license.findViewById(R.id.clop_iv_picture).performClick();
        // The picker's intent is answered directly with RESULT_OK and the photo path under
        // tasty_pic.
        shadowOf(license).receiveResult(shadowOf(license).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("tasty_pic", photo().getPath()));
        Field picPath = ChooseLicenseOrPapersActivity.class.getDeclaredField("picPath");
        picPath.setAccessible(true);
        // picPath moves away from the stored license path once the new photo has been taken in,
        // whatever form the new path takes; the submit waits for that.
        waitFor(() -> !"audit/1001/license.jpg".equals(picPath.get(license)));
        license.findViewById(R.id.clop_btn_submit).performClick();
        back(license, hub);
        JsonObject audit = store1001().getAsJsonObject("audits").getAsJsonObject("businessLicense");
        assertEquals(1, audit.get("status").getAsInt());
        // The server must store exactly the path the screen held.
        assertEquals(picPath.get(license), audit.get("businessLicense").getAsString());
    }

    /** A photo file, as the picture picker answers. */
    private static File photo() throws Exception {
        // A small 40x30 ARGB bitmap compressed to PNG gives a real image file for the picker's
        // answer.
        File photo = File.createTempFile("photo", ".png");
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        return photo;
    }

    @Test
    public void healthyEmployeeIsAddedWithAPhoto() throws Exception {
        StoreOauthActivity hub = hub();
        EmployeeListActivity staff = open(hub, R.id.aso_tv_oauth_health, EmployeeListActivity.class);
        waitShows(staff, "Ben Lee");
        shadowOf(staff).clickMenuItem(R.id.employee_list_new);
        // The new-employee menu item started the audit screen; its intent is taken without
        // checking its class.
        EmployeeAuditActivity employee = Robolectric.buildActivity(EmployeeAuditActivity.class, shadowOf(staff).getNextStartedActivity()).setup().get();
        type(employee, R.id.aha_edt_name, "Cai Ming");
        employee.findViewById(R.id.aha_iv_picture).performClick();
        shadowOf(employee).receiveResult(shadowOf(employee).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("tasty_pic", photo().getPath()));
        Field picPath = EmployeeAuditActivity.class.getDeclaredField("picPath");
        picPath.setAccessible(true);
        // picPath is waited on until it is non-null, meaning the photo has been handled.
        waitFor(() -> picPath.get(employee) != null);
        employee.findViewById(R.id.aha_btn_submit_audit).performClick();
        back(employee, staff);
        waitShows(staff, "Cai Ming");
        // The new employee is element 1 of health, after the one the list already showed.
        JsonObject added = store1001().getAsJsonObject("audits").getAsJsonArray("health").get(1).getAsJsonObject();
        assertEquals("Cai Ming", added.get("realname").getAsString());
        assertEquals(1, added.get("status").getAsInt());
        assertEquals(picPath.get(employee), added.get("hPic1").getAsString());
    }
}
