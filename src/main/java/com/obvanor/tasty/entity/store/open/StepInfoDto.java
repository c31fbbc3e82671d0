/*
 * Serializable form data gathered while opening a store: city, name, address and coordinates,
 * manager details, kitchen details, phone, and the business and catering licence fields.
 */
package com.obvanor.tasty.entity.store.open;

import java.io.Serializable;

public class StepInfoDto implements Serializable {
    public String cityId;
    public String storeName;
    public String address;
    public double storeLat;
    public double storeLng;
    public String managerName;
    public String managerPhone;
    public String manegerID;

    public String kitchen;//实体店铺厨房地址
    public int kitchenType;//实体店铺 厨房类型
    public int safePromise;//实体店铺 放心食堂
    public String phone;
    public String businessLicense;  //营业执照
    public String cateringCertification;//餐饮证照

    @Override
    public String toString() {
        return "StepInfoDto{" +
                "cityId='" + cityId + '\'' +
                ", storeName='" + storeName + '\'' +
                ", address='" + address + '\'' +
                ", storeLat=" + storeLat +
                ", storeLng=" + storeLng +
                ", managerName='" + managerName + '\'' +
                ", managerPhone='" + managerPhone + '\'' +
                ", manegerID='" + manegerID + '\'' +
                ", kitchenType=" + kitchenType +
                ", safePromise=" + safePromise +
                ", phone='" + phone + '\'' +
                ", businessLicense='" + businessLicense + '\'' +
                ", cateringCertification='" + cateringCertification + '\'' +
                '}';
    }
}
