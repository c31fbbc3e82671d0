/*
 * Lets a store operator view and edit the store's operating mode: the store type, regular open
 * hours with advance reserve days for a normal store, delivery hours with an order deadline for a
 * reserve store, and an open/closed status toggle. On first setup it builds a default OpeningDto
 * locally; otherwise initContent requests the current opening data and onSuccess binds it. Edits
 * come back through onActivityResult (the type and hours editors) and the two picker callbacks.
 * Each compares the new values with baselines captured at bind time to decide whether Save is
 * enabled. Save sends a status update when the status changed, plus one hours update, and the
 * screen finishes once the needed replies have succeeded.
 */
package com.obvanor.tasty.business.operator.operatormodel;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.operating.OperatingStatus;
import com.obvanor.tasty.business.operator.operatormodel.picker.DeadlineDialogFragment;
import com.obvanor.tasty.business.operator.operatormodel.picker.DeliverDayDialogFragment;
import com.obvanor.tasty.business.operator.operatormodel.picker.OnDeadlineSetListener;
import com.obvanor.tasty.business.operator.operatormodel.picker.OnDeliverDaySetListener;
import com.obvanor.tasty.business.operator.operatormodel.businesshours.BusinessHoursActivity;
import com.obvanor.tasty.business.operator.operatormodel.storetype.OperatorTypeActivity;
import com.obvanor.tasty.entity.businesshours.WeekDto;
import com.obvanor.tasty.entity.store.open.OpeningDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.util.JsonUtils;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.widget.togglebutton.OnToggleListener;
import com.obvanor.tasty.widget.togglebutton.ToggleButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as its own click, picker, toggle and API-task listener, so every async reply and UI event
 * lands in this one instance and shares its fields.
 */
