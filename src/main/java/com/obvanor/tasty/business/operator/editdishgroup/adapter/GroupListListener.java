/*
 * Callbacks GroupListAdapter sends to its host for row actions, with list positions and server
 * group ids.
 */
package com.obvanor.tasty.business.operator.editdishgroup.adapter;

import com.obvanor.tasty.entity.edittasty.GroupDto;

public interface GroupListListener {
    void requestEditGroup(int index, boolean add, GroupDto entity);
    void requestDeleteGroup(int index, GroupDto entity);
    void moveGroupUp(long id);
    void moveGroupDown(long id);
    void setDefaultShow(long groupId, boolean defShow);
}
