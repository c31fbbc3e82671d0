/*
 * Pulls the resultStatus value out of an Alipay result string.
 */
package com.obvanor.tasty.business.customer.pay.alipay;

/**
 * The result string of an Alipay payment, in the form key={value};key={value}, e.g.
 * resultStatus={9000};memo={};result={...}.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // 14 is the length of "resultStatus={", so "resultStatus={9000}" yields 9000; when
                // no part matches, the status stays null.
                resultStatus = part.substring(14, part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
