/*
 * Exercises the store operator's dish management end to end under Robolectric, driving real
 * screens against the local TastyServer and checking the server's JSON state rather than only the
 * views. Before each test the server is started and its address published. Each test then logs in
 * as the operator and switches to store mode through operatorMain. The helpers next, row and shows
 * find the started screen or the list row to act on. The helpers store and dish read back what the
 * server now holds.
 */
package com.obvanor.tasty.business.operator.dishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.common.crop.CropImageActivity;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.customer.login.LoginActivity;
import com.obvanor.tasty.business.operator.editdishgroup.DishGroupActivity;
import com.obvanor.tasty.business.operator.edittasty.EditTastyActivity;
import com.obvanor.tasty.business.operator.edittasty.spec.SpecEditActivity;
import com.obvanor.tasty.business.operator.edittasty.tag.TagActivity;
import com.obvanor.tasty.business.operator.operating.adapter.TastyAdapter;
import com.obvanor.tasty.business.operator.operating.supply.TastySupplyActivity;
import com.obvanor.tasty.server.TastyServer;

import com.obvanor.tasty.business.operator.edittasty.SelectTastyPicActivity;
import com.obvanor.tasty.entity.operating.SpecDto;
import com.obvanor.tasty.entity.operating.TastyDto;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * The store operator's dishes on the manage tab: off and on the shelf, order, delete, stock, the
 * dish groups and editing a dish, each checked in what the server now holds.
 */
@Config(qualifiers = "h2000dp")
public class DishesTest extends AppTest {

    /**
     * Runs before every test, so the tasty.server property already holds this run's server address
     * when operatorMain builds the first screen.
     */
    @Before
    public void freshServer() throws Exception {
        TastyServer.start(0);
        System.setProperty("tasty.server", TastyServer.address());
    }

    /** The store owner, logged in, switched to store mode: the manage tab shows first. */
    private static MainActivity operatorMain() throws Exception {
        // Login goes through the real screen, and waiting on isLoggedIn keeps the main screen from
        // being built before the login answer has been handled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edt_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_edt_password)).setText("secret02");
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor(TastyApplication::isLoggedIn);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mode switch finishes this MainActivity and starts another one. The test waits for
        // the finish, then builds the new screen from the intent that was actually started, so it
        // gets that intent's extras.
        main.findViewById(R.id.account_btn_changemode).performClick();
        waitFor(main::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, next(main, MainActivity.class)).setup().get();
    }

