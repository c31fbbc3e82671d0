/*
 * A share panel anchored to the bottom of a full-screen window that sends the page set through
 * setShareData to WeChat. Tapping the chat or timeline entry first checks that the WeChat package
 * is installed. If it is, the dialog starts a WeChatShareTask with scene 0 or 1 and calls the
 * listener; if not, it shows a toast. The dialog dismisses itself either way. setShareData should
 * run before the dialog is shown, otherwise a null URL and an id of 0 are passed on.
 */
package com.obvanor.tasty.business.customer.dish;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.share.WeChatShareTask;
import com.obvanor.tasty.util.StringUtils;

public class ShareDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private ShareDialogListener listener;

    //分享相关
    private String shareUrl;
    /**
     * Id and URL are handed to WeChatShareTask unchanged, together with shareExtra, which that
     * task uses as its fallback webpage URL.
     */
    private long shareId;
    /**
     * Only the three-argument setShareData writes this, so a value from an earlier call survives a
     * later two-argument call.
     */
    private String shareExtra;

    public ShareDialog(Context context, ShareDialogListener listener) {
        super(context, R.style.BottomTransparentDialogStyle);
        this.listener = listener;
        this.context = context;
        this.setContentView(R.layout.dlg_miniblog_share);

        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Filling the screen in both directions gives the window the whole area; the close button
        // and share_ly_outsize both just dismiss in onClick.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findViewById(R.id.share_tv_weichat).setOnClickListener(this);
        findViewById(R.id.share_tv_circle).setOnClickListener(this);
        findViewById(R.id.share_btn_close).setOnClickListener(this);
        findViewById(R.id.share_ly_outsize).setOnClickListener(this);
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareData(String shareUrl, long id) {
        this.shareUrl = shareUrl;
        shareId = id;
    }

    public void setShareData(String shareUrl, long id, String shareExtra) {
        this.shareUrl = shareUrl;
        shareId = id;
        this.shareExtra = shareExtra;
    }

    /**
     * Returns false for an empty package name or when the package manager throws
     * NameNotFoundException, and true when application info is found.
     */
    public boolean isAppInstalled(Context context, String uri) {
        if (StringUtils.isEmpty(uri))
            return false;
        PackageManager pm = context.getPackageManager();
        try {
            if (pm.getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES) != null)
                return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public long getShareId() {
        return shareId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_tv_weichat:
                if (isAppInstalled(context, "com.tencent.mm")) {
                    // The task sends its request from its own constructor, so no reference is
                    // kept. onShared fires once the share is started, not when WeChat confirms it.
                    new WeChatShareTask(context, shareUrl, 0, "wx", shareId, shareExtra);
                    if (listener != null)
                        listener.onShared();
                } else {
                    Toast.makeText(context, R.string.wechat_not_exist, Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not WeChat was found, so the panel never stays open after a
                // share choice.
                dismiss();
                break;
            case R.id.share_tv_circle:
                if (isAppInstalled(context, "com.tencent.mm")) {
                    // Scene 1 is what WeChatShareTask maps to the timeline; 0 above goes to a chat
                    // session.
                    new WeChatShareTask(context, shareUrl, 1, "wx", shareId, shareExtra);
                    if (listener != null)
                        listener.onShared();
                } else {
                    Toast.makeText(context, R.string.wechat_not_exist, Toast.LENGTH_SHORT).show();
                }
                dismiss();
                break;
            case R.id.share_ly_outsize:
            case R.id.share_btn_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
