// Part of the server stand-in (see TastyServer): the operator's operating settings: business mode
// and hours, open status, delivery areas, staff, pay bill detail, refund and remark, revenue and
// withdrawals, binding the account to withdraw to.
package com.obvanor.tasty.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Settings of the logged-in user's store, its people, its pay bills and its money. */
final class SettingsApi {

    /** Role ids and the names the app shows for them. */
    static final String[][] ROLES = {{"1", "店主"}, {"2", "店长"}, {"5", "接单员"}, {"9", "配送员"}, {"4", "客服"}};

    private SettingsApi() {
    }

    static void register() {
        TastyServer.ROUTES.put("/s/v1/store/opening/index", SettingsApi::opening);
        TastyServer.ROUTES.put("/s/v1/store/opening/updateOpenHours2.do", call -> hours(call, 1, "openHours", "advanceReserveDays", "days"));
        TastyServer.ROUTES.put("/s/v1/store/opening/updateServiceHours.do", call -> hours(call, 2, "serviceHours", "acceptOrderDeadline", "minute"));
        TastyServer.ROUTES.put("/s/v1/store/status/update.do", SettingsApi::status);
        TastyServer.ROUTES.put("/s/v1/store/service/list", call -> list(OperatorApi.store(call), "areas"));
        TastyServer.ROUTES.put("/s/v1/store/service/add.do", call -> saveArea(call, new JsonObject()));
        TastyServer.ROUTES.put("/s/v1/store/service/update.do", call -> saveArea(call, area(call)));
        TastyServer.ROUTES.put("/s/v1/store/service/delete.do", call -> {
            list(OperatorApi.store(call), "areas").remove(area(call));
            return list(OperatorApi.store(call), "areas");
        });
        TastyServer.ROUTES.put("/s/v1/store/staff/list", SettingsApi::staffList);
        TastyServer.ROUTES.put("/s/v1/store/staff/searchUser.do", SettingsApi::searchUser);
        TastyServer.ROUTES.put("/s/v1/store/staff/edit.do", SettingsApi::editStaff);
        TastyServer.ROUTES.put("/s/v1/store/staff/delete.do", SettingsApi::deleteStaff);
        TastyServer.ROUTES.put("/s/v1/order/mazingPay/detail", call -> payDto(pay(call)));
        TastyServer.Handler reject = TastyServer.ROUTES.get("/s/v1/store/orders/operate/new/reject.do");
        TastyServer.ROUTES.put("/s/v1/store/orders/operate/new/reject.do", call -> {
            JsonObject pay = Data.find(Data.array("pays"), "orderNo", call.param("orderNo"));
            return pay == null ? reject.handle(call) : refund(call);
        });
        TastyServer.ROUTES.put("/s/v1/store/orders/operate/storeRemark.do", call -> {
            JsonObject pay = pay(call);
            pay.addProperty("storeRemark", call.param("storeRemark"));
            return pay.get("orderNo");
        });
        TastyServer.ROUTES.put("/s/v1/store/balance/get", SettingsApi::balance);
        TastyServer.ROUTES.put("/s/v1/statistics/accounts/detail", SettingsApi::accountDetails);
        TastyServer.ROUTES.put("/s/v1/store/pay/withdraw.do", SettingsApi::withdraw);
        TastyServer.ROUTES.put("/s/v1/store/withdraws/list", call -> {
            JsonArray withdraws = list(OperatorApi.store(call), "withdraws");
            JsonArray newestFirst = new JsonArray();
            for (int i = withdraws.size() - 1; i >= 0; i--) {
                newestFirst.add(withdraws.get(i));
            }
            return page(call, newestFirst);
        });
        TastyServer.ROUTES.put("/s/v1/store/withdraws/detail", SettingsApi::withdrawDetail);
        TastyServer.ROUTES.put("/s/v1/store/user/account/bindAccount.do", SettingsApi::bindAccount);
    }

    /** The owner's array "name", made empty on first use. */
    static JsonArray list(JsonObject owner, String name) {
        if (!owner.has(name)) {
            owner.add(name, new JsonArray());
        }
        return owner.getAsJsonArray(name);
    }

    /** OpeningDto of the store. */
    static Object opening(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        JsonObject result = new JsonObject();
        for (String name : new String[]{"bizType", "status", "openHours", "serviceHours", "advanceReserveDays", "acceptOrderDeadline"}) {
            result.add(name, store.get(name));
        }
        return result;
    }

