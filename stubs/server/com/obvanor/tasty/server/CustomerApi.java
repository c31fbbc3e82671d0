// Part of the server stand-in (see TastyServer): the customer's own things: delivery addresses,
// coupons and exchange codes, inbox, order detail, cancel, receive, rating, and in-store pay bills.
package com.obvanor.tasty.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Order states as OrderApi and OrderOpsApi use them: cancelled by the customer 65 (only before the
 * store accepts, below 15), received by the customer 35 (once on its way, 25), rated 40 (once
 * dispatched, delivered or received, 25..35). In-store pay bills ("pays"): created unpaid 10, paid 35, rated 40.
 */
final class CustomerApi {

    private CustomerApi() {
    }

    static void register() {
        TastyServer.ROUTES.put("/a/v1/user/address/save.do", CustomerApi::saveAddress);
        TastyServer.ROUTES.put("/a/v1/user/address/delete.do", CustomerApi::deleteAddress);
        TastyServer.ROUTES.put("/a/v1/coupon/list", CustomerApi::coupons);
        TastyServer.ROUTES.put("/a/v1/coupon/exchange.do", CustomerApi::exchange);
        TastyServer.ROUTES.put("/a/v1/user/message/list", CustomerApi::messages);
        TastyServer.ROUTES.put("/a/v1/user/message/read", CustomerApi::readMessages);
        TastyServer.ROUTES.put("/a/v1/order/detail", CustomerApi::orderDetail);
        TastyServer.ROUTES.put("/a/v1/order/cancel.do", call -> move(OrderApi.order(call), 0, 14, 65));
        TastyServer.ROUTES.put("/a/v1/order/received.do", call -> move(OrderApi.order(call), 25, 25, 35));
        TastyServer.ROUTES.put("/a/v1/comment/add.do", CustomerApi::comment);
        TastyServer.ROUTES.put("/a/v1/order/commentSuccess/gift", CustomerApi::commentGift);
        TastyServer.ROUTES.put("/a/v1/order/obvanorPay/settle.do", CustomerApi::paySettle);
        TastyServer.ROUTES.put("/a/v1/order/obvanorPay/create.do", CustomerApi::payCreate);
        TastyServer.ROUTES.put("/a/v1/order/mazingPay/userDetail", call -> payDto(pay(call)));
        TastyServer.ROUTES.put("/a/v1/order/mazingPay/list/ongoing", call -> pays(call, false));
        TastyServer.ROUTES.put("/a/v1/order/mazingPay/list/history", CustomerApi::payHistory);
    }

    static boolean mine(JsonObject entry, JsonObject user) {
        return entry.has("uid") && entry.get("uid").equals(user.get("uid"));
    }

    /** Adds (addressId 0) or changes one of the user's addresses; a default one makes the others not default. */
    static Object saveAddress(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonArray all = Data.array("addresses");
        JsonObject address;
        if ("0".equals(call.param("addressId"))) {
            long id = 300;
            for (JsonElement element : all) {
                id = Math.max(id, element.getAsJsonObject().get("addressId").getAsLong());
            }
            address = new JsonObject();
            address.add("uid", user.get("uid"));
            address.addProperty("addressId", id + 1);
            address.addProperty("chooseCode", 1);
            all.add(address);
        } else {
            address = Data.find(OrderApi.addresses(user), "addressId", call.param("addressId"));
            if (address == null) {
                throw new TastyServer.ApiError(2101, "No such address");
            }
        }
        String[][] names = {{"districtCode", "districtCode"}, {"name", "name"}, {"detail", "detail"}, {"contacts", "contacts"},
                {"phone", "phone"}, {"addLng", "lng"}, {"addLat", "lat"}, {"remark", "remark"}, {"fullAddress", "fullAddress"}};
        for (String[] name : names) {
            address.addProperty(name[1], call.param(name[0]));
        }
        int status = Integer.parseInt(call.param("status"));
        if (status == 1) {
            for (JsonElement element : OrderApi.addresses(user)) {
                element.getAsJsonObject().addProperty("status", 2);
            }
        }
        address.addProperty("status", status);
        return address.get("addressId");
    }

