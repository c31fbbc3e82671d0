/*
 * Looks up a user by the typed phone number and, on a match, opens EmployeesEditActivity with that
 * user under the "user" extra. The edit screen signals success with result code 250 and action
 * "close", and this screen then closes as well. The keyboard's editor action and the search button
 * both end in search().
 */
package com.obvanor.tasty.business.operator.employees;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import am.project.support.background.EditTextStyler;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.entity.store.employees.StaffDto;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.KeyboardUtils;

//搜索用户
public class EmployeesSearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, TaskListener {

    private EmployeesSearchActivity self = this;
    private EditText phoneEdit;
    private Button searchButton;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_employeessearch);
        setupToolbar(R.id.employees_toolbar);
        phoneEdit = (EditText) findViewById(R.id.employess_search_phone);
        searchButton = (Button) findViewById(R.id.employess_btn_search);

        EditTextStyler.setBackground(phoneEdit, DrawableUtils.createColorStateDrawable());
        phoneEdit.setOnEditorActionListener(self);
        searchButton.setOnClickListener(self);
    }

    @Override
    public void onError(ApiResult response) {
        showError(response.getMessage());
    }

    @Override
    public void onSuccess(Object result, Object extraInfo) {
        // Any other result, including null, is treated as no user found.
        if (result != null && result instanceof StaffDto) {
            StaffDto deliveryItem = (StaffDto) result;
            Intent intent = new Intent(self, EmployeesEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", deliveryItem);
            intent.putExtras(bundle);
            // The edit screen finishes with result code 250 after a successful save or delete.
            startActivityForResult(intent, 250);
        } else {
            showError(getResources().getString(R.string.search_uesr_null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code, not the request code; 250 comes only from
        // EmployeesEditActivity.onSuccess, which always attaches the "action" extra.
        switch (resultCode) {
            case 250:
                Object action = data.getSerializableExtra("action");
                if (action.equals("close")) {
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.employess_btn_search:
                search();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action, whatever its actionId, is routed through the button so both paths
        // share one search; returning true consumes the event.
        searchButton.performClick();
        return true;
    }

    private void search() {
        // An empty field shows a toast, refocuses the field and opens the keyboard instead of
        // sending a request.
        if (phoneEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.phone_not_be_null, Toast.LENGTH_SHORT).show();
            phoneEdit.requestFocus();
            phoneEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(self, phoneEdit);
        } else {
            KeyboardUtils.hideKeyboard(self);
            // The fixed string "86" is sent along with the typed number.
            ApiRequest request = RequestFactory.searchStaffUser(phoneEdit.getText().toString(), "86");
            new ApiTask(self).execute(request);
        }
    }
}
