/*
 * Serializable pair of a supplement id and its display name; SpecDto keeps a list of these.
 */
package com.obvanor.tasty.entity.operating;

import java.io.Serializable;

public class DishSpecSupplementDto implements Serializable {
    public long supplementId;
    public String supplementName;
}
