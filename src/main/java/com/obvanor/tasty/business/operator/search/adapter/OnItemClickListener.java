/*
 * Callback that receives the tag object of a clicked list row.
 */
package com.obvanor.tasty.business.operator.search.adapter;

public interface OnItemClickListener {
    void onItemClick(Object o);
}
