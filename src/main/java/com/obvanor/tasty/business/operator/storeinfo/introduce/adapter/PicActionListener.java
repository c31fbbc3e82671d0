/*
 * Callbacks for deleting the picture at a list position or for adding a new one.
 */
package com.obvanor.tasty.business.operator.storeinfo.introduce.adapter;

public interface PicActionListener
{
    void onItemDelete(int position);
    void onAddPicClick();
}
