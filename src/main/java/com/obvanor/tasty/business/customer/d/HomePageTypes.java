/*
 * Recognises the section type and link target strings used by the home page. Matching is exact and
 * case-sensitive, and a null argument returns false. TYPE_ROW2X4 holds "rows2x4", which is the
 * same string that HomePageAdapter switches on.
 */
package com.obvanor.tasty.business.customer.d;

public class HomePageTypes {

    //广告、门店、菜品、4个标签、8个标签
    private static final String TYPE_ADVER = "adver";
    private static final String TYPE_STORE = "store";
    private static final String TYPE_DISH = "dish";
    private static final String TYPE_ROW1X4 = "row1x4";
    private static final String TYPE_ROW2X4 = "rows2x4";

    private static final String TARGET_H5 = "h5";
    private static final String TARGET_INDEX = "index";
    private static final String TARGET_STORE = "store";
    private static final String TARGET_DISH = "dish";

    /**
     * True only for the five known section types; any other string, including null, gives false.
     */
    public static boolean isHomeType(String type){
        return TYPE_ADVER.equals(type) || TYPE_STORE.equals(type) ||TYPE_DISH.equals(type) || TYPE_ROW1X4.equals(type) || TYPE_ROW2X4.equals(type);
    }

    /**
     * True only for the four known targets; the store and dish targets share their strings with
     * the matching section types.
     */
    public static boolean isTargetType(String target){
        return TARGET_H5.equals(target) || TARGET_INDEX.equals(target) || TARGET_STORE.equals(target) || TARGET_DISH.equals(target);
    }
}
