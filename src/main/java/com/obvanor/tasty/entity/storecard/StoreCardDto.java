/*
 * Holds a store card's creation time, image, QR code and progress values.
 */
package com.obvanor.tasty.entity.storecard;

public class StoreCardDto {
    /**1 创建时间*/
    public long createTime;
    /**2 图片*/
    public String topicImg;
    /**3 二维码*/
    public String QRCode;
    /**4 审核进度*/
    public int auditProgress;
    /**5 得星进度*/
    public int star;

}
