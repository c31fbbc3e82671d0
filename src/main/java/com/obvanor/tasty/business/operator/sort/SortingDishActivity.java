/*
 * Screen where dishes inside each dish group can be reordered by dragging and the new order saved.
 * loadData sends the request, and onResult turns the reply into per-group dish lists held by
 * sortingDishDto. It shows the first group, then posts the activity to the handler so run records
 * the loaded order as JSON in savedJson. Picking a group swaps the list shown by dishAdapter. Save
 * and back both compare the current JSON with that snapshot: an unchanged order just closes, while
 * a changed one is sent to the server (save) or needs confirmation before it is discarded (back).
 */
package com.obvanor.tasty.business.operator.sort;

import am.widget.MaterialProgressCircleImageView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiFactory;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.operating.adapter.GroupAdapter;
import com.obvanor.tasty.business.operator.sort.adapter.DishAdapter;
import com.obvanor.tasty.entity.edittasty.GroupDto;
import com.obvanor.tasty.entity.sorting.DishDto;
import com.obvanor.tasty.entity.sorting.SortingDishDto;
import com.obvanor.tasty.util.ToastUtils;
import com.obvanor.tasty.widget.dialog.ConfirmDialog;
import com.obvanor.tasty.widget.divider.DividerItemDecoration;
import com.obvanor.tasty.widget.drag.ItemDragListener;
import com.obvanor.tasty.widget.drag.ItemTouchCallback;

import java.util.List;

/**
 * Implements Runnable only so it can post itself to the handler, which runs the snapshot step in
 * run.
 */
public class SortingDishActivity extends BaseActivity implements View.OnClickListener, GroupAdapter.OnGroupSelectedListener, ApiTask.ApiTaskCallback, ItemDragListener, ConfirmDialog.OnConfirmListener, Runnable {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SortingDishActivity.class));
    }

    private final SortingDishActivity self = this;
    private final GroupAdapter groupAdapter = new GroupAdapter(self);
    private final DishAdapter dishAdapter = new DishAdapter(self);
    private final Handler handler = new Handler();
    private MaterialProgressCircleImageView loadingView;
    private SortingDishDto sortingDishDto;
    /**
     * JSON of the order as loaded; it stays null until run executes, so until then any non-null
     * current JSON counts as changed.
     */
    private String savedJson;
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sorting_dish);
        setupToolbar(R.id.sorting_dish_toolbar);
        findViewById(R.id.sorting_dish_btn_save).setOnClickListener(self);
        
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sorting_dish_rv_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(self, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(groupAdapter);
        groupAdapter.attachRecyclerView(recyclerView);
        
        recyclerView = (RecyclerView) findViewById(R.id.sorting_dish_rv_dish);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(self));
        recyclerView.setAdapter(dishAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(self, R.drawable.divider_dish_group_list), 1));
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(dishAdapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        loadingView = (MaterialProgressCircleImageView) findViewById(R.id.sorting_dish_miv_loading);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The guard avoids restarting the indicator if it is already spinning.
        if (!loadingView.isRunning()) loadingView.start();
        new ApiTask(self).execute(ApiFactory.getSortingDishes());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sorting_dish_btn_save:
                // The button is made visible only after a non-empty load, but this also covers a
                // tap before any data arrives.
                if (sortingDishDto == null) return;
                String json = sortingDishDto.getJson();
                // TextUtils.equals also treats two nulls as equal, so an unchanged order closes
                // the screen without a request.
                if (TextUtils.equals(savedJson, json)) {
                    finish();
                } else {
                    loadingView.start();
                    // The tag is what lets onResult tell this save reply apart from the initial
                    // load.
                    new ApiTask(self).execute(ApiFactory.updateDishSequence(json, sortingDishDto.operationId).setTag("update_dish_sequence"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges()) {
            // Confirming finishes without saving (onConfirmed); cancelling does nothing and leaves
            // the screen open.
            showConfirmDialog(true, self, 0, getString(R.string.edit_tasty_save_alert));
        } else {
            finish();
        }
    }

    @Override
    public void onGroupSelected(int dx, int width, int position, GroupDto groupDto) {
        if (sortingDishDto != null) {
            // getDishListByGroupId returns null for groups that had no dish keys, so the adapter
            // may receive null here.
            dishAdapter.setDishes(sortingDishDto.getDishListByGroupId(groupDto.groupId));
        }
    }

    @Override
    public void onResult(Object result, Object tag) {
        loadingView.stop();
        // Any reply to the save request closes the screen, whatever its result.
        if ("update_dish_sequence".equals(tag)) {
            finish();
        } else if (result != null) {
            if (result instanceof SortingDishDto) {
                sortingDishDto = (SortingDishDto) result;
                // If no dishes come back, nothing is shown, the save button stays hidden and
                // savedJson is never set; hasUnsavedChanges still returns false through its empty
                // check.
                if (sortingDishDto.dishItems != null && !sortingDishDto.dishItems.isEmpty()) {
                    sortingDishDto.init();
                    List<DishDto.Dish> dishList = sortingDishDto.getDishListByGroupId(sortingDishDto.firstGroupId);
                    dishAdapter.setDishes(dishList);
                    groupAdapter.setGroups(sortingDishDto.dishGroups);
                    findViewById(R.id.sorting_dish_btn_save).setVisibility(View.VISIBLE);
                    // The snapshot is taken in a later handler message, not inline, and is built
                    // from the same sortingList the lists were just set from.
                    handler.post(self);
                }
            }
        }
    }

    @Override
    public void onError(ApiResult result) {
        loadingView.stop();
        // -1 shows a fixed busy message, codes 10 and 2920 show the server message and close the
        // screen, and any other code only shows the message.
        if (result.getCode() == -1) {
            ToastUtils.makeText(self, getString(R.string.server_is_busy), Toast.LENGTH_SHORT).show();
        } else if (result.getCode() == 10 || result.getCode() == 2920) {
            ToastUtils.makeText(self, result.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            ToastUtils.makeText(self, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Drags are refused while the indicator runs, which covers both loading and a pending
        // save.
        if (!loadingView.isRunning())
            itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onConfirmed(ConfirmDialog dialog) {
        finish();
    }

    @Override
    public void onCancelled(ConfirmDialog dialog) {

    }

    /**
     * Nothing loaded, or no dishes, means nothing to lose, so back finishes at once.
     */
    private boolean hasUnsavedChanges() {
        if (sortingDishDto == null || sortingDishDto.dishItems == null || sortingDishDto.dishItems.isEmpty())
            return false;
        String json = sortingDishDto.getJson();
        return !TextUtils.equals(savedJson, json);
    }

    // Snapshot of the loaded order, used to detect unsaved changes
    @Override
    public void run() {
        savedJson = sortingDishDto.getJson();
    }
}
