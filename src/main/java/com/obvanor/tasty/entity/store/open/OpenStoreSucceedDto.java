/*
 * Result of opening a store: its id, name, QR code text and type.
 */
package com.obvanor.tasty.entity.store.open;

public class OpenStoreSucceedDto {
    public long storeId;
    public String storeName;
    public String QRCode;
    public short type;
}
