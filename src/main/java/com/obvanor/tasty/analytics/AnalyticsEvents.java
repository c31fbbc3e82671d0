/*
 * Sends named usage events to MobclickAgent. Nearly every public method passes a fixed event id
 * plus alternating attribute names and values to send. send turns the pairs into a text map and
 * reports them with the application context; a method with no values reports the bare event.
 * triggerUpload alone skips send and reports with the context its caller passes in. The class
 * keeps no state, so its methods may be called in any order.
 */
package com.obvanor.tasty.analytics;

import android.content.Context;

import com.obvanor.tasty.TastyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Custom analytics events. Each method sends one event through MobclickAgent.onEvent, with its
 * arguments as the event's attributes (name to value as text).
 */
public final class AnalyticsEvents {

    /**
     * Private so the class is only used through its static methods.
     */
    private AnalyticsEvents() {
    }

    /**
     * @param attributes name, value, name, value...
     */
    private static void send(String eventId, Object... attributes) {
        // Events are reported with the application context, so callers do not pass one.
        Context context = TastyApplication.getContext();
        // With no attributes, as for indexSearch or shareApp, the event is reported without a map.
        if (attributes.length == 0) {
            MobclickAgent.onEvent(context, eventId);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Walks the array in pairs: even slots are names and odd slots are their values, so the
        // length must be even; an odd length makes attributes[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < attributes.length; i += 2) {
            // Names must be Strings or the cast throws ClassCastException. Values become text
            // through String.valueOf, so a long 42 gives "42" and a null String gives "null"; a
            // repeated name keeps only its last value.
            map.put((String) attributes[i], String.valueOf(attributes[i + 1]));
        }
        // For trackIndexMiniBlog(42), this sends event index_miniblog with the map {storeId=42}.
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * Sent each time the app comes back to the front.
     */
    public static void triggerUpload(Context context) {
        // Bypasses send, so it reports with the caller's context rather than the application
        // context and carries no attributes.
        MobclickAgent.onEvent(context, "app_resume");
    }

    public static void trackIndexMiniBlog(long storeId) {
        send("index_miniblog", "storeId", storeId);
    }

    public static void trackIndexDishCard(long dishKey) {
        send("index_dishcard", "dishKey", dishKey);
    }

    public static void trackIndexFavDish(long dishKey) {
        send("index_fav_dish", "dishKey", dishKey);
    }

    public static void trackIndexUnFavDish(long dishKey) {
        send("index_unfav_dish", "dishKey", dishKey);
    }

    public static void trackIndexFavStore(long storeId) {
        send("index_fav_store", "storeId", storeId);
    }

    public static void trackIndexUnFavStore(long storeId) {
        send("index_unfav_store", "storeId", storeId);
    }

    public static void shareDishFromIndex(long dishKey) {
        send("index_share_dish", "dishKey", dishKey);
    }

    public static void indexLayout(String cityCode) {
        send("index_layout", "cityCode", cityCode);
    }

    public static void indexBlockMore(String params, String type, int offset, int count) {
        // Sends four pairs; the int offset and count become decimal text, so offset 20 and count
        // 10 give offset=20 and count=10 in the map.
        send("index_block_more", "params", params, "type", type, "offset", offset, "count", count);
    }

    public static void indexSearch() {
        send("index_search");
    }

    public static void indexNearby() {
        send("index_nearby");
    }

    public static void viewItem(int bid, String clientType, String clientTitle, int itemId, String target, String name) {
        // Sends six attributes; a null clientType, clientTitle, target or name is sent as the text
        // "null" rather than left out.
        send("index_view_item", "bid", bid, "clientType", clientType, "clientTitle", clientTitle, "itemId", itemId, "target", target, "name", name);
    }

    public static void trackAdverBar(long bid) {
        send("adver_bar", "bid", bid);
    }

    public static void trackAdverActivity(long aid) {
        send("adver_activity", "aid", aid);
    }

    public static void trackMiniBlogH5(long storeId, String pageSource) {
        // The h5_ events follow the pattern of their index_ and miniblog_ counterparts but add
        // pageSource as a second attribute.
        send("h5_miniblog", "storeId", storeId, "pageSource", pageSource);
    }

    public static void trackShareDishH5(long dishKey, String pageSource) {
        send("h5_share_dish", "dishKey", dishKey, "pageSource", pageSource);
    }

    public static void trackFavDishH5(long dishKey, String pageSource) {
        send("h5_fav_dish", "dishKey", dishKey, "pageSource", pageSource);
    }

    public static void trackUnFavDishH5(long dishKey, String pageSource) {
        send("h5_unfav_dish", "dishKey", dishKey, "pageSource", pageSource);
    }

    public static void trackMiniBlogDishCard(long dishKey) {
        send("miniblog_dishcard", "dishKey", dishKey);
    }

    public static void trackMiniBlogFavDish(long dishKey) {
        send("miniblog_fav_dish", "dishKey", dishKey);
    }

    public static void trackMiniBlogUnFavDish(long dishKey) {
        send("miniblog_unfav_dish", "dishKey", dishKey);
    }

    public static void trackMiniBlogFavStore(long storeId) {
        send("miniblog_fav_store", "storeId", storeId);
    }

    public static void trackMiniBlogUnFavStore(long storeId) {
        send("miniblog_unfav_store", "storeId", storeId);
    }

    public static void trackMiniBlogShareStore(long storeId) {
        send("miniblog_share_store", "storeId", storeId);
    }

    public static void shareDishFromMiniBlog(long dishKey) {
        send("miniblog_share_dish", "dishKey", dishKey);
    }

    public static void trackDishFavList(long storeId) {
        send("dishfav_miniblog", "storeId", storeId);
    }

    public static void trackDishFavListDishCard(long dishKey) {
        send("dishfav_dishcard", "dishKey", dishKey);
    }

    public static void trackDishFavListFavDish(long dishKey) {
        send("dishfav_fav_dish", "dishKey", dishKey);
    }

    public static void trackDishFavListUnFavDish(long dishKey) {
        send("dishfav_unfav_dish", "dishKey", dishKey);
    }

    public static void shareDishFromDishFavList(long dishKey) {
        send("dishfav_share_dish", "dishKey", dishKey);
    }

    public static void trackStoreFavList(long storeId) {
        send("storefav_miniblog", "storeId", storeId);
    }

    public static void trackStoreFavListUnFavStore(long storeId) {
        send("storefav_unfav_store", "storeId", storeId);
    }

    public static void trackDishSearch(long storeId) {
        send("dishsearch_miniblog", "storeId", storeId);
    }

    public static void trackDishSearchDishCard(long dishKey) {
        send("dishsearch_dishcard", "dishKey", dishKey);
    }

    public static void trackDishSearchFavDish(long dishKey) {
        send("dishsearch_fav_dish", "dishKey", dishKey);
    }

    public static void trackDishSearchUnFavDish(long dishKey) {
        send("dishsearch_unfav_dish", "dishKey", dishKey);
    }

    public static void shareDishFromDishSearch(long dishKey) {
        send("dishsearch_share_dish", "dishKey", dishKey);
    }

    public static void trackStoreSearch(long storeId) {
        send("storesearch_miniblog", "storeId", storeId);
    }

    public static void addToCart(long storeId, long dishId, long specId) {
        // Cart events identify the item by storeId, dishId and specId, each sent as decimal text.
        send("cart_add", "storeId", storeId, "dishId", dishId, "specId", specId);
    }

    public static void removeFromCart(long storeId, long dishId, long specId) {
        send("cart_remove", "storeId", storeId, "dishId", dishId, "specId", specId);
    }

    public static void disappearFromCart(long storeId, long dishKey, long specKey, long dishId, long specId) {
        // Sends both the key pair and the id pair of the item, five attributes in all.
        send("cart_disappear", "storeId", storeId, "dishKey", dishKey, "specKey", specKey, "dishId", dishId, "specId", specId);
    }

    public static void cancelOrder(long storeId, long orderId) {
        send("order_cancel", "storeId", storeId, "orderId", orderId);
    }

    public static void shareApp() {
        send("share_app");
    }
}
