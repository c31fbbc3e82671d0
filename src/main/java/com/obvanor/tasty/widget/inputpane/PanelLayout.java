/*
 * A LinearLayout with no behaviour of its own. The two constructors let it be created in code or
 * inflated from XML, where attrs carries its layout attributes.
 */
package com.obvanor.tasty.widget.inputpane;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holder of the chat input panel (picture and camera buttons) that ChatInputLayout shows in place
 * of the soft keyboard.
 */
public class PanelLayout extends LinearLayout {

    public PanelLayout(Context context) {
        super(context);
    }

    public PanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
