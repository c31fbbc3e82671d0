/*
 * Screen where an operator writes a store news item and submits it. The confirm button runs
 * submit, which either rejects blank text or shows the shared loading dialog and starts an ApiTask
 * with this activity as listener; both API callbacks dismiss that dialog. A non-null success
 * result ends the screen with RESULT_OK, which StoreDynamicActivity uses to reload its list.
 * Leaving with unsent text goes through a confirmation dialog, and that dialog's confirm callback
 * finishes the screen.
 */
package com.obvanor.tasty.business.operator.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;
import com.obvanor.tasty.widget.loading.LoadingDialog;

public class IssueDynamicActivity extends BaseActivity
        implements TaskListener, ScaleDialogListener {

    private final IssueDynamicActivity activity = this;

    private EditText contentEdit;

    private LoadingDialog loadingDialog;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_issue_dynamic);
        loadingDialog = new LoadingDialog(activity);
        setupToolbar(R.id.aid_toolbar);
        contentEdit = (EditText) findViewById(R.id.aid_edt_content);
        am.project.support.background.EditTextStyler.setBackground(contentEdit, DrawableUtils.createColorStateDrawable());
        findViewById(R.id.aid_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    final void submit() {
        // Trimming makes whitespace-only input count as empty, so it is rejected here and never
        // sent.
        String dynamicContent = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(dynamicContent)) {
            showError(getString(R.string.store_dynamic_content_empty));
        } else {
            loadingDialog.show();
            new ApiTask(activity).execute(RequestFactory.addStoreNews(dynamicContent));
        }
    }

    @Override
    public void onError(ApiResult result) {
        loadingDialog.dismiss();
        // A code of -1 shows a fixed busy message instead of the server's text; any other code
        // shows result.getMessage().
        if (result.getCode() == -1) {
            Toast.makeText(this, getString(R.string.server_is_busy), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object result, Object requestId) {
        loadingDialog.dismiss();
        // A null result only closes the loading dialog, leaving the screen open with the text
        // still entered.
        if (result != null) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onError(ScaleDialog dialog) {
    }

    @Override
    public void onConfirm(ScaleDialog dialog) {
        // Confirming the back-press dialog discards the text without sending it.
        finish();
    }

    @Override
    public void onBackPressed() {
        // This uses the same trim as submit, so whitespace alone closes the screen without asking.
        String dynamicContent = contentEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(dynamicContent)) {
            showDialog(true, activity, 0, getString(R.string.store_dynamic_content_clear_alert));
        } else {
            super.onBackPressed();
        }
    }
}