    /** Makes the store of business type bizType with these hours and reserve days or deadline. */
    static Object hours(TastyServer.Call call, int bizType, String hours, String field, String param) {
        JsonObject store = OperatorApi.store(call);
        store.addProperty("bizType", bizType);
        store.addProperty(hours, call.param("hours"));
        store.addProperty(field, Integer.parseInt(call.param(param)));
        return store.get("storeId");
    }

    /** Moves the open status from oldStatus to newStatus; code 2010 when it is no longer oldStatus. */
    static Object status(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        if (!store.get("status").getAsString().equals(call.param("oldStatus"))) {
            throw new TastyServer.ApiError(2010, "The store status has changed meanwhile");
        }
        store.addProperty("status", Integer.parseInt(call.param("newStatus")));
        return store.get("status");
    }

    /** The store's delivery area "rangeId"; code 2011 when it has none. */
    static JsonObject area(TastyServer.Call call) {
        JsonObject area = Data.find(list(OperatorApi.store(call), "areas"), "rangeId", call.param("rangeId"));
        if (area == null) {
            throw new TastyServer.ApiError(2011, "No such delivery area");
        }
        return area;
    }

    /** Writes the call's terms and corners ("lat,lng|lat,lng...") into the area; DispatchDto list. */
    static Object saveArea(TastyServer.Call call, JsonObject area) {
        JsonArray areas = list(OperatorApi.store(call), "areas");
        if (!area.has("rangeId")) {
            area.addProperty("rangeId", StoreAdminApi.nextId(areas, "rangeId", 1));
            area.addProperty("name", "Area " + (areas.size() + 1));
            areas.add(area);
        }
        for (String name : new String[]{"minute", "minimumMoney", "money", "fullFreeFreight"}) {
            area.addProperty(name, call.param(name) == null ? 0 : Integer.parseInt(call.param(name)));
        }
        area.addProperty("remark", call.param("remark"));
        area.addProperty("cutValue", "[[" + call.param("cutValue").replace("|", "],[") + "]]");
        return areas;
    }

    /** StaffDto of a user, with the names of its roles at the store. */
    static JsonObject staffDto(JsonObject user) {
        String names = "";
        for (String id : user.get("roleIds").getAsString().split(",")) {
            for (String[] role : ROLES) {
                if (role[0].equals(id)) {
                    names += (names.isEmpty() ? "" : ",") + role[1];
                }
            }
        }
        JsonObject dto = new JsonObject();
        dto.add("uid", user.get("uid"));
        dto.add("name", user.has("staffName") ? user.get("staffName") : user.get("nickname"));
        dto.add("nickname", user.get("nickname"));
        dto.add("phone", user.get("passport"));
        dto.add("roleIds", user.get("roleIds"));
        dto.addProperty("roleNames", names);
        dto.addProperty("imid", user.get("imId").getAsString());
        return dto;
    }

    static Object staffList(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        JsonArray list = new JsonArray();
        for (JsonElement element : Data.array("users")) {
            if (element.getAsJsonObject().get("storeId").equals(store.get("storeId"))) {
                list.add(staffDto(element.getAsJsonObject()));
            }
        }
        return list;
    }

    /** The user of the phone (sent in plain), as staff of this store or not yet; code 2012 if none. */
    static Object searchUser(TastyServer.Call call) throws Exception {
        JsonObject store = OperatorApi.store(call);
        JsonObject user = UserApi.user(call.param("countryCode"), UserApi.encrypt(call.param("phone")));
        if (user == null) {
            throw new TastyServer.ApiError(2012, "No user with this phone number");
        }
        JsonObject dto = staffDto(user);
        if (!user.get("storeId").equals(store.get("storeId"))) {
            dto.addProperty("roleIds", "");
            dto.addProperty("roleNames", "");
        }
        return dto;
    }

    /** The user "uid" if not working for another store; code 2013 otherwise. */
    static JsonObject staff(TastyServer.Call call, JsonObject store) {
        JsonObject user = Data.user(Long.parseLong(call.param("uid")));
        if (user == null || user.get("storeId").getAsLong() != 0 && !user.get("storeId").equals(store.get("storeId"))) {
            throw new TastyServer.ApiError(2013, "This user works for another store");
        }
        return user;
    }

