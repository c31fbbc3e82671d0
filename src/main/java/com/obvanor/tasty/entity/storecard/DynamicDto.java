/*
 * Holds one store news post; implements Serializable so it can be serialized.
 */
package com.obvanor.tasty.entity.storecard;

import java.io.Serializable;

public class DynamicDto implements Serializable {
    /**0 动态id*/
    public long newsId;
    /**1 店铺id*/
    public long storeId;
    /**2  创建时间*/
    public long createTime;
    /**3内容*/
    public String content;

}
