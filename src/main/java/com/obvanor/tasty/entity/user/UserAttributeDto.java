/*
 * Holds a user's store and comma-separated role ids.
 */
package com.obvanor.tasty.entity.user;

import com.obvanor.tasty.util.StringUtils;

/**
 * 用户属性
 */
public class UserAttributeDto {
    /**0 店铺ID**/
    public long storeId;
    /**1 店铺名字**/
    public String storeName;
    
    /**
     * 多个区间用”,”隔开,
     * 角色:1顾客2运营部3厨师4餐厅5外卖
     * 6餐包商
     */
    public String roleIds;

    /**
     * True when the text contains 5: "1,5" gives true, "1,3", empty or null give false.
     */
    public static boolean isOrdersMembers(String roleIds) {
        return !StringUtils.isEmpty(roleIds) && roleIds.contains("5");
    }
}