    /**
     * Pops started intents off the shadow's queue, discarding any of another class, until one
     * names the wanted component. Skipped intents are gone for later calls. If the queue runs out,
     * getNextStartedActivity gives null and the loop fails with a NullPointerException instead of
     * returning.
     */
    private static Intent next(Activity from, Class<?> type) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (!type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /**
     * Depth-first search of the view tree. A TextView, which includes EditText and Button, matches
     * on a substring of its text. A ViewGroup matches if any child does. Any other view never
     * matches, because the loop condition fails at once for a non-group.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The row of the list that shows the text, once it shows. */
    private static View row(View list, String text) throws Exception {
        // A one-element array is used because the lambda can only capture effectively final
        // locals. Only the list's direct children are tested, so the whole row is returned and
        // callers can look up its buttons by id. Rows not laid out are never seen.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                if (shows(((ViewGroup) list).getChildAt(i), text)) {
                    found[0] = ((ViewGroup) list).getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Types into the field as the user does: it has the focus while the text changes. */
    private static void type(EditText field, String text) {
        // Focus is taken first because some fields react to a text change only while focused; a
        // bare setText would leave those listeners idle.
        field.requestFocus();
        field.setText(text);
    }

    /**
     * The state is read on every call and never kept here, so a condition polled by waitFor sees
     * the server's current first store each time.
     */
    private static JsonObject store() {
        return TastyServer.state().getAsJsonArray("stores").get(0).getAsJsonObject();
    }

    /**
     * Linear search over every group's dishes by dishId, returning the first match. It returns
     * null when no group holds the dish; the delete test waits for exactly that.
     */
    private static JsonObject dish(long dishId) {
        for (JsonElement group : store().getAsJsonArray("groups")) {
            for (JsonElement dish : group.getAsJsonObject().getAsJsonArray("dishes")) {
                if (dish.getAsJsonObject().get("dishId").getAsLong() == dishId) {
                    return dish.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * Dish 121 is taken off the shelf and put back, checked by the presence of the offSale key,
     * not its value. Dish 112 is then taken off and deleted, which removes it from every group.
     */
    @Test
    public void dishGoesOffTheShelfBackOnAndIsDeleted() throws Exception {
        MainActivity main = operatorMain();
        row(main.findViewById(R.id.fmm_rv_1), "Lemon Tea").findViewById(R.id.iot_iv_soldout).performClick();
        waitFor(() -> dish(121).has("offSale"));
        // A dish off the shelf is listed under the not-put-away tab, so the tab is switched before
        // its put-away button can be found.
        main.findViewById(R.id.fmm_rbtn_not_putaway).performClick();
        row(main.findViewById(R.id.fmm_rv_not_putaway), "Lemon Tea").findViewById(R.id.iot_iv_putaway).performClick();
        waitFor(() -> !dish(121).has("offSale"));

        // Switching back to the on-sale tab makes fmm_rv_1 show on-sale dishes again before
        // Chicken Rice is looked up.
        main.findViewById(R.id.fmm_rbtn_onsell).performClick();
        row(main.findViewById(R.id.fmm_rv_1), "Chicken Rice").findViewById(R.id.iot_iv_soldout).performClick();
        waitFor(() -> dish(112).has("offSale"));
        main.findViewById(R.id.fmm_rbtn_not_putaway).performClick();
        View off = row(main.findViewById(R.id.fmm_rv_not_putaway), "Chicken Rice");
        off.findViewById(R.id.iot_iv_delete).performClick();
        // The delete icon only opens a confirmation dialog; nothing reaches the server until its
        // determine button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dcsl_btn_determine).performClick();
        waitFor(() -> dish(112) == null);
    }

    @Test
    public void dishMovesDownInAllDishes() throws Exception {
        MainActivity main = operatorMain();
        // After the move, dishOrder holds 5111 at index 1 and 5112 at index 0. The wait is on
        // index 1, and index 0 is asserted only after that.
        row(main.findViewById(R.id.fmm_rv_1), "Roast Pork Rice").findViewById(R.id.iot_iv_movedown).performClick();
        waitFor(() -> store().getAsJsonArray("dishOrder").get(1).getAsLong() == 5111);
        assertEquals(5112, store().getAsJsonArray("dishOrder").get(0).getAsLong());
    }

    @Test
    public void stockIsRaisedPerSpec() throws Exception {
        MainActivity main = operatorMain();
        // The supply icon adds stock. Picking the dialog's first number adds 1, so surplus goes
        // from 100 to 101.
        row(main.findViewById(R.id.fmm_rv_1), "Lemon Tea").findViewById(R.id.iot_iv_supply).performClick();
        // one spec: a number is picked from the dialog (the first is 1)
        ShadowDialog.getLatestDialog().findViewById(R.id.dccp_btn_determine).performClick();
        waitFor(() -> dish(121).get("surplus").getAsInt() == 101);

        // the panel opens the supply screen this way for a dish with several specs
        SpecDto spec = new SpecDto();
        // The spec id is read from the server so that the supply request names a spec the dish
        // really has.
        spec.specId = dish(121).getAsJsonArray("dishSpecList").get(0).getAsJsonObject().get("specId").getAsLong();
        spec.specName = "Lemon Tea";
        ArrayList<SpecDto> specs = new ArrayList<>();
        specs.add(spec);
        // The dish id is put as a long (121L). A plain int extra would not be found by a long
        // lookup, which would then return its default.
        Intent intent = new Intent(main, TastySupplyActivity.class).putExtra("speclist", specs).putExtra("dishid", 121L);
        TastySupplyActivity supply = Robolectric.buildActivity(TastySupplyActivity.class, intent).setup().get();
        ((EditText) row(supply.findViewById(R.id.ats_rv), "Lemon Tea").findViewById(R.id.ims_edt_spec_supply_num)).setText("5");
        // Confirming sends the typed 5 for the one spec, and the screen finishes only after that:
        // 101 + 5 = 106.
        supply.findViewById(R.id.ats_btn_supply_confirm).performClick();
        waitFor(supply::isFinishing);
        assertEquals(106, dish(121).get("surplus").getAsInt());
        // The result extra num carries the new total, 106, not the 5 that was added.
        assertEquals(106, shadowOf(supply).getResultIntent().getIntExtra("num", 0));
    }

    @Test
    public void groupsAreAddedRenamedAndDeleted() throws Exception {
        MainActivity main = operatorMain();
        // Waiting for a known row first makes sure the manage tab has loaded before the group
        // editor is opened.
        row(main.findViewById(R.id.fmm_rv_1), "Roast Pork Rice");
        main.findViewById(R.id.fmm_iv_edit_group).performClick();
        // The group screen is built from the intent the manage tab started, so it receives
        // whatever extras the tab passed.
        DishGroupActivity groups = Robolectric.buildActivity(DishGroupActivity.class, next(main, DishGroupActivity.class)).setup().get();
        RecyclerView list = groups.findViewById(R.id.aedg_rv_group);
        row(list, "Drinks");
        // The list holds only editable groups; the manage tab's "All" pseudo-group is not among
        // them.
        assertFalse(shows(list, "All"));

        // The add entry lives inside the list itself. It opens a text dialog whose confirm button
        // adds the named group.
        list.findViewById(R.id.iegf_tv_add_group).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dat_edt_text)).setText("Soups");
        ShadowDialog.getLatestDialog().findViewById(R.id.dat_confirm).performClick();
        row(list, "Soups").findViewById(R.id.iegn_iv_edit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dat_edt_text)).setText("Hot Soups");
        ShadowDialog.getLatestDialog().findViewById(R.id.dat_confirm).performClick();
        // Soups is added last. Renamed and moved up one place, it ends at index 1 of the server's
        // groups.
        row(list, "Hot Soups").findViewById(R.id.iegn_iv_move_up).performClick();
        waitFor(() -> "Hot Soups".equals(store().getAsJsonArray("groups").get(1).getAsJsonObject().get("groupName").getAsString()));

        // After Drinks is deleted, two groups remain: Rice first and Hot Soups second.
        row(list, "Drinks").findViewById(R.id.iegn_iv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dcsl_btn_determine).performClick();
        waitFor(() -> store().getAsJsonArray("groups").size() == 2);
        // the deleted group's dish stays in the store
        assertEquals("Rice", store().getAsJsonArray("groups").get(0).getAsJsonObject().get("groupName").getAsString());
        // Dish 121 must still be found in one of the remaining groups after its group is deleted.
        waitFor(() -> dish(121) != null);
    }

    @Test
    public void dishIsEditedFromTheList() throws Exception {
        MainActivity main = operatorMain();
        // Tapping a row, rather than one of its icons, opens the editor for that dish.
        row(main.findViewById(R.id.fmm_rv_1), "Lemon Tea").performClick();
        EditTastyActivity edit = Robolectric.buildActivity(EditTastyActivity.class, next(main, EditTastyActivity.class)).setup().get();
        // The editor's fields are rows of a RecyclerView, so they exist only after the dish has
        // loaded and the list has laid out.
        waitFor(() -> edit.findViewById(R.id.ieth_edt_tasty_name) != null);
        ((EditText) edit.findViewById(R.id.ieth_edt_tasty_name)).setText("Iced Lemon Tea");
        edit.findViewById(R.id.aet_btn_save_tasty).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Iced Lemon Tea", dish(121).get("dishName").getAsString());
        // Saving an edit leaves an on-sale dish on sale, so offSale stays absent.
        assertNull(dish(121).get("offSale"));
    }

    @Test
    public void tagIsPickedForADish() throws Exception {
        MainActivity main = operatorMain();
        row(main.findViewById(R.id.fmm_rv_1), "Lemon Tea").performClick();
        EditTastyActivity edit = Robolectric.buildActivity(EditTastyActivity.class, next(main, EditTastyActivity.class)).setup().get();
        waitFor(() -> edit.findViewById(R.id.ieth_tv_tasty_label_open) != null);
        // The tag screen is opened for a result. The test plays the system's part: it passes the
        // same intent to receiveResult so the editor's request code matches, together with the tag
        // screen's result code and data.
        edit.findViewById(R.id.ieth_tv_tasty_label_open).performClick();
        Intent open = next(edit, TagActivity.class);
        TagActivity tags = Robolectric.buildActivity(TagActivity.class, open).setup().get();
        touch(row(tags.findViewById(R.id.asl_rv), "Spicy").findViewById(R.id.idt_cb_tag));
        tags.findViewById(R.id.asl_btn_save_tasty).performClick();
        shadowOf(edit).receiveResult(open, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        edit.findViewById(R.id.aet_btn_save_tasty).performClick();
        waitFor(edit::isFinishing);
        // The picked tag is the first entry of tagList on the server once the dish is saved.
        assertEquals("Spicy", dish(121).getAsJsonArray("tagList").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void supplementsAreEditedForASpecAndSaved() throws Exception {
        MainActivity main = operatorMain();
        row(main.findViewById(R.id.fmm_rv_1), "Lemon Tea").performClick();
        EditTastyActivity edit = Robolectric.buildActivity(EditTastyActivity.class, next(main, EditTastyActivity.class)).setup().get();
        // The child-spec link of the first spec row opens the supplement editor for that spec.
        waitFor(() -> edit.findViewById(R.id.iesh_tv_tasty_child_spec) != null);
        edit.findViewById(R.id.iesh_tv_tasty_child_spec).performClick();
        Intent open = next(edit, SpecEditActivity.class);
        SpecEditActivity specs = Robolectric.buildActivity(SpecEditActivity.class, open).setup().get();
        RecyclerView list = specs.findViewById(R.id.aes_rv);
        // Row 0 holds the spec's label field and row 1 the first supplement, so both must be laid
        // out before typing.
        waitFor(() -> list.getChildCount() > 1);
        type(list.getChildAt(0).findViewById(R.id.spec_edt_name), "Sugar");
        type(list.getChildAt(1).findViewById(R.id.supplement_edt_name), "Less sugar");
        specs.findViewById(R.id.aes_btn_done).performClick();
        // Done finishes at once without any wait, so nothing is sent here; the server learns of
        // the change only through the editor's save.
        assertTrue(specs.isFinishing());
        shadowOf(edit).receiveResult(open, shadowOf(specs).getResultCode(), shadowOf(specs).getResultIntent());
        edit.findViewById(R.id.aet_btn_save_tasty).performClick();
        waitFor(edit::isFinishing);
        JsonObject spec = dish(121).getAsJsonArray("dishSpecList").get(0).getAsJsonObject();
        // The text typed into row 0 is stored as the spec's supplementLabel, and row 1 becomes the
        // first entry of dishSpecSupplementList.
        assertEquals("Sugar", spec.get("supplementLabel").getAsString());
        assertEquals("Less sugar", spec.getAsJsonArray("dishSpecSupplementList").get(0).getAsJsonObject().get("supplementName").getAsString());
    }

    @Test
    public void dishIsAddedWithPictureAndListed() throws Exception {
        MainActivity main = operatorMain();
        // Waiting for the list to load fixes the dish count the reload check at the end relies on.
        row(main.findViewById(R.id.fmm_rv_1), "Roast Pork Rice");
        EditTastyActivity add = Robolectric.buildActivity(EditTastyActivity.class,
                new Intent(main, EditTastyActivity.class).putExtra("edittype", true)).setup().get();
        waitFor(() -> add.findViewById(R.id.ieth_iv_head_pic) != null);
        add.findViewById(R.id.ieth_iv_head_pic).performClick();
        Intent pick = next(add, SelectTastyPicActivity.class);
        SelectTastyPicActivity select = Robolectric.buildActivity(SelectTastyPicActivity.class, pick).setup().get();
        // the camera takes the picture, then the crop screen (it must be declared) crops it
        select.onItemClick(null, null, 0, 0);
        Intent camera = shadowOf(select).getNextStartedActivity();
        File pic = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB), "png", pic);
        // Declared-activity checking is turned on only after the camera has been started, so only
        // the crop screen's start is checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The picture is already in the output file, so the camera result carries no data intent.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = next(select, CropImageActivity.class);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.cropimage_btn_done).performClick();
        shadowOf(select).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Results pass back down the chain in order: crop to picker, then picker to editor, each
        // with the intent that started the screen.
        shadowOf(add).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The editor keeps its picture in the private field tasty. The test reads it by reflection
        // and waits until cardImg is set before filling in the rest.
        Field tasty = EditTastyActivity.class.getDeclaredField("tasty");
        tasty.setAccessible(true);
        waitFor(() -> ((TastyDto) tasty.get(add)).cardImg != null);

        ((EditText) add.findViewById(R.id.ieth_edt_tasty_name)).setText("Fish Soup");
        // Child 0 of aet_rv holds the dish header fields, so child 1 is the first spec row.
        View spec = ((ViewGroup) add.findViewById(R.id.aet_rv)).getChildAt(1);
        type(spec.findViewById(R.id.iesh_edt_tasty_spec), "Bowl");
        type(spec.findViewById(R.id.iesh_edt_tasty_supply), "20");
        type(spec.findViewById(R.id.iesh_edt_tasty_price), "15");
        add.findViewById(R.id.ieth_tv_tasty_classify).performClick();
        // The clicks open the pickers, and the selection callbacks are then called directly with
        // index 0 instead of driving the picker views.
        add.onClassifySelected(0);
        add.findViewById(R.id.ieth_tv_tasty_shelf_life).performClick();
        add.onShelfLifeSelected(0);
        add.findViewById(R.id.aet_btn_save_tasty).performClick();
        // The pause lets background work run in real time. Idling the main looper then runs
        // whatever it posted back to the main thread.
        Thread.sleep(1500); shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor(add::isFinishing);
        // The new dish is the third dish of the first group. The price typed as 15 is stored as
        // 1500, a hundred times larger, and the stock of 20 as surplus.
        JsonObject dish = store().getAsJsonArray("groups").get(0).getAsJsonObject().getAsJsonArray("dishes").get(2).getAsJsonObject();
        assertEquals("Fish Soup", dish.get("dishName").getAsString());
        assertEquals(1500, dish.get("price").getAsInt());
        assertEquals(20, dish.get("surplus").getAsInt());
        // the manage tab reloads: the new dish is listed last in "All"
        TastyAdapter all = (TastyAdapter) ((RecyclerView) main.findViewById(R.id.fmm_rv_1)).getAdapter();
        // The manage tab reloads by itself: "All" grows from 3 to 4 dishes, and the new dish is at
        // index 3.
        waitFor(() -> all.getItemCount() == 4 && "Fish Soup".equals(all.getList().get(3).dishName));
    }
}
