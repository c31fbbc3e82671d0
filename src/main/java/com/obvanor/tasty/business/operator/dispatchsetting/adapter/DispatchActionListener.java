/*
 * Callback contract through which the dispatch list asks for one delivery range to be deleted or
 * edited.
 */
package com.obvanor.tasty.business.operator.dispatchsetting.adapter;

import com.obvanor.tasty.entity.store.dispatch.DispatchDto;

public interface DispatchActionListener {
    /**
     * 删除配送范围
     */
    void onDispatchDelete(DispatchDto dispatch);

    /**
     * 修改配送范围
     */
    void onDispatchEdit(DispatchDto dispatch);
}
