// Part of the server stand-in (see TastyServer): opening a store and the operator's store profile:
// invite codes, open store, store card, store update, store news, comments on the store, audits.
package com.obvanor.tasty.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Store opening, profile, news, comments and the five certification audits of a store. */
final class StoreAdminApi {

    /** The audits of a store, each 20 % of the progress once passed. */
    static final String[] AUDITS = {"user", "health", "facility", "businessLicense", "cateringCertification"};

    private StoreAdminApi() {
    }

    static void register() {
        TastyServer.ROUTES.put("/a/v1/store/invite/validate.do", StoreAdminApi::validateInvite);
        TastyServer.ROUTES.put("/p/v1/store/openstore.do", StoreAdminApi::openStore);
        TastyServer.ROUTES.put("/s/v1/store/card", StoreAdminApi::card);
        TastyServer.ROUTES.put("/s/v1/store/update.do", StoreAdminApi::update);
        TastyServer.ROUTES.put("/p/v1/store/news/page", StoreAdminApi::newsPage);
        TastyServer.ROUTES.put("/s/v1/store/news/add.do", StoreAdminApi::addNews);
        TastyServer.ROUTES.put("/s/v1/comment/list", call -> {
            OperatorApi.store(call);
            return BrowseApi.comments(call);
        });
        TastyServer.ROUTES.put("/s/v1/store/audit/user/get", call -> audit(OperatorApi.store(call), "user"));
        TastyServer.ROUTES.put("/s/v1/store/audit/facility/get", call -> audit(OperatorApi.store(call), "facility"));
        TastyServer.ROUTES.put("/s/v1/store/audit/businessLicense/get", call -> audit(OperatorApi.store(call), "businessLicense"));
        TastyServer.ROUTES.put("/s/v1/store/audit/cateringCertification/get", call -> audit(OperatorApi.store(call), "cateringCertification"));
        TastyServer.ROUTES.put("/s/v1/store/audit/health/list", call -> audits(OperatorApi.store(call)).getAsJsonArray("health"));
        TastyServer.ROUTES.put("/s/v1/store/audit/user.do", call -> submit(call, "user", "realName:realname", "identity", "phone", "iface:iFace", "iback:iBack", "ihold:iHold"));
        TastyServer.ROUTES.put("/s/v1/store/audit/facility.do", call -> submit(call, "facility", "kitchenType", "kitchenAddress", "scale", "remark", "pics"));
        TastyServer.ROUTES.put("/s/v1/store/audit/businessLicense.do", call -> submit(call, "businessLicense", "businessLicense"));
        TastyServer.ROUTES.put("/s/v1/store/audit/cateringCertification.do", call -> submit(call, "cateringCertification", "cateringCertification"));
        TastyServer.ROUTES.put("/s/v1/store/audit/health.do", StoreAdminApi::submitHealth);
    }

    static long nextId(JsonArray array, String field, long first) {
        long id = first;
        for (JsonElement element : array) {
            id = Math.max(id, element.getAsJsonObject().get(field).getAsLong() + 1);
        }
        return id;
    }

    static JsonArray list(String name) {
        if (!TastyServer.state.has(name)) {
            TastyServer.state.add(name, new JsonArray());
        }
        return Data.array(name);
    }

    /** An unused invite code of the seed data: marks it used by the caller; code 3001 otherwise. */
    static Object validateInvite(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonObject invite = Data.find(list("inviteCodes"), "code", call.param("inviteCode"));
        if (invite == null || (invite.has("uid") && !invite.get("uid").equals(user.get("uid")))) {
            throw new TastyServer.ApiError(3001, "Invalid invite code");
        }
        invite.add("uid", user.get("uid"));
        return invite.get("code");
    }

