/*
 * Plain public-field record of a kitchen's type, address, scale, status and picture string; unlike
 * most records here, it does not implement Serializable.
 */
package com.obvanor.tasty.entity.oauthstore;

public class PlaceDto {
    public short kitchenType;
    public String kitchenAddress;
    public double scale;
    public short status;
    public String pics;
}
