/*
 * Lets the operator rename, add, delete, reorder and pick the default dish group, and hands the
 * edited list back to the caller. The group list comes in through the "data" extra; its first
 * entry is held aside, and the rest is shown by GroupListAdapter, which reports taps through
 * GroupListListener. The request methods store the index, id and mode in fields. The later confirm
 * callbacks read those fields to send the request through ApiTask, and onSuccess matches the reply
 * by its tag. The adapter edits the same list object as groupList, so the list returned on back
 * already holds every local change.
 */
package com.obvanor.tasty.business.operator.editdishgroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.dialog.OnTextConfirmListener;
import com.obvanor.tasty.business.operator.editdishgroup.adapter.GroupListAdapter;
import com.obvanor.tasty.business.operator.editdishgroup.adapter.GroupListListener;
import com.obvanor.tasty.business.operator.editdishgroup.dialog.GroupEditDialog;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.edittasty.GroupDto;
import com.obvanor.tasty.util.ToastUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DishGroupActivity extends BaseActivity implements OnTextConfirmListener, GroupListListener, TaskListener, ScaleDialogListener {
    /**
     * Must be declared before adapter: field initializers run in order, so the adapter would
     * otherwise receive null as its listener.
     */
    private final DishGroupActivity activity = this;
    private ArrayList<GroupDto> groupList;
    private final GroupListAdapter adapter = new GroupListAdapter(activity);
    private GroupEditDialog groupDialog;
    /**
     * Name shown when the dialog opened; onConfirm(String) compares against it to skip unchanged
     * input.
     */
    private String currentName;
    /**
     * Adapter position of the row being edited or deleted. Later callbacks read it after the
     * dialog closes.
     */
    private int selectedPosition;
    private boolean addMode = false;
    /**
     * Server id of the target group; 0 when adding.
     */
    private long groupId = 0;
    private GroupDto headerGroup;// first entry, kept out of the editable list and put back on exit

    /**
     * Creates the dialog only once and reuses it for every later edit.
     */
    private void showGroupDialog(String name) {
        if (groupDialog == null)
            groupDialog = new GroupEditDialog(activity, activity);
        currentName = name;
        groupDialog.onConfirm(name);
        groupDialog.show();
    }

    @Override
    public void requestDeleteGroup(int index, GroupDto entity) {
        groupId = entity.groupId;
        selectedPosition = index;
        showDialogFormat(true, activity, 0, new Object[]{getString(R.string.edit_group_delete_hint), entity.groupName});
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_dish_grioup);
        // A missing extra closes the screen; an empty list leaves headerGroup null and shows only
        // the footer.
        groupList = (ArrayList<GroupDto>) getIntent().getSerializableExtra("data");
        if (groupList == null) {
            finish();
            return;
        } else if (groupList.size() > 0) {
            // After this removal, an adapter position is one less than the same group's index in a
            // full server list.
            headerGroup = groupList.get(0);
            groupList.remove(0);
        }
        setupToolbar(R.id.aedg_toolbar);
        RecyclerView rvGroup = (RecyclerView) findViewById(R.id.aedg_rv_group);
        rvGroup.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(activity, R.drawable.divider_dish_group_list), 1);
        dividerItemDecoration.setDrawLastDivider(true);
        rvGroup.addItemDecoration(dividerItemDecoration);
        rvGroup.setAdapter(adapter);
        adapter.setItems(groupList);
    }

    @Override
    public void requestEditGroup(int index, boolean addMode, GroupDto entity) {
        // index 8 is refused with a hint
        if (index == 8) {
            ToastUtils.makeText(activity, getString(R.string.edit_group_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        this.addMode = addMode;
        groupId = entity != null ? entity.groupId : 0;
        selectedPosition = index;
        showGroupDialog(entity != null ? entity.groupName : "");
    }

    @Override
    public void onError(ApiResult result) {
        // Failures of the delete request show nothing. Other failures show the busy text for code
        // -1, otherwise the server's message.
        if (!"deleteDishGroup".equals(result.getTag()))
            if (result.getCode() == -1) Toast.makeText(this, getString(R.string.server_is_busy), Toast.LENGTH_SHORT).show();
            else Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object result, Object customTag) {
        if (customTag != null)
            if ("add_group".equals(customTag)) {
                if (result != null && result instanceof List) {
                    List<GroupDto> data = (List<GroupDto>) result;
                    if (data.size() > 0) {
                        data.remove(0);
                        adapter.addItem(data.get(data.size() - 1));
                    }
                }
            } else if ("update_group".equals(customTag)) {
                if (result != null && result instanceof List) {
                    List<GroupDto> data = (List<GroupDto>) result;
                    if (data.size() > 0) {
                        data.remove(0);
                        adapter.replaceItem(selectedPosition, (data.get(selectedPosition)));
                    }
                }
            }
    }

    @Override
    public void moveGroupUp(long id) {
        // The adapter has already moved the row locally; this only sends the new order.
        new ApiTask(activity).execute(new ApiRequest[]{RequestFactory.sequenceDishGroup(id, true)});
    }

    @Override
    public void setDefaultShow(long id, boolean b) {
        new ApiTask(activity).execute(new ApiRequest[]{RequestFactory.setDefaultGroupShow(id, b)});
    }

    @Override
    public void onConfirm(String name) {
        // An unchanged name sends nothing; addMode picks between add and update.
        if (!TextUtils.equals(currentName, name)) {
            if (addMode) new ApiTask(activity).execute(new ApiRequest[]{RequestFactory.addDishGroup(name).setTag("add_group")});
            else new ApiTask(activity).execute(new ApiRequest[]{RequestFactory.updateDishGroup(groupId, name).setTag("update_group")});
        }
    }

    @Override
    public void moveGroupDown(long id) {
        new ApiTask(activity).execute(new ApiRequest[]{RequestFactory.sequenceDishGroup(id, false)});
    }

    @Override
    public void onConfirm(ScaleDialog dialog) {
        // The row is removed locally before the request is sent.
        adapter.removeItem(selectedPosition);
        new ApiTask(activity).execute(new ApiRequest[]{RequestFactory.deleteDishGroup(groupId).setTag("deleteDishGroup")});
    }

    @Override
    public void onError(ScaleDialog dialog) {

    }

    @Override
    public void onBackPressed() {
        if (headerGroup != null)
            groupList.add(0, headerGroup);
        setResult(-1, new Intent().putExtra("data", groupList));
        super.onBackPressed();
    }
}
