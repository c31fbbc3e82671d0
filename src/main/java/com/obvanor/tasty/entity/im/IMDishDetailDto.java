/*
 * Serializable dish line with cover image, name, content text, quantity, unit fee and total fee.
 */
package com.obvanor.tasty.entity.im;

import java.io.Serializable;

public class IMDishDetailDto implements Serializable {

    public String topicImg; //切图后的美享封面图
    public String name; //美享中标注的菜名
    public String content;
    public int num;
    public int unitFee;
    public int totalFee;

}
