/*
 * A centered modal dialog with an info text, an optional title, cancel and confirm buttons, and a
 * loading view that can take the content's place. The full constructor inflates the layout and
 * looks up the views, then applies info, dismiss behaviour, button mode, loading state and
 * centered layout, so the later setters only adjust those views. A button click first runs that
 * button's overridable hook, then the listener, and closes the dialog only if dismissOnClick is
 * set.
 */
package com.obvanor.tasty.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.obvanor.tasty.R;

/**
 * 对话框
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private TextView infoView;
    private TextView titleView;
    private Button cancelButton;
    private Button confirmButton;
    private View contentLayout;
    private View loadingView;

    private CommonDialogListener listener;
    private boolean dismissOnClick;     // 点击后是否关闭对话框
    private Object tag;

    public CommonDialog(Context context) {
        // Button mode 0, so both buttons show, with no info, no listener and no closing on click.
        this(context, null, 0, false, null);
    }

    /**
     * 构造函数
     * @param context       context
     * @param info          info的内容
     * @param dismissOnClick 点击后是否关闭对话框
     */
    public CommonDialog(Context context, String info, boolean dismissOnClick) {
        this(context, info, 0, dismissOnClick, null);
    }

    /**
     * 构造函数
     * @param context       context
     * @param infoId        info id
     */
    public CommonDialog(Context context, @StringRes int infoId) {
        // Same defaults as the one-argument constructor, with the info text looked up from a
        // string resource.
        this(context, context.getString(infoId), 0, false, null);
    }

    /**
     * 构造函数
     * @param context       context
     * @param info          info的内容
     * @param buttonMode    button显示的模式
     * @param dismissOnClick 点击后是否关闭对话框
     * @param listener      监听
     */
    public CommonDialog(Context context, CharSequence info, int buttonMode,
                        boolean dismissOnClick, CommonDialogListener listener) {
        this(context, info, buttonMode, dismissOnClick, listener, false);
    }

    /**
     * 构造函数
     * @param context       context
     * @param info          info的内容
     * @param buttonMode    button显示的模式
     * @param dismissOnClick 点击后是否关闭对话框
     * @param listener      监听
     */
    public CommonDialog(Context context, CharSequence info, int buttonMode,
                        boolean dismissOnClick, CommonDialogListener listener, boolean showLoading) {
        super(context, R.style.TransparentDialogStyle);
        this.listener = listener;
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.dlg_common_layout);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        contentLayout = findViewById(R.id.dcl_llyt_content);
        loadingView = findViewById(R.id.dcl_miv_loading);
        titleView = (TextView) findViewById(R.id.dcl_tv_title);
        infoView = (TextView) findViewById(R.id.dcl_tv_info);
        cancelButton = (Button) findViewById(R.id.dcl_btn_cancel);
        confirmButton = (Button) findViewById(R.id.dcl_btn_determine);
        setInfo(info);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        setDismissOnClick(dismissOnClick);
        setButtonMode(buttonMode);
        setLoading(showLoading);
        // Centered mode hides the title view, so a title given to setTitle only shows after
        // setCentered(false).
        setCentered(true);
    }

    /**
     * 进行对话框的提示
     *
     * @param context   context
     * @param info      info的内容
     */
    public static CommonDialog createMessageDialog(Context context, @StringRes int info) {
        return createMessageDialog(context, context.getString(info));
    }

    /**
     * 进行对话框的提示
     *
     * @param context   context
     * @param info      info的内容
     */
    public static CommonDialog createMessageDialog(Context context, String info) {
        // Mode 2 shows only the confirm button, and dismissOnClick true closes the dialog when it
        // is pressed.
        return new CommonDialog(context, info, 2, true, null);
    }

    /**
     * Subclass hooks run before the listener on each click; both are empty here.
     */
    protected void onCancelClick() {
    }

    protected void onConfirmClick() {
    }

    /**
     * 设置按钮的模式
     *
     * @param mode      mode
     *                  0       两个按钮都显示
     *                  1       只显示[取消]按钮
     *                  2       只显示[确定]按钮
     *                  3       两个按钮都不显示
     */
    public void setButtonMode(int mode) {
        // A mode outside 0 to 3 matches no case and leaves the buttons as they were.
        switch (mode) {
            case 0:
                cancelButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                // Modes that show buttons also set backgrounds: the paired drawables for two
                // buttons, bg_common_dialog_only for one. Mode 3 leaves the backgrounds alone.
                cancelButton.setBackgroundResource(R.drawable.bg_common_dialog_cancel);
                confirmButton.setBackgroundResource(R.drawable.bg_common_dialog_determine);
                break;

            case 1:
                cancelButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                cancelButton.setBackgroundResource(R.drawable.bg_common_dialog_only);
                break;

            case 2:
                cancelButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setBackgroundResource(R.drawable.bg_common_dialog_only);
                break;

            case 3:
                cancelButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置监听
     *
     * @param listener  监听
     */
    public void setListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    /**
     * 设置info的内容
     *
     * @param info  info
     */
    public void setInfo(CharSequence info) {
        infoView.setText(info);
    }

    /**
     * 设置info的内容
     *
     * @param info  info
     */
    public void setInfo(String info) {
        infoView.setText(info);
    }

    /**
     * 开启/关闭loading模式
     *
     * @param show      show
     */
    public void setLoading(boolean show) {
        if (show) {
            contentLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
        // While loading, the back key and touches outside cannot close the dialog. Turning loading
        // off makes it cancelable again, even if it was not before.
        this.setCancelable(!show);
        this.setCanceledOnTouchOutside(!show);
    }

    /**
     * 设置info的内容
     *
     * @param info  info
     */
    public void setInfo(@StringRes int info) {
        infoView.setText(info);
    }

    /**
     * 设置按钮的文本
     *
     * @param cancel    cancel
     * @param determine determine
     */
    public void setButtonTexts(@StringRes int cancel, @StringRes int determine) {
        cancelButton.setText(cancel);
        confirmButton.setText(determine);
    }

    /**
     * 设置附加的TAG
     *
     * @param obj  obj
     */
    public void setTag(Object obj) {
        tag = obj;
    }

    /**
     * 设置info是否居中
     *
     * @param center    居中布局
     */
    public void setCentered(boolean center) {
        // Title visibility goes with alignment: centered info is bold with no title, and
        // left-aligned info is normal weight with the title shown.
        titleView.setVisibility(center ? View.GONE : View.VISIBLE);
        if (center) {   // 居中布局
            infoView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            infoView.setTypeface(null, Typeface.BOLD);
        } else {        // 左对齐
            infoView.setGravity(Gravity.START);
            infoView.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * 返回tag;
     *
     * @return tag
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 设置点击对话框后是否关闭对话框
     *
     * @param close close
     */
    public void setDismissOnClick(boolean close) {
        this.dismissOnClick = close;
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id, so only the two buttons wired in the constructor do
        // anything.
        switch (v.getId()) {
            case R.id.dcl_btn_cancel:
                onCancelClick();
                if (listener != null) {
                    listener.onCancel(this);
                }
                if (dismissOnClick) {
                    // The cancel button uses cancel(), which also fires any OnCancelListener set
                    // on the Dialog, while confirm uses dismiss(), which does not.
                    cancel();
                }
                break;

            case R.id.dcl_btn_determine:
                onConfirmClick();
                if (listener != null) {
                    listener.onConfirm(this);
                }
                if (dismissOnClick) {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // Overrides Dialog's title methods so the text goes into the layout's own title view
        // instead of a window title.
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
