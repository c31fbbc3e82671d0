package com.obvanor.tasty.business.customer.accountsetting.sexselect;

/**
 * 选择性别的回调
 */
public interface SexSelectListener {

    /**
     * 选择结果
     * @param sex 结果 0, 1, 2，对应 未知，男，女
     */
    void onSexSelected(int sex);
}
