/*
 * Callback that receives the list position of a tapped store picture.
 */
package com.obvanor.tasty.business.customer.storeinfo.holder;

/**
 * Told when a store picture in the banner is tapped, with its position in the picture list.
 */
public interface StorePicClickListener {
    void onPicClick(int position);
}