    /** Creates the caller's store from the wizard's fields and makes the caller its owner (role 1). */
    static Object openStore(TastyServer.Call call) {
        JsonObject user = call.user();
        if (Data.store(user.get("storeId").getAsLong()) != null) {
            throw new TastyServer.ApiError(3002, "You already have a store");
        }
        JsonObject store = new JsonObject();
        store.addProperty("storeId", nextId(Data.array("stores"), "storeId", 1001));
        for (String name : new String[]{"storeName", "address", "phone", "managerName", "managerPhone", "manegerID", "kitchenType"}) {
            store.addProperty(name, call.param(name));
        }
        store.addProperty("cityCode", call.param("cityId") != null ? call.param("cityId") : user.get("cityId").getAsString());
        store.addProperty("lat", Double.parseDouble(call.param("storeLat")));
        store.addProperty("lng", Double.parseDouble(call.param("storeLng")));
        store.addProperty("logoPath", "");
        store.addProperty("status", 0);
        store.addProperty("certified", false);
        store.add("ownerUid", user.get("uid"));
        store.addProperty("bizType", 1);
        store.addProperty("createTime", System.currentTimeMillis());
        store.add("service", JsonParser.parseString("{\"minimumMoney\":0,\"money\":0,\"minute\":30}"));
        store.add("groups", new JsonArray());
        JsonObject audits = audits(store);
        for (String paper : new String[]{"businessLicense", "cateringCertification"}) {
            if (call.param(paper) != null) {
                audits.getAsJsonObject(paper).addProperty(paper, call.param(paper));
                audits.getAsJsonObject(paper).addProperty("status", 1);
            }
        }
        Data.array("stores").add(store);
        user.add("storeId", store.get("storeId"));
        user.addProperty("roleIds", "1");
        JsonObject result = new JsonObject();
        result.add("storeId", store.get("storeId"));
        result.add("storeName", store.get("storeName"));
        result.addProperty("QRCode", "store:" + store.get("storeId").getAsString());
        result.addProperty("type", 1);
        return result;
    }

    /** The store's audits, made empty (status 0) on first use. */
    static JsonObject audits(JsonObject store) {
        if (!store.has("audits")) {
            store.add("audits", new JsonObject());
        }
        JsonObject audits = store.getAsJsonObject("audits");
        for (String name : AUDITS) {
            if (!audits.has(name)) {
                audits.add(name, "health".equals(name) ? new JsonArray() : JsonParser.parseString("{\"status\":0}"));
            }
        }
        return audits;
    }

    static JsonObject audit(JsonObject store, String name) {
        return audits(store).getAsJsonObject(name);
    }

    /** 20 for each passed audit (status 2); the health audit passes with one passed employee. */
    static int auditProgress(JsonObject store) {
        int progress = 0;
        for (String name : AUDITS) {
            JsonElement audit = audits(store).get(name);
            for (JsonElement item : audit.isJsonArray() ? audit.getAsJsonArray() : new JsonArray()) {
                if (item.getAsJsonObject().get("status").getAsInt() == 2) {
                    audit = item;
                    break;
                }
            }
            if (audit.isJsonObject() && audit.getAsJsonObject().get("status").getAsInt() == 2) {
                progress += 20;
            }
        }
        return progress;
    }

    /** Stores the submitted fields ("param:field" when the names differ) for audit: status 1. */
    static Object submit(TastyServer.Call call, String name, String... fields) {
        JsonObject audit = audit(OperatorApi.store(call), name);
        if (audit.get("status").getAsInt() == 1 || audit.get("status").getAsInt() == 2) {
            throw new TastyServer.ApiError(3003, "Already submitted");
        }
        for (String field : fields) {
            String[] names = field.split(":");
            audit.addProperty(names[names.length - 1], call.param(names[0]));
        }
        audit.addProperty("status", 1);
        return audit;
    }

    /** Adds (hid 0) or resubmits a health-certified employee for audit. */
    static Object submitHealth(TastyServer.Call call) {
        JsonArray health = audits(OperatorApi.store(call)).getAsJsonArray("health");
        JsonObject employee = Data.find(health, "hid", call.param("hid"));
        if (employee == null) {
            employee = new JsonObject();
            employee.addProperty("hid", nextId(health, "hid", 1));
            health.add(employee);
        }
        employee.addProperty("realname", call.param("realname"));
        employee.addProperty("hPic1", call.param("hpic1"));
        employee.addProperty("status", 1);
        return employee;
    }

