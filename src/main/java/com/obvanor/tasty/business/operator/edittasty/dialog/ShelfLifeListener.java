/*
 * Receives the index of the shelf-life option confirmed in the picker.
 */
package com.obvanor.tasty.business.operator.edittasty.dialog;

public interface ShelfLifeListener {
    void onShelfLifeSelected(int position);
}
