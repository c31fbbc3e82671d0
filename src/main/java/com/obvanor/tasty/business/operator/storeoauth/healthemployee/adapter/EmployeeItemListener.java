/*
 * Receives taps from list rows: an employee row together with its index, or the add footer.
 */
package com.obvanor.tasty.business.operator.storeoauth.healthemployee.adapter;

import com.obvanor.tasty.entity.oauthstore.HealthyEmployeeDto;

public interface EmployeeItemListener {

    void onItemEdit(HealthyEmployeeDto item, int index);

    void onAddClick();
}
