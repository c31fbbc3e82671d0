/*
 * Lists the store's staff in a RecyclerView inside a pull-to-refresh layout and a state layout for
 * loading, error and empty views. loadStaff sends the staff-list request with this activity as
 * listener. onSuccess replaces the adapter's items when pageIndex is 1 and appends them otherwise.
 * Tapping a staff member opens EmployeesEditActivity unless the role check blocks it, and the add
 * menu item opens EmployeesSearchActivity. Every resume after the first reloads the list, so
 * changes made on those screens show up.
 */
package com.obvanor.tasty.business.operator.employees;

import am.widget.stateframelayout.StateFrameLayout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.employees.list.StaffListAdapter;
import com.obvanor.tasty.business.operator.employees.list.StaffListCallback;
import com.obvanor.tasty.entity.store.employees.StaffDto;
import com.obvanor.tasty.util.ToastUtils;
import com.obvanor.tasty.widget.decoration.DividerItemDecoration;

import java.util.List;

//用户管理界面
public class EmployeesManageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, StaffListCallback, TaskListener {

    private SwipeRefreshLayout refreshLayout;
    private StateFrameLayout stateLayout;
    /**
     * Decides whether a response replaces or appends the list, and which state call an error
     * makes.
     */
    private int pageIndex = 1;
    /**
     * initContent already loads once, so the first onResume skips loading to avoid a second
     * identical request.
     */
    private boolean firstResume = true;
    private EmployeesManageActivity self = this;
    /**
     * Built at field init with this activity as its StaffListCallback, which receives
     * onStaffClick.
     */
    private StaffListAdapter adapter = new StaffListAdapter(self);

    @Override
    public void onLoadMoreReady(StateFrameLayout stateFrameLayout) {
        loadStaff();
    }

    @Override
    protected void initContent(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_employeesmanage);
        Toolbar toolBar = (Toolbar) findViewById(R.id.employees_toolbar);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        stateLayout = (StateFrameLayout) findViewById(R.id.employeeslist_sfl);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.employeeslist_srl);
        RecyclerView deliveryLinstRelyView = (RecyclerView) findViewById(R.id.employees_rv);

        // Inflated with the state layout as parent only to get its layout params; it is not
        // attached here.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_mian_empty_normal, stateLayout, false);
        stateLayout.c(emptyView, (FrameLayout.LayoutParams) emptyView.getLayoutParams());
        stateLayout.a(
                new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(this, R.drawable.ic_loading_error),
                null);

        refreshLayout.setColorSchemeResources(
                R.color.holo_red_light, R.color.holo_orange_light,
                R.color.holo_blue_light, R.color.holo_green_light);

        deliveryLinstRelyView.setLayoutManager(new LinearLayoutManager(deliveryLinstRelyView.getContext()));
        deliveryLinstRelyView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider_order_history), 1));
        deliveryLinstRelyView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(self);
        loadStaff();
    }

    @Override
    public void onError(ApiResult response) {
        // The refresh spinner stops on any error, before the page-dependent state change.
        refreshLayout.setRefreshing(false);
        if (pageIndex == 1) {
            stateLayout.d();
        } else {
            stateLayout.b();
        }
    }

    @Override
    public void onStaffClick(StaffDto staff) {

        // Only a user whose role string contains "1" counts as the host here.
        boolean isHost = false;
        String roles = TastyApplication.getUserRoles();
        if (roles.contains("1")) {
            isHost = true;
        }

        // A non-host may not open a staff member whose role ids contain "1"; they get a toast
        // instead.
        if (!isHost && staff.roleIds.contains("1")) {
            ToastUtils.makeText(getApplicationContext(), R.string.employees_error, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(self, EmployeesEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", staff);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    @Override
    public void onSuccess(Object result, Object extraInfo) {
        boolean hasMore = false;
        refreshLayout.setRefreshing(false);
        // Runs before the type check, so it happens even for a null result.
        stateLayout.b();
        if (result != null && result instanceof List) {
            List<StaffDto> list = (List<StaffDto>) result;
            // More pages are assumed only when over 10 items come back: 11 gives true and 10 gives
            // false.
            if (list.size() > 10) {
                hasMore = true;
            }
            if (pageIndex == 1) {
                // An empty first page makes an extra state call, and setItems still runs with the
                // empty list.
                if (list.size() <= 0) {
                    stateLayout.e();
                }
                adapter.setItems(list, hasMore);
            } else {
                adapter.appendItems(list, hasMore);
            }
        }
    }

    public void loadStaff() {
        ApiRequest request = RequestFactory.getStaffList();
        new ApiTask(self).execute(request);
    }

    public void openSearch() {
        startActivity(new Intent(this, EmployeesSearchActivity.class));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_addressmanager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.addressmanager_action_add:
                openSearch();
                result = true;
                break;
            default:
                // Items other than add, such as toolbar navigation, fall through to the base
                // class.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the refreshed result replace the list rather than append to it.
        pageIndex = 1;

        loadStaff();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after returning from the edit or search screens.
        if (!firstResume) {
            loadStaff();
        } else {
            firstResume = false;
        }
    }
}
