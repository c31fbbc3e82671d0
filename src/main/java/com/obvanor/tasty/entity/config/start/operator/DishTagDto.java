/*
 * Serializable dish tag with id, name, creation time and a selected flag; the constructor sets
 * only the name and the selection.
 */
package com.obvanor.tasty.entity.config.start.operator;

import java.io.Serializable;

public class DishTagDto implements Serializable{

    public long tagId;
    public String name;
    public boolean selected;
    public long createTime;

    public DishTagDto(String name,boolean selected){
        this.name = name;
        this.selected = selected;
    }
}
