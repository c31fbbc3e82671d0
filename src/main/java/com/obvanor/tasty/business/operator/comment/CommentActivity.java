/*
 * Lets a user rate an order with stars, sends the rating to the server, then reports it back to
 * the screen that opened this one. Callers launch it with start or buildIntent, passing the order
 * number, address, phone, contacts and a CommentSource; initContent reads these extras back, fills
 * the views and registers the rating bar and submit button. A rating change sets stars, the submit
 * button sends a rateUser request through ApiTask, and the TaskListener callbacks close the
 * loading dialog. On success finishWithResult returns the score by broadcast or by result intent,
 * which callers read with getStars.
 */
package com.obvanor.tasty.business.operator.comment;

import am.widget.drawableratingbar.DrawableRatingBar;
import am.widget.drawableratingbar.e;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.util.ToastUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;
import com.obvanor.tasty.widget.loading.LoadingDialog;

/**
 * 点评管理
 */
public class CommentActivity extends BaseActivity implements e, View.OnClickListener, TaskListener, ScaleDialogListener {

    /**
     * Alias of this, passed as context and as listener to the views, dialogs and tasks below.
     */
    private final CommentActivity activity = this;

    private EditText commentEdit;
    private CommentSource source;
    private LoadingDialog loadingDialog;
    /**
     * Score sent to the server, ten times the rating bar value; 0 means nothing chosen yet and
     * blocks submission.
     */
    private int stars = 0;

    /**
     * Read from the "order_no" extra, 0 when the extra is absent.
     */
    private long orderNo;

    public static void start(Context context, long orderNo, String address, String phone, String cotacts, CommentSource source) {
        context.startActivity(buildIntent(context, orderNo, address, phone, cotacts, source));
    }

    /**
     * The extra keys here must match those read in initContent; the source enum travels as a
     * Serializable extra.
     */
    public static Intent buildIntent(Context context, long orderNo, String address, String phone, String cotacts, CommentSource source) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("address", address);
        intent.putExtra("phone", phone);
        intent.putExtra("contacts", cotacts);
        intent.putExtra("extra_from", source);
        return intent;
    }

    /**
     * Reads the score from the intent built in finishWithResult; gives 0 when "extra_star" is
     * absent.
     */
    public static int getStars(Intent data) {
        return data.getIntExtra("extra_star", 0);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_comment_buyer);
        setupToolbar(R.id.cb_toolbar);

        TextView addressTv = (TextView) findViewById(R.id.cb_tv_address);
        TextView phoneTv = (TextView) findViewById(R.id.cb_tv_phone);
        commentEdit = (EditText) findViewById(R.id.cb_comment_et_comment);
        View confirmBtn = findViewById(R.id.cb_comment_btn_commit);
        confirmBtn.setOnClickListener(activity);

        // Must be set by the caller: finishWithResult switches on it, and a switch on a null enum
        // throws NullPointerException.
        source = (CommentSource) getIntent().getSerializableExtra("extra_from");

        orderNo = getIntent().getLongExtra("order_no", 0);
        String address = getIntent().getStringExtra("address");
        addressTv.setText(address);
        // The address text is set first, but its whole row is hidden when the address is empty.
        if (StringUtils.isEmpty(address)) {
            findViewById(R.id.cb_rlyt_address).setVisibility(View.GONE);
        }
        // Shown as "phone (contacts)" built from the two extras.
        phoneTv.setText(getIntent().getStringExtra("phone") + " (" + getIntent().getStringExtra("contacts") + ")");

        DrawableRatingBar bar = (DrawableRatingBar) findViewById(R.id.cb_comment_drb_stars);
        bar.setOnRatingChangeListener(activity);

        loadingDialog = new LoadingDialog(activity);
    }

    /**
     * This rating listener callback is left empty, so only the other one changes the score.
     */
    @Override
    public void a(int reachedBound, int touchedItem) {

    }

    @Override
    public void a(int leftSpan) {
        // For example, a bar value of 4 gives a score of 40.
        stars = leftSpan * 10;
    }

    /**
     * With no score it only shows a toast. With a score it sends the request only when a user
     * token exists, so without a token a tap does nothing. The outcome arrives in onSuccess or
     * onError.
     */
    private void submitComment() {// 提交用户点评信息

        String message = commentEdit.getText().toString().trim();
        if (stars == 0) {
            ToastUtils.makeText(activity, "请选中评分", Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isEmpty(TastyApplication.getUserToken())) {
            loadingDialog.show();
            new ApiTask(activity).execute(RequestFactory.rateUser(orderNo, stars));
        }
    }

    @Override
    public void onError(ApiResult result) {
        loadingDialog.dismiss();
        // Code 3110 opens a dialog whose confirm closes the screen through onConfirm; any other
        // error only shows a toast and leaves the screen open.
        if (result.getCode() == 3110) {
            showDialog(false, activity, 0, result.getMessage());
        } else {
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object object, Object extra) {
        loadingDialog.dismiss();
        finishWithResult();
    }

    /**
     * How the score goes back depends on the source. For ORDER_DETAIL the result code is 250 with
     * action "close" plus the score; ORDER_MAZINGPAY_DETAIL uses RESULT_FIRST_USER. The
     * completed-order list gets a broadcast instead of a result.
     */
    private void finishWithResult() {
        switch (source) {
            case ORDER_COMPLETEED_LIST:
                //通知订单更新列表
                broadcast(new Intent("com.obvanor.tasty.action.ACTION_REFRESH_COMPLETE_ORDER").putExtra("extra_star", stars));
                break;
            case ORDER_DETAIL:
                setResult(250, new Intent().putExtra("action", "close").putExtra("extra_star", stars));
                break;
            case ORDER_MAZINGPAY_DETAIL:
                setResult(RESULT_FIRST_USER, new Intent().putExtra("extra_star", stars));
                break;
        }
        // Runs after setResult so the result is already attached when the screen closes.
        onBackPressed();
    }

    @Override
    public void onError(ScaleDialog dialog) {

    }

    @Override
    public void onConfirm(ScaleDialog dialog) {
        // Closes the screen once the user confirms the error dialog shown in onError.
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_comment_btn_commit:
                submitComment();
                break;
        }

    }

}
