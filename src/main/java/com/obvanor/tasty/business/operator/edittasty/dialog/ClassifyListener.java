/*
 * Receives the index of the category confirmed in the picker.
 */
package com.obvanor.tasty.business.operator.edittasty.dialog;

public interface ClassifyListener {
    void onClassifySelected(int position);
}
