/*
 * City with code, name, coordinates and its list of districts.
 */
package com.obvanor.tasty.entity.config.start;

import java.util.List;

/**
 * 类说明：
 * 城市
 */
public class CityDto {

    public String code;
    public String name;
    public double lat;
    public double lng;
    public List<DistrictDto> districtlist;

}
