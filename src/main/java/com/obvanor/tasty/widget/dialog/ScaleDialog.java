/*
 * A dialog much like CommonDialog, with a title text, a content text, cancel and confirm buttons
 * and a loading view, and several setters that return this for chaining. The constructor removes
 * the window title, inflates its layout, looks up the views and wires both buttons, then applies
 * title, dismiss behaviour, button mode and loading state. A click runs the overridable hook, then
 * the ScaleDialogListener, where the cancel button is reported as onError, and closes the dialog
 * only if dismissOnClick is set.
 */
package com.obvanor.tasty.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obvanor.tasty.R;

/**
 * 可缩放的对话框
 */
public class ScaleDialog extends Dialog implements View.OnClickListener {
    
    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;
    private View contentLayout;
    private View loadingView;
    /**
     * An int tag read and written through setTag and getTag; unlike CommonDialog's tag, it is not
     * an Object.
     */
    private int tag;
    
    private ScaleDialogListener listener;
    private boolean dismissOnClick; // 点击后是否关闭对话框
    public final boolean cancelable = false;
    
    /**
     * 构造函数
     * 
     * @param context
     *            context
     * @param title
     *            info的标题
     * @param buttonMode
     *            button显示的模式
     * @param dismissOnClick
     *            点击后是否关闭对话框
     * @param listener
     *            监听
     */
    public ScaleDialog(Context context, String title, int buttonMode,
            boolean dismissOnClick, ScaleDialogListener listener) {
        this(context, title, buttonMode, dismissOnClick, listener, false);
    }
    
    /**
     * 构造函数
     * 
     * @param context
     *            context
     * @param title
     *            info的标题
     * @param buttonMode
     *            button显示的模式
     * @param dismissOnClick
     *            点击后是否关闭对话框
     * @param listener
     *            监听
     */
    public ScaleDialog(Context context, String title, int buttonMode,
            boolean dismissOnClick, ScaleDialogListener listener,
            boolean showLoading) {
        super(context, R.style.ScaleTransparentDialogStyle);
        this.listener = listener;
        // requestFeature must come before setContentView on the next line, because Android rejects
        // window features requested after content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉窗口标题
        setContentView(R.layout.dlg_common_scalelayout);
        getWindow().setGravity(Gravity.CENTER);
        
        getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        
        contentLayout = findViewById(R.id.dcsl_llyt_content);
        loadingView = findViewById(R.id.dcsl_miv_loading);
        titleView = (TextView) findViewById(R.id.dcsl_tv_title);
        contentView = (TextView) findViewById(R.id.dcsl_tv_content);
        cancelButton = (Button) findViewById(R.id.dcsl_btn_cancel);
        confirmButton = (Button) findViewById(R.id.dcsl_btn_determine);
        
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        
        // With a String argument this resolves to this class's setTitle(String), which writes into
        // the layout's title view. A null title leaves it empty.
        setTitle(title);
        setDismissOnClick(dismissOnClick);
        setButtonMode(buttonMode);
        // Applied last, so the loading state decides both what is shown and whether the dialog can
        // be cancelled.
        setLoading(showLoading);
    }
    
    /**
     * 设置按钮的模式
     * 
     * @param mode
     *            mode 0: 两个按钮都显示; 1: 只显示[取消]按钮;
     *            2: 只显示[确定]按钮; 3: 两个按钮都不显示
     */
    public ScaleDialog setButtonMode(int mode) {
        // Only visibility changes here, whereas CommonDialog also swaps button backgrounds. Any
        // other mode leaves the buttons untouched.
        switch (mode) {
            case 0:
                cancelButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                break;
            
            case 1:
                cancelButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                break;
            
            case 2:
                cancelButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                break;
            
            case 3:
                cancelButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return this;
    }
    
    /**
     * 设置监听
     * 
     * @param listener
     *            监听
     */
    public ScaleDialog setListener(ScaleDialogListener listener) {
        this.listener = listener;
        return this;
    }
    
    /**
     * 设置title的内容
     * 
     * @param title
     *            title
     */
    public ScaleDialog setTitleText(CharSequence title) {
        // Dialog's own setTitle(CharSequence) is not overridden, so a CharSequence title must come
        // through this method to reach the layout's title view.
        titleView.setText(title);
        return this;
    }
    
    /**
     * 设置title的内容
     * 
     * @param title
     *            title
     */
    public ScaleDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }
    
    protected void onCancelClick() {
    }
    
    /**
     * 设置点击对话框后是否关闭对话框
     * 
     * @param close
     *            close
     */
    public void setDismissOnClick(boolean close) {
        dismissOnClick = close;
    }
    
    public ScaleDialog setTag(int obj) {
        tag = obj;
        return this;
    }
    
    protected void onConfirmClick() {
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dcsl_btn_cancel:
                onCancelClick();
                if (listener != null) {
                    // The cancel button is reported through onError; there is no separate cancel
                    // callback.
                    listener.onError(this);
                }
                if (dismissOnClick) {
                    // cancel() also fires any OnCancelListener on the Dialog, while the confirm
                    // branch uses dismiss().
                    cancel();
                }
                break;
            
            case R.id.dcsl_btn_determine:
                onConfirmClick();
                if (listener != null) {
                    listener.onConfirm(this);
                }
                if (dismissOnClick) {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 设置content的内容
     * 
     * @param content
     *            content
     */
    public void setContent(CharSequence content) {
        // Each call makes the content view visible before setting its text, whatever it was
        // before.
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(content);
    }
    
    /**
     * 设置content的内容
     * 
     * @param content
     *            content
     */
    public void setContent(String content) {
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(content);
    }
    
    /**
     * 开启/关闭loading模式
     * 
     * @param show
     *            show
     */
    public void setLoading(boolean show) {
        if (show) {
            contentLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        else {
            contentLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
        // Loading stops the back key and outside touches from cancelling. Ending it makes the
        // dialog cancelable again, even if it was not before.
        this.setCancelable(!show);
        this.setCanceledOnTouchOutside(!show);
    }
    
    public int getTag() {
        return tag;
    }
}