    /** The profile fields of StoreInformationDto that this area keeps, added to result; the details block empty at first. */
    static void addProfile(JsonObject store, JsonObject result) {
        for (String name : new String[]{"content", "storePic", "topicImg", "supportCash"}) {
            if (store.has(name)) {
                result.add(name, store.get(name));
            }
        }
        result.add("storeDetailsVO", store.has("storeDetailsVO") ? store.get("storeDetailsVO") : JsonParser.parseString("{\"content\":\"\",\"picList\":[]}"));
        result.add("phones", store.has("phones") ? store.get("phones") : store.get("phone"));
        result.add("shopkeeperName", store.has("managerName") ? store.get("managerName") : Data.user(store.get("ownerUid").getAsLong()) == null
                ? null : Data.user(store.get("ownerUid").getAsLong()).get("nickname"));
        result.addProperty("auditProgress", auditProgress(store));
    }

    /** StoreCardDto: creation time, topic image, QR code, audit progress and the mean star in tenths. */
    static Object card(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        int stars = 0;
        int count = 0;
        for (JsonElement element : BrowseApi.list(TastyServer.state, "comments")) {
            JsonObject comment = element.getAsJsonObject();
            if (comment.get("storeId").equals(store.get("storeId"))) {
                stars += comment.get("star").getAsInt();
                count++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("createTime", store.has("createTime") ? store.get("createTime").getAsLong() : 0);
        result.add("topicImg", store.get("topicImg"));
        result.addProperty("QRCode", "store:" + store.get("storeId").getAsString());
        result.addProperty("auditProgress", auditProgress(store));
        result.addProperty("star", count == 0 ? 0 : stars * 10 / count);
        return result;
    }

    /** Takes the edited profile fields that the call carries. */
    static Object update(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        if (call.param("topicImg") != null) {
            JsonObject pic = new JsonObject();
            pic.addProperty("path", call.param("topicImg"));
            store.add("storePic", pic);
            store.addProperty("topicImg", call.param("topicImg"));
        }
        if (call.param("logoImg") != null) {
            store.addProperty("logoPath", call.param("logoImg"));
        }
        if (call.param("phone") != null) {
            store.addProperty("phones", call.param("phone"));
        }
        if (call.param("supportCash") != null) {
            store.addProperty("supportCash", Integer.parseInt(call.param("supportCash")));
        }
        if (call.param("content") != null) {
            store.addProperty("content", call.param("content"));
        }
        if (call.param("detailContent") != null || call.param("storeDetailsPics") != null) {
            JsonObject details = new JsonObject();
            details.addProperty("content", call.param("detailContent"));
            details.add("picList", call.param("storeDetailsPics") == null ? new JsonArray() : JsonParser.parseString(call.param("storeDetailsPics")));
            store.add("storeDetailsVO", details);
        }
        return store.get("storeId");
    }

    /** DynamicDto list of the store named by storeId, newest first, page pageIndex (from 1). */
    static Object newsPage(TastyServer.Call call) {
        JsonArray all = new JsonArray();
        for (JsonElement element : list("storeNews")) {
            if (element.getAsJsonObject().get("storeId").getAsString().equals(call.param("storeId"))) {
                all.add(element);
            }
        }
        return OperatorApi.newestFirst(call, all);
    }

    static Object addNews(TastyServer.Call call) {
        JsonObject store = OperatorApi.store(call);
        JsonObject news = new JsonObject();
        news.addProperty("newsId", nextId(list("storeNews"), "newsId", 1));
        news.add("storeId", store.get("storeId"));
        news.addProperty("createTime", System.currentTimeMillis());
        news.addProperty("content", call.param("content"));
        Data.array("storeNews").add(news);
        return news.get("newsId");
    }
}
