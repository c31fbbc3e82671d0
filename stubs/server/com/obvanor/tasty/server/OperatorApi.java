// Part of the server stand-in (see TastyServer): the operator ("store mode") endpoints of the
// main screen's tabs: user attribute, dish list, store status, order lists, pay bills, store info;
// the refunding and completed order lists, the search of orders and pay bills, rating a customer.
package com.obvanor.tasty.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The store of the logged-in user, its dishes, its orders by state and its pay bills. */
final class OperatorApi {

    private OperatorApi() {
    }

    static void register() {
        TastyServer.ROUTES.put("/a/v1/store/userattribute", OperatorApi::userAttribute);
        TastyServer.ROUTES.put("/s/v1/dish/list", OperatorApi::dishList);
        TastyServer.ROUTES.put("/s/v1/store/status/get", OperatorApi::storeStatus);
        TastyServer.ROUTES.put("/s/v1/store/information", OperatorApi::storeInformation);
        TastyServer.ROUTES.put("/s/v1/store/orders/new3", call -> orders(call, "orderBeginTime", 10));
        TastyServer.ROUTES.put("/s/v1/store/orders/pendingdelivery2", call -> orders(call, "sequence", 23));
        TastyServer.ROUTES.put("/s/v1/store/orders/pendingconfirm2", call -> orders(call, "sequence", 25));
        TastyServer.ROUTES.put("/s/v1/store/orders/hasNewOrder", OperatorApi::hasNewOrder);
        TastyServer.ROUTES.put("/s/v1/order/mazingPay/list/history", OperatorApi::payHistory);
        TastyServer.ROUTES.put("/s/v1/store/orders/refund2", OperatorApi::refunding);
        TastyServer.ROUTES.put("/s/v1/store/orders/list/history", OperatorApi::completed);
        TastyServer.ROUTES.put("/s/v1/store/orders/list/query", OperatorApi::queryOrders);
        TastyServer.ROUTES.put("/s/v1/store/mazingPayOrders/list/query", OperatorApi::queryPays);
        TastyServer.ROUTES.put("/s/v1/rating/user.do", OperatorApi::rateUser);
    }

    /** UserAttributeDto list: the user's store and roles; empty for a user without a store. */
    static Object userAttribute(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonArray list = new JsonArray();
        JsonObject store = Data.store(user.get("storeId").getAsLong());
        if (store != null) {
            JsonObject dto = new JsonObject();
            dto.add("storeId", store.get("storeId"));
            dto.add("storeName", store.get("storeName"));
            dto.add("roleIds", user.get("roleIds"));
            list.add(dto);
        }
        return list;
    }

    /** The store named by "storeId", when it is the logged-in user's. */
    static JsonObject store(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonObject store = Data.store(user.get("storeId").getAsLong());
        if (store == null || !user.get("storeId").getAsString().equals(call.param("storeId"))) {
            throw new TastyServer.ApiError(2002, "This is not your store");
        }
        return store;
    }

    /** OperatingTastyDto: the dishes on sale (ON) and off sale (OFF), the groups as dish key lists (see DishApi). */
    static Object dishList(TastyServer.Call call) {
        JsonObject store = store(call);
        JsonArray on = new JsonArray();
        JsonArray off = new JsonArray();
        for (JsonElement element : store.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            for (JsonElement dishElement : group.getAsJsonArray("dishes")) {
                JsonObject dish = DishApi.specs(dishElement.getAsJsonObject()).deepCopy();
                (dish.has("offSale") ? off : on).add(dish);
            }
        }
        JsonObject result = new JsonObject();
        result.add("ON", on);
        result.add("OFF", off);
        result.add("dishGroups", DishApi.groups(store));
        return result;
    }

    /** StoreStatusDto: the store's business type and open status. */
    static Object storeStatus(TastyServer.Call call) {
        JsonObject store = store(call);
        JsonObject result = new JsonObject();
        result.add("bizType", store.get("bizType"));
        result.add("status", store.get("status"));
        return result;
    }

