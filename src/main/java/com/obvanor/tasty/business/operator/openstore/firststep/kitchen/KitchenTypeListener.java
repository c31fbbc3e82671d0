/*
 * Callback that receives the picked kitchen type's position in the offered list.
 */
package com.obvanor.tasty.business.operator.openstore.firststep.kitchen;

/**
 * 厨房类型选择结果监听
 */
public interface KitchenTypeListener {
    void onKitchenTypeSelected(int index);
}
