package com.obvanor.tasty.entity.order.pay;

import com.obvanor.tasty.entity.user.coupon.CouponDto;

import java.util.List;

public class ReadyPayDto {
    /**
     * [top]orderNo | Int64 | 单号
     [top]totalFee | Int32 | 价格
     [top]address | String | 地址
     [top]fullAddress | String | 全地址
     [top]contacts | String | 联系人
     [top]phone | String | 电话
     [top]topicImg | String | 头像
     [top]storeName | String | 店家名
     [top]createTime | Int64 | 订单创建时间
     [top]deliveryTime | Int64 | 期望送达时间
     [top]duration | Int32 | 服务时长 分钟
     */
    public long orderNo;
    public int totalFee;
    public String address;
    public String fullAddress;
    public String contacts;
    public String phone;
    public String topicImg;
    public String storeName;
    public long storeId;
    public long createTime;
    public long deliveryTime;
    public int duration;

    public int defaultPayMode;
    public String optionalPayMode;

    public List<CouponDto> couponItems;


    /**
     * Uses substring tests on the mode string, so a value such as "12" would match both 1 and 2.
     */
    public boolean isSupportAlipay(){
        return optionalPayMode != null && optionalPayMode.contains("1");
    }
    public boolean isSupportWechat(){
        return optionalPayMode != null && optionalPayMode.contains("2");
    }
    public boolean isSupportCash(){
        return optionalPayMode != null && optionalPayMode.contains("3");
    }



    /**
     * The value -1 marks that the coupon has not been worked out yet; getCouponId fills it in
     * once.
     */
    private long couponId = -1L;
    private int couponFee;

    /**
     * @return COUPON ID
     */
    public long getCouponId() {
        // The first selected coupon wins. With no selected coupon, both id and fee are 0. Later
        // changes to selection are not picked up.
        if(couponId == -1) {
            this.couponId = 0;
            couponFee = 0;
            if(couponItems != null && couponItems.size() > 0) {
                for(CouponDto coupon : couponItems) {
                    if(coupon.isSelect()){
                        couponId = coupon.couponId;
                        couponFee = coupon.couponFee;
                        break;
                    }
                }
            }

        }

        return couponId;
    }

    /**
     * @return COUPON FEE
     */
    public int getCouponFee() {
        getCouponId();
        return couponFee;
    }

    /**
     * get address
     * @return address
     */
    public String getAddress() {
        return address;
    }
}
