package com.obvanor.tasty.entity.news;

/**
 * 注释 圈子内容的DTO
 */
public class NewsDto {
    /**
     * pubTime is a long timestamp.
     */
    public long bid; // 圈子内容ID
    public String url; // H5链接
    public String img; // 内容图片
    public String title; // 标题
    public String author; // 作者
    public long pubTime; // 发布时间
    public int readCount; // 阅读量
    /**
     * Only the value 1 allows sharing.
     */
    public int canShare;  //是否能分享1，能，其他为不能
    public String shareImg; //分享时候的图标
    public String action; //IM官方抽奖按钮点击跳转 userEvent_tASTY空间，tasty空间入口（点击后跳到美享app行对应列表），
    public int showPub;    //1时候显示按钮，0不显示按钮
    public String type;
    public int fav;

}
