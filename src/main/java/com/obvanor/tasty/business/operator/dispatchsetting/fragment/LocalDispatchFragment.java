/*
 * Shows a store's delivery ranges both as a list and as colored polygons on a map, around a home
 * marker at the store's coordinates. Coordinates come from the fragment arguments in getLayoutId,
 * views and map are wired in initViews, and onViewReady starts the first load. List results
 * replace dispatchList, which the adapter shares by reference, and refreshPolygons then redraws
 * the map from it. Row taps and the add button open AddOrEditDispatchActivity with request code 1,
 * and its result list replaces the data the same way. Long presses confirm a deletion through a
 * reused dialog and a request tagged "delete".
 */
package com.obvanor.tasty.business.operator.dispatchsetting.fragment;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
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
import com.obvanor.tasty.business.BaseFragment;
import com.obvanor.tasty.business.operator.addoreditdispatch.AddOrEditDispatchActivity;
import com.obvanor.tasty.business.operator.dispatchsetting.adapter.DispatchActionListener;
import com.obvanor.tasty.business.operator.dispatchsetting.adapter.DispatchListAdapter;
import com.obvanor.tasty.entity.store.dispatch.DispatchDto;
import com.obvanor.tasty.entity.store.dispatch.PointDto;
import com.obvanor.tasty.util.MapCameraUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;
import com.obvanor.tasty.widget.dialog.CommonDialog;
import com.obvanor.tasty.widget.dialog.CommonDialogListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 商家本地配送页签
 */
