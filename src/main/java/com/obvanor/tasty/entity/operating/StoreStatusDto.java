/*
 * Pairs a short business type with a short status code.
 */
package com.obvanor.tasty.entity.operating;

public class StoreStatusDto {
    public short bizType;
    public short status;
}
