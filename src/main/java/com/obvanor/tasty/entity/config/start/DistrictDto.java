/*
 * Administrative district identified by code and name.
 */
package com.obvanor.tasty.entity.config.start;

/**
 * 类说明：
 * 行政区
 */
public class DistrictDto {

    public String code;
    public String name;

}
