/*
 * Serializable dish group with id, name, a list of dish keys, display order, a default-show
 * setting and a checked flag.
 */
package com.obvanor.tasty.entity.edittasty;

import java.io.Serializable;
import java.util.List;

public class GroupDto implements Serializable {
    public long groupId;
    public String groupName;
    public List<Long> dishKeyList;
    public int defaultShow;
    public int sequence;

    public boolean checked;

    public GroupDto() {
    }

    public GroupDto(long groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    /**
     * Derived from defaultShow, not from the checked field: only defaultShow == 1 returns true, so
     * the two can disagree.
     */
    public boolean checked() {
        return defaultShow == 1;
    }
}