    /** Takes the user on as staff of the store, or changes its name and roles. */
    static Object editStaff(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        JsonObject user = staff(call, store);
        user.add("storeId", store.get("storeId"));
        user.addProperty("staffName", call.param("name"));
        user.addProperty("roleIds", call.param("roleIds"));
        return user.get("uid");
    }

    /** Lets a member of the staff go; the owner stays (code 2014). */
    static Object deleteStaff(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        JsonObject user = staff(call, store);
        if (user.get("uid").equals(store.get("ownerUid"))) {
            throw new TastyServer.ApiError(2014, "The owner can not be removed");
        }
        user.addProperty("storeId", 0);
        user.addProperty("roleIds", "");
        user.remove("staffName");
        return user.get("uid");
    }

    /** The store's pay bill "orderNo"; code 2005 when it has none. */
    static JsonObject pay(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        JsonObject pay = Data.find(Data.array("pays"), "orderNo", call.param("orderNo"));
        if (pay == null || !pay.get("storeId").equals(store.get("storeId"))) {
            throw new TastyServer.ApiError(2005, "No such order");
        }
        return pay;
    }

    /** PayHistoryDto2: a paid bill (35) may be refunded. */
    static Object payDto(JsonObject pay) {
        JsonObject dto = pay.deepCopy();
        JsonObject user = Data.user(pay.get("uid").getAsLong());
        dto.add("storeName", Data.store(pay.get("storeId").getAsLong()).get("storeName"));
        dto.add("contacts", user.get("nickname"));
        dto.add("phone", user.get("passport"));
        dto.add("imId", user.get("imId"));
        dto.addProperty("allowRefund", pay.get("status").getAsInt() == 35 ? 1 : 0);
        return dto;
    }

    /** Refunds a paid bill (status 45) with the store's cause; code 3057 once handled. */
    static Object refund(TastyServer.Call call) {
        JsonObject pay = pay(call);
        if (pay.get("status").getAsInt() != 35) {
            throw new TastyServer.ApiError(3057, "The order has already been handled");
        }
        pay.addProperty("status", 45);
        pay.addProperty("rejectRemark", call.param("rejectComment"));
        return pay.get("orderNo");
    }

    /** The paid bills' money of the store, less what was withdrawn (in fen). */
    static long available(JsonObject store) {
        long money = 0;
        for (JsonElement element : Data.array("pays")) {
            JsonObject pay = element.getAsJsonObject();
            if (pay.get("storeId").equals(store.get("storeId")) && pay.get("status").getAsInt() == 35) {
                money += pay.get("actualFee").getAsLong();
            }
        }
        for (JsonElement element : list(store, "withdraws")) {
            money -= element.getAsJsonObject().get("amount").getAsLong();
        }
        return money;
    }

    /** StoreRevenueDto: the money to withdraw, the bound account and the last withdrawal. */
    static Object balance(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        JsonArray withdraws = list(store, "withdraws");
        JsonObject result = new JsonObject();
        result.addProperty("withdraw", available(store));
        result.addProperty("settled", available(store));
        result.addProperty("dealing", 0);
        result.add("accountNo", store.get("accountNo"));
        result.add("realname", store.get("accountName"));
        if (withdraws.size() > 0) {
            JsonObject last = withdraws.get(withdraws.size() - 1).getAsJsonObject();
            result.addProperty("lastWithdrawAmount", String.format("%.2f", last.get("amount").getAsLong() * 0.01));
            result.addProperty("lastWithdrawTime", last.get("createTime").getAsString());
        }
        return result;
    }

    /** StoreIAEDto list, newest first: the store's paid bills in (1), its refunds and withdrawals out (2). */
    static Object accountDetails(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        JsonArray all = new JsonArray();
        for (JsonElement element : Data.array("pays")) {
            JsonObject pay = element.getAsJsonObject();
            if (pay.get("storeId").equals(store.get("storeId")) && OperatorApi.paid(pay)) {
                all.add(entry(pay.get("orderNo"), pay.get("createTime"), pay.get("actualFee"), 1));
                if (pay.get("status").getAsInt() == 45) {
                    all.add(entry(pay.get("orderNo"), pay.get("createTime"), pay.get("actualFee"), 2));
                }
            }
        }
        for (JsonElement element : list(store, "withdraws")) {
            JsonObject withdraw = element.getAsJsonObject();
            all.add(entry(withdraw.get("withdrawId"), withdraw.get("createTime"), withdraw.get("amount"), 2));
        }
        List<JsonElement> newestFirst = new ArrayList<>();
        all.forEach(newestFirst::add);
        newestFirst.sort(Comparator.comparingLong(e -> -e.getAsJsonObject().get("createTime").getAsLong()));
        all = new JsonArray();
        newestFirst.forEach(all::add);
        return page(call, all);
    }

