/*
 * Operating entry with id, name and sequence value.
 */
package com.obvanor.tasty.entity.config.start;

/**
 * 类说明：
 * 运营
 */
public class OperatingDto {

    public long operId;
    public String name;
    public int sequence;

}
