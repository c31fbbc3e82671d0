/*
 * Treats a status code as success only when it equals "000"; null gives false.
 */
package com.obvanor.tasty.api2;

public class ApiCode {
    public static boolean isSuccessCode(String code) {
        return "000".equals(code);
    }
}
