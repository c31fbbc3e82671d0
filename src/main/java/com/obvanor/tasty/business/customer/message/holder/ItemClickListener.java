package com.obvanor.tasty.business.customer.message.holder;

/**
 * Reports a click with the position stored on the row when it was bound.
 */
public interface ItemClickListener {
    void onItemClick(final int adapterPosition);
}
