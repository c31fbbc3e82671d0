/*
 * Plain data holder for one store; coordinates are kept as strings.
 */
package com.obvanor.tasty.entity.ar;

public class ARStoreDto {

    public String storeId;
    public String storeName;
    public String content;
    public String lng;
    public String lat;
    public String address;
    public String sinfoId;
}
