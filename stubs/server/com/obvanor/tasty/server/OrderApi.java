// Part of the server stand-in (see TastyServer): a store's dishes, the customer's addresses and
// the order endpoints (settle, create, pay, ongoing list).
package com.obvanor.tasty.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Store page, settle and create an order from its dishes and the store's fees, pay, order list. */
final class OrderApi {

    private OrderApi() {
    }

    static void register() {
        TastyServer.ROUTES.put("/p/v1/store/details", OrderApi::storeDetails);
        TastyServer.ROUTES.put("/a/v1/user/address/list", OrderApi::addressList);
        TastyServer.ROUTES.put("/a/v1/order/settle2.do", OrderApi::settle);
        TastyServer.ROUTES.put("/a/v1/order/create.do", OrderApi::create);
        TastyServer.ROUTES.put("/a/v1/order/readyPay.do", OrderApi::readyPay);
        TastyServer.ROUTES.put("/a/v1/order/change.do", OrderApi::changePayMode);
        TastyServer.ROUTES.put("/a/v1/order/list/ongoing", OrderApi::ongoing);
        TastyServer.ROUTES.put("/a/v1/order/list/history", OrderApi::history);
    }

    /** StoreDto: the store, its delivery service, its groups as dish key lists and all its dishes. */
    static Object storeDetails(TastyServer.Call call) {
        JsonObject store = Data.store(Long.parseLong(call.param("storeId")));
        if (store == null) {
            throw new TastyServer.ApiError(2001, "No such store");
        }
        JsonObject details = new JsonObject();
        for (String name : new String[]{"storeId", "storeName", "address", "phone", "lat", "lng", "logoPath", "status", "service", "createTime"}) {
            details.add(name, store.get(name));
        }
        details.addProperty("supportObvanorPay", store.has("supportObvanorPay") ? store.get("supportObvanorPay").getAsInt() : 0);
        details.add("name", store.get("storeName"));
        details.addProperty("fav", StoreApi.ids(call.userOrNull(), "favStores").contains(store.get("storeId").getAsString()));
        JsonArray groups = new JsonArray();
        JsonArray dishes = new JsonArray();
        for (JsonElement element : store.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            JsonObject dto = new JsonObject();
            dto.add("groupId", group.get("groupId"));
            dto.add("groupName", group.get("groupName"));
            JsonArray keys = new JsonArray();
            for (JsonElement dishElement : group.getAsJsonArray("dishes")) {
                keys.add(dishElement.getAsJsonObject().get("dishKey"));
                dishes.add(dish(store, dishElement.getAsJsonObject(), call));
            }
            dto.add("dishKeyList", keys);
            groups.add(dto);
        }
        details.add("dishGroups", groups);
        details.add("dishList", dishes);
        return details;
    }

    /** DishDto of a dish of the store as the store page shows it: its store, on sale, the user's fav mark. */
    static JsonObject dish(JsonObject store, JsonObject stored, TastyServer.Call call) {
        JsonObject dish = stored.deepCopy();
        dish.add("storeId", store.get("storeId"));
        dish.add("storeName", store.get("storeName"));
        dish.add("storeStatus", store.get("status"));
        dish.addProperty("status", 1);
        dish.add("surplus", dish.get("dailyNum"));
        dish.addProperty("fav", StoreApi.ids(call.userOrNull(), "favDishes").contains(dish.get("dishKey").getAsString()));
        return dish;
    }

