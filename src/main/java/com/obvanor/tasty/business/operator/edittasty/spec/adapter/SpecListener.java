/*
 * Callbacks through which SpecAdapter reports its help, add and delete button clicks to the screen
 * using it.
 */
package com.obvanor.tasty.business.operator.edittasty.spec.adapter;

public interface SpecListener {
    /**
     * 删除按钮被点击，传入当前的增补数量和被点击项的位置
     */
    void onCountsChanged(int currentCount, int position);

    /**
     * 添加一个增补
     */
    void onAddSupplement();

    /**
     * 帮助文档
     */
    void onHelp();
}
