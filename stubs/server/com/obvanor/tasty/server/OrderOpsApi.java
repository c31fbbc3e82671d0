// Part of the server stand-in (see TastyServer): the store's work on one order of its own: the
// detail, accept, reject with a cause, hand to a deliverer, confirm delivery; the deliverers.
package com.obvanor.tasty.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Moves an order through the store's states as OrderStatus and the detail screen test them:
 * placed (10), accepted (23), dispatched (25), then confirmed by the store (storeConfirmTime);
 * rejected orders are cancelled (65).
 */
final class OrderOpsApi {

    private OrderOpsApi() {
    }

    static void register() {
        TastyServer.ROUTES.put("/s/v1/store/orders/detail", OrderOpsApi::detail);
        TastyServer.ROUTES.put("/s/v1/store/orders/operate/new/accept2.do", call -> move(order(call, 10, 10), 23));
        TastyServer.ROUTES.put("/s/v1/store/orders/operate/new/reject.do", OrderOpsApi::reject);
        TastyServer.ROUTES.put("/s/v1/store/orders/operate/delivery.do", OrderOpsApi::deliver);
        TastyServer.ROUTES.put("/s/v1/store/orders/operate/confirm.do", OrderOpsApi::confirm);
        TastyServer.ROUTES.put("/s/v1/store/ds/list", OrderOpsApi::deliverers);
    }

    /** The store's order "orderNo"; code 3057 unless its state is from..to. */
    static JsonObject order(TastyServer.Call call, int from, int to) {
        JsonObject store = OperatorApi.store(call);
        JsonObject order = Data.find(Data.array("orders"), "orderNo", call.param("orderNo"));
        if (order == null || !order.get("storeId").equals(store.get("storeId"))) {
            throw new TastyServer.ApiError(2005, "No such order");
        }
        int status = OperatorApi.status(order);
        if (status < from || status > to) {
            throw new TastyServer.ApiError(3057, "The order has already been handled");
        }
        if (!order.has("createTime")) {
            order.addProperty("createTime", System.currentTimeMillis() - order.get("minutesAgo").getAsLong() * 60000);
            order.addProperty("deliveryTime", order.get("createTime").getAsLong() + store.getAsJsonObject("service").get("minute").getAsLong() * 60000);
        }
        return order;
    }

    static Object move(JsonObject order, int status) {
        order.addProperty("status", status);
        return order.get("orderNo");
    }

    /** OperatorDetailDto of an order in any state. */
    static Object detail(TastyServer.Call call) {
        JsonObject order = order(call, 0, 100);
        JsonObject store = Data.store(order.get("storeId").getAsLong());
        JsonObject address = order.getAsJsonObject("address");
        JsonObject dto = new JsonObject();
        for (String name : new String[]{"orderNo", "totalFee", "goodsFee", "payMode", "remark", "serialNumber", "createTime",
                "deliveryTime", "storeId", "rejectRemark", "storeConfirmTime"}) {
            dto.add(name, order.get(name));
        }
        dto.addProperty("status", OperatorApi.status(order));
        dto.add("actualFee", order.get("totalFee"));
        dto.addProperty("payType", order.has("payType") ? order.get("payType").getAsInt() : 0);
        dto.addProperty("star", order.has("storeStar") ? order.get("storeStar").getAsInt() : 0);
        dto.add("address", address.get("detail"));
        dto.add("contacts", address.get("contacts"));
        dto.add("phone", address.get("phone"));
        dto.add("imId", Data.user(order.get("uid").getAsLong()).get("imId"));
        dto.add("storeName", store.get("storeName"));
        dto.add("storePhone", store.get("phone"));
        dto.addProperty("deliveryTimeMode", 1);
        dto.addProperty("serviceDay", Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(order.get("deliveryTime").getAsLong()))));
        JsonObject send = new JsonObject();
        send.add("fee", order.get("deliveryFee"));
        send.addProperty("content", "Delivered by the store");
        dto.add("send", send);
        JsonArray lines = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("dishItem")) {
            JsonObject line = element.getAsJsonObject().deepCopy();
            line.addProperty("totalFee", line.get("number").getAsInt() * line.get("unitFee").getAsInt());
            lines.add(line);
        }
        dto.add("detail", lines);
        return dto;
    }

    /** Cancels an order not yet received by the customer, keeping the store's cause. */
    static Object reject(TastyServer.Call call) {
        JsonObject order = order(call, 10, 25);
        order.addProperty("rejectRemark", call.param("rejectComment"));
        return move(order, 65);
    }

    /** Hands an accepted order to one of the store's people. */
    static Object deliver(TastyServer.Call call) {
        JsonObject order = order(call, 23, 23);
        JsonObject staff = Data.user(Long.parseLong(call.param("uid")));
        if (staff == null || !order.get("storeId").equals(staff.get("storeId"))) {
            throw new TastyServer.ApiError(2006, "No such deliverer");
        }
        order.add("deliveryUid", staff.get("uid"));
        order.addProperty("deliveryName", call.param("username"));
        order.addProperty("deliveryPhone", call.param("phone"));
        return move(order, 25);
    }

    /** The store confirms a dispatched order delivered, once. */
    static Object confirm(TastyServer.Call call) {
        JsonObject order = order(call, 25, 25);
        if (order.has("storeConfirmTime")) {
            throw new TastyServer.ApiError(3058, "The delivery is already confirmed");
        }
        order.addProperty("storeConfirmTime", Long.toString(System.currentTimeMillis()));
        return order.get("orderNo");
    }

    /** DeliverDto list: the people of the store, page pageIndex (from 1) of pageSize. */
    static Object deliverers(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        int size = Integer.parseInt(call.param("pageSize"));
        int skip = (Integer.parseInt(call.param("pageIndex")) - 1) * size;
        JsonArray list = new JsonArray();
        for (JsonElement element : Data.array("users")) {
            JsonObject user = element.getAsJsonObject();
            if (store.get("storeId").equals(user.get("storeId")) && skip-- <= 0 && list.size() < size) {
                JsonObject dto = new JsonObject();
                dto.add("uid", user.get("uid"));
                dto.add("nickname", user.get("nickname"));
                dto.add("mobile", user.get("passport"));
                dto.add("imId", user.get("imId"));
                list.add(dto);
            }
        }
        return list;
    }
}
