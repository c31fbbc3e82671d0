/*
 * Edits the store name for the open-store wizard, prefilling any name passed in and returning the
 * trimmed text only when it is not blank.
 */
package com.obvanor.tasty.business.operator.openstore.firststep;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.StringUtils;

/**
 * 开店 第一步：输入店名，"storename" 带入并带回
 */
public class ChooseStoreNameActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText nameEdit;

    private void confirm() {
        // Trimmed, so a name made only of spaces counts as empty and is rejected.
        String name = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showError(getString(R.string.open_store_name_hint));
        } else {
            KeyboardUtils.hideKeyboard(this);
            setResult(RESULT_OK, new Intent().putExtra("storename", name));
            finish();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_store_name);
        setupToolbar(R.id.csn_toolbar);
        nameEdit = (EditText) findViewById(R.id.csn_edt_name);
        String name = getIntent().getStringExtra("storename");
        if (!StringUtils.isEmpty(name)) {
            nameEdit.setText(name);
            // Puts the cursor after the prefilled name.
            nameEdit.setSelection(name.length());
        }
        nameEdit.setOnEditorActionListener(this);
        findViewById(R.id.csn_btn_confirm).setOnClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action confirms, whatever its id; returning true consumes it.
        confirm();
        return true;
    }

    @Override
    public void onClick(View v) {
        // The confirm button is the only view registered here, so no id check is needed.
        confirm();
    }
}
