/*
 * Lets an operator draw or edit one delivery area as a polygon on an AMap map and save it with
 * four option values. onCreate reads the store position, name, other areas and the edited area
 * from the intent. initContent wires the views, sets up the map, draws the other areas and the
 * home marker, then fills the form and points from the edited area or from defaults. Map clicks,
 * marker drags, clear and undo all push a PointHistory snapshot of the shared points list, change
 * it, and call redrawPoints, which rebuilds the polygon and a markers list kept index-aligned with
 * points. Save sends an add, update or delete request through ApiTask, and onSuccess returns the
 * server's list to the caller as the "result" extra with RESULT_OK.
 */
package com.obvanor.tasty.business.operator.addoreditdispatch;

import am.drawable.BubbleArrowDrawable;
import am.project.support.background.EditTextStyler;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.ResultTaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.addoreditdispatch.option.MinuteOption;
import com.obvanor.tasty.business.operator.addoreditdispatch.option.ShipmentFeeOption;
import com.obvanor.tasty.business.operator.addoreditdispatch.option.SmallAmountOption;
import com.obvanor.tasty.business.operator.addoreditdispatch.option.SpendingAmountOption;
import com.obvanor.tasty.business.operator.dispatchsetting.fragment.LocalDispatchFragment;
import com.obvanor.tasty.entity.store.dispatch.DispatchDto;
import com.obvanor.tasty.entity.store.dispatch.PointDto;
import com.obvanor.tasty.util.MapCameraUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.CommonDialog;
import com.obvanor.tasty.widget.dialog.CommonDialogListener;
import com.obvanor.tasty.widget.loading.LoadingDialog;
import com.obvanor.tasty.widget.picker.ItemSelectListener;
import com.obvanor.tasty.widget.picker.ListPickerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddOrEditDispatchActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener, ResultTaskListener, CommonDialogListener, ItemSelectListener
{
    /**
     * Self reference, so anonymous listeners and dialogs can be handed the activity as context or
     * listener.
     */
    private AddOrEditDispatchActivity activity = this;

    private TextView titleView;
    private MapView mapView;
    private AMap aMap;
    private TextView areaView, timeView, limitedView, shipmentView, freeView;
    private Button undoButton;
    private LoadingDialog loadingDialog;
    /**
     * Fixed marker at the store position; package-visible so MarkerHighlighter can compare it and
     * change its icon.
     */
    Marker homeMarker;

    private double latitude, longitude;
    /**
     * Also read by MarkerHighlighter as the home marker's bubble text.
     */
    String areaName;

    private ListPickerDialog spendTimeDialog, limitedTimeDialog, shipmentTimeDialog, freeTimeDialog;
    /**
     * Currently selected option values; they start from the edited area or from each option's
     * defaultValue and are sent as they are on save.
     */
    private int minute, minimumMoney, money, fullFreeFreight;
    /**
     * Area passed in the "edit" extra; null means a new area is being added, which changes the
     * title, the save request and whether an empty point list leads to delete.
     */
    private DispatchDto editDispatch;

    private PointHistory pointHistory;
    private Polygon polygon;
    /**
     * Vertices of the area being drawn, in order; markers holds one marker per point at the same
     * index, which onMarkerDragEnd relies on to map a dragged marker back to its point.
     */
    private ArrayList<PointDto> points = new ArrayList<>();
    ArrayList<Marker> markers = new ArrayList<>();

    private CommonDialog clearDialog, deleteDialog;
    private View infoLayout, markerView;
    private TextView markerTitle;
    private ImageView markerImage;

    /**
     * Collects the list the server returns so it can be passed back to the caller.
     */
    private ArrayList<DispatchDto> result = new ArrayList<>();
    /**
     * Shared Runnable: it is posted on mapView to hide a marker's bubble after a delay, and
     * removed again before each new highlight.
     */
    private MarkerHighlighter markerRefresher = new MarkerHighlighter(this);

    // Reuses one inflated view as the marker icon source
    View buildMarkerView(@DrawableRes int resId, boolean checked, String text)
    {
        // Inflated and styled only on the first call; later calls just change its image and title.
        if (markerView == null)
        {
            markerView = View.inflate(activity, R.layout.item_dispatch_marker, null);
            markerTitle = (TextView) markerView.findViewById(R.id.idm_tv_title);

            // Arrow and corner sizes are given in dp and converted to pixels; for example at
            // density 2.0 the arrow is 20 by 8 px with an 8 px radius.
            int arrowWidth = (int) (10 * getResources().getDisplayMetrics().density);
            int arrowHeight = (int) (4 * getResources().getDisplayMetrics().density);
            float radius = 4 * getResources().getDisplayMetrics().density;
            BubbleArrowDrawable bubbleDrawable = new BubbleArrowDrawable(Color.WHITE, arrowWidth, arrowHeight, 0.25f, Gravity.BOTTOM, Gravity.CENTER, radius);
            EditTextStyler.setBackground(markerTitle, bubbleDrawable);

            markerImage = (ImageView) markerView.findViewById(R.id.idm_iv_image);
        }

        // A View can have only one parent, so if an earlier use left it attached it is detached
        // before being reused.
        ViewParent parent = markerView.getParent();
        if (parent != null && parent instanceof ViewGroup)
        {
            ((ViewGroup) parent).removeView(markerView);
        }

        markerImage.setImageResource(resId);
        // The title bubble is shown only when checked is true, which is how a marker is
        // highlighted.
        markerTitle.setVisibility(checked ? View.VISIBLE : View.GONE);
        markerTitle.setText(text);

        return markerView;
    }

    private void initMap()
    {
        // Map labels follow the app's locale code.
        aMap.setMapLanguage(TastyApplication.getLocaleCode());

        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);

        aMap.setOnMapLoadedListener(activity);
        aMap.setOnMapClickListener(activity);
        aMap.setOnMarkerDragListener(activity);
        aMap.setOnMarkerClickListener(activity);

        // The camera is centered on the store, then the existing areas and home marker are added,
        // all before bindDispatchInfo adds the editable points.
        moveToHome();
        drawExistingAreas();
    }

    private void drawExistingAreas()
    {
        List<DispatchDto> list = new ArrayList<>();
        // Other areas arrive in the "data" extra; a missing extra just means none are drawn.
        ArrayList<DispatchDto> data = getIntent().getParcelableArrayListExtra("data");
        if (data != null)
        {
            list.addAll(data);
        }

        // The list is reversed and rank counts down from size - 1, so each area keeps its original
        // index for the color lookup while being added from last to first; with [A, B, C] the
        // order is C (rank 2), B (1), A (0), so the first area is added last.
        Collections.reverse(list);
        int rank = list.size() - 1;

        for (DispatchDto dispatch : list)
        {
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.fillColor(LocalDispatchFragment.getFillColor(rank)).strokeColor(LocalDispatchFragment.getStrokeColor(rank)).strokeWidth(6);
            for (PointDto center : dispatch.points)
            {
                polygonOptions.add(PointDto.pointToLatLng(center));
            }
            aMap.addPolygon(polygonOptions);
            rank--;
        }

        // The home marker is not draggable and starts without its title bubble; it is added after
        // the polygons.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false).icon(BitmapDescriptorFactory.fromView(buildMarkerView(R.drawable.ic_dispatch_home, false, areaName)));
        markerOptions.position(new LatLng(latitude, longitude));
        homeMarker = aMap.addMarker(markerOptions);
    }

    private void bindDispatchInfo()
    {
        if (editDispatch != null)
        {
            titleView.setText(R.string.edit_dispatch);

            areaView.setText(editDispatch.name);

            minute = editDispatch.minute;
            timeView.setText(MinuteOption.label(minute));

            minimumMoney = editDispatch.minimumMoney;
            limitedView.setText(SmallAmountOption.label(minimumMoney));

            money = editDispatch.money;
            shipmentView.setText(ShipmentFeeOption.label(money));

            fullFreeFreight = editDispatch.fullFreeFreight;
            freeView.setText(SpendingAmountOption.label(fullFreeFreight));

            // The edited area's points are copied into the working list, so edits stay local until
            // saved; the info hint is hidden because a shape already exists.
            points.addAll(editDispatch.points);
            infoLayout.setVisibility(View.GONE);
        }
        else
        {
            titleView.setText(R.string.add_dispatch);

            areaView.setText(R.string.new_area);

            minute = MinuteOption.defaultValue();
            timeView.setText(MinuteOption.label(minute));

            minimumMoney = SmallAmountOption.defaultValue();
            limitedView.setText(SmallAmountOption.label(minimumMoney));

            money = ShipmentFeeOption.defaultValue();
            shipmentView.setText(ShipmentFeeOption.label(money));

            fullFreeFreight = SpendingAmountOption.defaultValue();
            freeView.setText(SpendingAmountOption.label(fullFreeFreight));

            // For a new area the hint stays visible until the first map click hides it.
            infoLayout.setVisibility(View.VISIBLE);
        }

        // Draws the points just loaded; for a new area the list is empty and nothing is drawn.
        redrawPoints();
    }

    private void saveDispatch()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(activity);
        }

        // Checks run in order: an edited area whose points were all cleared asks to be deleted;
        // otherwise fewer than three points are refused, which also covers an empty new area; only
        // then is an update or add request sent.
        if (points.size() == 0 && editDispatch != null)
        {
            if (deleteDialog == null)
            {
                deleteDialog = new CommonDialog(activity);
                deleteDialog.setListener(activity);
                // The dialog text, with the area name colored, is built once when the dialog is
                // first created.
                SpannableStringBuilder info = StringUtils.formatWithColor(getString(R.string.delete_dispatch_info), 0xFFC20000, editDispatch.name);
                deleteDialog.setInfo(info);
            }
            deleteDialog.show();
        }
        else if (points.size() <= 2)
        {
            Toast.makeText(activity, R.string.more_than_two_marker, Toast.LENGTH_SHORT).show();
        }
        else if (editDispatch != null)
        {
            loadingDialog.show();
            // The update is keyed by the edited area's rangeId; the loading dialog stays up until
            // onSuccess or onError dismisses it.
            new ApiTask(activity).execute(RequestFactory.updateStoreService(editDispatch.rangeId, minute, minimumMoney, money, fullFreeFreight, points, ""));
        }
        else
        {
            loadingDialog.show();
            new ApiTask(activity).execute(RequestFactory.addStoreService(minute, minimumMoney, money, fullFreeFreight, points, ""));
        }
    }

    private void confirmClearPoints()
    {
        // With no points there is nothing to clear and no dialog is shown.
        if (points.size() > 0)
        {
            if (clearDialog == null)
            {
                clearDialog = new CommonDialog(activity, R.string.clear_dispatch_points);
                clearDialog.setListener(activity);
            }

            clearDialog.show();
        }
    }

    private void showSpendTimePicker()
    {
        // Each picker is built on first use and then reused; all share this activity as listener,
        // and onItemSelected tells them apart by the type of the picked item.
        if (spendTimeDialog == null)
        {
            spendTimeDialog = new ListPickerDialog(activity);
            spendTimeDialog.setListener(activity);
            spendTimeDialog.setTitle(R.string.pick_spend_time);
            spendTimeDialog.setItems(MinuteOption.values());
        }

        spendTimeDialog.show();
    }

    private void showLimitedTimePicker()
    {
        if (limitedTimeDialog == null)
        {
            limitedTimeDialog = new ListPickerDialog(activity);
            limitedTimeDialog.setListener(activity);
            limitedTimeDialog.setTitle(R.string.pick_limited_time);
            limitedTimeDialog.setItems(SmallAmountOption.values());
        }

        limitedTimeDialog.show();
    }

    private void showShipmentTimePicker()
    {
        if (shipmentTimeDialog == null)
        {
            shipmentTimeDialog = new ListPickerDialog(activity);
            shipmentTimeDialog.setListener(activity);
            shipmentTimeDialog.setTitle(R.string.pick_shipment_time);
            shipmentTimeDialog.setItems(ShipmentFeeOption.values());
        }

        shipmentTimeDialog.show();
    }

    private void showFreeTimePicker()
    {
        if (freeTimeDialog == null)
        {
            freeTimeDialog = new ListPickerDialog(activity);
            freeTimeDialog.setListener(activity);
            freeTimeDialog.setTitle(R.string.pick_free_time);
            freeTimeDialog.setItems(SpendingAmountOption.values());
        }

        freeTimeDialog.show();
    }

    private void moveToHome()
    {
        MapCameraUtils.moveCameraKeepingState(aMap, latitude, longitude);
    }

    private void undoLastPoint()
    {
        // Replaces the working list with the newest snapshot; the undo button is visible only
        // while history exists, so a snapshot is there when it is pressed.
        points = pointHistory.pop();
        redrawPoints();
        undoButton.setVisibility(pointHistory.hasHistory() ? View.VISIBLE : View.GONE);
    }

    // Removes the current polygon and markers and draws them again from the points
    private void redrawPoints()
    {
        // Old overlays are removed first, so a redraw never leaves stale markers or a second
        // polygon on the map.
        if (polygon != null)
        {
            polygon.remove();
            polygon = null;
        }

        if (markers.size() > 0)
        {
            for (Marker marker : markers)
            {
                marker.remove();
            }
            markers.clear();
        }

        if (points.size() > 0)
        {
            PolygonOptions options = new PolygonOptions();
            options.fillColor(0x4DE70000).strokeColor(0xFFCA0000).strokeWidth(6);
            MarkerOptions markerOptions = new MarkerOptions();
            // One MarkerOptions is reused; its icon and position are set again on every pass
            // before addMarker.
            markerOptions.draggable(true);

            int index = 1;

            for (PointDto point : points)
            {
                options.add(PointDto.pointToLatLng(point));

                // index is 1-based, so this is true only for the last point, which gets the
                // selected icon; with three points, markers 0 and 1 are plain and marker 2 is
                // selected.
                if (index == points.size())
                {
                    markerOptions.icon(BitmapDescriptorFactory.fromView(buildMarkerView(R.drawable.ic_dispatch_mark_selected, false, getString(R.string.long_press_to_drag))));
                }
                else
                {
                    markerOptions.icon(BitmapDescriptorFactory.fromView(buildMarkerView(R.drawable.ic_dispatch_mark, false, getString(R.string.long_press_to_drag))));
                }

                markerOptions.position(PointDto.pointToLatLng(point));
                // Markers are appended in point order, keeping markers.get(i) matched to
                // points.get(i).
                markers.add(aMap.addMarker(markerOptions));
                index++;
            }

            // The polygon is added once, after all vertices are collected.
            polygon = aMap.addPolygon(options);
        }
    }

    @Override
    protected void initContent(Bundle bundle)
    {
        setContentView(R.layout.activity_adddispatch);
        Toolbar adddispatchToolbar = (Toolbar) findViewById(R.id.adddispatch_toolbar);
        setSupportActionBar(adddispatchToolbar);
        adddispatchToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.onBackPressed();
            }
        });

        titleView = (TextView) findViewById(R.id.adddispatch_tv_title);

        mapView = (MapView) findViewById(R.id.adddispatch_map);
        areaView = (TextView) findViewById(R.id.adddispatch_tv_area);
        timeView = (TextView) findViewById(R.id.adddispatch_tv_time);
        limitedView = (TextView) findViewById(R.id.adddispatch_tv_limited);
        shipmentView = (TextView) findViewById(R.id.adddispatch_tv_shipment);
        freeView = (TextView) findViewById(R.id.adddispatch_tv_free);
        undoButton = (Button) findViewById(R.id.adddispatch_btn_undo);
        infoLayout = findViewById(R.id.adddispatch_llyt_info);

        findViewById(R.id.adddispatch_btn_save).setOnClickListener(activity);
        findViewById(R.id.adddispatch_ibtn_clear).setOnClickListener(activity);
        findViewById(R.id.adddispatch_llyt_time).setOnClickListener(activity);
        findViewById(R.id.adddispatch_llyt_limited).setOnClickListener(activity);
        findViewById(R.id.adddispatch_llyt_shipment).setOnClickListener(activity);
        findViewById(R.id.adddispatch_llyt_free).setOnClickListener(activity);
        findViewById(R.id.adddispatch_ibtn_location).setOnClickListener(activity);
        undoButton.setOnClickListener(activity);

        undoButton.setVisibility(View.GONE);

        // The MapView is given the lifecycle calls; onCreate is forwarded before getMap so the map
        // can be configured.
        mapView.onCreate(bundle);

        // History is created before any action can push a snapshot.
        pointHistory = new PointHistory();

        aMap = mapView.getMap();
        initMap();

        // Runs after initMap, so the editable points are added after the existing areas and the
        // home marker.
        bindDispatchInfo();
    }

    @Override
    public void onError(ApiResult result)
    {
        // The "delete" tag marks a delete request, whose progress is shown on the delete dialog;
        // save requests use loadingDialog instead.
        if (result.getTag() != null && "delete".equals(result.getTag()))
        {
            deleteDialog.setLoading(false);
            deleteDialog.dismiss();
        }
        else
        {
            loadingDialog.dismiss();
        }

        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(CommonDialog dialog)
    {
        dialog.dismiss();
    }

    @Override
    public void onItemSelected(Object item)
    {
        // Only the four option types change state; any other item is ignored.
        if (item != null)
        {
            if (item instanceof MinuteOption)
            {
                minute = ((MinuteOption) item).value;
                timeView.setText(MinuteOption.label(minute));
            }
            else if (item instanceof SmallAmountOption)
            {
                minimumMoney = ((SmallAmountOption) item).value;
                limitedView.setText(SmallAmountOption.label(minimumMoney));
            }
            else if (item instanceof ShipmentFeeOption)
            {
                money = ((ShipmentFeeOption) item).value;
                shipmentView.setText(ShipmentFeeOption.label(money));
            }
            else if (item instanceof SpendingAmountOption)
            {
                fullFreeFreight = ((SpendingAmountOption) item).value;
                freeView.setText(SpendingAmountOption.label(fullFreeFreight));
            }
        }
    }

    @Override
    public void onResultError(ApiResult result)
    {
        // nothing to do
    }

    @Override
    public void onConfirm(CommonDialog dialog)
    {
        // The snapshot is pushed before clearing so undo brings the points back; because it is
        // serialized, clearing the same list afterwards does not change it.
        if (dialog == clearDialog)
        {
            clearDialog.dismiss();
            pointHistory.push(points);
            undoButton.setVisibility(pointHistory.hasHistory() ? View.VISIBLE : View.GONE);
            points.clear();
            redrawPoints();
        }
        else if (dialog == deleteDialog)
        {
            deleteDialog.setLoading(true);
            // Tagged "delete" so onSuccess and onError close the delete dialog rather than the
            // loading dialog.
            new ApiTask(activity).execute(RequestFactory.deleteStoreService(editDispatch.rangeId).setTag("delete"));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object rsp, Object tag)
    {
        if (tag != null && "delete".equals(tag))
        {
            deleteDialog.setLoading(false);
            deleteDialog.dismiss();
        }
        else
        {
            loadingDialog.dismiss();
        }

        // A List response is returned to the caller as the "result" extra and the screen closes;
        // any other response only closes the progress dialog.
        if (rsp != null)
        {
            if (rsp instanceof List)
            {
                result.addAll((List<DispatchDto>) rsp);

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("result", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResultSuccess(Object rsp, Object tag)
    {
        if (rsp != null)
        {
            if (rsp instanceof List)
            {
                // Each returned DispatchDto has initPoints called on it.
                List<DispatchDto> data = (List<DispatchDto>) rsp;
                for (DispatchDto dto : data)
                {
                    dto.initPoints();
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.adddispatch_btn_save:
                saveDispatch();
                break;

            case R.id.adddispatch_ibtn_clear:
                confirmClearPoints();
                break;

            case R.id.adddispatch_llyt_time:
                showSpendTimePicker();
                break;

            case R.id.adddispatch_llyt_limited:
                showLimitedTimePicker();
                break;

            case R.id.adddispatch_llyt_shipment:
                showShipmentTimePicker();
                break;

            case R.id.adddispatch_llyt_free:
                showFreeTimePicker();
                break;

            case R.id.adddispatch_ibtn_location:
                moveToHome();
                break;

            case R.id.adddispatch_btn_undo:
                undoLastPoint();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Extras are read before super.onCreate so the fields are set for anything that call runs;
        // missing coordinates default to 0.
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("lng", 0);
        areaName = getIntent().getStringExtra("name");
        editDispatch = getIntent().getParcelableExtra("edit");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng point)
    {
        // At most 35 points are allowed; a click beyond that shows a message and changes nothing.
        if (points.size() >= 35)
        {
            Toast.makeText(activity, R.string.less_than_35_marker, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Snapshot of the list before the new point, so undo removes just that point.
            pointHistory.push(points);
            infoLayout.setVisibility(View.GONE);
            undoButton.setVisibility(pointHistory.hasHistory() ? View.VISIBLE : View.GONE);
            points.add(new PointDto(point.latitude, point.longitude));
            redrawPoints();
        }
    }

    @Override
    public void onMapLoaded()
    {
        // Centers the camera on the store once the map has finished loading.
        MapCameraUtils.moveCamera(aMap, latitude, longitude);
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Cancels any pending hide, so the new highlight gets a full 3000 ms before its bubble is
        // hidden.
        mapView.removeCallbacks(markerRefresher);
        markerRefresher.highlight(marker);
        mapView.postDelayed(markerRefresher, 3000);
        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs.
        return false;
    }

    @Override
    public void onMarkerDrag(Marker marker)
    {
        // nothing to do
    }

    @Override
    public void onMarkerDragEnd(Marker marker)
    {
        int index = 0;
        // Finds the dragged marker's index in markers and updates the point at the same index in
        // place; the snapshot taken at drag start is serialized, so undo still has the old
        // position.
        for (Marker m : markers)
        {
            if (m.equals(marker))
            {
                points.get(index).update(marker.getPosition().latitude, marker.getPosition().longitude);
            }
            index++;
        }
        // The redraw also gives the selected icon back to the last point.
        redrawPoints();
    }

    @Override
    public void onMarkerDragStart(Marker marker)
    {
        // Snapshot taken when the drag starts, before the position changes, so undo returns the
        // vertex to where it was.
        pointHistory.push(points);
        undoButton.setVisibility(pointHistory.hasHistory() ? View.VISIBLE : View.GONE);
        // The selected icon moves from the last marker to the dragged one while the drag lasts;
        // markers is not empty here because only point markers are draggable.
        markers.get(markers.size() - 1).setIcon(BitmapDescriptorFactory.fromView(buildMarkerView(R.drawable.ic_dispatch_mark, false, getString(R.string.long_press_to_drag))));
        marker.setIcon(BitmapDescriptorFactory.fromView(buildMarkerView(R.drawable.ic_dispatch_mark_selected, false, getString(R.string.long_press_to_drag))));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
