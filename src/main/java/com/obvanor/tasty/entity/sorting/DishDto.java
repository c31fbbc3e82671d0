/*
 * Dish as received from the server, plus Dish, its sortable copy, which adds a sequence. In Dish
 * every field except dishId and sequence is transient, so serializers that honour the modifier
 * write only those two.
 */
package com.obvanor.tasty.entity.sorting;

import java.util.List;

public class DishDto {
    public long dishId;
    public long dishKey;
    public String dishName;
    public String favImg;
    public List<Long> dishGroupIds;

    public static class Dish {
        public long dishId;
        public transient long dishKey;
        public transient String dishName;
        public transient String favImg;
        public transient List<Long> dishGroupIds;
        public int sequence;

        /**
         * Copies every field except sequence; dishGroupIds is assigned, so both objects refer to
         * the same list.
         */
        public void copy(DishDto dishDto) {
            dishId = dishDto.dishId;
            dishKey = dishDto.dishKey;
            dishName = dishDto.dishName;
            favImg = dishDto.favImg;
            dishGroupIds = dishDto.dishGroupIds;
        }
    }
}