    static Object deleteAddress(TastyServer.Call call) {
        JsonObject address = Data.find(OrderApi.addresses(call.user()), "addressId", call.param("addressId"));
        if (address == null) {
            throw new TastyServer.ApiError(2101, "No such address");
        }
        Data.array("addresses").remove(address);
        return address.get("addressId");
    }

    /** The user's coupons, newest first, page pageIndex (from 1) of pageSize. */
    static Object coupons(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonArray list = new JsonArray();
        JsonArray all = Data.array("coupons");
        int skip = (Integer.parseInt(call.param("pageIndex")) - 1) * Integer.parseInt(call.param("pageSize"));
        for (int i = all.size() - 1; i >= 0 && list.size() < Integer.parseInt(call.param("pageSize")); i--) {
            if (mine(all.get(i).getAsJsonObject(), user) && skip-- <= 0) {
                list.add(all.get(i));
            }
        }
        return list;
    }

    /** Turns an unused exchange code into a coupon of the user; the code is then used up. */
    static Object exchange(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonObject code = Data.find(Data.array("couponCodes"), "code", call.param("couponCode"));
        JsonObject result = new JsonObject();
        if (code == null || code.has("usedBy")) {
            result.addProperty("success", 0);
            result.addProperty("msg", "This code is not valid or already used");
            return result;
        }
        code.add("usedBy", user.get("uid"));
        JsonObject coupon = code.getAsJsonObject("coupon").deepCopy();
        coupon.add("uid", user.get("uid"));
        coupon.addProperty("couponId", 900 + Data.array("coupons").size() + 1);
        coupon.addProperty("couponCode", call.param("couponCode"));
        coupon.addProperty("showStatus", 1);
        Data.array("coupons").add(coupon);
        result.addProperty("success", 1);
        result.addProperty("msg", "Exchanged: " + coupon.get("couponName").getAsString());
        return result;
    }

    /** The user's (or with storeId the store's) messages older than createTime (0: newest), newest first. */
    static Object messages(TastyServer.Call call) {
        JsonObject user = call.user();
        long before = Long.parseLong(call.param("createTime"));
        JsonArray list = new JsonArray();
        JsonArray all = Data.array("messages");
        for (int i = all.size() - 1; i >= 0 && list.size() < Integer.parseInt(call.param("pageSize")); i--) {
            JsonObject message = all.get(i).getAsJsonObject();
            if (owns(message, user, call.param("storeId")) && (before == 0 || message.get("createTime").getAsLong() < before)) {
                JsonObject dto = message.deepCopy();
                if (message.has("target") && message.get("target").getAsString().startsWith("/")) {
                    dto.addProperty("target", call.baseUrl() + message.get("target").getAsString());
                }
                list.add(dto);
            }
        }
        return list;
    }

    static boolean owns(JsonObject message, JsonObject user, String storeId) {
        return storeId != null ? message.has("storeId") && storeId.equals(message.get("storeId").getAsString()) : mine(message, user);
    }

    /** Marks the user's (or the store's) messages read; answers how many were unread. */
    static Object readMessages(TastyServer.Call call) {
        JsonObject user = call.user();
        int n = 0;
        for (JsonElement element : Data.array("messages")) {
            JsonObject message = element.getAsJsonObject();
            if (owns(message, user, call.param("storeId")) && !(message.has("read") && message.get("read").getAsBoolean())) {
                message.addProperty("read", true);
                n++;
            }
        }
        return n;
    }

