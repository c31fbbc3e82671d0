/*
 * Adapter callbacks for adding a picture and for clicking or deleting one by its list index.
 */
package com.obvanor.tasty.business.operator.edittasty.pictext.adapter;

/**
 * 添加菜肴&编辑详情菜肴图文介绍 RecyclerView 监听器
 */
public interface PicTextListener {

    void onAddPic();

    void onPicClick(int position);

    void onPicDelete(int position);
}
