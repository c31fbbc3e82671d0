/*
 * Four integer counters: coupons, eaten stores, eaten dishes and orders.
 */
package com.obvanor.tasty.entity.count;

/**
 * 注释 统计数据
 */
public class CountDto {
    public int couponCount;
    public int eatenStoreCount;
    public int eatenDishCount;
    public int orderCount;

}
