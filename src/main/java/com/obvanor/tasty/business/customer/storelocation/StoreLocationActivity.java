/*
 * Shows the store at the "lat" and "lng" extras on a MapView driven by MapController. The
 * activity's resume, pause, state saving and destroy calls are each forwarded to the controller
 * after the superclass call.
 */
package com.obvanor.tasty.business.customer.storelocation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps2d.MapView;
import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.common.c.MapController;

/**
 * Full-screen map with the store's marker and the user's own position.
 */
public class StoreLocationActivity extends BaseActivity {

    private MapController mapHelper;

    /**
     * Callers pass the store's coordinates; a missing extra reads as 0.
     */
    public static void start(Context context, double lat, double lng) {
        context.startActivity(new Intent(context, StoreLocationActivity.class)
                .putExtra("lat", lat).putExtra("lng", lng));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_storelocation);
        setupToolbar(R.id.storelocation_toolbar);
        // The map's lifecycle is forwarded below, as on the store info page.
        mapHelper = new MapController((MapView) findViewById(R.id.storelocation_mv_map));
        // setShowPoints is called before createWith builds the map from the saved state, the two
        // marker drawables and the coordinates.
        mapHelper.setShowPoints(true);
        mapHelper.createWith(savedInstanceState, R.drawable.ic_location_marker, R.drawable.ic_dispatch_home_black,
                getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapHelper.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's state into the same bundle that createWith later receives as
        // savedInstanceState.
        mapHelper.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapHelper.onDestroy();
    }
}
