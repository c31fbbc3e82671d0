/*
 * Plain holder for one dish category: its id, name and creation timestamp.
 */
package com.obvanor.tasty.entity.config.start.operator;

public class DishCategoryDto {
    public long categoryId;
    public String categoryName;
    public long createTime;

}
