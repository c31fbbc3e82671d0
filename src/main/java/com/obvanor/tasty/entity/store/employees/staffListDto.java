/*
 * Wraps the list of staff members, one StaffDto per entry.
 */
package com.obvanor.tasty.entity.store.employees;

import java.util.List;

public class staffListDto {
    public List<StaffDto> staff;
}
