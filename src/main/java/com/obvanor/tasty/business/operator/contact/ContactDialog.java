/*
 * Shows a confirm dialog for calling a buyer. The title is contact_buyer, and the content is the
 * phone_buyer text plus an optional contact name in parentheses, with the phone passed to
 * StringUtils.highlight. Confirming starts an ACTION_CALL intent for a tel: URI built from the
 * phone.
 */
package com.obvanor.tasty.business.operator.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;

import com.obvanor.tasty.R;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;

import java.util.Locale;

public class ContactDialog {
    /**
     * 显示拨打电话对话框
     *
     * @param context 上下文
     * @param phone   手机号
     * @param contact 联系人
     */
    public static void showContactDialog(final Context context, final String phone, String contact) {
        // A null context or an empty phone returns without showing a dialog, since there would be
        // nothing to dial.
        if (context == null || StringUtils.isEmpty(phone)) {
            return;
        }

        ScaleDialog scaleDialog = new ScaleDialog(context, null, 0, true, new ScaleDialogListener() {
            @Override
            public void onError(ScaleDialog scaleDialog) {
            }

            @Override
            public void onConfirm(ScaleDialog scaleDialog) {
                // ACTION_CALL places the call directly rather than opening the dialer; on Android
                // this needs the CALL_PHONE permission.
                context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
            }
        });
        // For a contact X the content becomes the phone_buyer text followed by "(X)". An empty or
        // null contact adds nothing.
        String fullContact = "";
        if (!StringUtils.isEmpty(contact)) {
            fullContact = String.format(Locale.getDefault(), "(%1$s)", contact);
        }
        SpannableStringBuilder builder = StringUtils.highlight(context.getString(R.string.phone_buyer) + fullContact, 0xffc20000, new Object[]{phone});
        scaleDialog.setTitle(context.getString(R.string.contact_buyer));
        scaleDialog.setContent(builder);
        scaleDialog.show();
    }
}
