/*
 * Runs the operating screen: it loads the dish list and store status from the API, shows dishes in
 * one ungrouped list and in up to nine per-group pull-to-refresh lists, and turns adapter, dialog
 * and click callbacks into API requests. Every request runs through an ApiTask with this object as
 * listener, and onSuccess and onError branch on the request's tag string. Row actions first save
 * dishId, currentPosition or currentTasty in fields so the later response knows which row to
 * change. pendingAction records what confirming the shared dialog should do. After each successful
 * list load, showOperatingDto rebuilds four maps keyed by groupId, and the selection and scrolling
 * code reads those maps.
 */
package com.obvanor.tasty.business.operator.operating;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.operator.editdishgroup.DishGroupActivity;
import com.obvanor.tasty.business.operator.edittasty.EditTastyActivity;
import com.obvanor.tasty.business.operator.operating.adapter.GroupAdapter;
import com.obvanor.tasty.business.operator.operating.adapter.GroupSelectListener;
import com.obvanor.tasty.business.operator.operating.adapter.TastyActionListener;
import com.obvanor.tasty.business.operator.operating.adapter.TastyAdapter;
import com.obvanor.tasty.business.operator.operating.dialog.ChoiceDialog;
import com.obvanor.tasty.business.operator.operating.dialog.ChoiceListener;
import com.obvanor.tasty.business.operator.operating.supply.TastySupplyActivity;
import com.obvanor.tasty.entity.edittasty.GroupDto;
import com.obvanor.tasty.entity.operating.OperatingTastyDto;
import com.obvanor.tasty.entity.operating.SpecDto;
import com.obvanor.tasty.entity.operating.StoreStatusDto;
import com.obvanor.tasty.entity.operating.SupplyDto;
import com.obvanor.tasty.entity.operating.TastyDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.JsonUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;
import com.obvanor.tasty.widget.loading.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 操作面板
 */
public class OperatingPanel implements h, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, GroupSelectListener, TastyActionListener, ChoiceListener, TaskListener, ScaleDialogListener {
    /**
     * Alias for this, passed as the listener to every adapter, dialog, view and ApiTask.
     */
    private final OperatingPanel owner = this;
    /**
     * Backs the ungrouped list in fmm_rv_not_putaway. The per-group adapters built in
     * showOperatingDto are created with true instead.
     */
    private final TastyAdapter tastyAdapter = new TastyAdapter(owner, false);
    private final GroupAdapter groupAdapter = new GroupAdapter(owner);
    /**
     * These four maps are cleared and refilled together on every list load, so a groupId the
     * server no longer returns drops out of all of them.
     */
    private final Map<Long, SwipeRefreshLayout> groupLayouts = new HashMap<>();
    private final Map<Long, RecyclerView> groupRecyclers = new HashMap<>();
    private final Map<Long, TastyAdapter> groupTastyAdapters = new HashMap<>();
    private final Map<Long, Integer> groupOnSellCounts = new HashMap<>();
    private final RadioButton onSellButton;
    private final IntentListener navigator;
    private final Context context;
    private final SwipeRefreshLayout notPutawayLayout;
    /**
     * Holds 1 to 99, so the dialog index is the value minus one.
     */
    private final List<Integer> supplyNumbers;//可选的补货数量
    private final StateFrameLayout stateLayout;
    private final LoadingDialog loadingDialog;
    private ChoiceDialog supplyDialog;
    private final TextView groupTitle;
    private final RecyclerView groupRecycler;
    private LinearLayoutManager groupLayoutManager;
    private final ImageView editGroupIcon;
    private final ViewGroup groupContainer;
    private ScaleDialog groupDialog;
    private ScaleDialog messageDialog;
    /**
     * Points at the list of the group being shown, and currentAdapter at its adapter. Both are set
     * to null when the selected group has no list, and moveSelection then does nothing.
     */
    private SwipeRefreshLayout currentLayout = null;
    private TastyAdapter currentAdapter = null;
    private boolean hasGroups = false;
    /**
     * Set by row callbacks before a request is sent and read when the response arrives, by
     * moveSelection and by removeItem after a delete.
     */
    private int currentPosition;
    /**
     * The dish targeted by a pending delete or supply. refreshItemAnimation uses it to find the
     * row to animate.
     */
    private long dishId;
    private int surplusDay;//天数
    private TastyDto currentTasty;
    private Animation scaleAnimation = null;
    /**
     * Filled in the constructor with nine entries each, in the same order, so index i pairs
     * recycler i with layout i for the i-th group.
     */
    private final List<RecyclerView> tastyRecyclers = new ArrayList<>();
    private final List<SwipeRefreshLayout> tastyLayouts = new ArrayList<>();
    /**
     * 0 means nothing chosen yet, and the first group is then treated as current.
     */
    private long selectedGroupId = 0;//当前选中的分组
    /**
     * Set to the first group's id when nothing is selected. refreshGroupLayout shows this group's
     * list.
     */
    private long lastGroupId = 0;//上一次的分组
    /**
     * Last successfully loaded result, null until the first load. moveDish and setGroups read it.
     */
    private OperatingTastyDto operatingDto;
    /**
     * 1 makes confirm delete dishId, 2 makes it reload with the loading dialog, and 3 makes it
     * close the loading and message dialogs.
     */
    private int pendingAction;

