/*
 * Holds dish groups with the operation id; init numbers the groups from 1 in list order.
 */
package com.obvanor.tasty.entity.edittasty;

import java.util.ArrayList;

public class SortGroupDto {

    public int operationId;
    public ArrayList<GroupDto> dishGroups;

    /**
     * A null list gives size 0, so nothing is renumbered; three groups get 1, 2, 3.
     */
    public void init() {
        int size = dishGroups == null ? 0 : dishGroups.size();
        for (int i = 0; i < size; i++) {
            dishGroups.get(i).sequence = i + 1;
        }
    }
}
