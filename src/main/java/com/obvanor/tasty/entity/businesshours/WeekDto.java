/*
 * Serializable weekday entry with a label, an hours array and a checked flag.
 */
package com.obvanor.tasty.entity.businesshours;

import java.io.Serializable;

public class WeekDto implements Serializable {
    public int weekday;
    public String week;
    public int[] openHour;
    public boolean checked;
}