    /**
     * Static, so every instance shares it. It is replaced on each list load and by setGroups,
     * copied into each dish's clientDishGroups and handed to DishGroupActivity.
     */
    public static ArrayList<GroupDto> allGroups;

    private String storeId;

    public OperatingPanel(View container, Context context, IntentListener navigator, RadioButton onSellButton) {
        this.onSellButton = onSellButton;
        this.navigator = navigator;
        this.context = context;

        // The result of getImgServer(0) is the base URL for dish images in every adapter.
        // onStoreChanged re-reads it.
        storeId = TastyApplication.getImgServer(0);

        tastyAdapter.setImageBaseUrl(storeId);

        // Sets the on-sell button text with a count of 0 before any data arrives.
        updateOnSellCount(0);

        notPutawayLayout = (SwipeRefreshLayout) container.findViewById(R.id.fmm_srl_not_putaway);
        notPutawayLayout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_light);
        notPutawayLayout.setOnRefreshListener(owner);

        RecyclerView recyclerView = (RecyclerView) container.findViewById(R.id.fmm_rv_not_putaway);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider_b_order_list), 1));
        recyclerView.setAdapter(tastyAdapter);

        supplyNumbers = new ArrayList<>();
        // The bounds 1 and 100 give 99 choices, from 1 to 99.
        for (int i = 1; i < 100; i++) {
            supplyNumbers.add(i);
        }

        stateLayout = (StateFrameLayout) container.findViewById(R.id.fmm_sfl);
        final MaterialLoadingProgressDrawable progressDrawable = new MaterialLoadingProgressDrawable(stateLayout);
        final Drawable errorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_loading_error);
        stateLayout.a(progressDrawable, errorDrawable, null);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View emptyView = inflater.inflate(R.layout.item_operating_empty, stateLayout, false);
        // The add button in the empty view goes to onClick, which opens the editor in insert mode
        // with no dish.
        emptyView.findViewById(R.id.ioe_btn_add_new_tasty).setOnClickListener(owner);

        stateLayout.c(emptyView, (FrameLayout.LayoutParams) emptyView.getLayoutParams());
        // The state layout's click callback d, implemented below, reloads through loadData.
        stateLayout.setOnStateClickListener(owner);

        loadingDialog = new LoadingDialog(context);

        groupTitle = (TextView) container.findViewById(R.id.fmm_tv_group);
        groupTitle.setOnClickListener(owner);

        groupRecycler = (RecyclerView) container.findViewById(R.id.fmm_rv_group);
        // Kept in a field because onGroupSelected asks it for the first and last visible tab
        // positions.
        groupLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        groupRecycler.setLayoutManager(groupLayoutManager);
        groupRecycler.setAdapter(groupAdapter);

        editGroupIcon = (ImageView) container.findViewById(R.id.fmm_iv_edit_group);
        editGroupIcon.setOnClickListener(owner);

        groupContainer = (ViewGroup) container.findViewById(R.id.fmm_rlyt_group);
        groupContainer.setOnClickListener(owner);

        // Layouts and recyclers are registered in matching order. Only nine lists exist, so groups
        // past the ninth get no list.
        addRefreshLayout(container, R.id.fmm_srl_1);
        addRefreshLayout(container, R.id.fmm_srl_2);
        addRefreshLayout(container, R.id.fmm_srl_3);
        addRefreshLayout(container, R.id.fmm_srl_4);
        addRefreshLayout(container, R.id.fmm_srl_5);
        addRefreshLayout(container, R.id.fmm_srl_6);
        addRefreshLayout(container, R.id.fmm_srl_7);
        addRefreshLayout(container, R.id.fmm_srl_8);
        addRefreshLayout(container, R.id.fmm_srl_9);
        addTastyRecycler(container, R.id.fmm_rv_1);
        addTastyRecycler(container, R.id.fmm_rv_2);
        addTastyRecycler(container, R.id.fmm_rv_3);
        addTastyRecycler(container, R.id.fmm_rv_4);
        addTastyRecycler(container, R.id.fmm_rv_5);
        addTastyRecycler(container, R.id.fmm_rv_6);
        addTastyRecycler(container, R.id.fmm_rv_7);
        addTastyRecycler(container, R.id.fmm_rv_8);
        addTastyRecycler(container, R.id.fmm_rv_9);
    }

    /**
     * No adapter is attached here. showOperatingDto creates one the first time a group uses this
     * recycler.
     */
    private void addTastyRecycler(View container, int viewId) {
        RecyclerView layout = (RecyclerView) container.findViewById(viewId);
        layout.setLayoutManager(new LinearLayoutManager(context));
        layout.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider_b_order_list), 1));

        tastyRecyclers.add(layout);
    }

    /**
     * 展示内容
     */
    private void showOperatingDto(OperatingTastyDto dto) {
        // The group bar is revealed only when the ungrouped list is hidden, which is the state
        // showContent leaves.
        if (notPutawayLayout.getVisibility() == View.GONE) {
            groupContainer.setVisibility(View.VISIBLE);
        }

        // Must run before the next check, because it sets hasGroups from this list.
        updateGroupVisibility(dto.dishGroups);

        if (hasGroups) {
            groupAdapter.setGroups(dto.dishGroups);
        }

        // Fills each dish's clientDishGroups from the static allGroups, which onSuccess assigned
        // just before.
        updateTastyLists(dto);

        // Cleared before rebuilding so ids from an earlier load can't linger.
        if (!groupLayouts.isEmpty()) {
            groupLayouts.clear();
        }

        if (!groupRecyclers.isEmpty()) {
            groupRecyclers.clear();
        }

        if (!groupTastyAdapters.isEmpty()) {
            groupTastyAdapters.clear();
        }

        if (!groupOnSellCounts.isEmpty()) {
            groupOnSellCounts.clear();
        }

        // With no groups the size is 0 and the loop is skipped, leaving the maps empty.
        int size = hasGroups ? dto.dishGroups.size() : 0;

        for (int i = 0; i < size; i++) {
            GroupDto group = dto.dishGroups.get(i);
            OperatingTastyDto tastyDto = new OperatingTastyDto();
            // Builds a per-group result holding only on-sell dishes whose dishKey is in the
            // group's key list, in key-list order. For example, keys [7, 3] against ON dishes 3
            // and 7 yield [7, 3]. OFF is never copied. An empty key list leaves ON null, which
            // counts as 0.
            if (group.dishKeyList != null && group.dishKeyList.size() > 0) {
                tastyDto.ON = new ArrayList<>();
                if (dto.ON != null && dto.ON.size() > 0) {
                    int dishKeyNum = group.dishKeyList.size();
                    for (int j = 0; j < dishKeyNum; j++) {
                        for (TastyDto tastyDto1 : dto.ON) {
                            if (group.dishKeyList.get(j) == tastyDto1.dishKey) {
                                tastyDto.ON.add(tastyDto1);
                            }
                        }
                    }
                }
            }
            // Only the first nine groups get a list and map entries. Later groups have no layout,
            // so selecting one clears currentLayout.
            if (i >= 0 && i < tastyRecyclers.size()) {
                RecyclerView recycler = tastyRecyclers.get(i);
                SwipeRefreshLayout layout = tastyLayouts.get(i);
                TastyAdapter adapter = null;

                // Each recycler gets its adapter once and keeps it on later loads. setData then
                // replaces the content.
                if (recycler.getAdapter() == null) {
                    adapter = new TastyAdapter(owner, true);
                    recycler.setAdapter(adapter);
                    adapter.setImageBaseUrl(storeId);
                    adapter.setData(tastyDto);
                } else if (recycler.getAdapter() instanceof TastyAdapter) {
                    adapter = (TastyAdapter) recycler.getAdapter();
                    adapter.setData(tastyDto);
                }

                // With no explicit selection, the first group becomes current. An existing
                // currentLayout is kept, and lastGroupId is recorded for refreshGroupLayout.
                if (selectedGroupId == 0 && i == 0) {
                    if (currentLayout == null) {
                        currentLayout = layout;
                    }

                    if (notPutawayLayout.getVisibility() == View.GONE) {
                        currentLayout.setVisibility(View.VISIBLE);
                    }
                    currentAdapter = adapter;
                    lastGroupId = group.groupId;
                    int onSellCount = 0;
                    if (tastyDto.ON != null) {
                        onSellCount = tastyDto.ON.size();
                    }

                    updateOnSellCount(onSellCount);
                }

                // The per-group count is stored so showGroupCount can restore the button text when
                // a tab is selected, without counting again.
                int onSellCount = 0;
                if (tastyDto.ON != null) {
                    onSellCount = tastyDto.ON.size();
                }

                groupLayouts.put(group.groupId, layout);
                groupRecyclers.put(group.groupId, recycler);
                groupTastyAdapters.put(group.groupId, adapter);
                groupOnSellCounts.put(group.groupId, onSellCount);

                // An explicit selection overrides the first-group default for the current adapter
                // and the button count.
                if (selectedGroupId == group.groupId) {
                    currentAdapter = adapter;
                    updateOnSellCount(onSellCount);
                }
            }
        }
    }

    /**
     * 移动单品
     */
    private void moveDish(TastyDto tastyDto, int position, boolean isUp) {
        // Saved so that moveSelection, run on success, moves this same row.
        currentPosition = position;
        loadingDialog.show();
        long groupId = 0;
        // With nothing selected, the order change applies to the first group. groupId stays 0 when
        // there are no groups.
        if (selectedGroupId == 0) {
            if (operatingDto.dishGroups != null && operatingDto.dishGroups.size() > 0) {
                groupId = operatingDto.dishGroups.get(0).groupId;
            }
        } else {
            groupId = selectedGroupId;
        }
        // The tag encodes the direction, and onSuccess maps it back to moveSelection(true) or
        // moveSelection(false).
        ApiRequest request = RequestFactory.updateDishSequence(tastyDto.dishId, isUp, (short) 2, groupId).setTag(isUp ? "moveUp" : "moveDown");
        new ApiTask(owner).execute(request);
    }

    private void showMessage(String message) {
        // Created on first use and reused. Each call only replaces the title.
        if (messageDialog == null) {
            messageDialog = new ScaleDialog(context, null, 2, true, owner);
        }
        messageDialog.setTitle(message);
        messageDialog.show();
    }

    /**
     * Gives every dish a fresh list of id-and-name copies of allGroups, clearing what it held
     * before. Nothing happens when either list is null.
     */
    private void fillClientGroups(List<TastyDto> list) {
        if (list != null && allGroups != null) {
            for (TastyDto tastyDto : list) {
                if (tastyDto.clientDishGroups == null) {
                    tastyDto.clientDishGroups = new ArrayList<>();
                } else if (!tastyDto.clientDishGroups.isEmpty()) {
                    tastyDto.clientDishGroups.clear();
                }
                for (GroupDto groupDto : allGroups) {
                    tastyDto.clientDishGroups.add(new GroupDto(groupDto.groupId, groupDto.groupName));
                }
            }
        }
    }

    /**
     * Does nothing without a navigator. The empty view's button calls this with true and a null
     * dish.
     */
    private void openEditTasty(boolean isInsert, TastyDto tastyDto) {
        if (navigator != null) {
            Intent intent = new Intent(context, EditTastyActivity.class)
                    .putExtra("edittype", isInsert)
                    .putExtra("tasty", tastyDto);
            navigator.onIntent(intent);
        }
    }

    /**
     * Searches every group adapter for the row whose dishId matches and asks that adapter to
     * refresh the row with num. A dish listed in several groups is refreshed in each. The
     * ungrouped adapter is not searched, and the view holder can be null when the row is not laid
     * out.
     */
    private void refreshItemAnimation(int num) {
        int position = -1;
        // Loaded once and reused for every later refresh.
        if (scaleAnimation == null) {
            scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_scale_supply);
        }

        for (Map.Entry<Long, TastyAdapter> entry : groupTastyAdapters.entrySet()) {
            TastyAdapter adapter = entry.getValue();
            List<TastyDto> list = adapter.getList();
            position = -1;
            if (list != null) {
                for (TastyDto tastyDto : list) {
                    if (dishId == tastyDto.dishId) {
                        position = list.indexOf(tastyDto);
                        break;
                    }
                }
            }
            if (position != -1) {
                RecyclerView recyclerView = groupRecyclers.get(entry.getKey());
                ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                adapter.refreshSurplus(viewHolder, position, num, scaleAnimation);
            }
        }
    }

    private void addRefreshLayout(View parent, int viewId) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) parent.findViewById(viewId);
        layout.setColorSchemeResources(R.color.holo_red_light, R.color.holo_orange_light, R.color.holo_blue_light, R.color.holo_green_light);
        layout.setOnRefreshListener(owner);
        tastyLayouts.add(layout);
    }

    /**
     * 填充上架以及下架状态列表
     */
    private void updateTastyLists(OperatingTastyDto dto) {
        fillClientGroups(dto.ON);
        fillClientGroups(dto.OFF);
    }

    /**
     * 是否已分组
     */
    private void updateGroupVisibility(ArrayList<GroupDto> list) {
        // True only for a non-null, non-empty list.
        hasGroups = list != null && list.size() > 0;
        if (list != null) {
            // With a single group, the title replaces the tabs, the selection resets to 0 and
            // lastGroupId's list is shown. With zero groups, the whole bar is also hidden. A null
            // list changes no visibility.
            if (list.size() > 1) {//有且只有多个分组时才显示菜单
                groupTitle.setVisibility(View.GONE);
                groupRecycler.setVisibility(View.VISIBLE);
                editGroupIcon.setVisibility(View.VISIBLE);
            } else {
                groupTitle.setVisibility(View.VISIBLE);
                groupRecycler.setVisibility(View.GONE);
                editGroupIcon.setVisibility(View.GONE);
                selectedGroupId = 0;
                refreshGroupLayout();

                if (list.size() == 0) {
                    groupContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Moves the saved row one step. For example, position 3 moving up calls moveItem(3, 2).
     */
    private void moveSelection(boolean isUp) {
        int begin = currentPosition;
        int end = isUp ? currentPosition - 1 : currentPosition + 1;
        if (currentAdapter != null) {
            currentAdapter.moveItem(begin, end);
        }
    }

    private void updateOnSellCount(int onSellCount) {
        // The format string takes the count as its one integer argument.
        String format = context.getString(R.string.operating_onsell);
        onSellButton.setText(String.format(Locale.getDefault(), format, onSellCount));
    }

    private void onOperatingLoaded(OperatingTastyDto dto) {
        tastyAdapter.setData(dto);
        showOperatingDto(dto);
        // e is called on the state layout only when both the ON and OFF lists are null or empty.
        if ((dto.ON == null || dto.ON.size() == 0) && (dto.OFF == null || dto.OFF.size() == 0)) {
            stateLayout.e();
        }
    }

    /**
     * An unknown groupId, such as one past the ninth group, shows 0.
     */
    private void showGroupCount(long groupId) {
        Integer count = groupOnSellCounts.get(groupId);
        updateOnSellCount(count != null ? count : 0);
    }

    /**
     * 删除确认
     */
    private void showDeleteConfirm() {
        // Sets pendingAction to 1 so confirming sends deleteDish for the dishId that onDelete
        // saved.
        pendingAction = 1;
        if (groupDialog == null) {
            groupDialog = new ScaleDialog(context, "", 0, true, owner);
        }
        groupDialog.show();
    }

    /**
     * Acts only while the group bar is visible. It hides the current list and shows lastGroupId's
     * list, and currentLayout becomes null if that group has no list.
     */
    private void refreshGroupLayout() {
        if (groupContainer.getVisibility() == View.VISIBLE) {
            if (currentLayout != null) {
                currentLayout.setVisibility(View.GONE);
            }
            currentLayout = groupLayouts.get(lastGroupId);
            if (currentLayout != null) {
                currentLayout.setVisibility(View.VISIBLE);
            }
            showGroupCount(lastGroupId);
        }
    }

    /**
     * Returns 0 when allGroups is null or the selected id is no longer in it, so the first group
     * takes over.
     */
    private int findSelectedGroupIndex() {
        if (allGroups != null) {
            for (GroupDto groupDto : allGroups) {
                if (selectedGroupId == groupDto.groupId) {
                    return allGroups.indexOf(groupDto);
                }
            }
        }
        return 0;
    }

    /**
     * Covers only the nine group layouts. The ungrouped layout's spinner is stopped separately in
     * the callbacks.
     */
    private void stopRefreshing() {
        for (SwipeRefreshLayout layout : tastyLayouts) {
            if (layout != null && layout.isRefreshing()) {
                layout.setRefreshing(false);
            }
        }
    }

    /**
     * **************************************接口回调方法********************************************
     */

    @Override
    public void onItemClick(TastyDto tastyDto, int position) {
        // Saves the position, then opens the editor in edit mode through the navigator.
        currentPosition = position;
        openEditTasty(false, tastyDto);
    }

    @Override
    public void onPutaway(long dishKey) {
        // The loading dialog stays up after success, because onSuccess skips dismissing it for
        // this tag. It closes when the reload it triggers succeeds or fails.
        loadingDialog.show();
        ApiRequest request = RequestFactory.setDishStatus(dishKey, (short) 2).setTag("setDishStatus");
        new ApiTask(owner).execute(request);
    }

    @Override
    public void onSoldOut(long dishKey) {
        loadingDialog.show();
        ApiRequest request = RequestFactory.setDishStatus(dishKey, (short) 1).setTag("setDishStatus");
        new ApiTask(owner).execute(request);
    }

    @Override
    public void onDelete(long dishKey, int position) {
        // Only saves the target and asks for confirmation. The request is sent from onConfirm.
        dishId = dishKey;
        currentPosition = position;
        showDeleteConfirm();
    }

    @Override
    public void onSupply(TastyDto tastyDto, long dishKey, int position, int surplusDay) {
        currentPosition = position;
        dishId = dishKey;
        this.surplusDay = surplusDay;
        currentTasty = tastyDto;
        if (tastyDto.dishSpecList != null && tastyDto.dishSpecList.size() > 0) {
            if (tastyDto.dishSpecList.size() == 1) {
                if (supplyDialog == null) {
                    // Created once and reused, so the item list from the first call stays.
                    supplyDialog = new ChoiceDialog(context, "\u8bf7\u9009\u62e9\u60a8\u8981\u8865\u8d27\u7684\u6570\u91cf", owner);
                    supplyDialog.showItems(supplyNumbers);
                }
                supplyDialog.show();
            } else {
                if (navigator != null) {
                    navigator.onResult(new Intent(context, TastySupplyActivity.class)
                            .putExtra("speclist", (Serializable) tastyDto.dishSpecList)
                            .putExtra("surplusday", surplusDay)
                            .putExtra("dishid", dishId), 11);
                }
            }
        }
    }

    @Override
    public void onChoose(int position) {
        // position indexes supplyNumbers, so position 4 supplies 5 units. Dish, spec, number and
        // day are filled from currentTasty's first spec only when it has specs.
        if (position >= 0 && position < supplyNumbers.size()) {
            int supplyNum = supplyNumbers.get(position);
            SupplyDto supplyDto = new SupplyDto();
            if (currentTasty != null && currentTasty.dishSpecList != null && currentTasty.dishSpecList.size() > 0) {
                supplyDto.dishId = currentTasty.dishId;
                supplyDto.specId = currentTasty.dishSpecList.get(0).specId;
                supplyDto.num = (short) supplyNum;
                supplyDto.day = surplusDay;
            }
            ArrayList<SupplyDto> supplyDtoList = new ArrayList<>();
            supplyDtoList.add(supplyDto);
            // Sent as a one-element JSON list. The success branch reads the first returned
            // element's num.
            String supplyNumJson = JsonUtils.toJsonList(supplyDtoList);
            loadingDialog.show();
            ApiRequest request = RequestFactory.incSupplyDishes(supplyNumJson).setTag("supplyDishNum2");
            new ApiTask(owner).execute(request);
        }
    }

    @Override
    public void onError(ApiResult result) {
        // Whatever the tag, the loading dialog and the group spinners are cleared first.
        loadingDialog.dismiss();
        stopRefreshing();
        Object tag = result.getTag();
        if (tag != null) {
            if ("getOperatingDishList".equals(tag)) {
                stateLayout.d();
                notPutawayLayout.setRefreshing(false);
                if (currentLayout != null) {
                    currentLayout.setRefreshing(false);
                }
                // Codes 90 and 2002 show the server's message, and -1 shows the server-busy text.
                // Either way pendingAction becomes 3, so confirming just closes the dialogs. Other
                // codes show nothing.
                if (result.getCode() == 90 || result.getCode() == 2002) {
                    pendingAction = 3;
                    showMessage(result.getMessage());
                } else if (result.getCode() == -1) {
                    pendingAction = 3;
                    showMessage(context.getString(R.string.server_is_busy));
                }
            } else if ("supplyDishNum2".equals(tag) || "setDishStatus".equals(tag) || "updateTopicImg".equals(tag)
                    || "moveUp".equals(tag) || "moveDown".equals(tag) || "deleteDish".equals(tag)) {
                String message = result.getMessage();
                if (result.getCode() == 90 || result.getCode() == 2002) {
                    pendingAction = 3;
                } else if (result.getCode() == -1) {
                    pendingAction = 3;
                    message = context.getString(R.string.server_is_busy);
                } else {
                    if ("deleteDish".equals(tag)) {
                        pendingAction = 2;
                    }
                }
                showMessage(message);
            }
        }
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        // The loading dialog is left open for setDishStatus until the reload below finishes.
        stopRefreshing();
        if (!"setDishStatus".equals(tag)) {
            loadingDialog.dismiss();
        }

        if (tag != null) {
            if ("deleteDish".equals(tag)) {
                // Removes the row at the position saved by onDelete from the ungrouped adapter
                // only.
                tastyAdapter.removeItem(false, currentPosition);
            } else if ("getOperatingDishList".equals(tag)) {
                if (data != null && data instanceof OperatingTastyDto) {
                    stateLayout.b();
                    notPutawayLayout.setRefreshing(false);
                    if (currentLayout != null) {
                        currentLayout.setRefreshing(false);
                    }
                    OperatingTastyDto operatingTastyDto = (OperatingTastyDto) data;
                    // Cached for moveDish and setGroups. allGroups must be assigned before
                    // onOperatingLoaded, because fillClientGroups reads it.
                    operatingDto = operatingTastyDto;
                    allGroups = operatingTastyDto.dishGroups;
                    onOperatingLoaded(operatingTastyDto);
                }
            } else if ("setDishStatus".equals(tag)) {
                reloadData(false);
            } else if ("updateTopicImg".equals(tag)) {
                // A successful cover change shows the message dialog with an empty title, and
                // confirming closes it.
                pendingAction = 3;
                showMessage("");
            } else if ("moveUp".equals(tag)) {
                moveSelection(true);
            } else if ("moveDown".equals(tag)) {
                moveSelection(false);
            } else if ("supplyDishNum2".equals(tag)) {
                // Only the first returned SupplyDto's num drives the row refresh.
                if (data != null && data instanceof List<?>) {
                    List<?> list = (List<?>) data;
                    if (list.size() > 0) {
                        int num = ((SupplyDto) list.get(0)).num;
                        refreshItemAnimation(num);
                    }
                }
            } else if ("getStoreStatus".equals(tag)) {
                if (data != null && data instanceof StoreStatusDto) {
                    StoreStatusDto statusDto = (StoreStatusDto) data;
                    // Stores the biz type and status in preferences, then passes the status to
                    // OperatingStatus.broadcastStatus.
                    AppPrefs.setStoreBizType(context, statusDto.bizType);
                    AppPrefs.setStoreStatus(context, statusDto.status);
                    OperatingStatus.broadcastStatus(statusDto.status);
                }
            }
        }
    }

    @Override
    public void onError(ScaleDialog dialog) {
    }

    @Override
    public void onConfirm(ScaleDialog dialog) {
        // Runs the action that was recorded when the dialog was last opened.
        switch (pendingAction) {
            case 1: {
                loadingDialog.show();
                ApiRequest request = RequestFactory.deleteDish(dishId).setTag("deleteDish");
                new ApiTask(owner).execute(request);
                break;
            }
            case 2:
                reloadData(true);
                break;
            case 3:
                loadingDialog.dismiss();
                messageDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void d(StateFrameLayout layout) {
        loadData();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh on any list reloads without the loading dialog. The response stops all
        // spinners.
        reloadData(false);
    }

    /**
     * Calls c on the state layout, then sends the dish-list and store-status requests in parallel.
     * Each result is routed by its own tag.
     */
    public void loadData() {
        stateLayout.c();
        ApiRequest request = RequestFactory.getDishList().setTag("getOperatingDishList");
        new ApiTask(owner).execute(request);

        ApiRequest storeRequest = RequestFactory.getStoreStatus().setTag("getStoreStatus");
        new ApiTask(owner).execute(storeRequest);
    }

    /**
     * needRefresh only controls whether the loading dialog shows. The same two requests are sent
     * either way.
     */
    public void reloadData(boolean needRefresh) {
        if (needRefresh) {
            loadingDialog.show();
        }

        ApiRequest request = RequestFactory.getDishList().setTag("getOperatingDishList");
        new ApiTask(owner).execute(request);

        ApiRequest storeRequest = RequestFactory.getStoreStatus().setTag("getStoreStatus");
        new ApiTask(owner).execute(storeRequest);
    }

    @Override
    public void onGroupSelected(int previous, int selectedPosition, int groupSum, GroupDto dto) {
        selectedGroupId = dto.groupId;
        showGroupCount(dto.groupId);
        // A group without a list, such as one past the ninth, leaves nothing current. The loop
        // below then hides every list.
        if (!groupLayouts.containsKey(dto.groupId)) {
            currentLayout = null;
            currentAdapter = null;
        }

        for (Map.Entry<Long, SwipeRefreshLayout> entry : groupLayouts.entrySet()) {
            if (entry.getKey() == dto.groupId) {
                currentLayout = entry.getValue();
                currentAdapter = groupTastyAdapters.get(entry.getKey());
                currentLayout.setVisibility(View.VISIBLE);
            } else {
                entry.getValue().setVisibility(View.GONE);
            }
        }

        int adjustPosition;

        if (selectedPosition > previous) {
            adjustPosition = selectedPosition + 1;
            int firstPosition = groupLayoutManager.findFirstVisibleItemPosition();
            if (firstPosition >= selectedPosition) {
                adjustPosition = selectedPosition - 1;
            }
        } else if (selectedPosition < previous) {
            adjustPosition = selectedPosition - 1;
            int lastPosition = groupLayoutManager.findLastVisibleItemPosition();
            if (lastPosition <= selectedPosition) {
                adjustPosition = selectedPosition + 1;
            }
        } else {
            int firstPosition = groupLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = groupLayoutManager.findLastVisibleItemPosition();
            adjustPosition = selectedPosition;
            if (firstPosition >= selectedPosition) {
                adjustPosition = selectedPosition - 1;
            } else if (lastPosition <= selectedPosition) {
                adjustPosition = selectedPosition + 1;
            }
        }

        // Clamps the target into 0 to groupSum - 1, so the first and last tabs never scroll past
        // the ends.
        if (adjustPosition < 0) {
            adjustPosition = 0;
        } else if (adjustPosition >= groupSum - 1) {
            adjustPosition = groupSum - 1;
        }

        groupRecycler.scrollToPosition(adjustPosition);
    }

    @Override
    public void onClick(View v) {
        // All three group-bar views open DishGroupActivity with allGroups, using request code 12.
        switch (v.getId()) {
            case R.id.fmm_rlyt_group:
            case R.id.fmm_tv_group:
            case R.id.fmm_iv_edit_group:
                if (navigator != null) {
                    navigator.onResult(new Intent(context, DishGroupActivity.class).putExtra("data", allGroups), 12);
                }
                break;
            case R.id.ioe_btn_add_new_tasty:
                openEditTasty(true, null);
                break;
        }
    }

    @Override
    public void onMoveUp(TastyDto tastyDto, int position) {
        moveDish(tastyDto, position, true);
    }

    @Override
    public void onMoveDown(TastyDto tastyDto, int position) {
        moveDish(tastyDto, position, false);
    }

    @Override
    public void onCover(long dishKey) {
        // Success shows an empty message dialog, and failure is handled with the other action tags
        // in onError.
        loadingDialog.show();
        ApiRequest request = RequestFactory.updateTopicImg(dishKey).setTag("updateTopicImg");
        new ApiTask(owner).execute(request);
    }

    public void setDishSpecs(int position, List<SpecDto> list) {
        // Needs currentTasty, which onSupply sets. The position argument is passed on as the
        // number refreshItemAnimation hands to refreshSurplus.
        currentTasty.dishSpecList = list;
        refreshItemAnimation(position);
    }

    public void setGroups(ArrayList<GroupDto> list) {
        // Applies an edited group list to the cached operatingDto, which must already be loaded.
        // The per-group maps and lists are not rebuilt here and still follow the last load.
        allGroups = list;
        updateTastyLists(operatingDto);
        updateGroupVisibility(allGroups);

        if (hasGroups) {
            int selectedIndex = findSelectedGroupIndex();
            groupAdapter.setSelectedPosition(selectedIndex);
            groupAdapter.setGroups(allGroups);
            // Index 0 also covers a selection that no longer exists. refreshGroupLayout then
            // reshows lastGroupId's list.
            if (selectedIndex == 0) {
                refreshGroupLayout();
            }
            groupRecycler.smoothScrollToPosition(selectedIndex);
        }
    }

    public void showContent() {
        // showContent and showEmpty switch between the ungrouped list and the group lists.
        // showOperatingDto checks the ungrouped list's visibility to tell which mode is active.
        notPutawayLayout.setVisibility(View.GONE);
        groupContainer.setVisibility(hasGroups ? View.VISIBLE : View.GONE);
        if (currentLayout != null) {
            currentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showEmpty() {
        notPutawayLayout.setVisibility(View.VISIBLE);
        groupContainer.setVisibility(View.GONE);
        if (currentLayout != null) {
            currentLayout.setVisibility(View.GONE);
        }
    }

    public void scrollToTop() {
        // Expects the layout's first child to be the RecyclerView. Beyond 20 rows down it jumps
        // straight to the top instead of smooth-scrolling through every row.
        if (currentLayout != null && currentLayout.getChildCount() > 0) {
            View childAt = currentLayout.getChildAt(0);
            if (childAt != null && childAt instanceof RecyclerView) {
                RecyclerView recycler = (RecyclerView) childAt;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem > 20) {
                    recycler.scrollToPosition(0);
                } else {
                    recycler.smoothScrollToPosition(0);
                }
            }
        }
    }

    public void onStoreChanged() {
        // Points all adapters at the new image base URL. The data itself is not reloaded here.
        storeId = TastyApplication.getImgServer(0);

        tastyAdapter.setImageBaseUrl(storeId);

        for (Map.Entry<Long, TastyAdapter> entry : groupTastyAdapters.entrySet()) {
            TastyAdapter adapter = entry.getValue();
            if (adapter != null) {
                adapter.setImageBaseUrl(storeId);
            }
        }
    }
}
