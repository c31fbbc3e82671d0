/*
 * Callbacks the photo adapter raises to request a new picture or delete one by index.
 */
package com.obvanor.tasty.business.operator.storeoauth.placefacility.adapter;

public interface PlaceFacilityPicListener {

    void onAddPicRequested();

    void onPicDelete(int index);
}
