/*
 * Serializable store profile: location, contacts, pictures, hours, description and business
 * settings. supportCash is stored as an int and read or written through the two boolean methods.
 */
package com.obvanor.tasty.entity.store.info;

import java.io.Serializable;

public class StoreInformationDto implements Serializable {
    public long storeId;
    public String storeName;
    public double lng;
    public double lat;
    public String logoPath;
    public String phone;
    public String phones;//商家多个电话
    public String address;
    public PicDto storePic;
    public String topicImg;//主题图
    public int supportCash;
    public int advBookingDays;
    public String serviceHours;
    public String openHours;
    public String shopkeeperName;//商家联系人
    public String content;
    public StoreDetailsVODto storeDetailsVO;


    public int bizType;
    public int auditProgress;//认证进度
    public int acceptOrderDeadline;//接单截止时间


    /**
     * Only the value 1 counts as supported; 0 or any other value reads as false.
     */
    public boolean isSupportCash() {
        return supportCash == 1;
    }

    /**
     * Writes 1 for true and 0 for false, so isSupportCash returns whatever was set here.
     */
    public void setSupportCash(boolean support) {
        supportCash = support ? 1 : 0;
    }
}
