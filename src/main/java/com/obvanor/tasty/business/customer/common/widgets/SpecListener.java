/*
 * Callbacks from SpecLayout: spec taps, any selection change, a supplement tap past the limit, and
 * the parent used when inflating supplement layouts.
 */
package com.obvanor.tasty.business.customer.common.widgets;

import android.view.ViewGroup;

import com.obvanor.tasty.entity.store.details.SpecDto;
import com.obvanor.tasty.entity.store.details.SupplementDto;

public interface SpecListener {

    void onSelectionChanged();

    void onSpecSelected(SpecDto spec, SupplementLayout layout);

    void onSupplementPicked(SpecDto spec, SupplementDto supplement);

    ViewGroup getSupplementContainer();

}
