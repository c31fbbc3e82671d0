/*
 * Names a group of dishes by their keys and answers whether a dish belongs to it and at what
 * position. selected is view state kept only in this object and is not derived from the flags.
 */
package com.obvanor.tasty.entity.store.details;

import java.util.ArrayList;

public class DishGroupDto {
    public ArrayList<Long> dishKeyList;
    public long groupId;
    public String groupName;
    public int defaultShow;
    public int isDefault;

    private boolean selected;

    public boolean isDefaultShow() {
        return defaultShow == 1;
    }

    public boolean isDefault() {
        return isDefault == 1;
    }

    public boolean contains(long dishKey) {
        return dishKeyList != null && dishKeyList.contains(dishKey);
    }

    public int indexOf(long dishKey) {
        // Gives -1 when dishKeyList is null or lacks the key, otherwise the first position of the
        // boxed key.
        return contains(dishKey) ? dishKeyList.indexOf(dishKey) : -1;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
