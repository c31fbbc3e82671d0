/*
 * Drives the store's business-mode screen under Robolectric against the fresh test server from the
 * base class, and checks what reaches store 1001's stored record. Each test enters store mode,
 * builds the screen and waits for the loaded hours. It then works the hours, type or vacation
 * controls and presses save. A save that goes through is judged by the screen finishing and by the
 * record's fields. A refused save is judged by a toast, a save button enabled again and an
 * unchanged record.
 */
package com.obvanor.tasty.business.operator.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.operator.operatormodel.OperatorModelActivity;
import com.obvanor.tasty.business.operator.operatormodel.businesshours.BusinessHoursActivity;
import com.obvanor.tasty.business.operator.operatormodel.storetype.OperatorTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Business mode: the store's opening hours, its type and its open status are saved on the server. */
public class OperatingModeTest extends StoreAdminTest {

    /**
     * The screen is built only after storeMode, so its load runs as the store owner. Waiting for
     * 09:00 in the hours text makes later edits act on loaded data rather than on the placeholder
     * shown before loading.
     */
    private static OperatorModelActivity modeScreen() throws Exception {
        storeMode();
        OperatorModelActivity mode = Robolectric.buildActivity(OperatorModelActivity.class).setup().get();
        TextView hours = mode.findViewById(R.id.operatormodel_tv_opentime);
        waitFor(() -> hours.getText().toString().contains("09:00"));
        return mode;
    }

    /**
     * The tall screen qualifier lets the week list lay out all seven days as children, which the
     * child count check and getChildAt(5) below rely on, since a RecyclerView only creates
     * children for rows it lays out.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void openingHoursAreEditedAndSaved() throws Exception {
        OperatorModelActivity mode = modeScreen();
        BusinessHoursActivity hours = open(mode, R.id.operatormodel_tv_opentime, BusinessHoursActivity.class);
        // the time picker answers 10:00 - 22:00
        hours.onTimeRangeSet(10, 0, 22, 0);
        // Saturday is added by a tap on its name
        RecyclerView days = hours.findViewById(R.id.ab_rv_week);
        // getChildAt indexes laid-out children, so the tap must wait until all seven day rows are
        // bound.
        waitFor(() -> days.getChildCount() == 7);
        touch(days.getChildAt(5).findViewById(R.id.ibw_tv_week));
        hours.findViewById(R.id.ab_btn_confirm).performClick();
        // back hands the picker's result to the mode screen; the hours text and the enabled save
        // button checked next depend on that result arriving.
        back(hours, mode);
        assertTrue(((TextView) mode.findViewById(R.id.operatormodel_tv_opentime)).getText().toString().contains("10:00"));
        assertTrue(mode.findViewById(R.id.operatormodel_btn_save).isEnabled());
        mode.findViewById(R.id.operatormodel_btn_save).performClick();
        waitFor(mode::isFinishing);
        // openHours is kept on the record as a JSON string, so it is checked by substring.
        String saved = store1001().get("openHours").getAsString();
        // The picked times are stored as minutes since midnight: 10 * 60 = 600 and 22 * 60 = 1320.
        // Keys "2" and "7" must both hold that range, and key "1" must not appear at all.
        assertTrue(saved, saved.contains("\"2\":[600,1320]") && saved.contains("\"7\":[600,1320]") && !saved.contains("\"1\""));
    }

    @Test
    public void storeWithoutHoursShowsThemNotSet() throws Exception {
        // Removing openHours before the screen loads leaves it no hours to show, so the text must
        // fall back to the not-set string. modeScreen is not used because it waits for 09:00.
        store1001().remove("openHours");
        storeMode();
        OperatorModelActivity mode = Robolectric.buildActivity(OperatorModelActivity.class).setup().get();
        TextView hours = mode.findViewById(R.id.operatormodel_tv_opentime);
        waitFor(() -> mode.getString(R.string.operator_model_not_set_yet).equals(hours.getText().toString()));
    }

    @Test
    public void reserveTypeAndVacationAreSavedTogether() throws Exception {
        OperatorModelActivity mode = modeScreen();
        OperatorTypeActivity type = open(mode, R.id.operatormodel_tv_type, OperatorTypeActivity.class);
        // each row names its type and holds its tick
        View normal = type.findViewById(R.id.operator_ly_normal);
        View deliver = type.findViewById(R.id.operator_ly_deliver);
        // Before anything is touched, the normal row shows its name and its tick, and the reserve
        // row shows its name.
        assertTrue(shows(normal, type.getString(R.string.operator_model_type_noraml)));
        assertEquals(View.VISIBLE, normal.findViewById(R.id.operatortype_select_normal).getVisibility());
        assertTrue(shows(deliver, type.getString(R.string.operator_model_type_reserve)));
        // Touching the reserve row is the choice; back returns it to the mode screen before the
        // vacation toggle and the save.
        touch(deliver);
        back(type, mode);
        mode.findViewById(R.id.operator_tb_vacation_reserve).performClick();
        mode.findViewById(R.id.operatormodel_btn_save).performClick();
        waitFor(mode::isFinishing);
        // bizType, status and serviceHours are all asserted from the single save above, so the
        // type and the vacation choice travel in one request.
        assertEquals(2, store1001().get("bizType").getAsInt());
        assertEquals(2, store1001().get("status").getAsInt());
        assertTrue(store1001().get("serviceHours").getAsString().contains("\"1\":[0,15]"));
    }

    @Test
    public void statusChangedMeanwhileKeepsTheScreen() throws Exception {
        OperatorModelActivity mode = modeScreen();
        // the store was closed elsewhere while the screen was open
        store1001().addProperty("status", 3);
        mode.findViewById(R.id.operator_tb_vacation_normal).performClick();
        View save = mode.findViewById(R.id.operatormodel_btn_save);
        save.performClick();
        // Both conditions are needed, because the toast can appear before the save button is
        // enabled again.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && save.isEnabled());
        assertFalse(mode.isFinishing());
        // The status written elsewhere survives, showing the refused save changed nothing on the
        // record.
        assertEquals(3, store1001().get("status").getAsInt());
    }
}
