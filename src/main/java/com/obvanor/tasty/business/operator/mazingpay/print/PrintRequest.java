/*
 * Carries the pushed order number and store id; the owner is transient, kept out of Java
 * serialization.
 */
package com.obvanor.tasty.business.operator.mazingpay.print;

class PrintRequest {
    final transient PayPrinter owner;
    public String orderNo;
    public String storeId;

    PrintRequest(PayPrinter owner) {
        this.owner = owner;
    }
}