    static JsonArray addresses(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement element : Data.array("addresses")) {
            if (element.getAsJsonObject().get("uid").equals(user.get("uid"))) {
                list.add(element);
            }
        }
        return list;
    }

    static Object addressList(TastyServer.Call call) {
        return addresses(call.user());
    }

    /**
     * The order the call describes: its store, lines (dish keys in keyParam, counts in "num"),
     * goods fee, the store's delivery fee and minimum. Dishes of one order come from one store.
     */
    static JsonObject price(TastyServer.Call call, String keyParam) {
        String[] keys = call.param(keyParam).split(",");
        String[] nums = call.param("num").split(",");
        JsonObject order = new JsonObject();
        JsonArray lines = new JsonArray();
        int goods = 0;
        for (int i = 0; i < keys.length; i++) {
            JsonObject dish = null;
            for (JsonElement element : Data.array("stores")) {
                for (JsonElement group : element.getAsJsonObject().getAsJsonArray("groups")) {
                    JsonObject found = Data.find(group.getAsJsonObject().getAsJsonArray("dishes"), "dishKey", keys[i]);
                    if (found != null && (!order.has("storeId") || order.get("storeId").equals(element.getAsJsonObject().get("storeId")))) {
                        dish = found;
                        order.add("storeId", element.getAsJsonObject().get("storeId"));
                    }
                }
            }
            if (dish == null) {
                throw new TastyServer.ApiError(2002, "A dish of this order is no longer sold");
            }
            int num = Integer.parseInt(nums[i]);
            JsonObject line = new JsonObject();
            line.add("dishKey", dish.get("dishKey"));
            line.add("name", dish.get("dishName"));
            line.addProperty("number", num);
            line.add("unitFee", dish.get("price"));
            lines.add(line);
            goods += num * dish.get("price").getAsInt();
        }
        JsonObject service = Data.store(order.get("storeId").getAsLong()).getAsJsonObject("service");
        order.add("dishItem", lines);
        order.addProperty("goodsFee", goods);
        order.add("deliveryFee", service.get("money"));
        order.add("minimumMoney", service.get("minimumMoney"));
        order.addProperty("totalFee", goods + service.get("money").getAsInt());
        return order;
    }

    /** SettleResultDto: fees, the user's addresses, delivery times; refused below the store's minimum. */
    static Object settle(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonObject order = price(call, "dishKey");
        JsonObject settle = new JsonObject();
        settle.add("goodsFee", order.get("goodsFee"));
        settle.add("totalFee", order.get("totalFee"));
        settle.add("dishItem", order.get("dishItem"));
        settle.add("address", addresses(user));
        JsonArray coupons = new JsonArray();
        for (JsonElement element : Data.array("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (coupon.get("uid").equals(user.get("uid")) && coupon.get("showStatus").getAsInt() == 1) {
                JsonObject item = coupon.deepCopy();
                item.addProperty("showStatus", order.get("goodsFee").getAsInt() >= coupon.get("enoughMoney").getAsInt() ? 10 : 12);
                item.add("couponTitle", coupon.get("couponName"));
                coupons.add(item);
            }
        }
        settle.add("couponItems", coupons);
        settle.addProperty("optionalCouponTitle", coupons.size() + " coupons");
        JsonObject store = Data.store(order.get("storeId").getAsLong());
        settle.addProperty("mealNumber", store.has("mealNumber") ? store.get("mealNumber").getAsInt() : 0);
        settle.add("feature", store.get("feature"));
        JsonObject send = new JsonObject();
        send.add("fee", order.get("deliveryFee"));
        settle.add("sendInfo", send);
        JsonArray times = new JsonArray();
        long slot = (System.currentTimeMillis() / 1800000 + 2) * 1800000;
        for (int i = 0; i < 4; i++, slot += 1800000) {
            JsonObject time = new JsonObject();
            time.addProperty("title", new SimpleDateFormat("HH:mm", Locale.US).format(new Date(slot)));
            time.addProperty("timestamp", slot);
            times.add(time);
        }
        JsonObject day = new JsonObject();
        day.addProperty("day", "Today");
        day.add("time", times);
        JsonArray bookTime = new JsonArray();
        bookTime.add(day);
        settle.add("bookTime", bookTime);
        JsonObject message = new JsonObject();
        int shortage = order.get("minimumMoney").getAsInt() - order.get("goodsFee").getAsInt();
        message.addProperty("resultCode", shortage > 0 ? 2 : 1);
        message.addProperty("message", shortage > 0 ? String.format(Locale.US, "Add %.2f more to reach the minimum order", shortage / 100.0) : null);
        JsonObject result = new JsonObject();
        result.add("settle", settle);
        result.add("settleMessage", message);
        return result;
    }

    /**
     * OrderingDto: a new order of the user, to one of the user's addresses, at least the minimum,
     * with the store's next serial number, its diners and option; a chosen coupon of the user
     * (the goods reaching its amount) is used up and its face value comes off the total.
     */
    static Object create(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonObject order = price(call, "dishId");
        JsonObject address = Data.find(addresses(user), "addressId", call.param("addressId"));
        if (address == null) {
            throw new TastyServer.ApiError(2003, "Please choose a delivery address");
        }
        if (order.get("goodsFee").getAsInt() < order.get("minimumMoney").getAsInt()) {
            throw new TastyServer.ApiError(2004, "The order is below the store's minimum");
        }
        if (call.param("couponId") != null) {
            JsonObject coupon = Data.find(Data.array("coupons"), "couponId", call.param("couponId"));
            if (coupon == null || !coupon.get("uid").equals(user.get("uid")) || coupon.get("showStatus").getAsInt() != 1
                    || order.get("goodsFee").getAsInt() < coupon.get("enoughMoney").getAsInt()) {
                throw new TastyServer.ApiError(2102, "This coupon can not be used");
            }
            coupon.addProperty("showStatus", 2);
            int discount = Math.min(order.get("totalFee").getAsInt(), coupon.get("faceValue").getAsInt());
            order.add("couponId", coupon.get("couponId"));
            order.addProperty("discountFee", discount);
            order.addProperty("totalFee", order.get("totalFee").getAsInt() - discount);
        }
        int serial = 0;
        for (JsonElement element : Data.array("orders")) {
            if (element.getAsJsonObject().get("storeId").equals(order.get("storeId"))) {
                serial = Math.max(serial, element.getAsJsonObject().get("serialNumber").getAsInt());
            }
        }
        long orderNo = 20000 + Data.array("orders").size() + 1;
        order.addProperty("orderNo", orderNo);
        order.addProperty("serialNumber", serial + 1);
        order.addProperty("payType", 0);
        order.addProperty("mealNumber", call.param("mealNumber") == null ? 0 : Integer.parseInt(call.param("mealNumber")));
        order.addProperty("featureContent", call.param("featureContent"));
        order.add("uid", user.get("uid"));
        order.add("address", address);
        order.addProperty("deliveryTime", Long.parseLong(call.param("deliveryTime")));
        order.addProperty("createTime", System.currentTimeMillis());
        order.addProperty("payMode", 0);
        order.addProperty("remark", call.param("remark"));
        Data.array("orders").add(order);
        JsonObject result = new JsonObject();
        result.addProperty("result", 1);
        result.addProperty("orderNo", orderNo);
        return result;
    }

    static JsonObject order(TastyServer.Call call) {
        JsonObject order = Data.find(Data.array("orders"), "orderNo", call.param("orderNo"));
        if (order == null || !order.get("uid").equals(call.user().get("uid"))) {
            throw new TastyServer.ApiError(2005, "No such order");
        }
        return order;
    }

    /** ReadyPayDto: what the order costs and where it goes; Alipay, WeChat and cash offered. */
    static Object readyPay(TastyServer.Call call) {
        JsonObject order = order(call);
        JsonObject address = order.getAsJsonObject("address");
        JsonObject store = Data.store(order.get("storeId").getAsLong());
        JsonObject pay = new JsonObject();
        pay.add("orderNo", order.get("orderNo"));
        pay.add("totalFee", order.get("totalFee"));
        pay.add("address", address.get("detail"));
        pay.add("contacts", address.get("contacts"));
        pay.add("phone", address.get("phone"));
        pay.add("storeId", store.get("storeId"));
        pay.add("storeName", store.get("storeName"));
        pay.add("createTime", order.get("createTime"));
        pay.add("deliveryTime", order.get("deliveryTime"));
        pay.addProperty("defaultPayMode", 1);
        pay.addProperty("optionalPayMode", "1,2,3");
        return pay;
    }

    /**
     * PayDto for the chosen mode: cash (3) is settled at once; Alipay (1) and WeChat (2) answer
     * the order to hand to their app, which then pays or not.
     */
    static Object changePayMode(TastyServer.Call call) {
        JsonObject order = order(call);
        int mode = Integer.parseInt(call.param("payMode"));
        order.addProperty("payMode", mode);
        if (mode == 3) {
            order.addProperty("payType", 2);
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("payMode", mode);
        pay.add("orderNo", order.get("orderNo"));
        pay.addProperty("payNo", order.get("orderNo").getAsLong() * 10 + mode);
        pay.add("totalFee", order.get("totalFee"));
        JsonObject app = new JsonObject();
        app.addProperty("subject", "Order " + order.get("orderNo").getAsString());
        // The sign here is just the hex hash of the order's JSON text. Alipay and WeChat Pay
        // expect a payment order signed with the merchant's key, so their apps would not accept
        // this one.
        app.addProperty("sign", Integer.toHexString(order.toString().hashCode()));
        if (mode == 1) {
            pay.addProperty("payCode", 20);
            pay.add("alipay", app);
        } else if (mode == 2) {
            pay.addProperty("payCode", 30);
            app.addProperty("prepayId", pay.get("payNo").getAsString());
            pay.add("wechat", app);
        } else {
            pay.addProperty("payCode", 1);
        }
        return pay;
    }

    /**
     * The user's orders not yet rated or ended otherwise, as OrderDto, each with the track of the
     * stages it passed (ordered, paid or cash, accepted, dispatched, delivered).
     */
    static Object ongoing(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonArray list = new JsonArray();
        for (JsonElement element : Data.array("orders")) {
            JsonObject order = element.getAsJsonObject();
            int status = OperatorApi.status(order);
            if (!order.get("uid").equals(user.get("uid")) || status >= 40) {
                continue;
            }
            JsonObject store = Data.store(order.get("storeId").getAsLong());
            if (!order.has("createTime")) {
                order.addProperty("createTime", System.currentTimeMillis() - order.get("minutesAgo").getAsLong() * 60000);
                order.addProperty("deliveryTime", order.get("createTime").getAsLong() + store.getAsJsonObject("service").get("minute").getAsLong() * 60000);
            }
            JsonObject address = order.getAsJsonObject("address");
            JsonObject dto = new JsonObject();
            for (String name : new String[]{"orderNo", "storeId", "totalFee", "createTime", "deliveryTime"}) {
                dto.add(name, order.get(name));
            }
            dto.add("storeName", store.get("storeName"));
            dto.add("logoImg", store.get("logoPath"));
            dto.add("storePhones", store.get("phone"));
            dto.add("payType", order.get("payType"));
            dto.add("address", address.get("detail"));
            dto.add("contacts", address.get("contacts"));
            dto.add("phone", address.get("phone"));
            dto.add("duration", store.getAsJsonObject("service").get("minute"));
            dto.addProperty("supportCash", 1);
            JsonArray tracks = new JsonArray();
            tracks.add(track(1, "Ordered", status < 10 ? "Waiting for payment" : "", order));
            String[] stages = {"Cash on delivery", "Accepted", "Dispatched", "Delivered"};
            int[] from = {10, 23, 25, order.has("storeConfirmTime") ? 25 : 35};
            for (int i = 0; i < from.length && status >= from[i]; i++) {
                tracks.add(track(i + 2, i == 0 && order.get("payMode").getAsInt() != 3 ? "Paid" : stages[i], "", order));
            }
            tracks.get(tracks.size() - 1).getAsJsonObject().addProperty("shouldShowButton", 1);
            dto.add("trackList", tracks);
            list.add(dto);
        }
        return list;
    }

    /** HistoryListDto: the user's orders rated, refunded or cancelled, newest first, page pageIndex (from 1). */
    static Object history(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonArray all = new JsonArray();
        for (JsonElement element : Data.array("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("uid").equals(user.get("uid")) && OperatorApi.status(order) >= 40) {
                JsonObject store = Data.store(order.get("storeId").getAsLong());
                JsonObject dto = new JsonObject();
                for (String name : new String[]{"orderNo", "storeId", "uid", "totalFee", "createTime", "status"}) {
                    dto.add(name, order.get(name));
                }
                dto.add("storeName", store.get("storeName"));
                dto.add("logoImg", store.get("logoPath"));
                all.add(dto);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", all.size());
        result.add("list", OperatorApi.newestFirst(call, all));
        return result;
    }

    static JsonObject track(int status, String name, String text, JsonObject order) {
        JsonObject track = new JsonObject();
        track.addProperty("status", status);
        track.addProperty("statusName", name);
        track.add("createTime", order.get("createTime"));
        JsonObject detail = new JsonObject();
        detail.addProperty("text", text);
        track.add("detail", detail);
        return track;
    }
}
