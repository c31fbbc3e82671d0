/*
 * Dialog for choosing male or female that saves the choice to the server before reporting it.
 * Tapping an option that is not yet selected locks both options and cancellation, shows a spinner
 * in its icon and sends the update with this dialog as TaskListener. On success the pending value
 * becomes the confirmed one, and after a 200 ms delay run unlocks the dialog, dismisses it and
 * calls the SexSelectListener. On error the previous selection is redrawn and the dialog is
 * unlocked; sex holds the confirmed value and pendingSex the one being uploaded.
 */
package com.obvanor.tasty.business.customer.accountsetting.sexselect;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;

public class SexSelectDialog extends Dialog implements View.OnClickListener, TaskListener, Runnable {
    private SexSelectListener listener;

    private int pendingSex; // 待确定的sex
    private int sex;        // 已确定的sex
    private View maleItem, femaleItem;
    private ImageView maleIcon, femaleIcon;

    public SexSelectDialog(Context context, SexSelectListener listener) {
        super(context, R.style.TransparentDialogStyle);
        this.listener = listener;
        setContentView(R.layout.dlg_accountsetting_sexselect);

        maleItem = findViewById(R.id.das_flyt_male);
        femaleItem = findViewById(R.id.das_flyt_female);
        maleIcon = (ImageView) findViewById(R.id.das_iv_male);
        femaleIcon = (ImageView) findViewById(R.id.das_iv_female);

        maleItem.setOnClickListener(this);
        femaleItem.setOnClickListener(this);

        // Starts with nothing marked; callers set the current value through selectSex before
        // showing the dialog.
        selectSex(0);
    }

    // 上传
    private void submitSex() {
        ApiTask task = new ApiTask(this);
        task.execute(RequestFactory.updateSex(pendingSex));
    }

    // 应用新的sex
    private void applyPendingSex() {
        selectSex(pendingSex);
        // The delay leaves the checkmark on screen briefly before run dismisses the dialog; run is
        // posted through the male item's view.
        maleItem.postDelayed(this, 200);
    }

    /**
     * Records the confirmed value and draws the checkmark; any value other than 1 or 2 is stored
     * as 0 and clears both icons.
     */
    public void selectSex(int sex) {
        switch (sex) {
            case 1:
                this.sex = 1;
                maleIcon.setImageResource(R.drawable.ic_accountsetting_sexselected);
                femaleIcon.setImageResource(R.color.transparent);
                break;
            case 2:
                this.sex = 2;
                femaleIcon.setImageResource(R.drawable.ic_accountsetting_sexselected);
                maleIcon.setImageResource(R.color.transparent);
                break;
            default:
                this.sex = 0;
                maleIcon.setImageResource(R.color.transparent);
                femaleIcon.setImageResource(R.color.transparent);
                break;
        }
    }

    @Override
    public void onError(ApiResult result) {
        // Redrawing from the confirmed value replaces the spinner, and pendingSex is never
        // applied.
        selectSex(this.sex);
        maleItem.setEnabled(true);
        femaleItem.setEnabled(true);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object tag, Object result) {
        applyPendingSex();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.das_flyt_male:
                // Tapping the option that is already confirmed just closes the dialog, with no
                // request and no callback.
                if (sex != 1) {
                    maleItem.setEnabled(false);
                    femaleItem.setEnabled(false);
                    pendingSex = 1;

                    MaterialLoadingProgressDrawable loadingDrawable = new MaterialLoadingProgressDrawable(maleIcon);
                    maleIcon.setImageDrawable(loadingDrawable);
                    loadingDrawable.start();

                    femaleIcon.setImageResource(R.color.transparent);

                    // Cancellation is blocked while the request runs, so the dialog stays open
                    // until onSuccess or onError unlocks it.
                    setCancelable(false);
                    setCanceledOnTouchOutside(false);
                    submitSex();
                } else {
                    dismiss();
                }
                break;
            case R.id.das_flyt_female:
                if (sex != 2) {
                    maleItem.setEnabled(false);
                    femaleItem.setEnabled(false);
                    pendingSex = 2;

                    MaterialLoadingProgressDrawable loadingDrawable = new MaterialLoadingProgressDrawable(femaleIcon);
                    femaleIcon.setImageDrawable(loadingDrawable);
                    loadingDrawable.start();

                    maleIcon.setImageResource(R.color.transparent);

                    setCancelable(false);
                    setCanceledOnTouchOutside(false);
                    submitSex();
                } else {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void run() {
        maleItem.setEnabled(true);
        femaleItem.setEnabled(true);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        dismiss();
        if (listener != null) {
            // The listener gets the confirmed value, already set to 0, 1 or 2 by selectSex.
            listener.onSexSelected(sex);
        }
    }
}
