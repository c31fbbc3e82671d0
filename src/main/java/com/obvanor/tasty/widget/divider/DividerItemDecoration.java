/*
 * Shares its simple name with the base class, so imports decide which one a caller gets. It adds
 * no behaviour of its own.
 */
package com.obvanor.tasty.widget.divider;

import android.graphics.drawable.Drawable;

/**
 * The list divider under the name this package's callers use.
 */
public class DividerItemDecoration extends com.obvanor.tasty.widget.decoration.DividerItemDecoration {

    public DividerItemDecoration(Drawable divider, int orientation) {
        super(divider, orientation);
    }
}
