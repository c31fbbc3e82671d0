/*
 * Tests the owner's staff screens and provides two helpers that the other store tests call. row
 * finds a list row by its shown text, and next takes the next started screen of a given class. The
 * test runs the whole cycle: search by phone, edit and save a new staff member, and check the
 * server's user record. It then refreshes the list by pausing and resuming its controller and lets
 * the member go.
 */
package com.obvanor.tasty.business.operator.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonObject;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.employees.EmployeesEditActivity;
import com.obvanor.tasty.business.operator.employees.EmployeesManageActivity;
import com.obvanor.tasty.business.operator.employees.EmployeesSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Staff: the owner finds a user by phone, takes them on with a job, then lets them go. */
public class StaffTest extends StoreAdminTest {

    /** The row of the list that shows the text. */
    static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found; the
        // first matching row wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The next screen of this type that was started, skipping others; null when none. */
    static Intent next(Activity from, Class<?> type) {
        Intent next;
        do {
            // getNextStartedActivity removes each intent from the queue, so skipped intents are
            // used up and a later call continues after the one returned.
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && !type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void userIsTakenOnAndLetGo() throws Exception {
        storeMode();
        // The controller is kept so that the list screen can be paused and resumed later, after
        // the staff has changed.
        ActivityController<EmployeesManageActivity> controller = Robolectric.buildActivity(EmployeesManageActivity.class).setup();
        EmployeesManageActivity staff = controller.get();
        RecyclerView list = staff.findViewById(R.id.employees_rv);
        waitFor(() -> row(list, "Ben") != null);

        assertEquals("Add", ((Toolbar) staff.findViewById(R.id.employees_toolbar)).getMenu().findItem(R.id.addressmanager_action_add).getTitle().toString());
        shadowOf(staff).clickMenuItem(R.id.addressmanager_action_add);
        EmployeesSearchActivity search = Robolectric.buildActivity(EmployeesSearchActivity.class, next(staff, EmployeesSearchActivity.class)).setup().get();
        type(search, R.id.employess_search_phone, "13800000009");
        search.findViewById(R.id.employess_btn_search).performClick();
        // An unknown phone is answered with a dialog reading No user; its decor view is searched
        // because the dialog is not among the activity's views.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No user"));
        type(search, R.id.employess_search_phone, "13800000003");
        search.findViewById(R.id.employess_btn_search).performClick();
        // The one-element array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = next(search, EmployeesEditActivity.class)) != null);
        EmployeesEditActivity edit = Robolectric.buildActivity(EmployeesEditActivity.class, started[0]).setup().get();
        type(edit, R.id.employees_et_realname, "Cleo Chan");
        // the job is taken by a tap on its name
        View job = edit.findViewById(R.id.employees_ly_job).findViewWithTag("配送员");
        touch(((View) job.getParent()).findViewById(R.id.employees_tv_job_name));
        edit.findViewById(R.id.employees_tv_save).performClick();
        back(edit, search);
        // The search screen finishes once the edit screen's result has reached it.
        waitFor(search::isFinishing);
        JsonObject cleo = find("users", "uid", 3);
        assertEquals(1001, cleo.get("storeId").getAsInt());
        // roleIds is compared as a string because the record stores it that way.
        assertEquals("9", cleo.get("roleIds").getAsString());

        // Pausing and resuming the kept controller makes the list show the new member, whose row
        // carries the job text.
        controller.pause().resume();
        waitFor(() -> row(list, "配送员") != null);
        row(list, "配送员").performClick();
        // The row tap started an edit screen for the existing member; delete then asks for
        // confirmation in a dialog.
        EmployeesEditActivity fire = Robolectric.buildActivity(EmployeesEditActivity.class, next(staff, EmployeesEditActivity.class)).setup().get();
        fire.findViewById(R.id.employees_tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dcsl_btn_determine).performClick();
        waitFor(fire::isFinishing);
        // Letting the member go sets storeId to 0 on the same user object; the list must then drop
        // the job row and keep the earlier staff.
        assertEquals(0, cleo.get("storeId").getAsInt());
        controller.pause().resume();
        waitFor(() -> row(list, "配送员") == null && row(list, "Ben") != null);
    }
}
