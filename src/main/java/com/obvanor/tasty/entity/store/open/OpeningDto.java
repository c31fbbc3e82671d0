/*
 * Store opening settings: business type, status, order deadline, opening and service hours, and
 * advance reservation days.
 */
package com.obvanor.tasty.entity.store.open;

public class OpeningDto {
    public int bizType;//1=普通商家 2=预订商家
    public short status;//开店状态
    
    public int acceptOrderDeadline;//接单截止时间
    public String openHours;
    public String serviceHours;
    public int advanceReserveDays;

    /**
     * Tests the argument, not this object's field, so a caller passes the value to check, for
     * example isNormalStore(dto.bizType).
     */
    public boolean isNormalStore(int bizType) {
        return bizType == 1;
    }

    public boolean isReserveStore(int bizType) {
        return bizType == 2;
    }
}
