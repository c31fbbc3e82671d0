/*
 * Keeps a per-store shopping cart in a local ORMLite table, with one row per dish, spec and
 * supplement combination holding its quantity and a JSON copy of the dish. Each static method
 * fetches the shared DatabaseHelper from OpenHelperManager using appContext, builds a query,
 * delete or update from column-name filters, and prints any database error instead of rethrowing
 * it. setCartItem inserts, updates or deletes one line and reports add and remove events to
 * AnalyticsEvents, while clearStore and countItems work on all lines of a store.
 */
package com.obvanor.tasty.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartDao {
    /**
     * Read once when the class initialises and shared by every method to obtain the helper.
     */
    public static Context appContext = TastyApplication.getContext();
    /**
     * 查询购物车列表
     */
    public static List<ShoppingCart> getCartItems(String storeID) {
        // Starts empty so that a failed query returns an empty list rather than null.
        List<ShoppingCart> lstCartItem = new ArrayList<>();
        DatabaseHelper helper = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
        try {
            Dao<ShoppingCart, Object> dao = helper.getShoppingCartDao();
            QueryBuilder<ShoppingCart, Object> builder = dao.queryBuilder();
            Where<ShoppingCart, Object> where = builder.where();
            where.eq("storeID", storeID);
            // Ascending id gives callers such as clearStore and countItems a stable order.
            builder.orderBy("id", true);
            lstCartItem = dao.query(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lstCartItem;
    }

    /**
     * 设置多个参数，如果有相同的就删除它
     */
    public static void deleteMatching(String storeID, Long dishID, Long specID, String supplementID) {
        DatabaseHelper helper = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
        try {
            Dao<ShoppingCart, Object> dao = helper.getShoppingCartDao();
            QueryBuilder<ShoppingCart, Object> builder = dao.queryBuilder();
            Where<ShoppingCart, Object> where = builder.where();
            // A blank storeID or supplementID, or a zero dishID or specID, drops that filter, so
            // fewer arguments match more rows. Unlike setCartItem, an empty supplementID here
            // matches lines with any supplements. Comparing a null Long with 0L throws, and the
            // catch below absorbs that.
            if (!StringUtils.isEmpty(storeID))
                where.eq("storeID", storeID);
            if (dishID != 0L)
                where.and().eq("dishID", dishID);
            if (specID != 0L)
                where.and().eq("specID", specID);
            if (!StringUtils.isEmpty(supplementID))
                where.and().eq("supplementID", supplementID);
            builder.orderBy("id", true);
            List<ShoppingCart> items = dao.query(builder.prepare());
            // The delete repeats the same filters and runs only when the query found rows.
            if (items.size() > 0) {
                DeleteBuilder<ShoppingCart, Object> deleteBuilder = dao.deleteBuilder();
                Where<ShoppingCart, Object> deleteWhere = deleteBuilder.where();
                if (!StringUtils.isEmpty(storeID))
                    deleteWhere.eq("storeID", storeID);
                if (dishID != 0L)
                    deleteWhere.and().eq("dishID", dishID);
                if (specID != 0L)
                    deleteWhere.and().eq("specID", specID);
                if (!StringUtils.isEmpty(supplementID))
                    deleteWhere.and().eq("supplementID", supplementID);
                dao.delete(deleteBuilder.prepare());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存入或更新同类商品购物车项，数量为0时删除
     */
    public static void setCartItem(String storeID, Long dishID, Long specID, String supplementID, int number, String dishJson){
        DatabaseHelper helper = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
        try {
            Dao<ShoppingCart, Object> dao = helper.getShoppingCartDao();
            QueryBuilder<ShoppingCart, Object> builder = dao.queryBuilder();
            Where<ShoppingCart, Object> where = builder.where();
            where.eq("storeID", storeID);
            // A dishID of 0 means "no filter" on that column. The spec and the supplements always
            // match exactly: a specID of 0 is the plain dish, and an empty supplementID a line
            // without supplements, so a removal leaves the dish's other variants in place.
            if (dishID != 0L)
                where.and().eq("dishID", dishID);
            where.and().eq("specID", specID);
            // Example: setCartItem("12", 5L, 0L, "", 2, json) matches only the store 12, dish 5,
            // spec 0 rows that have no supplements.
            if (!StringUtils.isEmpty(supplementID))
                where.and().eq("supplementID", supplementID);
            else
                where.and().raw("(supplementID IS NULL OR supplementID = '')");
            builder.orderBy("id", true);
            List<ShoppingCart> items = dao.query(builder.prepare());
            if (items.size() > 0) {
                // Zero removes every matching line and sends one removal event. The delete filters
                // repeat the query's filters so that the same rows go.
                if (number == 0) {
                    DeleteBuilder<ShoppingCart, Object> deleteBuilder = dao.deleteBuilder();
                    Where<ShoppingCart, Object> deleteWhere = deleteBuilder.where();
                    deleteWhere.eq("storeID", storeID);
                    if (dishID != 0L)
                        deleteWhere.and().eq("dishID", dishID);
                    deleteWhere.and().eq("specID", specID);
                    if (!StringUtils.isEmpty(supplementID))
                        deleteWhere.and().eq("supplementID", supplementID);
                    else
                        deleteWhere.and().raw("(supplementID IS NULL OR supplementID = '')");
                    dao.delete(deleteBuilder.prepare());
                    // Long.valueOf needs a numeric storeID. If it throws, the delete has already
                    // run and the catch only prints the error.
                    AnalyticsEvents.removeFromCart(Long.valueOf(storeID), dishID, specID);
                } else {
                    UpdateBuilder<ShoppingCart, Object> updateBuilder = dao.updateBuilder();
                    Where<ShoppingCart, Object> updateWhere = updateBuilder.where();
                    updateWhere.eq("storeID", storeID);
                    if (dishID != 0L)
                        updateWhere.and().eq("dishID", dishID);
                    // In this branch number is nonzero, so the spec filter is always added and the
                    // update hits the same rows the query found.
                    if (specID != 0L || number != 0)
                        updateWhere.and().eq("specID", specID);
                    if (!StringUtils.isEmpty(supplementID))
                        updateWhere.and().eq("supplementID", supplementID);
                    else
                        updateWhere.and().raw("(supplementID IS NULL OR supplementID = '')");
                    // Every column is rewritten, so the passed quantity replaces the old one
                    // rather than adding to it, and dishJson is refreshed. Continuing the example,
                    // a second call with 3 sets number to 3.
                    updateBuilder.updateColumnValue("storeID", storeID);
                    updateBuilder.updateColumnValue("dishID", dishID);
                    updateBuilder.updateColumnValue("specID", specID);
                    updateBuilder.updateColumnValue("supplementID", supplementID);
                    updateBuilder.updateColumnValue("number", number);
                    updateBuilder.updateColumnValue("dishJson", dishJson);
                    dao.update(updateBuilder.prepare());
                }
            } else {
                // With no match, only a positive quantity creates a line. Zero or a negative
                // quantity leaves the table unchanged and reports nothing.
                if(number > 0) {
                    ShoppingCart item = new ShoppingCart();
                    item.storeID = storeID;
                    item.dishID = dishID;
                    item.specID = specID;
                    item.supplementID = supplementID;
                    item.number = number;
                    item.dishJson = dishJson;
                    dao.create(item);
                    // Sent after create, so an insert that throws sends no add event.
                    AnalyticsEvents.addToCart(Long.valueOf(storeID), dishID, specID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空该店购物车项
     */
    public static void clearStore(String storeID, boolean reportRemoval) {
        DatabaseHelper helper = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
        // 需要时为每个购物车项上报移除事件
        if(reportRemoval) {
            // Read before the delete below, because the rows are gone afterwards. One event is
            // sent per line, whatever that line's quantity.
            List<ShoppingCart> cartItems = getCartItems(storeID);
            for (ShoppingCart item : cartItems) {
                AnalyticsEvents.removeFromCart(Long.valueOf(storeID), item.dishID, item.specID);
            }
        }
        try {
            Dao<ShoppingCart, Object> dao = helper.getShoppingCartDao();
            DeleteBuilder<ShoppingCart, Object> builder = dao.deleteBuilder();
            // Removes every line of this store in one statement and leaves other stores untouched.
            builder.where().eq("storeID", storeID);
            dao.delete(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计该店购物车商品总数量
     */
    public static int countItems(String storeID) {
        DatabaseHelper helper = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
        List<ShoppingCart> cartItems = new ArrayList<>();
        try {
            Dao<ShoppingCart, Object> dao = helper.getShoppingCartDao();
            QueryBuilder<ShoppingCart, Object> builder = dao.queryBuilder();
            Where<ShoppingCart, Object> where = builder.where();
            where.eq("storeID", storeID);
            builder.orderBy("id", true);
            cartItems = dao.query(builder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sums quantities, not lines: rows with numbers 2 and 3 give 5. No rows, or a failed
        // query, give 0.
        int number = 0;
        for (ShoppingCart cartItem : cartItems) {
            number += cartItem.number;
        }
        return number;
    }
}
