/*
 * Builds its view in code: a vertical LinearLayout whose child 0 is always the title, followed by
 * one clickable row per number. setPhones may be called again; it keeps the title and replaces the
 * rows. onClick reads the number back from the tapped row's text.
 */
package com.obvanor.tasty.widget.callchoice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lists phone numbers under a title; tapping one closes the dialog and opens the dialer with it
 * (ACTION_DIAL, so no call permission is needed).
 */
public class CallChoiceDialog extends Dialog implements View.OnClickListener {
    private final LinearLayout content;
    private final TextView titleView;
    private final int padding;

    public CallChoiceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels (32 px at density 2.0), shared by the title and every row.
        padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setPadding(padding, padding, padding, padding);
        content.addView(titleView);
        setContentView(content);
    }

    /**
     * @param phones one number, or several separated by commas or line breaks
     */
    public void setPhones(CharSequence title, String phones) {
        titleView.setText(title);
        // Removes every child after the title, so a second call does not add to the first list.
        // With only the title present it removes nothing.
        content.removeViews(1, content.getChildCount() - 1);
        if (phones != null) {
            // Split at each comma or line break. "a, ,b" gives three parts, and the trim check
            // drops the blank one.
            for (String phone : phones.split("[,\n]")) {
                if (phone.trim().length() > 0) {
                    TextView item = new TextView(getContext());
                    item.setText(phone.trim());
                    item.setTextSize(16);
                    item.setPadding(padding, padding, padding, padding);
                    item.setOnClickListener(this);
                    content.addView(item);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The row's trimmed text becomes the tel: URI handed to the dialer.
        getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ((TextView) v).getText())));
    }
}
