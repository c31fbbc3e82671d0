/*
 * Reports which dish group was tapped and the position it was bound at.
 */
package com.obvanor.tasty.business.customer.miniblog.callback;

import com.obvanor.tasty.entity.store.details.DishGroupDto;

public interface DishGroupListener {
    void onGroupSelected(DishGroupDto group, int position);
}
