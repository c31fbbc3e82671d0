/*
 * ORMLite entity for the shoppingcart table, one row per cart line: the store, dish, spec and
 * supplement ids, the dish as JSON text, and a count.
 */
package com.obvanor.tasty.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "shoppingcart")
public class ShoppingCart implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String storeID;
    @DatabaseField
    public Long dishID;
    @DatabaseField
    public Long specID;
    @DatabaseField
    public String supplementID;
    @DatabaseField
    public String dishJson;
    /**
     * This has no default, so an unset count is stored as null.
     */
    @DatabaseField
    public Integer number;
}