    static JsonObject entry(JsonElement orderNo, JsonElement time, JsonElement fee, int status) {
        JsonObject dto = new JsonObject();
        dto.add("orderNo", orderNo);
        dto.add("createTime", time);
        dto.add("tradeFee", fee);
        dto.addProperty("status", status);
        return dto;
    }

    /** Requests (withdrawStatus 1) a withdrawal of "money" fen to the bound account; code 2015 without one, 2016 over the balance. */
    static Object withdraw(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        long money = Long.parseLong(call.param("money"));
        if (!store.has("accountNo")) {
            throw new TastyServer.ApiError(2015, "Bind an account first");
        }
        if (money <= 0 || money > available(store)) {
            throw new TastyServer.ApiError(2016, "The amount is more than the balance");
        }
        JsonArray withdraws = list(store, "withdraws");
        JsonObject withdraw = new JsonObject();
        withdraw.addProperty("withdrawId", StoreAdminApi.nextId(withdraws, "withdrawId", 1));
        withdraw.addProperty("amount", money);
        withdraw.addProperty("createTime", System.currentTimeMillis());
        withdraw.add("accountNo", store.get("accountNo"));
        withdraw.addProperty("accountType", Integer.parseInt(call.param("payMode")));
        withdraw.addProperty("withdrawStatus", 1);
        withdraws.add(withdraw);
        return withdraw.get("withdrawId");
    }

    /** StoreWithdrawsDeatilDto of the store's withdrawal "withdrawId", paid out whole (no subsidy, no fee); code 2017 if none. */
    static Object withdrawDetail(TastyServer.Call call) {
        JsonObject withdraw = Data.find(list(OperatorApi.store(call), "withdraws"), "withdrawId", call.param("withdrawId"));
        if (withdraw == null) {
            throw new TastyServer.ApiError(2017, "No such withdrawal");
        }
        JsonObject dto = withdraw.deepCopy();
        dto.add("applyAmount", withdraw.get("amount"));
        dto.addProperty("subsidy", 0);
        dto.addProperty("poundage", 0);
        return dto;
    }

    /**
     * Binds the account (accountNo, 3DES-encrypted as RequestFactory sends it, kept in plain) and
     * its holder's name to the store, once "idcode" is the last code sent to the user's phone, as
     * the app names it: its number or its shown (passport) form; code 1002 otherwise.
     */
    static Object bindAccount(TastyServer.Call call) throws Exception {
        JsonObject store = OperatorApi.store(call);
        JsonObject user = call.user();
        String shown = user.has("passport") ? UserApi.encrypt(user.get("passport").getAsString()) : null;
        String code = null;
        for (JsonElement element : StoreAdminApi.list("sms")) {
            String receiver = element.getAsJsonObject().get("receiver").getAsString();
            if (receiver.equals(user.get("mobile").getAsString()) || receiver.equals(shown)) {
                code = element.getAsJsonObject().get("code").getAsString();
            }
        }
        if (code == null || !code.equals(call.param("idcode"))) {
            throw new TastyServer.ApiError(1002, "Wrong verification code");
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("DES_KEY_PLACEHOLDER_0001".getBytes("UTF-8"), "DESede"));
        store.addProperty("accountNo", new String(cipher.doFinal(Base64.getMimeDecoder().decode(call.param("accountNo").trim())), "UTF-8"));
        store.addProperty("accountName", call.param("accountName"));
        store.addProperty("accountType", Integer.parseInt(call.param("accountType")));
        return store.get("accountNo");
    }

    /** Page pageIndex (from 1) of pageSize of the list. */
    static JsonArray page(TastyServer.Call call, JsonArray all) {
        int size = Integer.parseInt(call.param("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (Integer.parseInt(call.param("pageIndex")) - 1) * size; i < all.size() && list.size() < size; i++) {
            list.add(all.get(i));
        }
        return list;
    }
}
