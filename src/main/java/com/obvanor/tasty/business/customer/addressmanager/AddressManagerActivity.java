/*
 * Activity that lists the user's addresses in a RecyclerView and reloads the list from the server
 * after each change. Every load goes through loadAddresses, and the result comes back to onSuccess
 * or onError, which fill the adapter and stop the pull-to-refresh spinner. Clicking an entry or
 * choosing add starts AddOrEditAddressActivity with the same request code, and a RESULT_OK reply
 * triggers a reload. A long click opens one reused delete dialog whose onDeleted callback also
 * reloads.
 */
package com.obvanor.tasty.business.customer.addressmanager;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.addoreditaddress.AddOrEditAddressActivity;
import com.obvanor.tasty.business.customer.addressmanager.adapter.AddressActionListener;
import com.obvanor.tasty.business.customer.addressmanager.adapter.AddressAdapter;
import com.obvanor.tasty.business.customer.addressmanager.dialog.DeleteAddressDialog;
import com.obvanor.tasty.business.customer.addressmanager.dialog.DeleteListener;
import com.obvanor.tasty.entity.user.AddressDto;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.util.List;

public class AddressManagerActivity extends BaseActivity
        implements
        h,
        SwipeRefreshLayout.OnRefreshListener,
        AddressActionListener,
        DeleteListener,
        TaskListener {

    /**
     * Alias of this, used as Context and as listener in each registration below, including the
     * adapter built in the next field initializer.
     */
    private AddressManagerActivity activity = this;

    /**
     * Created when the activity object is constructed, before initContent attaches it to the list.
     */
    private AddressAdapter adapter = new AddressAdapter(activity);
    /**
     * Removed before each new list is set and added back only for a non-empty list, so it is never
     * attached twice.
     */
    private DividerItemDecoration divider;

    private StateFrameLayout stateLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created on the first long click and reused after that.
     */
    private DeleteAddressDialog addressDialog;

    // 获取所有的地址
    private void loadAddresses() {
        // Used for the first load, pull-to-refresh, the state-layout callback, deletions and
        // returns from the edit screen.
        new ApiTask(activity).execute(RequestFactory.getAddressList());
    }

    // AddressActionListener
    @Override
    public void onAddressClick(AddressDto address) {
        // 7078 is also used by openAddAddress; onActivityResult reloads only for this code with
        // RESULT_OK.
        startActivityForResult(new Intent(activity, AddOrEditAddressActivity.class)
                .putExtra("address", address), 7078);
    }

    @Override
    public void onAddressLongClick(AddressDto dto) {
        if (addressDialog == null) {
            addressDialog = new DeleteAddressDialog(activity);
            addressDialog.setListener(activity);
        }


        // The reused dialog is given the pressed entry's id before each show, so it acts on the
        // right address.
        addressDialog.prepare(dto.addressId);
        addressDialog.show();
    }

    // StateFrameLayout state click
    @Override
    public void d(StateFrameLayout stateFrameLayout) {
        // Same sequence as afterCreate and onDeleted: c() on the state layout, then a fresh load.
        stateLayout.c();
        loadAddresses();
    }

    // SwipeRefreshLayout.OnRefreshListener
    @Override
    public void onRefresh() {
        loadAddresses();
    }

    // Options Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_addressmanager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.addressmanager_action_add:
                openAddAddress();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void openAddAddress() {
        startActivityForResult(new Intent(activity, AddOrEditAddressActivity.class), 7078);
    }

    // TaskListener
    @Override
    public void onError(ApiResult apiResult) {
        // The adapter keeps its previous list on error; only the state layout, the spinner and a
        // toast change.
        stateLayout.d();
        refreshLayout.setRefreshing(false);

        Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object o, Object o1) {
        stateLayout.b();
        refreshLayout.setRefreshing(false);

        // A null or non-List result leaves the adapter untouched.
        if (o != null && o instanceof List) {
            //noinspection unchecked
            List<AddressDto> addresses = (List<AddressDto>) o;
            // Removed before the new list is set so the check below can add it back at most once.
            recyclerView.removeItemDecoration(divider);
            adapter.setAddresses(addresses);
            // Checked after setAddresses, so an empty reply leaves the list without a divider.
            if (!adapter.isEmpty()) {
                recyclerView.addItemDecoration(divider);
            }
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_addressmanager);
        setupToolbar(R.id.address_toolbar);

        // widgets
        stateLayout = (StateFrameLayout) findViewById(R.id.address_sfl_state);
        stateLayout.a(
                new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(activity, R.drawable.ic_loading_error),
                ContextCompat.getDrawable(activity, R.drawable.ic_loading_empty)
        );
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.address_srl_list);
        refreshLayout.setColorSchemeResources(R.color.holo_red_light,
                R.color.holo_orange_light,
                R.color.holo_blue_light,
                R.color.holo_green_light);
        recyclerView = (RecyclerView) findViewById(R.id.address_lv_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        divider = new DividerItemDecoration(
                ContextCompat.getDrawable(activity, R.drawable.divider_address),
                1
        );

        stateLayout.setOnStateClickListener(activity);
        refreshLayout.setOnRefreshListener(activity);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Runs after initContent has created the views that loadAddresses's callbacks use.
        stateLayout.c();
        loadAddresses();
    }

    @Override
    public void onAddNewAddress() {
        openAddAddress();
    }

    @Override
    public void onDeleted() {
        // adapter.isEmpty() here still reflects the list shown before the deletion. The reload's
        // onSuccess sets the divider again for the new list.
        stateLayout.c();
        if (adapter.isEmpty()) {
            recyclerView.removeItemDecoration(divider);
        }
        loadAddresses();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit returns another result code and leaves the list as it is.
        if (requestCode == 7078 && resultCode == RESULT_OK) {
            stateLayout.c();
            loadAddresses();
        }
    }
}
