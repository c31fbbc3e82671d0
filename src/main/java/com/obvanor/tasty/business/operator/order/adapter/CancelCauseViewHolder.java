/*
 * Caches the cause text view and checkbox of one inflated row, so CancelCauseAdapter can rebind a
 * recycled row without looking its views up again. The adapter fills both view fields right after
 * construction.
 */
package com.obvanor.tasty.business.operator.order.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

// 缓存列表项中的控件
class CancelCauseViewHolder {

    /**
     * The owning adapter, fixed at construction.
     */
    final CancelCauseAdapter adapter;

    ///////////////////////////////////////////////////////////////////////////
    // Views
    ///////////////////////////////////////////////////////////////////////////

    TextView causeText;
    CheckBox checkBox;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    CancelCauseViewHolder(CancelCauseAdapter adapter) {

        this.adapter = adapter;
    }
}
