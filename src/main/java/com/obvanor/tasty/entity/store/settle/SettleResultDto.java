/*
 * Wraps a SettleDto and a SettleMessageDto and forwards nearly every query and update to them, so
 * callers need no null checks of their own. When a part is missing, getters fall back to fixed
 * defaults: false for checks, 0 for fees, ids and timestamps, -1 for positions and counts, and
 * null for text and most lists. Several feature, meal-number and time getters also require the
 * matching show or can-select flag before touching settle. Among the getters, only canOrder and
 * getSettleMessage read settleMessage, and setDishSurplus is the one call that updates both parts.
 */
package com.obvanor.tasty.entity.store.settle;

import android.content.Context;

import com.obvanor.tasty.entity.user.AddressDto;
import com.obvanor.tasty.entity.user.coupon.CouponDto;

import java.util.ArrayList;
import java.util.List;

public class SettleResultDto {
    public SettleDto settle;
    public SettleMessageDto settleMessage;

    /**
     * Ordering depends only on the message part, so a null settle does not block it on its own.
     */
    public boolean canOrder() {
        return settleMessage != null && settleMessage.canOrder();
    }

    /**
     * showFeature already checks settle for null, so the direct call on settle is reached only
     * when settle exists; the same holds for every showFeature, showMealNumber or canSelectTime
     * guard below.
     */
    public boolean canSelectFeature() {
        return showFeature() && settle.canSelectFeature();
    }

    public boolean canSelectMealNumber() {
        return settle != null && settle.canSelectMealNumber();
    }

    public boolean canSelectTime() {
        return settle != null && settle.canSelectTime();
    }

    /**
     * Returns -1 without consulting settle while the feature section is hidden.
     */
    public int checkFeaturePosition(int position) {
        return showFeature() ? settle.checkFeaturePosition(position) : -1;
    }

    public int checkMealNumber(int position) {
        return showMealNumber() ? settle.checkMealNumber(position) : -1;
    }

    public long getAddressId() {
        return settle == null ? 0 : settle.getAddressId();
    }

    /**
     * Copies the address references into a fresh list, so callers can add or remove items without
     * changing settle.address; the result is empty, never null, when settle or its address list is
     * missing.
     */
    public ArrayList<AddressDto> getAddressList() {
        ArrayList<AddressDto> array = new ArrayList<>();
        if (settle != null && settle.address != null) {
            array.addAll(settle.address);
        }
        return array;
    }

    public String getAddressName() {
        return settle == null ? null : settle.getAddressName();
    }

    public List<BookTimeDto> getBookTime() {
        return settle == null ? null : settle.bookTime;
    }

    public String getContact() {
        return settle == null ? null : settle.getContact();
    }

    public int getCouponFee() {
        return settle == null ? 0 : settle.getCouponFee();
    }

    public long getCouponId() {
        return settle == null ? 0 : settle.getCouponId();
    }

    public String getCouponInfo() {
        return settle == null ? null : settle.getCouponInfo();
    }

    /**
     * Unlike getAddressList, this hands back settle's own list, so changes made through it are
     * seen by settle.
     */
    public ArrayList<CouponDto> getCouponList() {
        return settle == null ? null : settle.couponItems;
    }

    public DishItemDto getDishItem(int position) {
        return settle == null ? null : settle.getDishItem(position);
    }

    public List<DishItemDto> getDishItem() {
        return settle == null ? null : settle.dishItem;
    }

    public int getDishNumber() {
        return settle == null ? 0 : settle.getDishNumber();
    }

    public List<String> getFeature() {
        return showFeature() ? settle.feature.listValues : null;
    }

    public String getFeatureName() {
        return showFeature() ? settle.getFeatureName() : null;
    }

    /**
     * Checks only for a null settle, not showFeature, so it forwards even while the feature
     * section is hidden; getMealNumberSelected does the same for meal numbers.
     */
    public int getFeaturePosition() {
        return settle == null ? -1 : settle.getFeaturePosition();
    }

