/*
 * Names the main tabs, each with a fixed integer code: 0 to 3 for the tabs the customer adapter
 * shows and 10 to 14 for the merchant adapter's tabs.
 */
package com.obvanor.tasty.business.common.main.adapter;

public enum MainTab {
    TASTY(0),
    NEWS(1),
    WISH(2),
    ACCOUNT(3),

    MANAGER(10),
    ORDER(11),
    PAY(12),
    MESSAGE(13),
    OPERATOR(14);
    private int code;
    private MainTab(int code){
        this.code = code;
    }

    /**
     * Reverses getCode; any unlisted code, for example 4 or 9, returns null.
     */
    public static MainTab fromCode(int code){
        switch (code){
            case 0:
                return TASTY;
            case 1:
                return NEWS;
            case 2:
                return WISH;
            case 3:
                return ACCOUNT;
            case 10:
                return MANAGER;
            case 11:
                return ORDER;
            case 12:
                return PAY;
            case 13:
                return MESSAGE;
            case 14:
                return OPERATOR;
            default:
                return null;
        }
    }

    public int getCode() {
        return code;
    }
}
