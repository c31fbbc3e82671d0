/*
 * Shows a store's delivery areas as coloured polygons on an AMap 2D map, next to a list of the
 * same areas. initContent reads the store id and coordinates from the intent, wires the views and
 * sets up the map. afterCreate then requests the area list through ApiTask. Results come back
 * through onResultSuccess, which calls initPoints on each DispatchDto, and onSuccess, which fills
 * the list and redraws the map. redrawRoute and onMapLoaded share pathPoints and the mapLoaded
 * flag, so the camera fits all area vertices whichever of the two happens last. The MapView gets
 * the activity lifecycle calls forwarded to it.
 */
package com.obvanor.tasty.business.customer.dispatcharea;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.dispatcharea.adapter.DispatchAreaAdapter;
import com.obvanor.tasty.business.operator.dispatchsetting.fragment.LocalDispatchFragment;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.ResultTaskListener;
import com.obvanor.tasty.entity.store.dispatch.DispatchDto;
import com.obvanor.tasty.entity.store.dispatch.PointDto;
import com.obvanor.tasty.util.MapCameraUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DispatchAreaActivity extends BaseActivity implements h, View.OnClickListener,
        AMap.OnMapLoadedListener, LocationSource, ResultTaskListener
{
    private DispatchAreaActivity self = this;

    private long storeId;// 商铺的ID
    private double latitude;// 商铺的纬度
    private double longitude;// 商铺的经度

    private AMap map;

    private StateFrameLayout stateLayout;

    private DispatchAreaAdapter dispatchAdapter;
    /**
     * Backing list handed to the adapter; each successful load clears it and refills it in place,
     * in server order.
     */
    private ArrayList<DispatchDto> dispatches = new ArrayList<DispatchDto>();

    /**
     * Polygons now on the map, kept so that the next redraw can remove them before drawing the new
     * set.
     */
    private ArrayList<Polygon> polygons = new ArrayList<Polygon>();

    /**
     * The store marker; redrawRoute removes it and then adds a fresh one, so after a redraw only
     * one is on the map.
     */
    private Marker homeMarker;

    // 对MapView的生命周期进行管理
    private MapView mapView;

    public DispatchAreaActivity()
    {
        dispatchAdapter = new DispatchAreaAdapter();
    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_dispatcharea);
        setupToolbar(R.id.area_toolbar);
        // A missing store_id reads as 0, and a missing lat or lng reads as 0.0.
        storeId = getIntent().getLongExtra("store_id", 0);
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("lng", 0);

        if (storeId == 0)
            finish();
        stateLayout = (StateFrameLayout) findViewById(R.id.area_sfl_state);
        mapView = (MapView) findViewById(R.id.area_map);

        RecyclerView dispatchList = (RecyclerView) findViewById(R.id.area_lv_dispatch);

        findViewById(R.id.area_ibtn_home).setOnClickListener(self);
        findViewById(R.id.area_ibtn_location).setOnClickListener(self);

        View emptyView = LayoutInflater.from(self).inflate(R.layout.item_dispatch_empty, stateLayout, false);
        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout), ContextCompat.getDrawable(self, R.drawable.ic_loading_error), null);
        stateLayout.c(emptyView, (FrameLayout.LayoutParams) emptyView.getLayoutParams());
        // State clicks come back to d below, which reloads the list.
        stateLayout.setOnStateClickListener(self);

        // onCreate is forwarded here, before getMap is used below, and the overrides further down
        // forward pause, resume, save and destroy.
        mapView.onCreate(savedInstanceState);
        dispatchList.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(self, R.drawable.divider_dispatch_local), 1));
        dispatchList.setAdapter(dispatchAdapter);

        map = mapView.getMap();
        map.setMapLanguage(TastyApplication.getLocaleCode());
        // 设置定位监听
        map.setLocationSource(self);
        // 是否可触发定位并显示定位层
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false); // 隐藏缩放按钮
        map.getUiSettings().setLogoPosition(2);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker));
        myLocationStyle.strokeColor(Color.BLACK); // 设置圆形的边框颜色
        // 0XFFFFFF has a zero alpha byte, so this circle fill is fully transparent.
        myLocationStyle.radiusFillColor(0XFFFFFF); // 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.0f); // 设置圆形的边框粗细
        map.setMyLocationStyle(myLocationStyle);

        // When loading finishes, onMapLoaded centres on the store and, if areas are already drawn,
        // fits the camera to them.
        map.setOnMapLoadedListener(self);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState)
    {
        super.afterCreate(savedInstanceState);
        // Loading starts only after creation; d repeats these same two calls for a retry.
        stateLayout.c();
        loadDispatches();
    }

    private void loadDispatches()
    {
        ApiTask task = new ApiTask(self);
        // The request is keyed by storeId, and its results go to this activity's
        // ResultTaskListener methods.
        ApiRequest request = RequestFactory.getStoreServiceList(storeId);
        task.execute(request);
    }

    @Override
    public void onSuccess(Object result, Object tag)
    {
        stateLayout.b();
        // Points were already built off the UI thread in onResultSuccess, so drawing here only
        // converts them.
        if (result != null && result instanceof List)
        {
            // The list is replaced rather than merged, so a retry or reload never duplicates
            // areas.
            dispatches.clear();
            dispatches.addAll((List<DispatchDto>) result);
            dispatchAdapter.setDispatches(dispatches);
            redrawRoute(); // 更新到地图的派送区域
            // An empty result still redraws, which clears old polygons and re-adds the home
            // marker, and only then is e called.
            if (dispatches.size() <= 0)
                stateLayout.e();
        }
    }

    @Override
    public void onError(ApiResult apiResult)
    {
        // A failure shows the server's message as a toast; the map and list keep whatever they
        // showed before.
        stateLayout.d();
        Toast.makeText(self, apiResult.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResultError(ApiResult apiResult)
    {
    }

    @Override
    public void onResultSuccess(Object result, Object tag)
    {
        if (result != null && result instanceof List)
        {
            for (DispatchDto dispatch : (List<DispatchDto>) result)
            {
                // Prepares each DispatchDto's points field, which addPolygon later iterates.
                dispatch.initPoints();
            }
        }
    }

    /**
     * Set once the map finishes loading. After that redrawRoute fits the camera itself; before it,
     * onMapLoaded does the fitting.
     */
    private boolean mapLoaded = false;

    @Override
    public void onMapLoaded()
    {
        mapLoaded = true;
        // The store position is the fallback view; while pathPoints is empty the camera stays
        // there.
        MapCameraUtils.moveCamera(map, latitude, longitude);
        if (pathPoints.size() > 0)
            MapCameraUtils.zoomToBounds(map, pathPoints);
    }

    @Override
    public void activate(OnLocationChangedListener listener)
    {
        // Pushes the application's cached location once per activation and sends no updates after
        // it; without cached info the location layer receives nothing.
        if (TastyApplication.hasLocationInfo())
        {
            Location loc = new Location("");
            loc.setLatitude(TastyApplication.getLatitude());
            loc.setLongitude(TastyApplication.getLongitude());
            listener.onLocationChanged(loc);
        }
    }

    @Override
    public void deactivate()
    {
    }

    /**
     * 所有派送区域顶点的集合,供调整地图视野使用
     */
    private ArrayList<LatLng> pathPoints = new ArrayList<LatLng>();

    private void redrawRoute()
    {
        // Works on a reversed copy so that dispatches, which the adapter shows, keeps its order.
        List<DispatchDto> bottomUpDispatches = new ArrayList<>();
        bottomUpDispatches.addAll(dispatches);
        Collections.reverse(bottomUpDispatches);// 逆序，从后向前绘制，后绘制的区域始终处于较上层

        // Old polygons and the marker are removed first; otherwise every reload would stack
        // another set on the map.
        for (Polygon polygon : polygons)
        {
            polygon.remove();
        }
        polygons.clear();
        if (homeMarker != null)
            homeMarker.remove();
        // addPolygon rebuilds pathPoints from scratch, so it holds only the vertices drawn in this
        // pass.
        pathPoints.clear();

        // idx counts down while the loop walks the reversed copy, so each area keeps the colour
        // index of its original position. For [A, B, C] the draw order is C, B, A with indices 2,
        // 1, 0, and A, drawn last, lies on top.
        int idx = bottomUpDispatches.size() - 1;
        for (DispatchDto dispatch : bottomUpDispatches)
        {
            addPolygon(dispatch.points, idx);
            idx--;
        }
        // Before the map has loaded, fitting is left to onMapLoaded.
        if (mapLoaded)
            MapCameraUtils.zoomToBounds(map, pathPoints);

        // Re-added on each redraw because it was removed above.
        addHomeMarker();
    }

    private void addPolygon(List<PointDto> dispatchPoints, int colorIdx)
    {
        PolygonOptions polygonOptions = new PolygonOptions();
        // Fill and stroke colours come from LocalDispatchFragment's index-based palette, with a
        // stroke width of 6.
        polygonOptions.fillColor(LocalDispatchFragment.getFillColor(colorIdx)).strokeColor(LocalDispatchFragment.getStrokeColor(colorIdx)).strokeWidth(6);
        for (PointDto pathPoint : dispatchPoints)
        {
            // Each vertex goes both into the polygon and into the shared pathPoints used for
            // camera fitting.
            pathPoints.add(PointDto.pointToLatLng(pathPoint));
            polygonOptions.add(PointDto.pointToLatLng(pathPoint));
        }

        polygons.add(map.addPolygon(polygonOptions));
    }

    private void addHomeMarker()
    {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_dispatch_home_black));
        markerOptions.position(new LatLng(latitude, longitude));
        // Kept so that the next redrawRoute can remove it.
        homeMarker = map.addMarker(markerOptions);
    }

    @Override
    public void d(StateFrameLayout stateFrameLayout)
    {
        // Retry from the state layout, using the same sequence as afterCreate.
        stateLayout.c();
        loadDispatches();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.area_ibtn_home:
                MapCameraUtils.moveCameraKeepingState(map, latitude, longitude);
                break;
            case R.id.area_ibtn_location:
                // Does nothing when the application has no cached location.
                if (TastyApplication.hasLocationInfo())
                    MapCameraUtils.moveCameraKeepingState(map, TastyApplication.getLatitude(), TastyApplication.getLongitude());
                break;
        }
    }
}
