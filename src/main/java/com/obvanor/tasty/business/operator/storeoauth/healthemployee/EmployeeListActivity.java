/*
 * Lists the store's health employees and opens the audit screen to add a new one or edit an
 * existing one. The list is fetched once after creation, and a List reply becomes the adapter's
 * items. Results from the audit screen with request code 1 are appended, and those with code 2
 * replace the row at selectedIndex. Adding can start from the list's footer row or from the
 * toolbar menu.
 */
package com.obvanor.tasty.business.operator.storeoauth.healthemployee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.storeoauth.healthemployee.adapter.EmployeeItemListener;
import com.obvanor.tasty.business.operator.storeoauth.healthemployee.adapter.EmployeeListAdapter;
import com.obvanor.tasty.entity.oauthstore.HealthyEmployeeDto;

import java.util.List;

public class EmployeeListActivity extends BaseActivity implements EmployeeItemListener, TaskListener {

    private EmployeeListActivity context = this;
    private EmployeeListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The row of the employee being edited, set in onItemEdit and read when the result for request
     * code 2 arrives.
     */
    private int selectedIndex;

    {
        adapter = new EmployeeListAdapter(context);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_health_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ahl_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.ahl_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onError(ApiResult rst) {
        if (rst.getCode() == -1) {
            Toast.makeText(context, getString(R.string.server_is_busy), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, rst.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemEdit(HealthyEmployeeDto item, int index) {
        selectedIndex = index;
        startActivityForResult(new Intent(context, EmployeeAuditActivity.class).putExtra("data", item), 2);
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        // The container is shown even when the reply is not a List, in which case the adapter
        // keeps only its footer row.
        findViewById(R.id.ahl_llyt).setVisibility(View.VISIBLE);
        if (data != null && data instanceof List) {
            //noinspection unchecked
            adapter.setItems((List<HealthyEmployeeDto>) data);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // No tag is set, so onSuccess and onError treat every reply as the list fetch.
        new ApiTask(context).execute(RequestFactory.getHealthList());
    }

    @Override
    public void onAddClick() {
        startActivityForResult(new Intent(context, EmployeeAuditActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            if (resultCode == RESULT_OK) {
                HealthyEmployeeDto item = (HealthyEmployeeDto) intent.getSerializableExtra("data");
                if (item != null) {
                    switch (requestCode) {
                        case 1:
                            adapter.addItem(item);
                            recyclerView.smoothScrollToPosition(adapter.getItemCount());
                            break;
                        case 2:
                            // The index came from indexOf when the row was tapped.
                            adapter.replaceItem(item, selectedIndex);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super so the result is attached before the activity finishes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_addemployee, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // Goes through the same add path as the footer row, with request code 1.
            case R.id.employee_list_new:
                onAddClick();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }
}
