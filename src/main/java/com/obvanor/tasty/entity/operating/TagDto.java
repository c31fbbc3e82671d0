package com.obvanor.tasty.entity.operating;

import java.io.Serializable;

/**
 * Plain serializable tag record.
 */
public class TagDto implements Serializable {
    public long tagId;// Id
    public String name;//标签名称
    public long createTime;//创建时间戳
}