    public String getFeatureValue(int position) {
        return showFeature() ? settle.getFeatureValue(position) : null;
    }

    public int getMaxMealNumber() {
        return showMealNumber() ? settle.mealNumber : -1;
    }

    public int getMealNumberSelected() {
        return settle == null ? -1 : settle.getMealNumberSelected();
    }

    public String getPhone() {
        return settle == null ? null : settle.getPhone();
    }

    public SendInfoDto getSendInfo() {
        return settle == null ? null : settle.sendInfo;
    }

    public String getSettleMessage() {
        return settleMessage == null ? null : settleMessage.message;
    }

    /**
     * 配送时间描述
     */
    public String getTimeDetail() {
        return canSelectTime() ? settle.getTimeDetail() : null;
    }

    public String getTimeDetail(int dayPosition, int timePosition) {
        return canSelectTime() ? settle.getTimeDetail(dayPosition, timePosition) : null;
    }

    public String getTimeName() {
        return canSelectTime() ? settle.getTimeName() : null;
    }

    public String getTimeName(int position) {
        return canSelectTime() ? settle.getTimeName(position) : null;
    }

    /**
     * 0 stands for no selectable time or a missing settle.
     */
    public long getTimestamp() {
        return canSelectTime() ? settle.getTimestamp() : 0;
    }

    public long getTimestamp(int dayPosition, int timePosition) {
        return canSelectTime() ? settle.getTimestamp(dayPosition, timePosition) : 0;
    }

    public int getTimestampLocation() {
        return settle == null ? -1 : settle.getTimestampLocation();
    }

    public int getTimestampPosition() {
        return settle == null ? -1 : settle.getTimestampPosition();
    }

    public int getTotalFee() {
        return settle == null ? 0 : settle.getTotalFee();
    }

    public String getTotalFee(Context context) {
        return settle == null ? null : settle.getTotalFee(context);
    }

    public boolean hasAvailableCoupon() {
        return settle != null && settle.hasAvailableCoupon();
    }

    public boolean hasCoupon() {
        return settle != null && settle.hasCoupon();
    }

    /**
     * 用于参数初始化
     *
     * @param maximumOrder 最多提前多少天下单
     * @param deliveryFee 配送费(分)
     */
    public void initData(long maximumOrder, long deliveryFee) {
        if (settle != null) {
            settle.initData(maximumOrder, deliveryFee);
        }
    }

    /**
     * Relies on 0 meaning no address: getAddressId also returns 0 when settle is null, so a
     * missing settle reads as not selected.
     */
    public boolean isAddressSelected() {
        return getAddressId() != 0;
    }

    /**
     * Returns true only when settle exists and the id actually changes; calling twice with the
     * same id gives true and then false.
     */
    public boolean setCoupon(long couponId) {
        boolean result = false;
        if (settle != null && settle.getCouponId() != couponId) {
            settle.setCoupon(couponId);
            result = true;
        }
        return result;
    }

    /**
     * Forwards each part of the other result to its local counterpart. A null argument is ignored,
     * and a missing local part skips only that half while the other half still updates.
     */
    public void setDishSurplus(SettleResultDto dto) {
        if (dto == null) {
            return;
        }
        if (settle != null) {
            settle.setDishSurplus(dto.settle);
        }
        if (settleMessage != null) {
            settleMessage.setDishSurplus(dto.settleMessage);
        }
    }

    public void setFeaturePosition(int position) {
        if (settle != null) {
            settle.setFeaturePosition(position);
        }
    }

    public void setMealNumberSelected(int mealNumberSelected) {
        if (settle != null) {
            settle.setMealNumberSelected(mealNumberSelected);
        }
    }

    public void setTimestamp(int dayPosition, int timePosition) {
        if (settle != null) {
            settle.setTimestamp(dayPosition, timePosition);
        }
    }

    public boolean showFeature() {
        return settle != null && settle.showFeature();
    }

    public boolean showMealNumber() {
        return settle != null && settle.showMealNumber();
    }
}
