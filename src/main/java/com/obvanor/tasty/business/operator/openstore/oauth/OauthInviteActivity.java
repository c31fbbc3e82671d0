/*
 * Asks for an invite code and validates it with the server, then opens FirstStepActivity and
 * closes this screen so Back does not return to it. A blank code shows an error without sending
 * any request. The request's result comes back through this activity's onError and onSuccess.
 */
package com.obvanor.tasty.business.operator.openstore.oauth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.openstore.firststep.FirstStepActivity;
import com.obvanor.tasty.util.StringUtils;

public class OauthInviteActivity extends BaseActivity implements TaskListener {
    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oauth_invite);
        setupToolbar(R.id.oi_toolbar);

        final EditText text = (EditText) findViewById(R.id.oi_edt_oauth_code);
        ((Button) findViewById(R.id.oi_btn_go)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is trimmed, so input made only of spaces counts as empty.
                String code = text.getText().toString().trim();
                if (StringUtils.isEmpty(code)) {
                    showError(getString(R.string.oauth_invite_code_empty));
                } else {
                    // The activity is passed as the listener, so the result arrives in the
                    // callbacks below.
                    new ApiTask(OauthInviteActivity.this).execute(RequestFactory.validateInviteCode(code));
                }
            }
        });
    }

    @Override
    public void onError(ApiResult result) {
        // A failed validation only shows the server message and leaves the screen open for another
        // try.
        Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        startActivity(new Intent(this, FirstStepActivity.class));
        finish();
    }
}
