/*
 * Single callback telling the caller that an address was deleted.
 */
package com.obvanor.tasty.business.customer.addressmanager.dialog;

public interface DeleteListener {

    void onDeleted();

}
