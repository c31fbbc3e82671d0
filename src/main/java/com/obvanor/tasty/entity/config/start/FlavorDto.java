/*
 * Flavor option with id, name and sequence value.
 */
package com.obvanor.tasty.entity.config.start;

/**
 * 类说明：
 * 口味
 */
public class FlavorDto {

    public int fid;
    public String name;
    public int sequence;

}
