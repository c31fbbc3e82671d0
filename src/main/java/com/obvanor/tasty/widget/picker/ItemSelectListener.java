/*
 * A callback that receives the chosen element itself rather than its index.
 */
package com.obvanor.tasty.widget.picker;

public interface ItemSelectListener {
    void onItemSelected(Object item);
}
