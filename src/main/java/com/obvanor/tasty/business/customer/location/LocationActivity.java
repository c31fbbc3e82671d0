/*
 * Runs a map screen where the user picks a place. The map shows the device position from
 * LocationHelper, and nearby POIs within 1000 m are searched whenever the camera settles: on first
 * fix, on map load, on a finished touch, or from the locate button. Keyword searches go through
 * the same PoiSearch and PoiSearch.Query fields; pageIndex, shared by both kinds, drives paging
 * when the list's load-more footer asks for more. Typing feeds SuggestController, and tapping a
 * result stores it as the app-wide location and finishes the screen. Subclasses can supply an
 * initial point, a title and extra content through the protected hooks.
 */
package com.obvanor.tasty.business.customer.location;

import am.widget.stateframelayout.StateFrameLayout;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.location.adapter.PoiAdapter;
import com.obvanor.tasty.business.customer.location.adapter.PoiItemListener;
import com.obvanor.tasty.business.customer.location.model.LocationInfo;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.MapCameraUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

public class LocationActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener,
        LocationSource, PoiSearch.OnPoiSearchListener, PoiItemListener,
        LocationSelectListener, LocationCallback {
    private MapView mapView;
    private AMap aMap;
    /**
     * Null unless a subclass's getInitialLocation returns a point. When set, it takes priority for
     * the camera on map load and on first fix, and afterCreate searches around it.
     */
    private LatLng initialLatLng;
    /**
     * Latest device fix, written by onLocationResult and used by the locate button and
     * onMapLoaded.
     */
    private LatLng currentLatLng;
    private EditText searchEdit;
    private ImageButton clearButton;
    private SuggestController suggestController;

    private Toolbar toolbar;
    private TextView titleView;
    private View searchBar;

    private FrameLayout contentLayout;

    /**
     * Footer passed to the last load-more callback. It is only read on search failure and is null
     * until onLoadMoreShown or onLoadMoreRetry has run.
     */
    private WeakReference<StateFrameLayout> stateLayoutRef;

    private LocationSource.OnLocationChangedListener locationListener;
    private LocationHelper locationProvider;
    /**
     * Camera target at the moment the last touch ended, or null if the user has not touched the
     * map.
     */
    private LatLng lastTouchLatLng;
    private LocationActivity self = this;

    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;
    /**
     * Next page to request. Each new search resets it to 0, and it advances only when a page
     * returns items.
     */
    private int pageIndex = 0;

    /**
     * self is declared above this field, so it is already assigned when this initializer runs.
     */
    private PoiAdapter resultAdapter = new PoiAdapter(self);

    /**
     * True only between a keyword search and its response; it lets the first result move the
     * camera.
     */
    private boolean searching = false;
    private boolean mapLoaded = false;
    /**
     * Cleared by the first non-null location result, after which fixes no longer move the camera.
     */
    private boolean firstLocate = true;

    /**
     * Read by onCreateOptionsMenu, so any change needs invalidateOptionsMenu to take effect.
     */
    private boolean searchMenuVisible = true;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_location);
        setupToolbar(R.id.location_toolbar);
        toolbar = (Toolbar) findViewById(R.id.location_toolbar);

        searchEdit = (EditText) findViewById(R.id.location_edt_content);
        clearButton = (ImageButton) findViewById(R.id.location_btn_cancel);

        // 初始化搜索界面按钮
        clearButton.setVisibility(View.GONE);

        searchEdit.addTextChangedListener(self);
        searchEdit.setOnEditorActionListener(self);
        clearButton.setOnClickListener(self);

        suggestController = new SuggestController((ListView) findViewById(R.id.location_lv_suggest), self);
        locationProvider = new LocationHelper(self, self);

        mapView = (MapView) findViewById(R.id.location_mv_map);
        // Read before the map is set up so that onMapLoaded and afterCreate can already see it.
        initialLatLng = getInitialLocation();

        // The MapView needs the activity lifecycle forwarded to it: onCreate here, and onResume,
        // onPause, onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setMapLanguage(TastyApplication.getLocaleCode());

        // Registering this activity as location source makes the map call activate and deactivate.
        aMap.setLocationSource(self);// 设置定位监听

        // 隐藏默认的定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 隐藏默认的缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // 设置logo位置
        aMap.getUiSettings().setLogoPosition(2);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker));// 设置定位图标
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.radiusFillColor(16777215);
        // 去除定位和精度圈
        myLocationStyle.strokeWidth(0.0f);
        aMap.setMyLocationStyle(myLocationStyle);

        // 开启定位图层
        aMap.setMyLocationEnabled(true);

        aMap.setOnMapLoadedListener(self);
        aMap.setOnMapTouchListener(self);

        // Create the PoiSearch instance and register the listener
        poiSearch = new PoiSearch(this.getApplicationContext(), null);
        poiSearch.setOnPoiSearchListener(self);

        final StateFrameLayout stateFrameLayout = (StateFrameLayout) findViewById(R.id.location_sfl_state);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.location_rv_list);
        stateFrameLayout.a(new MaterialLoadingProgressDrawable(stateFrameLayout),
                ContextCompat.getDrawable(self, R.drawable.ic_loading_error),
                ContextCompat.getDrawable(self, R.drawable.ic_loading_empty));
        recyclerView.setLayoutManager(new LinearLayoutManager(self));
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(self, R.drawable.divider_loaction_result), 1));

        recyclerView.setAdapter(resultAdapter);

        findViewById(R.id.location_ibtn_location).setOnClickListener(self);

        contentLayout = (FrameLayout) findViewById(R.id.location_flyt_content);
        searchBar = findViewById(R.id.location_llyt_search);
        titleView = (TextView) findViewById(R.id.location_tv_title);
        showTitle(false, null);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        if (initialLatLng != null) {
            // With an initial point the list is filled at once, without waiting for a device fix.
            searchNearby(initialLatLng.latitude, initialLatLng.longitude);
        }
    }

    protected LatLng getInitialLocation() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Location updates stop whenever the screen pauses.
        deactivate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        deactivate();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Any editor action on the field, such as the enter key, runs a search and is consumed.
        performSearch();
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        // Every edit re-enables suggestions, so the list can reappear after a search suppressed
        // it.
        suggestController.setSuppressed(false);  //允许提示框显示
        suggestController.onKeywordChanged(s.toString());
    }

    private void performSearch() {
        String keyword = searchEdit.getText().toString();
        // An empty keyword sends no request, but the suggestion list is still suppressed below.
        if (!StringUtils.isEmpty(keyword)) {
            // Marks this as a keyword search, so onPoiSearched moves the camera to the first hit.
            searching = true;
            KeyboardUtils.hideSoftInput(getApplicationContext(), searchEdit);

            pageIndex = 0;
            poiQuery = new PoiSearch.Query(keyword, "", TastyApplication.getCityCode());
            poiQuery.setPageSize(30);// 设置每页最多返回多少条poiitem
            poiQuery.setPageNum(pageIndex);// 设置查第一页

            // searchNearby leaves a 1000 m bound on the shared PoiSearch; clearing it lets a
            // keyword search cover the whole city given by getCityCode.
            poiSearch.setBound(null);
            poiSearch.setQuery(poiQuery);// 设置查询条件
            poiSearch.searchPOIAsyn();// 异步搜索
        }
        suggestController.setSuppressed(true);  //强制提示框不显示
    }

    protected void searchNearby(double lat, double lng) {
        // The keyword and city are empty and the circular bound alone limits results. searching is
        // not set, so results leave the camera where it is.
        pageIndex = 0;
        poiQuery = new PoiSearch.Query("", "", "");
        poiQuery.setPageSize(30);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageIndex);// 设置查第一页

        poiSearch.setQuery(poiQuery);// 设置查询条件
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 1000)); // 设置搜索区域为以传入点为圆心，其周围1000米范围
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.location_btn_cancel) {
            searchEdit.setText("");
            suggestController.setSuppressed(false);
        } else if (id == R.id.location_ibtn_location) {
            // With a known fix the button recenters and searches at once. Without one it starts
            // 5000 ms interval updates, and the result arrives in onLocationResult.
            if (currentLatLng != null) {
                MapCameraUtils.moveCameraKeepingState(aMap, currentLatLng.latitude, currentLatLng.longitude);
                searchNearby(currentLatLng.latitude, currentLatLng.longitude);
            } else {
                locationProvider.startIntervalLocation(5000L);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationListener = onLocationChangedListener;
        if (null != locationProvider) {
            locationProvider.startIntervalLocation(5000L);
        }
    }

    /**
     * 异步获取定位结果
     */
    @Override
    public void onLocationResult(LocationHelper helper, LocationInfo locationInfo) {
        if (locationInfo != null) {
            if (locationListener != null) {
                // The map's dot is fed from the helper's last location, while currentLatLng below
                // comes from locationInfo.
                locationListener.onLocationChanged(locationProvider.getLastLocation());// 显示系统小蓝点
            }
            currentLatLng = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
            // First fix with the map loaded and no initial point: the camera goes to the device
            // and a nearby search runs. If the map is not loaded yet, firstLocate is still cleared
            // below and onMapLoaded uses currentLatLng instead.
            if (mapLoaded && firstLocate && initialLatLng == null) {
                MapCameraUtils.moveCamera(aMap, currentLatLng.latitude, currentLatLng.longitude);
                searchNearby(currentLatLng.latitude, currentLatLng.longitude);
            } else if (firstLocate && initialLatLng != null && lastTouchLatLng == null) {  //有初始位置时移动到初始位置
                MapCameraUtils.moveCamera(aMap, initialLatLng.latitude, initialLatLng.longitude);
            }
            firstLocate = false;
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        // The provider is created in initContent, so this must not run before initContent.
        locationProvider.stopLocation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMapLoaded() {
        // Priority order: initial point, then device fix, then last touch, then a default
        // recenter. The initial point gets no search here because afterCreate already ran one.
        mapLoaded = true;
        if (initialLatLng != null) {
            MapCameraUtils.moveCamera(aMap, initialLatLng.latitude, initialLatLng.longitude);
        } else if (currentLatLng != null) {
            MapCameraUtils.moveCamera(aMap, currentLatLng.latitude, currentLatLng.longitude);
            searchNearby(currentLatLng.latitude, currentLatLng.longitude);
        } else if (lastTouchLatLng != null) {
            MapCameraUtils.moveCamera(aMap, lastTouchLatLng.latitude, lastTouchLatLng.longitude);
            searchNearby(lastTouchLatLng.latitude, lastTouchLatLng.longitude);
        } else {
            MapCameraUtils.recenterCamera(aMap);
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Searching only on ACTION_UP or ACTION_CANCEL gives one search per drag, centered on
        // where the camera stopped.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            lastTouchLatLng = new LatLng(aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
            searchNearby(lastTouchLatLng.latitude, lastTouchLatLng.longitude);
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 搜索poi的结果
            if (poiResult != null && poiResult.getQuery() != null) {
                List<PoiItem> poiItems = poiResult.getPois();// 取得当前页的poiitem
                if (poiItems != null && poiItems.size() > 0) {
                    // Page 0 is a fresh search, so it replaces the list, while later pages append
                    // to it.
                    if (pageIndex == 0) {
                        resultAdapter.setItems(poiItems, true);

                        if (searching) {
                            PoiItem firstPoi = poiItems.get(0);
                            MapCameraUtils.moveCameraKeepingState(aMap, firstPoi.getLatLonPoint().getLatitude(), firstPoi.getLatLonPoint().getLongitude());
                        }
                    } else {
                        resultAdapter.appendItems(poiItems, true);
                    }
                    // Example: a first page of 30 items sets pageIndex to 1, so the next load-more
                    // asks for page 1. An empty page leaves pageIndex unchanged.
                    pageIndex++;
                } else {
                    if (pageIndex == 0) {
                        // The flag passed to the adapter is true only when the page had items.
                        // poiItems can be null here.
                        resultAdapter.setItems(poiItems, false);
                    } else {
                        resultAdapter.appendItems(poiItems, false);
                    }
                }
            }
        } else {
            // 搜索失败
            try {
                // On failure only the footer saved by the last load-more callback is reached.
                // Before any such callback stateLayoutRef is null, and the resulting exception is
                // caught below.
                stateLayoutRef.get().d();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared after every response, whether it succeeded or failed.
        if (searching) {
            searching = false;
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onItemBound(int position) {
    }

    protected void selectPoi(PoiItem poiItem, boolean onPoiMarker) {
        // Stores the chosen POI as the app-wide location and closes the screen. Subclasses can
        // override this to handle the choice another way.
        LocationInfo locationInfo = new LocationInfo(poiItem);
        TastyApplication.setLocationInfo(locationInfo);
        finish();
    }

    @Override
    public void onPoiItemClick(PoiItem poiItem, boolean onPoiMarker) {
        MapCameraUtils.moveCameraKeepingState(aMap, poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
        selectPoi(poiItem, onPoiMarker);
    }

    @Override
    public void onLoadMoreRetry(StateFrameLayout stateFrameLayout) {
        // Re-sends the last query, keyword or nearby, at pageIndex. Since pageIndex did not
        // advance on failure, a retry fetches the same page.
        stateLayoutRef = new WeakReference<>(stateFrameLayout);
        if (poiQuery != null) {
            poiQuery.setPageNum(pageIndex);// 设置查询页码
            poiSearch.setQuery(poiQuery);// 设置查询条件
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    @Override
    public void onLoadMoreShown(StateFrameLayout stateFrameLayout) {
        // Shares its logic with onLoadMoreRetry. Any nearby bound still set on poiSearch also
        // applies to these page requests.
        stateLayoutRef = new WeakReference<>(stateFrameLayout);
        if (poiQuery != null) {
            poiQuery.setPageNum(pageIndex);// 设置查询页码
            poiSearch.setQuery(poiQuery);// 设置查询条件
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    @Override
    public void onKeywordSelected(String keyword) {
        searchEdit.setText(keyword);
        // The cursor moves to the end of the inserted text before the search runs.
        searchEdit.setSelection(searchEdit.getText().length());
        performSearch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.search_action_search).setVisible(searchMenuVisible);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRes;

        int id = item.getItemId();
        switch (id) {
            case R.id.search_action_search:
                performSearch();
                bRes = true;
                break;
            default:
                bRes = super.onOptionsItemSelected(item);
        }

        return bRes;
    }

    @Override
    protected void onStop() {
        // The soft keyboard is hidden before the activity stops so it does not stay open over the
        // next screen.
        KeyboardUtils.hideKeyboard(self);
        super.onStop();
    }

    protected ViewGroup getContentLayout() {
        return contentLayout;
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Reads the current camera target, which is also the point used for touch-triggered searches.
     */
    protected LatLonPoint getCameraCenter() {
        return new LatLonPoint(aMap.getCameraPosition().target.latitude, aMap.getCameraPosition().target.longitude);
    }

    protected void showTitle(boolean show, CharSequence title) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        titleView.setText(title);
    }

    protected void setSearchMenuVisible(boolean visible) {
        searchMenuVisible = visible;
        searchBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Makes onCreateOptionsMenu run again so the search item follows searchMenuVisible.
        invalidateOptionsMenu();
    }
}