public class LocalDispatchFragment extends BaseFragment implements h, View.OnClickListener,
        AMap.OnMapLoadedListener, DispatchActionListener, ResultTaskListener, CommonDialogListener {
    private MapView mapView;
    private AMap aMap;

    private StateFrameLayout stateLayout;

    // 店铺的坐标
    private double lng;
    /**
     * Read from the arguments in getLayoutId with a default of 0, then reused for the home marker,
     * the camera and the extras sent to the add/edit screen.
     */
    private double lat;

    /**
     * Created on the first delete request and reused afterwards; its tag holds the DispatchDto
     * awaiting confirmation.
     */
    private CommonDialog deleteDialog;

    private Marker homeMarker;
    /**
     * Polygons currently on the map, kept so refreshPolygons can remove them before drawing new
     * ones.
     */
    private List<Polygon> polygons = new ArrayList<>();
    /**
     * One list instance that the adapter holds by reference, so it is cleared and refilled rather
     * than replaced.
     */
    private ArrayList<DispatchDto> dispatchList = new ArrayList<>();
    /**
     * Must stay declared before dispatchAdapter: field initializers run in order, so moving it
     * below would hand the adapter a null listener.
     */
    private LocalDispatchFragment listener = this;
    private DispatchListAdapter dispatchAdapter = new DispatchListAdapter(listener);

    private void loadDispatches() {
        // Unlike the delete request, no "delete" tag is set here, so onSuccess and onError take
        // their load branch.
        new ApiTask(listener).execute(RequestFactory.getServiceList());
    }

    /**
     * 画多边形覆盖物
     */
    private void drawPolygon(List<PointDto> pointList, int pos) {
        // Colors depend on the range's list index, so each range keeps the same fill and stroke
        // whatever its stacking order.
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.fillColor(getFillColor(pos))
                .strokeColor(getStrokeColor(pos))
                .strokeWidth(6);
        for (PointDto point : pointList) {
            polygonOptions.add(PointDto.pointToLatLng(point));
        }
        Polygon polygon = aMap.addPolygon(polygonOptions);
        polygons.add(polygon);
    }

    @ColorInt
    public static int getFillColor(int pos) {
        int color;
        // Colors cycle every five positions, so 0 and 5 share one. Java's remainder keeps the sign
        // of pos, so a negative pos falls to the opaque black default.
        switch (pos % 5) {
            case 0:
                color = 0x80ff9000;
                break;
            case 1:
                color = 0x8023b90b;
                break;
            case 2:
                color = 0x80ffd150;
                break;
            case 3:
                color = 0x80b5e2ff;
                break;
            case 4:
                color = 0x80fff6ac;
                break;
            default:
                color = 0xff000000;
                break;
        }
        return color;
    }

    @ColorInt
    public static int getStrokeColor(int pos) {
        int color;
        // Same five-step cycle and negative fallback as getFillColor; these values use full alpha
        // while the fills use 0x80, so borders stay solid around half-transparent fills.
        switch (pos % 5) {
            case 0:
                color = 0xffff4e00;
                break;
            case 1:
                color = 0xff88b440;
                break;
            case 2:
                color = 0xffffb036;
                break;
            case 3:
                color = 0xff7fbfe9;
                break;
            case 4:
                color = 0xffefd796;
                break;
            default:
                color = 0xff000000;
                break;
        }
        return color;
    }

    /**
     * 刷新多边形覆盖物
     */
    private void refreshPolygons() {
        // Works on a copy, so reversing for draw order leaves dispatchList, which the adapter
        // shows, in its original order.
        List<DispatchDto> list = new ArrayList<>();
        list.addAll(dispatchList);
        Collections.reverse(list);// 按照后面的画在上面的原则，反转list
        for (Polygon polygon : polygons) {
            polygon.remove();
        }
        polygons.clear();
        // Removes the old home marker so each refresh leaves a single one on the map.
        if (homeMarker != null){
            homeMarker.remove();
        }
        // Counts down from the size so each range keeps its original index. With ranges A, B, C
        // the loop draws C with pos 2, B with 1 and A last with 0, so A ends up on top in color 0.
        int pos = list.size();
        for (DispatchDto dispatch : list) {
            pos--;
            drawPolygon(dispatch.points, pos);
        }
        showHomeMarker();
    }

    /**
     * 展示中心点
     */
    private void showHomeMarker() {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_dispatch_home));
        markerOptions.position(new LatLng(lat, lng));
        homeMarker = aMap.addMarker(markerOptions);
    }

    @Override
    protected int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        lat = args.getDouble("lat", 0);
        // Missing keys default to 0, which would place the marker and camera at latitude and
        // longitude zero.
        lng = args.getDouble("lng", 0);
        return R.layout.fragment_dispatchsetting_local;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mapView = (MapView) findView(R.id.local_map);
        stateLayout = (StateFrameLayout) findView(R.id.local_sfl_state);
        RecyclerView rvDispatches = (RecyclerView) findView(R.id.local_lv_dispatch);
        // The MapView needs the host's lifecycle calls; this pairs with the onResume, onPause,
        // onSaveInstanceState and onDestroy forwards below.
        mapView.onCreate(savedInstanceState);
        findView(R.id.local_btn_add).setOnClickListener(listener);
        MaterialLoadingProgressDrawable progressDrawable = new MaterialLoadingProgressDrawable(stateLayout);
        Drawable retry = ContextCompat.getDrawable(getContext(), R.drawable.ic_loading_error);
        Drawable empty = ContextCompat.getDrawable(getContext(), R.drawable.ic_loading_empty);
        stateLayout.a(progressDrawable, retry, empty);
        // State-layout clicks arrive in d below, which reloads the list.
        stateLayout.setOnStateClickListener(listener);
        rvDispatches.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDispatches.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_dispatch_local), 1));
        rvDispatches.setAdapter(dispatchAdapter);
        aMap = mapView.getMap();
        aMap.setMapLanguage(TastyApplication.getLocaleCode());
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // The camera is centred on the store only after the map reports it has loaded.
        aMap.setOnMapLoadedListener(listener);
    }

    @Override
    public void onError(ApiResult error) {
        // Skips UI work once the fragment is detached, since the request may finish after the user
        // has left.
        if (!isDetached()) {
            // A "delete" tag marks a failed deletion: the dialog closes and the list keeps its
            // data. Any other failure goes to the state layout instead.
            if (error.getTag() != null && "delete".equals(error.getTag())) {
                deleteDialog.setLoading(false);
                deleteDialog.dismiss();
            } else {
                stateLayout.d();
            }
            Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDispatchEdit(DispatchDto dispatch) {
        // 修改配送范围
        ArrayList<DispatchDto> dispatches = new ArrayList<>();
        // Compares by identity, so only the tapped instance is left out and the other ranges are
        // sent as "data".
        for (DispatchDto temp : dispatchList) {
            if (temp != dispatch) {
                dispatches.add(temp);
            }
        }
        Intent intent = new Intent(getContext(), AddOrEditDispatchActivity.class)
                .putExtra("lat", lat)
                .putExtra("lng", lng)
                .putExtra("edit", dispatch)
                .putExtra("name", getArguments().getString("name"))
                .putParcelableArrayListExtra("data", dispatches);
        // Shares request code 1 with the add button, so both flows end in the same
        // onActivityResult branch.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCancel(CommonDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        // Delete replies close the dialog; load replies go to the state layout instead.
        if (tag != null && "delete".equals(tag)) {
            deleteDialog.setLoading(false);
            deleteDialog.dismiss();
        } else {
            stateLayout.b();
        }
        // Any list result, whether from a load or a delete reply, replaces the shown ranges and
        // polygons; other data leaves them as they are.
        if (data != null && data instanceof List) {
            dispatchList.clear();
            dispatchList.addAll((List<DispatchDto>) data);
            dispatchAdapter.setDispatches(dispatchList);
            refreshPolygons();
        }
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        stateLayout.c();
        loadDispatches();
    }

    @Override
    public void onResultError(ApiResult error) {

    }

    @Override
    public void onDispatchDelete(DispatchDto dispatch) {
        // Refuses when at most one range exists, so this path never removes the last range.
        if (!dispatchAdapter.hasMultipleDispatches()) {
            // 删除的配送区域不能少于1个
            Toast.makeText(getContext(), R.string.delete_dispatch_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(getActivity());
            deleteDialog.setListener(listener);
        }
        // Highlights the range name inside the localized confirmation text.
        SpannableStringBuilder info = StringUtils.formatWithColor(getString(R.string.delete_dispatch_info), 0xffc20000, dispatch.name);
        deleteDialog.setInfo(info);
        // The tag tells onConfirm which range to delete, since the single dialog is reused for
        // every range.
        deleteDialog.setTag(dispatch);
        deleteDialog.show();
    }

    @Override
    public void onConfirm(CommonDialog dialog) {
        Object tag = dialog.getTag();
        if (tag != null && tag instanceof DispatchDto) {
            DispatchDto dispatch = (DispatchDto) tag;
            // Keeps the dialog open in its loading state until onSuccess or onError closes it.
            deleteDialog.setLoading(true);
            // The "delete" tag makes onSuccess and onError close this dialog instead of acting on
            // the state layout.
            new ApiTask(listener).execute(RequestFactory.deleteStoreService(dispatch.rangeId).setTag("delete"));
        }
    }

    @Override
    public void onResultSuccess(Object data, Object tag) {
        // Calls initPoints on every range of a list result; refreshPolygons later draws each
        // polygon from the range's points.
        if (data != null && data instanceof List) {
            for (DispatchDto task : ((List<DispatchDto>)data)) {
                task.initPoints();
            }
        }
    }

    @Override
    public void d(StateFrameLayout layout) {
        stateLayout.c();
        loadDispatches();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add or edit replaces the list; a cancelled screen leaves it untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Taken as the complete set of ranges: it replaces dispatchList outright and the map
            // is redrawn from it.
            ArrayList<DispatchDto> dispatches = data.getParcelableArrayListExtra("result");
            dispatchList.clear();
            dispatchList.addAll(dispatches);
            dispatchAdapter.setDispatches(dispatchList);
            refreshPolygons();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike editing, no "edit" extra is sent, and all current ranges go as "data".
            case R.id.local_btn_add:
                // 添加新的配送区域
                Intent intent = new Intent(getContext(), AddOrEditDispatchActivity.class)
                        .putExtra("lat", lat)
                        .putExtra("lng", lng)
                        .putExtra("name", getArguments().getString("name"))
                        .putParcelableArrayListExtra("data", dispatchList);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the map view after the fragment's own teardown.
        mapView.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        MapCameraUtils.moveCamera(aMap, lat, lng);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
