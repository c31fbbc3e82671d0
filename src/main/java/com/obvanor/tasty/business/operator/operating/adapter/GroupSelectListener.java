/*
 * Callback receiving the previous and new selected index, the group count and the chosen group.
 */
package com.obvanor.tasty.business.operator.operating.adapter;

import com.obvanor.tasty.entity.edittasty.GroupDto;

public interface GroupSelectListener {
    void onGroupSelected(int lastSelected, int currentSelected, int totalCount, GroupDto item);
}