public class OperatorModelActivity extends BaseActivity implements View.OnClickListener, OnDeadlineSetListener,
        OnDeliverDaySetListener, TaskListener, OnToggleListener {
    // 常规营业时间
    private LinearLayout openLayout;
    // 外送服务时间
    private LinearLayout deliverLayout;
    // 预定时间
    private LinearLayout reserveLayout;
    // 截单时间
    private LinearLayout deadlineLayout;

    // 店铺类型
    private TextView typeText;

    // 常规营营业时间
    private TextView openTimeText;
    // 外送服务时间
    private TextView deliverTimeText;
    // 提前预定天数
    private TextView reserveTimeText;
    // 截单时间
    private TextView deadlineText;

    /**
     * Enabled only while some edit differs from the bound baselines; disabled while a save is in
     * flight.
     */
    private TextView saveButton;

    /**
     * Alias for this, passed wherever a listener or Context is needed.
     */
    private final OperatorModelActivity clickListener = this;
    // 预先预定天数
    private int pickedReserveDays = -1;
    // 截单时间(分钟)
    private int pickedDeadline = -1;

    // 原始的时间字符串
    private String originalOpenTime;
    /**
     * Delivery-hours text captured at bind time (the not-set text on first setup); compared as a
     * string with the current label to detect edits.
     */
    private String originalServiceTime;
    // 原始提前预定日
    private int originalReserveDays = -1;
    // 原始截单时间
    private int originalDeadline;

    /**
     * Index 0 holds the weekday text and index 1 the time-range text that formatHours built for
     * open hours; both are passed to the hours editor.
     */
    private final String[] openHoursArr = new String[2];
    /**
     * Same two texts for delivery hours.
     */
    private final String[] serviceHoursArr = new String[2];
    /**
     * Label for a value with no usable data; on first setup it is also the baseline that the hours
     * labels are compared against.
     */
    private String notSetText;

    /**
     * Day list returned by the hours editor and handed back to it on the next edit; null until the
     * editor has returned once.
     */
    private List<WeekDto> weekOpenList;
    private List<WeekDto> weekDeliverList;

    /**
     * Day-number to [start, end] minutes map, shared scratch: setHoursText reads it when given no
     * JSON, and onActivityResult fills it from the editor's result.
     */
    private Map<Integer, int[]> weekMap;

    /**
     * Null until the opening data is loaded or built; most handlers return early while it is null.
     */
    private OpeningDto opening;

    /**
     * 从前一个页面Intent传递过来, 用以控制页面首次的显示
     */
    private int storeType;

    /**
     * 获取接口返回得到的初始店铺状态
     */
    private short originalStatus;
    /**
     * Status at bind time; sent as the old status in the status-update request.
     */
    private short savedStatus;

    /**
     * Only one toggle is visible at a time, chosen by store type in updateToggleVisibility.
     */
    private ToggleButton normalToggle;
    private ToggleButton reserveToggle;
    /**
     * Whether the bound store type was normal; isStoreTypeUnchanged compares the current type
     * against it.
     */
    private boolean normalStore;

    /**
     * Pending-change flags for the normal and reserve modes; when the type is switched, the flag
     * of the new mode decides whether Save is enabled.
     */
    private boolean openChanged;
    private boolean deliverChanged;

    /**
     * True when a save sends both a status update and an hours update, so two successful replies
     * are needed before finishing.
     */
    private boolean saving = false;
    /**
     * Counts successful save replies; while saving is true, reaching 2 finishes the activity.
     */
    private int pendingSaves = 0;

    /**
     * Reads the first-setup flag and store type from the intent and wires every row, label, toggle
     * and the Save button to this activity. It then either builds default data at once or starts
     * the fetch whose reply arrives in onSuccess or onError.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_operatormode);

        firstSet = getIntent().getBooleanExtra("is_first_set", false);
        if (firstSet) {
            storeType = getIntent().getIntExtra("store_type", -1);
        }

        setupToolbar(R.id.operatormodel_toolbar);
        openLayout = (LinearLayout) findViewById(R.id.operator_ly_open);
        deliverLayout = (LinearLayout) findViewById(R.id.operator_ly_deliver);
        reserveLayout = (LinearLayout) findViewById(R.id.operator_ly_reserve);
        deadlineLayout = (LinearLayout) findViewById(R.id.operator_ly_deadline);
        openLayout.setOnClickListener(clickListener);
        deliverLayout.setOnClickListener(clickListener);
        reserveLayout.setOnClickListener(clickListener);
        deadlineLayout.setOnClickListener(clickListener);

        typeText = (TextView) findViewById(R.id.operatormodel_tv_type);
        openTimeText = (TextView) findViewById(R.id.operatormodel_tv_opentime);
        reserveTimeText = (TextView) findViewById(R.id.operatormodel_tv_reserve_time);
        deadlineText = (TextView) findViewById(R.id.operatormodel_tv_deadline_time);
        deliverTimeText = (TextView) findViewById(R.id.operatormodel_tv_deliver_time);

        normalToggle = (ToggleButton) findViewById(R.id.operator_tb_vacation_normal);
        reserveToggle = (ToggleButton) findViewById(R.id.operator_tb_vacation_reserve);
        normalToggle.setOnToggleChanged(clickListener);
        reserveToggle.setOnToggleChanged(clickListener);

        saveButton = (TextView) findViewById(R.id.operatormodel_btn_save);
        typeText.setOnClickListener(clickListener);
        openTimeText.setOnClickListener(clickListener);
        reserveTimeText.setOnClickListener(clickListener);
        deadlineText.setOnClickListener(clickListener);
        deliverTimeText.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);

        notSetText = getString(R.string.operator_model_not_set_yet);

        // On first setup the data is built locally; otherwise the fetch carries no tag, which is
        // how onSuccess tells it apart from save replies.
        if (firstSet) {
            loadOpeningData();
        } else {
            ApiRequest req = RequestFactory.getOpeningIndex();
            new ApiTask(clickListener).execute(req);
        }
    }

    /**
     * A reply with a tag belongs to a save, so one counted success is taken back. Code -1 shows a
     * generic busy message instead of the server's text. Save is re-enabled whenever data is
     * loaded, so the operator can retry.
     */
    @Override
    public void onError(ApiResult result) {
        if (result.getTag() != null && pendingSaves > 0) {
            -- pendingSaves;
        }
        if (result.getCode() == -1) {
            Toast.makeText(clickListener, getString(R.string.server_is_busy), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(clickListener, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
        saveButton.setEnabled(opening != null);
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        // Tagged replies come from Save; an untagged OpeningDto is the initial load.
        if (tag != null) {
            // After a status change the stored biz type and status are updated and the new status
            // is broadcast.
            if ("tag_update_status".equals(tag)) {
                AppPrefs.setStoreBizType(clickListener, (short) opening.bizType);
                AppPrefs.setStoreStatus(clickListener, opening.status);
                OperatingStatus.broadcastStatus(opening.status);
            }
            if ("tag_update_dish".equals(tag)) {
                TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_UPDATE_OPERATING_TASTY");
            }
            // With two requests in flight, the first success makes pendingSaves 1 and the second
            // makes it 2, which closes the screen; a save with one request closes on its first
            // reply.
            if (saving) {
                if (++pendingSaves == 2) {
                    finish();
                }
            } else {
                finish();
            }
        } else if (result != null && result instanceof OpeningDto) {
            opening = (OpeningDto) result;
            // Biz type 0 closes the screen; the lines below still run in this call, because finish
            // only schedules the close.
            if (opening.bizType == 0) {
                finish();
            }
            AppPrefs.setStoreBizType(clickListener, (short) opening.bizType);
            AppPrefs.setStoreStatus(clickListener, opening.status);
            OperatingStatus.broadcastStatus(opening.status);
            bindOpeningData();
        }
    }

    @Override
    public void onToggle(boolean isOpen) {
        opening.status = (short) (isOpen ? 2 : 1);
        if (!firstSet && isStoreTypeUnchanged()) {
            switch (opening.bizType) {
                case 1:
                    if (isOpenTimeChanged(openTimeText.getText().toString())
                            || isReserveDaysChanged()) {
                        return;
                    }
                    break;
                case 2:
                    if (isServiceTimeChanged(deliverTimeText.getText().toString())
                            || isDeadlineChanged()) {
                        return;
                    }
                    break;
            }
            boolean status = isStatusChanged();
            if (opening.isNormalStore(opening.bizType)) {
                openChanged = status;
            } else {
                deliverChanged = status;
            }
            setSaveEnabled(status);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or picker, or one that returns no extras, leaves every field as it
        // was. So does a result that arrives before the opening data has loaded.
        if (resultCode != RESULT_OK || data == null || opening == null) {
            return;
        }
        // Request codes match those used in onClick: 1 store type, 2 open hours, 3 delivery hours.
        switch (requestCode) {
            // Switching type swaps the visible rows and toggle. Save then follows the new mode's
            // flag, which bindOpeningData set to true for the mode other than the loaded one, so a
            // switch alone enables Save.
            case 1:
                // 店铺类型
                if (1 == data.getIntExtra("store_type", -1)) {
                    opening.bizType = 1;
                    showNormalType();
                } else if (2 == data.getIntExtra("store_type", -1)) {
                    opening.bizType = 2;
                    showReserveType();
                }
                updateToggleVisibility(opening.isNormalStore(opening.bizType));
                setSaveEnabled(opening.isNormalStore(opening.bizType) ? openChanged : deliverChanged);
                break;
            case 2:
                // The editor returns both the day list and the map; the map is stored on the
                // opening as JSON and also stays in weekMap, which setHoursText reads because it
                // is passed null.
                weekOpenList = (List<WeekDto>) data.getSerializableExtra("week_list_data");
                weekMap = (Map<Integer, int[]>) data.getSerializableExtra("week_map_data");
                opening.openHours = toJsonString(weekMap);
                String openHours = setHoursText(null, openTimeText, true);
                // On first setup Save needs both values: openChanged becomes true only once
                // reserve days have been picked (they start at -1), and Save is then enabled when
                // the hours text differs from the not-set baseline.
                if (firstSet) {
                    if (openChanged = (isReserveDaysChanged())) {
                        setSaveEnabled(!TextUtils.equals(originalOpenTime, openHours));
                    }
                    return;
                }
                // For existing data the hours decide Save only while no other change is pending;
                // otherwise Save keeps the state set by that other change.
                if (isStoreTypeUnchanged() && !isReserveDaysChanged() && !isStatusChanged()) {
                    openChanged = !TextUtils.equals(originalOpenTime, openHours);
                    setSaveEnabled(openChanged);
                }
                break;
            case 3:
                // Same flow as request code 2, for delivery hours, with the order deadline in
                // place of reserve days.
                weekDeliverList = (List<WeekDto>) data.getSerializableExtra("week_list_data");
                weekMap = (Map<Integer, int[]>) data.getSerializableExtra("week_map_data");
                opening.serviceHours = toJsonString(weekMap);
                String deliverHours = setHoursText(null, deliverTimeText, false);
                if (firstSet) {
                    if (deliverChanged = (isDeadlineChanged())) {
                        setSaveEnabled(!TextUtils.equals(originalServiceTime, deliverHours));
                    }
                    return;
                }
                if (isStoreTypeUnchanged() && !isDeadlineChanged() && !isStatusChanged()) {
                    deliverChanged = !TextUtils.equals(originalServiceTime, deliverHours);
                    setSaveEnabled(deliverChanged);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.operatormodel_btn_save: {
                if (opening == null) {
                    return;
                }
                // A status request is sent only when the bound status was 1 or 2 and the current
                // status differs from it; a first-setup store starts at status 4, which fails this
                // check.
                saving = ((savedStatus == 1 || savedStatus == 2)
                        && isStatusChanged() && savedStatus != opening.status);
                if (saving) {
                    AppLog.debugIfEnabled("WISH", "oldStatus = " + savedStatus);
                    AppLog.debugIfEnabled("WISH", "newStatus = " + opening.status);
                    ApiRequest req = RequestFactory.updateStoreStatus(savedStatus, opening.status);
                    new ApiTask(clickListener).execute(req.setTag("tag_update_status"));
                }
                // One hours request for the current type follows; both kinds carry the tag that
                // triggers the dish-update broadcast on success.
                if (opening.isNormalStore(opening.bizType)) {
                    ApiRequest req = RequestFactory.updateOpenHours(opening.openHours, opening.advanceReserveDays);
                    new ApiTask(clickListener).execute(req.setTag("tag_update_dish"));
                } else if (opening.isReserveStore(opening.bizType)) {
                    ApiRequest req = RequestFactory.updateServiceHours(opening.serviceHours, opening.acceptOrderDeadline);
                    new ApiTask(clickListener).execute(req.setTag("tag_update_dish"));
                }
                // Stays disabled until a reply arrives; onError re-enables it.
                saveButton.setEnabled(false);
            }
            break;
            case R.id.operatormodel_tv_type: {
                intent = new Intent(this, OperatorTypeActivity.class);
                // Passes the current type, or 0 before data loads; the choice comes back as
                // request code 1.
                intent.putExtra("store_type", (opening != null) ? opening.bizType : 0);
                startActivityForResult(intent, 1);
            }
            break;
            case R.id.operator_ly_open:
            case R.id.operatormodel_tv_opentime:
                // The editor receives the last returned day list and the current weekday and time
                // texts; its result arrives as request code 2, or 3 for delivery.
                startHoursEditor(weekOpenList, openHoursArr, 2, getString(R.string.operator_model_open_time));
                break;
            case R.id.operator_ly_deliver:
            case R.id.operatormodel_tv_deliver_time:
                startHoursEditor(weekDeliverList, serviceHoursArr, 3, getString(R.string.operator_model_deliver_time));
                break;
            case R.id.operator_ly_reserve:
            case R.id.operatormodel_tv_reserve_time: {
                if (opening != null) {
                    // Any dialog already shown under the same tag is removed in the same
                    // transaction, so repeated taps do not stack pickers.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment frag = getFragmentManager().findFragmentByTag("day");
                    if (frag != null) {
                        ft.remove(frag);
                    }
                    ft.addToBackStack(null);
                    DeliverDayDialogFragment df = new DeliverDayDialogFragment();
                    Bundle arg = new Bundle();
                    // Preselects the last picked value, or the loaded value if nothing was picked
                    // yet (-1 marks none).
                    arg.putInt("item", (pickedReserveDays != -1) ?
                            pickedReserveDays : opening.advanceReserveDays);
                    df.setArguments(arg);
                    df.show(ft, "day");
                }
            }
            break;
            case R.id.operator_ly_deadline:
            case R.id.operatormodel_tv_deadline_time: {
                if (opening != null) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment frag = getFragmentManager().findFragmentByTag("deadtime");
                    if (frag != null) {
                        ft.remove(frag);
                    }
                    ft.addToBackStack(null);
                    DeadlineDialogFragment df = new DeadlineDialogFragment();
                    Bundle arg = new Bundle();
                    // Same rule for the deadline, in minutes.
                    arg.putInt("item", (pickedDeadline != -1) ?
                            pickedDeadline : opening.acceptOrderDeadline);
                    df.setArguments(arg);
                    df.show(ft, "deadtime");
                }
            }
            break;
        }
    }

    @Override
    public void onDeliverDaySet(int items) {
        pickedReserveDays = items;
        opening.advanceReserveDays = pickedReserveDays;
        reserveTimeText.setText(pickedReserveDays != 0 ? String.valueOf(pickedReserveDays) :
                getString(R.string.operator_model_curr_day));
        reserveTimeText.setTextColor(-13421773);
        if (firstSet) {
            if (isOpenTimeChanged(openTimeText.getText().toString())) {
                setSaveEnabled(openChanged = isReserveDaysChanged());
            }
        } else if (isStoreTypeUnchanged() && !isStatusChanged()
                && !isOpenTimeChanged(openTimeText.getText().toString())) {
            setSaveEnabled(openChanged = isReserveDaysChanged());
        }
    }

    @Override
    public void onDeadlineSet(int items, String hm) {
        pickedDeadline = items * 60;
        opening.acceptOrderDeadline = pickedDeadline;
        showDeadline(pickedDeadline);
        if (firstSet) {
            if (isServiceTimeChanged(deliverTimeText.getText().toString())) {
                setSaveEnabled(deliverChanged = isDeadlineChanged());
            }
        } else if (isStoreTypeUnchanged() && !isStatusChanged()
                && !isServiceTimeChanged(deliverTimeText.getText().toString())) {
            setSaveEnabled(deliverChanged = isDeadlineChanged());
        }
    }

    /**
     * Set from the intent; when true no data is fetched and the change checks compare against
     * defaults.
     */
    private boolean firstSet = false;

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    /**
     * 加载开店数据
     */
    private void loadOpeningData() {
        findViewById(R.id.operatormodel_llyt).setVisibility(View.VISIBLE);
        // A new store starts with the type from the intent and status 4, which leaves the toggle
        // disabled in updateToggleVisibility.
        if (opening == null) {
            opening = new OpeningDto();
            opening.bizType = storeType;
            opening.status = 4;
        }

        normalStore = opening.isNormalStore(opening.bizType);
        updateToggleVisibility(normalStore);

        savedStatus = opening.status;
        originalStatus = savedStatus;

        // Reserve days start at -1 both in the data and as the baseline, so isReserveDaysChanged
        // turns true once any day count is picked.
        opening.advanceReserveDays = -1;
        originalReserveDays = -1;

        originalDeadline = opening.acceptOrderDeadline; // 分钟

        // Rendering these default hours for days 1 to 7 fills weekMap and both hour arrays that
        // the editor needs; the labels are then replaced by the not-set text.
        opening.serviceHours = "{\"1\":[0,15],\"2\":[0,15],\"3\":[0,15],\"4\":[0,15],\"5\":[0,15],\"6\":[0,15],\"7\":[0,15]}";

        setHoursText(opening.serviceHours, openTimeText, true);
        setHoursText(opening.serviceHours, deliverTimeText, false);

        // Baselines equal the not-set text, so any hours returned by the editor count as a change.
        originalOpenTime = notSetText;
        openTimeText.setText(notSetText);
        openTimeText.setTextColor(-6710887);
        originalServiceTime = notSetText;
        deliverTimeText.setText(notSetText);
        deliverTimeText.setTextColor(-6710887);

        if (storeType == 1) {
            showNormalType();
        } else if (storeType == 2) {
            showReserveType();
        }
    }

    private boolean isReserveDaysChanged() {
        return (opening.advanceReserveDays != originalReserveDays);
    }

    private boolean isDeadlineChanged() {
        return (opening.acceptOrderDeadline != originalDeadline);
    }

    private boolean isOpenTimeChanged(String openTime) {
        return !TextUtils.equals(originalOpenTime, openTime);
    }

    private boolean isServiceTimeChanged(String serviceTime) {
        return !TextUtils.equals(originalServiceTime, serviceTime);
    }

    private boolean isStatusChanged() {
        return opening.status != originalStatus;
    }

    private boolean isStoreTypeUnchanged() {
        // True while the current type is in the same mode, normal or not, as when the data was
        // bound.
        return normalStore == opening.isNormalStore(opening.bizType);
    }

    private void bindOpeningData() {
        // Captures every baseline used by the change checks from the loaded data. Service hours
        // are rendered before open hours, so weekMap ends up holding the open-hours map.
        findViewById(R.id.operatormodel_llyt).setVisibility(View.VISIBLE);

        normalStore = opening.isNormalStore(opening.bizType);
        updateToggleVisibility(normalStore);

        savedStatus = opening.status;
        originalStatus = savedStatus;

        originalReserveDays = opening.advanceReserveDays;
        originalDeadline = opening.acceptOrderDeadline; // 分钟

        originalServiceTime = refreshServiceTimeView();
        originalOpenTime = refreshOpenTimeView();

        // The mode other than the loaded one is marked changed, so switching type alone enables
        // Save through request code 1.
        switch (opening.bizType) {
            case 1:
                showNormalType();
                deliverChanged = true;
                break;
            case 2:
                showReserveType();
                openChanged = true;
                break;
        }
    }

    private void showNormalType() {
        // Normal stores show open hours and reserve days; reserve stores show delivery hours and
        // the deadline.
        typeText.setText(getResources().getString(R.string.operator_model_type_noraml));
        openLayout.setVisibility(View.VISIBLE);
        reserveLayout.setVisibility(View.VISIBLE);
        deliverLayout.setVisibility(View.GONE);
        deadlineLayout.setVisibility(View.GONE);
    }

    private void showReserveType() {
        typeText.setText(getResources().getString(R.string.operator_model_type_reserve));
        openLayout.setVisibility(View.GONE);
        reserveLayout.setVisibility(View.GONE);
        deliverLayout.setVisibility(View.VISIBLE);
        deadlineLayout.setVisibility(View.VISIBLE);
    }

    private void updateToggleVisibility(boolean isNormalStore) {
        // The toggle for the given mode is shown, and it is enabled only for status 1 or 2.
        if (isNormalStore) {
            normalToggle.setVisibility(View.VISIBLE);
            reserveToggle.setVisibility(View.GONE);
            normalToggle.setEnabled(opening.status == 1
                    || opening.status == 2);
        } else {
            normalToggle.setVisibility(View.GONE);
            reserveToggle.setVisibility(View.VISIBLE);
            reserveToggle.setEnabled(opening.status == 1
                    || opening.status == 2);
        }
    }

    private String refreshOpenTimeView() {
        // Renders open hours and reserve days and returns the formatted hours text, which
        // bindOpeningData keeps as the baseline. When the stored hours were invalid, the returned
        // text is the formatted default hours while the label shows the not-set text.
        boolean invalidHours = false;
        Map<Integer, int[]> openMap = parseHours(opening.openHours);
        // A map that is empty or fails to parse is replaced by the default hours and shown as
        // "not set".
        if (openMap == null || openMap.isEmpty()) {
            opening.openHours = "{\"1\":[0,15],\"2\":[0,15],\"3\":[0,15],\"4\":[0,15],\"5\":[0,15],\"6\":[0,15],\"7\":[0,15]}";
            invalidHours = true;
        }
        String openHours = setHoursText(opening.openHours, openTimeText, true);
        // Zero days shows as the current-day label.
        reserveTimeText.setText((opening.advanceReserveDays != 0) ? String.valueOf(opening.advanceReserveDays) :
                getString(R.string.operator_model_curr_day));
        reserveTimeText.setTextColor(-13421773);
        if (invalidHours) {
            openTimeText.setText(notSetText);
            openTimeText.setTextColor(-6710887);
            reserveTimeText.setText(notSetText);
            reserveTimeText.setTextColor(-6710887);
        }
        // Status 2 shows the toggle and refreshes its drawn state.
        if (opening.status == 2) {
            normalToggle.setVisibility(View.VISIBLE);
            normalToggle.refreshState();
        }
        return openHours;
    }

    private String refreshServiceTimeView() {
        // Mirrors refreshOpenTimeView for delivery hours. The deadline is shown only when it lies
        // in 1..1440 minutes; otherwise the deadline label keeps its layout text.
        boolean invalidHours = false;
        Map<Integer, int[]> serviceMap = parseHours(opening.serviceHours);
        if (serviceMap == null || serviceMap.isEmpty()) {
            opening.serviceHours = "{\"1\":[0,15],\"2\":[0,15],\"3\":[0,15],\"4\":[0,15],\"5\":[0,15],\"6\":[0,15],\"7\":[0,15]}";
            invalidHours = true;
        }
        String serviceHours = setHoursText(opening.serviceHours, deliverTimeText, false);
        if (invalidHours) {
            deliverTimeText.setText(notSetText);
            deliverTimeText.setTextColor(-6710887);
        }

        final int deadline = opening.acceptOrderDeadline;
        if (deadline > 0 && deadline <= 24*60) {
            showDeadline(deadline);
        }

        if (opening.status == 2) {
            reserveToggle.setVisibility(View.VISIBLE);
            reserveToggle.refreshState();
        }
        return serviceHours;
    }

    private void showDeadline(int deadline) {
        // Splits minutes into a space-padded hour and zero-padded minutes: 570 shows as " 9 : 30".
        String deadlineTime = String.format(Locale.getDefault(), "%1$2d : %2$02d",
                deadline / 60, deadline % 60);
        deadlineText.setText(deadlineTime);
        deadlineText.setTextColor(-13421773);
    }

    private String setHoursText(String strJson, TextView textView, boolean isOpen) {
        // Parses the JSON into weekMap when given, else uses weekMap as last set by the caller.
        // The entries go into a TreeMap, which orders them by ascending day number whatever the
        // list order, so formatHours sees days in order. Sets the label and returns its text.
        if (strJson != null) {
            weekMap = parseHours(strJson);
        }
        List<Map.Entry<Integer, int[]>> list = new ArrayList<>(weekMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Integer, int[]>>() {
            @Override
            public int compare(Map.Entry<Integer, int[]> e1, Map.Entry<Integer, int[]> e2) {
                return e2.getKey() - e1.getKey();
            }
        });
        Map<Integer, int[]> sortedMap = new TreeMap<>();
        for (int i = 0; i < list.size(); ++i) {
            Map.Entry<Integer, int[]> e = list.get(i);
            sortedMap.put(e.getKey(), e.getValue());
        }

        String hours = formatHours(sortedMap, isOpen);
        textView.setText(hours);
        textView.setTextColor(-13421773);
        return hours;
    }

    private void startHoursEditor(List<WeekDto> weekDtolist, String[] hoursArr, int id, String title) {
        Intent intent;
        intent = new Intent(this, BusinessHoursActivity.class);
        // The hours array holds the texts from the last formatHours call for that mode.
        intent.putExtra("week_list_data", (Serializable) weekDtolist);
        intent.putExtra("title", title);
        intent.putExtra("weekstr", hoursArr[0]);
        intent.putExtra("timestr", hoursArr[1]);
        startActivityForResult(intent, id);
    }

    private String formatHours(Map<Integer, int[]> weekMap, boolean isOpen) {
        // Builds one line: a prefix, the weekday names for every day except 1 in ascending order,
        // then the Sunday label last when day 1 is present, and one time range. The range comes
        // from the first entry with a two-element array, so days with different hours all show
        // that first range. Both parts are also stored in the array for the mode, which the editor
        // receives.
        String weekStr = getString(R.string.operator_model_week);
        String weekractive = getString(R.string.operator_model_morrow_day);
        String sunday = null;
        String timeStr = null;
        for (Map.Entry<Integer, int[]> e : weekMap.entrySet()) {
            int item = e.getKey();
            if (item != 1) {
                weekStr += StringUtils.getWeekDayName(clickListener, item);
            } else {
                sunday = getString(R.string.operator_model_sunday);
            }
            if (timeStr == null) {
                int[] time = e.getValue();
                if (time != null && time.length == 2) {
                    final int start = time[0];
                    // An end of 0 is taken as 1440. If start is before end the range is plain, so
                    // [540,1320] gives "09:00 － 22:00"; otherwise the next-day label precedes the
                    // end, so [1200,120] gives "20:00 － " then the label and "02:00".
                    final int end = (time[1] != 0) ? time[1] : 1440;
                    timeStr = String.format(Locale.getDefault(), (start < end)
                                    ? "%1$02d:%2$02d － %3$02d:%4$02d"
                                    : "%1$02d:%2$02d － " + weekractive + "%3$02d:%4$02d",
                            start / 60, start % 60, end / 60, end % 60);
                }
            }
        }
        if (sunday != null) {
            weekStr += sunday;
        }
        if (isOpen) {
            openHoursArr[0] = weekStr;
            openHoursArr[1] = timeStr;
        } else {
            serviceHoursArr[0] = weekStr;
            serviceHoursArr[1] = timeStr;
        }
        return weekStr + " " + timeStr;
    }

    private Map<Integer, int[]> parseHours(String strJson) {
        // Returns null when the JSON cannot be parsed; the refresh methods treat null like an
        // empty map.
        Map<Integer, int[]> timeMap = null;
        try {
            timeMap = JsonUtils.fromJson2(strJson, new TypeToken<Map<Integer, int[]>>() {
            });
        } catch (Exception e) {
        }
        return timeMap;
    }

    private String toJsonString(Map<Integer, int[]> weekMap) {
        // Serializes the editor's map into the JSON form that is stored on the opening and sent on
        // save.
        return JsonUtils.toJsonMap(weekMap);
    }
}
