/*
 * Callback receiving the index chosen in the first picker column.
 */
package com.obvanor.tasty.business.operator.operating.dialog;

public interface ChoiceListener {
    void onChoose(int option1);
}
