/*
 * Shows a cause picker for an order: preset causes from the subclass in a list, plus a one-line
 * text field as the list footer for a custom cause of up to 10 characters. Choosing a row and
 * typing text exclude each other, tracked by selectedPosition. On confirm, a non-blank cause
 * closes the dialog and runs the subclass's request in an ApiTask. The outcome returns through
 * TaskListener and goes to the CauseListener with the stored request code. setOrderId and
 * setRequestCode should be called before confirming; otherwise both are 0.
 */
package com.obvanor.tasty.business.operator.order.cause;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import am.project.support.background.EditTextStyler;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.operator.order.adapter.CancelCauseAdapter;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.util.ToastUtils;

import java.util.List;

public abstract class CauseDialog extends Dialog implements AdapterView.OnItemClickListener, TextWatcher, TaskListener, View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Kept for strings and toasts after construction.
     */
    protected final Context context;

    private long orderId;

    private int requestCode;

    @Nullable
    private CauseListener listener;

    private final TextView confirmButton;
    private final CancelCauseAdapter adapter;
    private final EditText inputEdit;

    /**
     * -1 means no preset row is chosen and the typed text is the cause.
     */
    private int selectedPosition = -1;

    /**
     * 原因确定之后的反馈
     *
     * @param errorResult 请求结果
     */
    @Override
    public void onError(ApiResult errorResult) {
        // With no listener set, the outcome is dropped, but the request has still run.
        if (listener != null) {
            listener.onReasonPicked(requestCode, errorResult);
        }
    }

    @Override
    public void onSuccess(Object result, Object extraResult) {
        if (listener != null) {
            listener.onReasonPickedWithExtras(requestCode, result, extraResult);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing the text first matters: it fires afterTextChanged, which turns the button
        // black, and the red color set next then wins.
        inputEdit.setText("");
        confirmButton.setTextColor(0xffc20000);
        adapter.setCheckedPosition(selectedPosition = position);
    }

    protected String getConfirmText(Context context) {
        return context.getString(R.string.confirm);
    }

    @Override
    public void onClick(View v) {
        String cause;
        // With no preset chosen, the trimmed typed text is the cause.
        if (selectedPosition == -1) {
            cause = inputEdit.getText().toString().trim();
        } else {
            cause = adapter.getCause(selectedPosition);
        }

        if (StringUtils.isBlank(cause)) {
            // A blank cause only shows a toast and keeps the dialog open with its input.
            ToastUtils.makeToast(context, getEmptyMessage(context), Toast.LENGTH_SHORT).show();
        } else {
            // The cause is read before dismiss because onDismiss clears the text field and the
            // selection.
            dismiss();
            new ApiTask(this).execute(createRequest(orderId, cause));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        inputEdit.setText("");
        confirmButton.setTextColor(0xff000000);
        adapter.setCheckedPosition(selectedPosition = -1);
    }

    /**
     * The subclass hooks getBackgroundRes, getPresetCauses, getOtherCauseHint, getTitle and
     * getConfirmText all run inside this constructor, before any subclass field is set, so
     * overrides must not depend on subclass instance state.
     */
    public CauseDialog(Context context, @Nullable CauseListener listener) {
        super(context, R.style.TransparentDialogStyle);
        this.context = context;
        this.listener = listener;

        // The no-title feature has to be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_cancel_order);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT); // Override layout parameters
        setCanceledOnTouchOutside(true);
        setOnDismissListener(this);

        ListView lv = (ListView) findViewById(R.id.dco_lv);
        lv.setOnItemClickListener(this);
        adapter = new CancelCauseAdapter();
        lv.setAdapter(adapter);
        adapter.setCheckBackground(getBackgroundRes());
        adapter.setCauses(getPresetCauses());

        inputEdit = new EditText(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = context.getResources().getDimensionPixelOffset(R.dimen.height_edit_cause);
        inputEdit.setLayoutParams(params);
        inputEdit.setGravity(Gravity.CENTER_VERTICAL);
        inputEdit.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.left_edit_cause), 0, 0, 0);
        inputEdit.setTextSize(15);
        inputEdit.setSingleLine(true);
        EditTextStyler.setBackground(inputEdit, null);
        inputEdit.setTextColor(0xff999999);
        inputEdit.setHintTextColor(0xffcccccc);
        inputEdit.addTextChangedListener(this);
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        inputEdit.setHint(getOtherCauseHint(context));
        // Added as a list footer, the field scrolls with the preset rows and is not counted by
        // adapter.getCount().
        lv.addFooterView(inputEdit);

        // 列表最多显示 5 行(含输入框)
        int size = adapter.getCount() <= 3 ? adapter.getCount() + 1 : 5;
        // Height is rows times the row height plus the title and button heights. Rows is the
        // preset count plus 1 for up to 3 presets, and 5 otherwise: 2 presets give 3 rows, while 4
        // or 8 presets give 5, with the rest scrolling.
        ViewGroup root = (ViewGroup) findViewById(R.id.dco_rl);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // If the root has no layout params yet, new ones are made so the height can still be set.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.height_edit_cause) * size
                + context.getResources().getDimensionPixelOffset(R.dimen.title_height_cause_dlg)
                + context.getResources().getDimensionPixelOffset(R.dimen.button_height_cause_dlg);
        root.setLayoutParams(layoutParams);

        ((TextView) findViewById(R.id.dco_title)).setText(getTitle(context));

        confirmButton = (TextView) findViewById(R.id.dco_confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(getConfirmText(context));
    }

    @DrawableRes
    protected int getBackgroundRes() {
        return R.drawable.bg_select_cause;
    }

    protected abstract ApiRequest createRequest(long orderId, String cause);


    /**
     * Returns this for chaining; both CauseListener callbacks hand the code back unchanged.
     */
    public CauseDialog setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public CauseDialog setOrderId(long orderId) {
        this.orderId = orderId;
        return this;
    }

    protected abstract List<String> getPresetCauses();

    protected abstract String getTitle(Context context);

    protected String getOtherCauseHint(Context context) {
        return context.getString(R.string.other_cause);
    }

    protected abstract String getEmptyMessage(Context context);

    public void setListener(@Nullable CauseListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 输入了其它原因就不能选择原因列表中的条目
        if (s.toString().trim().length() != 0) {
            // Typed text turns the button red and clears any preset choice; emptying the field
            // only turns it black and does not bring back the earlier preset.
            confirmButton.setTextColor(0xffc20000);
            adapter.setCheckedPosition(selectedPosition = -1);
        } else {
            confirmButton.setTextColor(0xff000000);
        }
    }
}
