/*
 * Holds one dish line of an order and can be serialized. It exposes the dish name, quantity, unit
 * fee and image through getters, and builds a display string from the spec and supplement names.
 */
package com.obvanor.tasty.entity.order.list.details;

import com.obvanor.tasty.util.StringUtils;

import java.io.Serializable;

public class DetailInfoDto implements Serializable {
    //菜名
    private String name;
    //数量
    private int number;
    private int unitFee;
    //规格
    public String specName;
    //加料
    public String supplementName;

    private String topicImg;
    private String content;
    public int totalFee;

    public String getContent() {
        return content;
    }

    public String getDetail() {
        // Appends the spec first and then the supplement in brackets, so spec "Large" with
        // supplement "Egg" gives "Large(Egg)". A null spec adds nothing.
        String detail = "";
        detail = detail + (specName == null ? "" : specName);
        detail = detail + (StringUtils.isEmpty(supplementName) ? "" : "(" + supplementName + ")");
        return detail;
    }

    public String getDishName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public int getUnitFee() {
        return unitFee;
    }
}