    /** StoreInformationDto of the store. */
    static Object storeInformation(TastyServer.Call call) {
        JsonObject store = store(call);
        JsonObject result = new JsonObject();
        for (String name : new String[]{"storeId", "storeName", "lng", "lat", "logoPath", "phone", "address", "bizType"}) {
            result.add(name, store.get(name));
        }
        StoreAdminApi.addProfile(store, result);
        return result;
    }

    /**
     * The order's state: the stored one, or for an order placed by a customer with cash on
     * delivery (pay mode 3) "placed" (10); online orders reach the store only once paid.
     */
    static int status(JsonObject order) {
        return order.has("status") ? order.get("status").getAsInt() : order.get("payMode").getAsInt() == 3 ? 10 : 0;
    }

    /**
     * The store's orders in one of the given states as order list items, after the paging key
     * (orderBeginTime or sequence, ascending), at most pageSize. A seed order placed "minutesAgo"
     * gets its times when first listed.
     */
    static Object orders(TastyServer.Call call, String key, int... states) {
        JsonObject store = store(call);
        long after = Long.parseLong(call.param(key));
        int size = Integer.parseInt(call.param("pageSize"));
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonElement element : Data.array("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.has("minutesAgo") && !order.has("createTime")) {
                order.addProperty("createTime", now - order.get("minutesAgo").getAsLong() * 60000);
                order.addProperty("deliveryTime", order.get("createTime").getAsLong()
                        + Data.store(order.get("storeId").getAsLong()).getAsJsonObject("service").get("minute").getAsLong() * 60000);
            }
            int status = status(order);
            if (!order.get("storeId").equals(store.get("storeId")) || (status != states[0] && status != states[states.length - 1])) {
                continue;
            }
            JsonObject address = order.getAsJsonObject("address");
            long create = order.get("createTime").getAsLong();
            long delivery = order.get("deliveryTime").getAsLong();
            JsonObject dto = new JsonObject();
            dto.add("orderNo", order.get("orderNo"));
            dto.addProperty("status", status);
            dto.add("totalFee", order.get("totalFee"));
            dto.add("remark", order.get("remark"));
            dto.add("storeConfirmTime", order.get("storeConfirmTime"));
            dto.add("deliveryName", order.get("deliveryName"));
            dto.add("serialNumber", order.get("serialNumber"));
            dto.add("payMode", order.get("payMode"));
            dto.addProperty("payType", order.has("payType") ? order.get("payType").getAsInt() : 0);
            dto.add("address", address.get("detail"));
            dto.add("contacts", address.get("contacts"));
            dto.add("phone", address.get("phone"));
            dto.addProperty("imId", Data.user(order.get("uid").getAsLong()).get("imId").getAsLong());
            dto.addProperty("createTime", create);
            dto.addProperty("deliveryTime", delivery);
            dto.addProperty("orderBeginTime", create);
            dto.add("sequence", order.get("orderNo"));
            dto.addProperty("serviceDay", Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(delivery))));
            dto.addProperty("useTime", (now - create) / 1000);
            dto.addProperty("remainTime", status == 10
                    ? Long.parseLong(Data.text("autoCancelPendingTime")) * 60 - (now - create) / 1000 : (delivery - now) / 1000);
            if (dto.get(key).getAsLong() > after && list.size() < size) {
                list.add(dto);
            }
        }
        return list;
    }

    /** HasNewOrderDto: type 2 with the newest placed order as msgId while the store has one. */
    static Object hasNewOrder(TastyServer.Call call) {
        JsonObject store = store(call);
        JsonObject result = new JsonObject();
        result.addProperty("type", 0);
        for (JsonElement element : Data.array("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("storeId").equals(store.get("storeId")) && status(order) == 10) {
                result.addProperty("type", 2);
                result.add("msgId", order.get("orderNo"));
            }
        }
        return result;
    }

    /** PayListDto: the store's paid bills, newest first, page pageIndex (from 1) of pageSize. */
    static Object payHistory(TastyServer.Call call) {
        JsonObject store = store(call);
        JsonArray all = new JsonArray();
        for (JsonElement element : Data.array("pays")) {
            JsonObject pay = element.getAsJsonObject();
            if (pay.get("storeId").equals(store.get("storeId")) && paid(pay)) {
                JsonObject dto = pay.deepCopy();
                JsonObject user = Data.user(pay.get("uid").getAsLong());
                dto.add("storeName", store.get("storeName"));
                dto.add("contacts", user.get("nickname"));
                dto.add("phone", user.get("passport"));
                dto.add("imId", user.get("imId"));
                all.add(dto);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", all.size());
        result.add("list", newestFirst(call, all));
        return result;
    }

    /** A bill that was paid (35), rated (40) or is being or was refunded (45..60); not one still unpaid (10). */
    static boolean paid(JsonObject pay) {
        return pay.get("status").getAsInt() >= 35;
    }

    /** Page pageIndex (from 1) of pageSize of the list, the last added first. */
    static JsonArray newestFirst(TastyServer.Call call, JsonArray all) {
        int size = Integer.parseInt(call.param("pageSize"));
        JsonArray page = new JsonArray();
        for (int i = all.size() - 1 - (Integer.parseInt(call.param("pageIndex")) - 1) * size; i >= 0 && page.size() < size; i--) {
            page.add(all.get(i));
        }
        return page;
    }

    /**
     * An order of the store as the store's other lists show it (refunding, completed, search):
     * its customer, fees, times and the store's star for the customer (storeStar) as "star".
     */
    static JsonObject orderDto(JsonObject order) {
        long now = System.currentTimeMillis();
        if (!order.has("createTime")) {
            order.addProperty("createTime", now - order.get("minutesAgo").getAsLong() * 60000);
            order.addProperty("deliveryTime", order.get("createTime").getAsLong()
                    + Data.store(order.get("storeId").getAsLong()).getAsJsonObject("service").get("minute").getAsLong() * 60000);
        }
        JsonObject address = order.getAsJsonObject("address");
        JsonObject dto = new JsonObject();
        for (String name : new String[]{"orderNo", "totalFee", "goodsFee", "remark", "serialNumber", "payMode", "createTime",
                "deliveryTime", "rejectRemark", "storeConfirmTime"}) {
            dto.add(name, order.get(name));
        }
        int status = status(order);
        long create = order.get("createTime").getAsLong();
        long delivery = order.get("deliveryTime").getAsLong();
        dto.addProperty("status", status);
        dto.add("actualFee", order.get("totalFee"));
        dto.addProperty("payType", order.has("payType") ? order.get("payType").getAsInt() : 0);
        dto.add("address", address.get("detail"));
        dto.add("contacts", address.get("contacts"));
        dto.add("phone", address.get("phone"));
        dto.add("imId", Data.user(order.get("uid").getAsLong()).get("imId"));
        dto.addProperty("star", order.has("storeStar") ? order.get("storeStar").getAsInt() : 0);
        dto.addProperty("orderBeginTime", create);
        dto.addProperty("serviceDay", Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(delivery))));
        dto.addProperty("remainTime", status == 10
                ? Long.parseLong(Data.text("autoCancelPendingTime")) * 60 - (now - create) / 1000 : (delivery - now) / 1000);
        return dto;
    }

    /**
     * RefundOrderDto list: the store's cancelled orders that had been paid online (pay mode 1 or
     * 2), whose money is on its way back (refundStatus 1); newest refund first, those booked
     * before refundCreateTime (0: from the newest), at most pageSize. A refund is booked when
     * first listed.
     */
    static Object refunding(TastyServer.Call call) {
        JsonObject store = store(call);
        long before = Long.parseLong(call.param("refundCreateTime"));
        int size = Integer.parseInt(call.param("pageSize"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : Data.array("orders")) {
            JsonObject order = element.getAsJsonObject();
            int payMode = order.get("payMode").getAsInt();
            if (order.get("storeId").equals(store.get("storeId")) && status(order) == 65 && (payMode == 1 || payMode == 2)) {
                if (!order.has("refundCreateTime")) {
                    order.addProperty("refundCreateTime", System.currentTimeMillis());
                }
                all.add(order);
            }
        }
        all.sort(Comparator.comparingLong(order -> -order.get("refundCreateTime").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject order : all) {
            long time = order.get("refundCreateTime").getAsLong();
            if ((before == 0 || time < before) && list.size() < size) {
                JsonObject dto = orderDto(order);
                dto.addProperty("refundCreateTime", time);
                dto.addProperty("refundStatus", 1);
                list.add(dto);
            }
        }
        return list;
    }

    /**
     * CompleteOrderListDto: the store's orders that came to an end (received or rated by the
     * customer, refund failed or done, cancelled: 35, 40, 55, 60, 65), newest first, page
     * pageIndex (from 1) of pageSize.
     */
    static Object completed(TastyServer.Call call) {
        JsonObject store = store(call);
        JsonArray all = new JsonArray();
        for (JsonElement element : Data.array("orders")) {
            JsonObject order = element.getAsJsonObject();
            int status = status(order);
            if (order.get("storeId").equals(store.get("storeId")) && status >= 35 && status != 45 && status != 50) {
                all.add(orderDto(order));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", all.size());
        result.add("orderItems", newestFirst(call, all));
        return result;
    }

    /** QueryOrderDto list: the store's orders of the number or the customer's phone in "content", newest first. */
    static Object queryOrders(TastyServer.Call call) {
        JsonObject store = store(call);
        String content = call.param("content");
        JsonArray all = Data.array("orders");
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject order = all.get(i).getAsJsonObject();
            JsonElement phone = order.getAsJsonObject("address").get("phone");
            if (order.get("storeId").equals(store.get("storeId")) && (order.get("orderNo").getAsString().equals(content)
                    || phone != null && !phone.isJsonNull() && phone.getAsString().equals(content))) {
                list.add(orderDto(order));
            }
        }
        return list;
    }

    /** PayHistoryDto2 list: the store's paid bills of the number or the payer's phone in "content", newest first. */
    static Object queryPays(TastyServer.Call call) throws Exception {
        JsonObject store = store(call);
        String content = call.param("content");
        String mobile = UserApi.encrypt(content);
        JsonArray all = Data.array("pays");
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject pay = all.get(i).getAsJsonObject();
            if (pay.get("storeId").equals(store.get("storeId")) && paid(pay) && (pay.get("orderNo").getAsString().equals(content)
                    || Data.user(pay.get("uid").getAsLong()).get("mobile").getAsString().equals(mobile))) {
                list.add((JsonObject) SettingsApi.payDto(pay));
            }
        }
        return list;
    }

    /**
     * The store rates the customer of an order it has ended (received or rated by the customer,
     * 35 or 40) or of a paid bill: star 10..50 kept as storeStar, once (code 3110).
     */
    static Object rateUser(TastyServer.Call call) {
        JsonObject store = store(call);
        JsonObject order = Data.find(Data.array("orders"), "orderNo", call.param("orderNo"));
        if (order == null) {
            order = Data.find(Data.array("pays"), "orderNo", call.param("orderNo"));
        }
        if (order == null || !order.get("storeId").equals(store.get("storeId"))) {
            throw new TastyServer.ApiError(2005, "No such order");
        }
        if (order.has("storeStar")) {
            throw new TastyServer.ApiError(3110, "This customer is already rated for this order");
        }
        int status = status(order);
        int star = Integer.parseInt(call.param("star"));
        if (status != 35 && status != 40 || star < 10 || star > 50) {
            throw new TastyServer.ApiError(3111, "This order can not be rated");
        }
        order.addProperty("storeStar", star);
        return order.get("orderNo");
    }
}
