/*
 * Holds the checkout data for an order (fees in hundredths, coupons, addresses, booking days,
 * dishes) together with the user's current choices for address, time slot, diner count, option and
 * coupon. initData must run once the lists are filled: it picks the address, the day and slot
 * indices, and the coupon. The time and coupon getters then read those choices back. Choices are
 * stored as indices into bookTime and the feature list, with -1 meaning none, and most getters
 * return null or 0 instead of throwing when a choice or list is missing.
 */
package com.obvanor.tasty.entity.store.settle;

import android.content.Context;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.user.AddressDto;
import com.obvanor.tasty.entity.user.coupon.CouponDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettleDto {

    public int totalDiscountFee;
    public int totalFee;
    public int goodsFee;
    public ArrayList<CouponDto> couponItems;    // 优惠券列表
    public int mealNumber;  // 用餐人数
    public FeatureDto feature;  // 口味
    public List<DishItemDto> dishItem;  // 剩余菜品列表
    public List<AddressDto> address;
    public List<BookTimeDto> bookTime;
    public SendInfoDto sendInfo;
    public long deliveryTime;
    public String optionalCouponTitle;  // 可使用优惠券标题

    private AddressDto currentAddress;
    /**
     * -1 means no day is chosen; canSelectTime needs both this and sendTimePosition to be set.
     */
    private int bookTimePosition = -1; // 预订日期位置下标
    private int sendTimePosition = -1;  // 配送时间点位置下标
    /**
     * Starts at 1 diner until the setter stores a value, usually one passed through
     * checkMealNumber.
     */
    private int mealNumberSelected = 1; // 用餐人数选择
    private int featurePosition = -1;   // 口味选择位置下标
    /**
     * 0 means no coupon; setCoupon keeps couponFee and couponInfo in step with this id.
     */
    private long couponId = 0;  // 使用优惠券
    private int couponFee = 0; // 优惠券对应的面额
    private String couponInfo;  // 使用优惠券信息
    /**
     * Both coupon flags start true and are recomputed by initData from couponItems.
     */
    private boolean hasAvailableCoupon = true;
    private boolean hasCoupon = true;

    public int getTotalFee() {
        return totalFee;
    }

    public int getDishNumber() {
        return dishItem == null ? 0 : dishItem.size();
    }

    /**
     * 获取菜品信息
     *
     * @param position 菜品索引
     */
    public DishItemDto getDishItem(int position) {
        return (dishItem != null && position >= 0 && position < dishItem.size()) ? dishItem.get(position) : null;
    }

    /**
     * 获取总金额数
     *
     * @return 18.18元
     */
    public String getTotalFee(Context context) {
        // totalFee is in hundredths: 1818 becomes 18.18, formatted to two decimals and then placed
        // into the spending_money resource.
        return String.format(Locale.getDefault(), context.getString(R.string.spending_money),
                String.format(Locale.getDefault(), "%1$.2f", ((double) totalFee) * 0.01));
    }

    public boolean showFeature() {
        return feature != null && feature.isAvailable();
    }

    public String getFeatureName() {
        return showFeature() ? feature.name : null;
    }

    public String getFeatureValue(int position) {
        return showFeature() ? feature.getFeatureValue(position) : null;
    }

    public int getFeaturePosition() {
        return featurePosition;
    }

    public void setFeaturePosition(int position) {
        this.featurePosition = position;
    }

    public boolean canSelectFeature() {
        return showFeature() && feature.canSelect();
    }

    public int checkFeaturePosition(int featurePosition) {
        if (showFeature()) {
            // Negative positions and positions above feature.size() reset to 0, the first value;
            // with no usable option group the result is -1.
            if (featurePosition < 0 || featurePosition > feature.size()) {
                featurePosition = 0;
            }
        } else {
            featurePosition = -1;
        }
        return featurePosition;
    }

    public long getAddressId() {
        return currentAddress == null ? 0 : currentAddress.addressId;
    }

    public String getAddressName() {
        return currentAddress == null ? null : currentAddress.name;
    }

    public String getContact() {
        return currentAddress == null ? null : currentAddress.contacts;
    }

    public String getPhone() {
        return currentAddress == null ? null : currentAddress.phone;
    }

    public boolean showMealNumber() {
        return mealNumber > 0;
    }

    public boolean canSelectMealNumber() {
        return mealNumber > 1;
    }

    // 校验用餐人数，不在范围内时取1
    public int checkMealNumber(int mealNumberSelected) {
        if (showMealNumber()) {
            // Example: with mealNumber 4, a request of 6 gives 1; with mealNumber 0 the result is
            // -1, meaning no diner choice is shown.
            if (mealNumberSelected < 1 || mealNumberSelected > mealNumber) {
                mealNumberSelected = 1;
            }
        } else {
            mealNumberSelected = -1;
        }
        return mealNumberSelected;
    }

    public int getMealNumberSelected() {
        return mealNumberSelected;
    }

    public void setMealNumberSelected(int mealNumberSelected) {
        this.mealNumberSelected = mealNumberSelected;
    }

    public boolean canSelectTime() {
        // Both indices must be set; initData and setTimestamp are the only writers.
        return bookTimePosition != -1 && sendTimePosition != -1;
    }

    // 获取配送时间点
    public String getTimeDetail() {
        // initData only stores indices taken from the bookTime list it scanned, so this lookup
        // assumes setTimestamp was given valid ones too.
        return canSelectTime() ? bookTime.get(bookTimePosition).getTimeDetail(sendTimePosition) : null;
    }

    public String getTimeDetail(int timeItemPosition, int detailPosition) {
        // Reads any day and slot pair, but still returns null until a current selection exists
        // according to canSelectTime.
        return canSelectTime() && timeItemPosition >= 0 && timeItemPosition < bookTime.size() ?
                bookTime.get(timeItemPosition).getTimeDetail(detailPosition) : null;
    }

    // 获取预订日期名称
    public String getTimeName() {
        return canSelectTime() ? bookTime.get(bookTimePosition).getTimeName() : null;
    }

    public String getTimeName(int timeItemPosition) {
        return canSelectTime() && timeItemPosition >= 0 && timeItemPosition < bookTime.size() ?
                bookTime.get(timeItemPosition).getTimeName() : null;
    }

    // 获取配送时间时间戳
    public long getTimestamp() {
        // 0 stands for no selected slot.
        return canSelectTime() ? bookTime.get(bookTimePosition).getTimestamp(sendTimePosition) : 0;
    }

    public long getTimestamp(int timeItemPosition, int detailPosition) {
        return canSelectTime() && timeItemPosition >= 0 && timeItemPosition < bookTime.size() ?
                bookTime.get(timeItemPosition).getTimestamp(detailPosition) : 0;
    }

    public int getTimestampLocation() {
        return bookTimePosition;
    }

    public int getTimestampPosition() {
        return sendTimePosition;
    }

    /**
     * Stores the pair as given; the getters above then index bookTime with it.
     */
    public void setTimestamp(int bookTimePosition, int sendTimePosition) {
        this.bookTimePosition = bookTimePosition;
        this.sendTimePosition = sendTimePosition;
    }

    // 初始化地址、配送时间和优惠券
    public void initData(long addressId, long sendTime) {
        // 优先选中指定的地址，否则选中状态为1的地址
        if (address != null) {
            // A remembered id wins. If it is not found, the fallback is the last status-1 address
            // in the list: for ids 3 (status 1), 5 and 8 (status 1) with addressId 9, address 8 is
            // chosen.
            if (addressId > 0) {    // 选中过地址→ id
                AddressDto defaultAddressDto = null;
                for (AddressDto addressDto : address) {
                    if (addressDto.addressId == addressId) {
                        currentAddress = addressDto;
                        break;
                    } else if (addressDto.status == 1) {
                        defaultAddressDto = addressDto;
                    }
                }
                if (currentAddress == null) {
                    currentAddress = defaultAddressDto;
                }
            } else {
                // With no remembered id, the first status-1 address is chosen; if none has status
                // 1, currentAddress is left unchanged.
                for (AddressDto addressDto : address) {  // 默认
                    if (addressDto.status == 1) {
                        currentAddress = addressDto;
                        break;
                    }
                }
            }
        }

        // 匹配前一个时间点
        if (bookTime != null && bookTime.size() > 0) {
            // First pass: the first day that holds the exact sendTime wins.
            int i = 0;
            for (BookTimeDto timeDto : bookTime) {
                int position = timeDto.getSendTimePosition(sendTime);
                if (position != -1) {
                    this.bookTimePosition = i;
                    this.sendTimePosition = position;
                    break;
                }
                i++;
            }
            if (this.bookTimePosition == -1 || this.sendTimePosition == -1) {
                for (int i1 = 0; i1 < bookTime.size(); i1++) {
                    BookTimeDto timeDto = bookTime.get(i1);
                    BookTimeDto timeDtoNext = i1 + 1 < bookTime.size() ? bookTime.get(i1 + 1) : null;
                    // Second pass picks the first day that is either the last day or one where
                    // this day or the next has no slot earlier than sendTime. For days A [10, 20]
                    // and B [30, 40] with sendTime 25, B passes the test, so day A is chosen with
                    // slot 1 (20).
                    if (timeDtoNext == null || timeDto.allMaxThan(sendTime) || timeDtoNext.allMaxThan(sendTime)) {
                        this.bookTimePosition = i1;
                        this.sendTimePosition = timeDto.getSendTimePositionNear(sendTime);
                        break;
                    }
                }
            }

            // 找不到任何合适的时间点 → 默认取第一个时间点
            if (this.bookTimePosition == -1 || this.sendTimePosition == -1) {
                // getSendTimePositionNear gives -1 only for an empty day, so this fallback runs
                // only when the chosen day had no slots.
                if (bookTime.size() > 0 && bookTime.get(0).size() > 0) {
                    this.bookTimePosition = 0;
                    this.sendTimePosition = 0;
                } else {
                    // -1/-1 keeps canSelectTime false, so the time getters return null or 0.
                    this.bookTimePosition = -1;
                    this.sendTimePosition = -1;
                }
            }
        }

        // 初始化优惠券
        hasCoupon = couponItems != null;
        // Reset before the scan and final before setCoupon runs, because getCouponInfo branches on
        // this flag.
        hasAvailableCoupon = false;
        if (hasCoupon) {
            long couponIdSelected = 0;
            for (CouponDto couponDto : couponItems) {
                if (couponDto.showStatus == 10) {
                    hasAvailableCoupon = true;  // 若有满足条件的优惠券
                }
                // If several coupons report isSelect, the last one in the list wins; if none does,
                // the id stays 0.
                if (couponDto.isSelect()) {    // 使用优惠券
                    couponIdSelected = couponDto.couponId;
                }
            }
            // 默认选中的优惠券
            setCoupon(couponIdSelected);
        } else {    // 没有优惠券
            // Id 0 gives fee 0, and the info text falls back to optionalCouponTitle because
            // hasCoupon is false.
            setCoupon(0);
        }
    }

    public long getCouponId() {
        return couponId;
    }

    public String getCouponInfo() {
        return couponInfo;
    }

    public int getCouponFee() {
        return couponFee;
    }

    public boolean hasAvailableCoupon() {
        return hasAvailableCoupon;
    }

    public boolean hasCoupon() {
        return hasCoupon;
    }

    /**
     * Fee and text are both derived from id and the current coupon flags; an id not in couponItems
     * gives fee 0.
     */
    public void setCoupon(long id) {
        couponId = id;
        couponFee = setCouponFee(id);
        couponInfo = getCouponInfo(id);
    }

    // 没有可用优惠券时显示可使用优惠券标题
    private String getCouponInfo(long id) {
        // With usable coupons, the text is the matching coupon's title, or the
        // order_pay_coupon_info resource when no coupon matches (for example id 0). Otherwise
        // optionalCouponTitle is used.
        if (hasCoupon && hasAvailableCoupon) {
            for (CouponDto coupon : couponItems) {
                if (coupon.couponId == id) {
                    return coupon.couponTitle;
                }
            }
            return TastyApplication.getContext().getString(R.string.order_pay_coupon_info);
        }
        return optionalCouponTitle;
    }

    private int setCouponFee(long id) {
        // Ids of 0 or below mean no coupon and return 0 without scanning.
        if (id > 0 && couponItems != null) {
            for (CouponDto coupon : couponItems) {
                if (coupon.couponId == id) {
                    return coupon.couponFee;
                }
            }
        }
        return 0;
    }

    /**
     * 更新菜品剩余数量
     */
    public void setDishSurplus(SettleDto settleMessageDto) {
        // Only dishItem is taken from the new response; a null argument keeps the current list.
        if (settleMessageDto != null) {
            dishItem = settleMessageDto.dishItem;
        }
    }
}
