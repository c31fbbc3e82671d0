/*
 * Holds one named option group and its values, and guards index access so a bad position returns
 * null instead of throwing.
 */
package com.obvanor.tasty.entity.store.settle;

import java.util.List;

public class FeatureDto {
    public String name;
    public List<String> listValues;

    public boolean isAvailable() {
        return listValues != null && listValues.size() > 0;
    }

    public boolean canSelect() {
        // Selection is offered only when there are at least two values; a single value is fixed.
        return isAvailable() && listValues.size() > 1;
    }

    public int size() {
        return listValues == null ? 0 : listValues.size();
    }

    public String getFeatureValue(int position) {
        String result = null;
        if (isAvailable() && position >= 0 && position < listValues.size()) {
            result = listValues.get(position);
        }
        return result;
    }
}
