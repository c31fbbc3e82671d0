/*
 * Adds nothing: the same constructor and behaviour as decoration.DividerItemDecoration, including
 * no divider after the last item by default.
 */
package com.obvanor.tasty.widget.decoration;

import android.graphics.drawable.Drawable;

/**
 * The list divider under the name this package's callers use.
 */
public class ListDividerDecoration extends com.obvanor.tasty.widget.decoration.DividerItemDecoration {

    public ListDividerDecoration(Drawable divider, int orientation) {
        super(divider, orientation);
    }
}
