/*
 * Keeps named sets of order id strings in a private SharedPreferences file called notification,
 * with one key per kind of order event. Each kind has an add, get and clear method. An add reads
 * the stored set, copies it into a new TreeSet, adds the id and writes the whole set back with a
 * synchronous commit. A get returns an empty set when the key is absent, and a clear removes the
 * key. The sets are independent, so changing one never touches another.
 */
package com.obvanor.tasty.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.TreeSet;

public class OrderPrefs {

    /**
     * 再来一单
     */
    public static boolean addBIm(Context context, String oId) {
        // The copy is needed because the set returned by getStringSet must not be modified in
        // place; changes made to it directly may not be persisted. The TreeSet also ignores
        // duplicates, so adding the same id twice leaves one entry.
        Set<String> cIms = new TreeSet<String>(getBIm(context));
        cIms.add(oId);
        // commit writes synchronously and returns false if the write fails, so the result tells
        // the caller whether the id was saved. It blocks the calling thread while it writes.
        return getPrefs(context).edit().putStringSet("b_im", cIms).commit();
    }

    /**
     * A new empty TreeSet is the default when the key was never written or has been cleared, so
     * callers get an empty set rather than null.
     */
    public static Set<String> getBIm(Context context) {
        return getPrefs(context).getStringSet("b_im",
                new TreeSet<String>());
    }

    /**
     * Removes the whole key, after which getBIm returns an empty set again. Returns the success
     * flag from commit.
     */
    public static boolean clearBIm(Context context) {
        return getPrefs(context).edit().remove("b_im").commit();
    }

    /**
     * 顾客流转了无需下发硬件
     */
    public static boolean addCIm(Context context, String oId) {
        Set<String> cIms = new TreeSet<String>(getCIm(context));
        cIms.add(oId);
        return getPrefs(context).edit().putStringSet("c_im", cIms).commit();
    }

    public static Set<String> getCIm(Context context) {
        return getPrefs(context).getStringSet("c_im",
                new TreeSet<String>());
    }

    public static boolean clearCIm(Context context) {
        return getPrefs(context).edit().remove("c_im").commit();
    }

    
    /**
     * 未接单
     */
    public static boolean addCOrder(Context context, String oId) {
        // Uses the same copy, add and commit pattern as addBIm, on the c_order key. c_order and
        // c_order_history are separate sets, so adding here leaves the history untouched.
        Set<String> cIds = new TreeSet<String>(getCOrder(context));
        cIds.add(oId);
        return getPrefs(context).edit().putStringSet("c_order", cIds).commit();
    }

    /**
     * c_order_history
     * 已接单
     */
    public static boolean addCOrderHistory (Context context, String oId) {
        // Writes to c_order_history only and does not remove the id from c_order, so the same id
        // can appear in both sets.
        Set<String> cIds = new TreeSet<String>(getCOrderHistory(context));
        cIds.add(oId);
        return getPrefs(context).edit().putStringSet("c_order_history", cIds).commit();
    }

    public static Set<String> getCOrder(Context context) {
        return getPrefs(context).getStringSet("c_order",
                new TreeSet<String>());
    }

    public static boolean clearCOrder(Context context) {
        return getPrefs(context).edit().remove("c_order").commit();
    }

    public static Set<String> getCOrderHistory(Context context) {
        return getPrefs(context).getStringSet("c_order_history",
                new TreeSet<String>());
    }

    public static boolean clearCOrderHistory(Context context) {
        return getPrefs(context).edit().remove("c_order_history").commit();
    }


    /**
     * 新订单
     */
    public static boolean addNewOrder(Context context, String oId) {
        Set<String> cIds = new TreeSet<String>(getNewOrder(context));
        cIds.add(oId);
        return getPrefs(context).edit().putStringSet("new_order", cIds).commit();
    }

    public static Set<String> getNewOrder(Context context) {
        return getPrefs(context).getStringSet("new_order",
                new TreeSet<String>());
    }

    public static boolean clearNewOrder(Context context) {
        return getPrefs(context).edit().remove("new_order").commit();
    }

    /**
     * 退款
     */
    public static boolean addReturnOrder(Context context, String oId) {
        Set<String> cIds = new TreeSet<String>(getReturnOrder(context));
        cIds.add(oId);
        return getPrefs(context).edit().putStringSet("return_order", cIds).commit();
    }

    public static Set<String> getReturnOrder(Context context) {
        return getPrefs(context).getStringSet("return_order",
                new TreeSet<String>());
    }

    public static boolean clearReturnOrder(Context context) {
        return getPrefs(context).edit().remove("return_order").commit();
    }

    /**
     * 取消订单
     */
    public static boolean addCancelOrder(Context context, String oId) {
        Set<String> cIds = new TreeSet<String>(getCancelOrder(context));
        cIds.add(oId);
        return getPrefs(context).edit().putStringSet("cancel_order", cIds).commit();
    }

    public static Set<String> getCancelOrder(Context context) {
        return getPrefs(context).getStringSet("cancel_order",
                new TreeSet<String>());
    }

    public static boolean clearCancelOrder(Context context) {
        return getPrefs(context).edit().remove("cancel_order").commit();
    }

    /**
     * mazingpay_order
     * 买单消息
     */
    public static boolean addObvanorPayOrder(Context context, String oId) {
        // Stored under the key mazingpay_order, which differs from the method name. The add, get
        // and clear methods for this set must all use that same key string.
        Set<String> cIds = new TreeSet<String>(getObvanorPayOrder(context));
        cIds.add(oId);
        return getPrefs(context).edit().putStringSet("mazingpay_order", cIds).commit();
    }

    public static Set<String> getObvanorPayOrder(Context context) {
        return getPrefs(context).getStringSet("mazingpay_order",
                new TreeSet<String>());
    }

    public static boolean clearObvanorPayOrder(Context context) {
        return getPrefs(context).edit().remove("mazingpay_order").commit();
    }

    /**
     * mazingpay_order_print
     * 买单消息 - 打单机
     */
    public static boolean addObvanorPayOrderPrint(Context context, String oId) {
        // The print set under mazingpay_order_print is kept apart from mazingpay_order, so an id
        // may be tracked in either set, both or neither.
        Set<String> cIds = new TreeSet<String>(getObvanorPayOrderPrint(context));
        cIds.add(oId);
        return getPrefs(context).edit().putStringSet("mazingpay_order_print", cIds).commit();
    }

    public static Set<String> getObvanorPayOrderPrint(Context context) {
        return getPrefs(context).getStringSet("mazingpay_order_print",
                new TreeSet<String>());
    }

    public static boolean clearObvanorPayOrderPrint(Context context) {
        return getPrefs(context).edit().remove("mazingpay_order_print").commit();
    }

    /**
     * Every method shares this one file. MODE_PRIVATE limits access to the calling app.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("notification",
                Context.MODE_PRIVATE);
    }

}
