/*
 * Shows a dialog where the store enters a withdrawal amount; the dialog checks it, converts it to
 * cents and sends it as a cash withdrawal request. submit validates the text and rewrites it with
 * two decimals. It then locks the input, hides the button, shows a spinner and makes the dialog
 * uncancelable while the ApiTask runs. The task reports back through onError, which unlocks
 * everything via resetState so the user can retry, or through onSuccess, which dismisses the
 * dialog and tells the WithdrawCallback. show calls resetState first, so a reused dialog opens
 * editable.
 */
package com.obvanor.tasty.business.operator.storerevenue.dialog;

import am.widget.MaterialProgressCircleImageView;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.util.DecimalInputFilter;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.MathUtil;

import java.util.Locale;

/**
 * @description 提现dialog
 */

public class WithdrawDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener, TaskListener {
    private EditText amountInput;
    private Button confirmButton;
    private MaterialProgressCircleImageView loadingView;

    /**
     * Optional; when null, the success notice is skipped.
     */
    private WithdrawCallback listener;

    public WithdrawDialog(Context context, WithdrawCallback listener) {
        super(context, R.style.TransparentDialogStyle);

        this.listener = listener;
        this.setContentView(R.layout.dlg_revenue_withdraw);

        loadingView = (MaterialProgressCircleImageView) findViewById(R.id.drw_miv_loading);
        amountInput = (EditText) findViewById(R.id.drw_edt_number);
        confirmButton = (Button) findViewById(R.id.drw_btn_determine);

        // The keyboard's action key submits, just like the confirm button.
        amountInput.setOnEditorActionListener(this);
        /*检测是否为两位小数*/
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter()});
        confirmButton.setOnClickListener(this);
    }

    /*
    * 初始化arguments/状态之类的
    */
    private void resetState() {
        // Undoes each lock that submit applies, so the two must be changed together.
        this.amountInput.setEnabled(true);

        this.loadingView.stop();
        this.loadingView.setVisibility(View.GONE);

        this.confirmButton.setVisibility(View.VISIBLE);
        this.confirmButton.setEnabled(true);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    /*
    * 聚焦输入框
    * */
    private void focusInput() {
        this.amountInput.requestFocus();
        KeyboardUtils.showSoftInput2(getContext(), amountInput);
    }

    /*
    * 隐藏软键盘
    * */
    private void hideKeyboard() {
        // hide keyboard
        KeyboardUtils.hideSoftInput(getContext(), amountInput);

        // clear focus
        this.amountInput.clearFocus();
    }

    /*
    * 提交提现申请
    * */
    private void submit() {
        // Each failed check below refocuses the field, clears it and shows a toast before
        // returning, so the dialog stays editable.
        if (amountInput.getText().length() <= 0) {
            focusInput();
            this.amountInput.setText(null);
            Toast.makeText(getContext(), R.string.withdraw_toast_input, Toast.LENGTH_SHORT).show();
            return;
        }

        // Counts digits with the decimal point removed, so 1234567.89 has 9 digits and passes,
        // while 1234567890 has 10 and is rejected as too large.
        if (amountInput.getText().toString().trim().replace(".", "").length() > 9) {
            focusInput();
            this.amountInput.setText(null);
            Toast.makeText(getContext(), R.string.withdraw_toast_input_too_large, Toast.LENGTH_SHORT).show();
            return;
        }

        int amount = 0;

        // A parse failure, such as a lone ".", is swallowed and leaves amount at 0, which the next
        // check rejects as empty input.
        try {
            //将double类型的金额转换为分单位
            amount = (int) MathUtil.multiply(Double.valueOf(amountInput.getText().toString().trim()).doubleValue(), 100d);
        } catch (Exception e) {
        }

        // Rejects 0 and 0.00 as well as text that could not be parsed.
        if (amount <= 0) {
            focusInput();
            this.amountInput.setText(null);
            Toast.makeText(getContext(), R.string.withdraw_toast_input, Toast.LENGTH_SHORT).show();
            return;
        }

        // Limits the amount in cents: 10000000 has only 8 digits but is 1000000000 cents, so it is
        // rejected here.
        if (amount > 999999999) {
            focusInput();
            this.amountInput.setText(null);
            Toast.makeText(getContext(), R.string.withdraw_toast_input_too_large, Toast.LENGTH_SHORT).show();
            return;
        }

        //将输入内容重置到用户输入的界面
        this.amountInput.setText(String.format(Locale.getDefault(), "%1$.2f", MathUtil.multiply(amount, 0.01)));
        // Puts the cursor at the end of the rewritten text, e.g. after 12.50 when 12.5 was
        // entered.
        this.amountInput.setSelection(this.amountInput.getText().length());

        hideKeyboard();

        // Locks the field and the button so the same amount cannot be sent again while the request
        // is in flight.
        this.amountInput.setEnabled(false);

        this.confirmButton.setEnabled(false);
        this.confirmButton.setVisibility(View.INVISIBLE);

        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.start();

        // Blocks back-press and outside taps so the dialog cannot be closed while the request
        // runs.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        // The amount goes out in cents, e.g. 1250 for 12.50.
        new ApiTask(this).execute(RequestFactory.requestCashWithdraw(amount));
    }

    @Override
    public void onError(ApiResult result) {
        // Makes the dialog editable again and keeps the entered amount so the user can retry.
        resetState();

        focusInput();
        Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object object, Object result) {
        // Dismissing first hides the keyboard and stops the spinner; clearing the text afterwards
        // makes the next show start empty.
        dismiss();

        this.amountInput.setText(null);
        Toast.makeText(getContext(), R.string.withdraw_toast_result, Toast.LENGTH_SHORT).show();

        if (listener != null) {
            listener.onWithdrawn();
        }
    }

    @Override
    public void dismiss() {
        // Runs however the dialog is closed through dismiss, including from onSuccess, so the
        // keyboard is hidden and the spinner stopped each time.
        hideKeyboard();

        this.loadingView.stop();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drw_btn_determine:
                submit();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any action from the amount field submits, whatever the actionId, and the event is
        // consumed.
        if (v == amountInput) {
            submit();
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        // Clears any locked state left from an earlier submit before the dialog appears.
        resetState();
        super.show();
    }
}