    /** OrderDetailDto of one of the user's orders. */
    static Object orderDetail(TastyServer.Call call) {
        JsonObject order = OrderApi.order(call);
        JsonObject store = Data.store(order.get("storeId").getAsLong());
        JsonObject dto = new JsonObject();
        for (String name : new String[]{"orderNo", "storeId", "totalFee", "goodsFee", "payMode", "payType", "remark", "createTime", "deliveryTime"}) {
            dto.add(name, order.get(name));
        }
        dto.addProperty("status", OperatorApi.status(order));
        JsonObject address = order.getAsJsonObject("address");
        dto.add("address", address.get("detail"));
        dto.add("contacts", address.get("contacts"));
        dto.add("phone", address.get("phone"));
        dto.add("storeName", store.get("storeName"));
        dto.add("storePhone", store.get("phone"));
        dto.add("storePhones", store.get("phone"));
        JsonObject send = new JsonObject();
        send.add("fee", order.get("deliveryFee"));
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

    /** Moves an order of state from..to into state "to"; refused otherwise. */
    static Object move(JsonObject order, int from, int to, int state) {
        int status = OperatorApi.status(order);
        if (status < from || status > to) {
            throw new TastyServer.ApiError(3057, "The order can no longer be changed this way");
        }
        order.addProperty("status", state);
        return order.get("orderNo");
    }

    /** Rates a delivered order or a paid bill (star 10..50), once; the store keeps the comment in whole stars. */
    static Object comment(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonObject order = Data.find(Data.array("orders"), "orderNo", call.param("orderNo"));
        if (order == null) {
            order = Data.find(Data.array("pays"), "orderNo", call.param("orderNo"));
        }
        if (order == null || !mine(order, user)) {
            throw new TastyServer.ApiError(2005, "No such order");
        }
        move(order, 25, 35, 40);
        order.addProperty("star", Integer.parseInt(call.param("star")));
        long id = 800;
        for (JsonElement element : Data.array("comments")) {
            id = Math.max(id, element.getAsJsonObject().get("commentId").getAsLong());
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", id + 1);
        comment.add("orderNo", order.get("orderNo"));
        comment.add("storeId", order.get("storeId"));
        comment.add("uid", user.get("uid"));
        comment.addProperty("star", order.get("star").getAsInt() / 10);
        comment.addProperty("content", call.param("content"));
        comment.addProperty("feedbackCode", call.param("feedbackCode"));
        comment.addProperty("createTime", System.currentTimeMillis());
        Data.array("comments").add(comment);
        return "ok";
    }

    /**
     * CommentGiftDto: while rating gifts are on (commentGiftControl 1), the user's first rating of
     * the order earns the coupon of "commentGift" (status 1 with its face value), once; else status 0.
     */
    static Object commentGift(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonObject comment = Data.find(Data.array("comments"), "orderNo", call.param("orderNo"));
        JsonObject gift = new JsonObject();
        gift.addProperty("status", 0);
        if (TastyServer.state.get("commentGiftControl").getAsInt() == 1 && comment != null && mine(comment, user) && !comment.has("giftCouponId")) {
            JsonObject coupon = TastyServer.state.getAsJsonObject("commentGift").deepCopy();
            coupon.add("uid", user.get("uid"));
            coupon.addProperty("couponId", 900 + Data.array("coupons").size() + 1);
            coupon.addProperty("showStatus", 1);
            Data.array("coupons").add(coupon);
            comment.add("giftCouponId", coupon.get("couponId"));
            gift.addProperty("status", 1);
            gift.add("faveValueText", coupon.get("faceValueText"));
        }
        return gift;
    }

    /** ObvanorPaySettleDto: the store's address and the user's unused coupons. */
    static Object paySettle(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonObject store = Data.store(Long.parseLong(call.param("storeId")));
        if (store == null) {
            throw new TastyServer.ApiError(2001, "No such store");
        }
        JsonArray coupons = new JsonArray();
        for (JsonElement element : Data.array("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (mine(coupon, user) && coupon.get("showStatus").getAsInt() == 1) {
                coupons.add(coupon);
            }
        }
        JsonObject settle = new JsonObject();
        settle.add("storeAddress", store.get("address"));
        settle.add("couponItems", coupons);
        settle.addProperty("optionalPayMode", "1,2");
        settle.addProperty("defaultPayMode", 1);
        settle.addProperty("optionalCouponTitle", coupons.size() + " coupons");
        return settle;
    }

    /**
     * A new unpaid bill of payFee at the store; a chosen coupon of the user (a voucher or an
     * over-amount one, the bill reaching its amount) is used up and its face value is the discount. Answers the PayDto to hand to Alipay (1) or WeChat (2).
     */
    static Object payCreate(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonObject store = Data.store(Long.parseLong(call.param("storeId")));
        if (store == null) {
            throw new TastyServer.ApiError(2001, "No such store");
        }
        int fee = Integer.parseInt(call.param("payFee"));
        int discount = 0;
        if (call.param("couponId") != null) {
            JsonObject coupon = Data.find(Data.array("coupons"), "couponId", call.param("couponId"));
            if (coupon == null || !mine(coupon, user) || coupon.get("showStatus").getAsInt() != 1 || fee < coupon.get("enoughMoney").getAsInt()) {
                throw new TastyServer.ApiError(2102, "This coupon can not be used");
            }
            coupon.addProperty("showStatus", 2);
            discount = Math.min(fee, coupon.get("faceValue").getAsInt());
        }
        JsonObject pay = new JsonObject();
        long orderNo = 40000 + Data.array("pays").size() + 1;
        pay.addProperty("orderNo", orderNo);
        pay.add("storeId", store.get("storeId"));
        pay.add("uid", user.get("uid"));
        pay.addProperty("status", 10);
        int mode = Integer.parseInt(call.param("payMode"));
        pay.addProperty("payMode", mode);
        pay.addProperty("totalFee", fee);
        pay.addProperty("discountFee", discount);
        pay.addProperty("actualFee", fee - discount);
        pay.addProperty("createTime", System.currentTimeMillis());
        pay.addProperty("userTableNoRemark", call.param("userTableNoRemark"));
        pay.addProperty("storeRemark", "");
        Data.array("pays").add(pay);
        JsonObject dto = new JsonObject();
        dto.addProperty("payMode", mode);
        dto.addProperty("orderNo", orderNo);
        dto.addProperty("payNo", orderNo * 10 + mode);
        dto.addProperty("totalFee", fee - discount);
        JsonObject app = new JsonObject();
        app.addProperty("subject", "Bill " + orderNo);
        // The sign is only the hex hash code of the bill's JSON, unlike Alipay and WeChat Pay,
        // where a payment order has to be signed with the merchant's key before the payment app
        // accepts it.
        app.addProperty("sign", Integer.toHexString(pay.toString().hashCode()));
        if (mode == 2) {
            dto.addProperty("payCode", 30);
            // The prepay id is just the payNo here, unlike WeChat Pay, where the prepay id is
            // issued by WeChat's own order API.
            app.addProperty("prepayId", dto.get("payNo").getAsString());
            dto.add("wechat", app);
        } else {
            dto.addProperty("payCode", 20);
            dto.add("alipay", app);
        }
        return dto;
    }

    static JsonObject pay(TastyServer.Call call) {
        JsonObject pay = Data.find(Data.array("pays"), "orderNo", call.param("orderNo"));
        if (pay == null || !mine(pay, call.user())) {
            throw new TastyServer.ApiError(2005, "No such order");
        }
        return pay;
    }

    /** ObvanorPayDetailDto: the bill with its store. */
    static JsonObject payDto(JsonObject pay) {
        JsonObject store = Data.store(pay.get("storeId").getAsLong());
        JsonObject dto = pay.deepCopy();
        dto.addProperty("payStatus", pay.get("status").getAsInt() >= 35 && pay.get("status").getAsInt() < 60 ? 1 : 0);
        dto.add("storeName", store.get("storeName"));
        dto.add("storeAddress", store.get("address"));
        dto.add("logoImg", store.get("logoPath"));
        dto.add("storePhones", store.get("phone"));
        dto.addProperty("optionalPayMode", "1,2");
        return dto;
    }

    /** The user's bills not yet rated (history false) or rated and cancelled ones (true), newest first. */
    static JsonArray pays(TastyServer.Call call, boolean history) {
        JsonObject user = call.user();
        JsonArray list = new JsonArray();
        JsonArray all = Data.array("pays");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject pay = all.get(i).getAsJsonObject();
            if (mine(pay, user) && (pay.get("status").getAsInt() >= 40) == history) {
                list.add(payDto(pay));
            }
        }
        return list;
    }

    static Object payHistory(TastyServer.Call call) {
        JsonArray all = pays(call, true);
        int size = Integer.parseInt(call.param("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (Integer.parseInt(call.param("pageIndex")) - 1) * size; i < all.size() && list.size() < size; i++) {
            list.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", all.size());
        result.add("list", list);
        return result;
    }
}
