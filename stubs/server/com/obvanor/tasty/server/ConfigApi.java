// Part of the server stand-in (see TastyServer): the configapi start endpoints.
package com.obvanor.tasty.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** App and store start configuration, upgrade check. */
final class ConfigApi {

    private ConfigApi() {
    }

    static void register() {
        TastyServer.ROUTES.put("/p/v1/config/app/start", ConfigApi::appStart);
        TastyServer.ROUTES.put("/a/v1/config/store/start", ConfigApi::storeStart);
        TastyServer.ROUTES.put("/p/v1/config/upgrade/check", ConfigApi::upgradeCheck);
    }

    /** StartDto: the server clock in seconds, this server as image server, hot words from the stores. */
    static Object appStart(TastyServer.Call call) {
        JsonObject start = new JsonObject();
        start.addProperty("sysTime", System.currentTimeMillis() / 1000);
        start.add("commentGiftControl", TastyServer.state.get("commentGiftControl"));
        start.add("commentGiftTip", TastyServer.state.get("commentGiftTip"));
        start.add("couponTip", TastyServer.state.get("couponTip"));
        JsonArray servers = new JsonArray();
        servers.add(call.baseUrl() + "/img");
        start.add("imgServerList", servers);
        start.add("appConfig", TastyServer.state.get("appConfig"));
        start.add("storeTagList", TastyServer.state.get("storeTags"));
        JsonArray stores = new JsonArray();
        JsonArray dishes = new JsonArray();
        for (JsonElement element : Data.array("stores")) {
            JsonObject store = element.getAsJsonObject();
            stores.add(store.get("storeName"));
            for (JsonElement group : store.getAsJsonArray("groups")) {
                for (JsonElement dish : group.getAsJsonObject().getAsJsonArray("dishes")) {
                    dishes.add(dish.getAsJsonObject().get("dishName"));
                }
            }
        }
        JsonObject hot = new JsonObject();
        hot.addProperty("changeBatchTime", 10);
        hot.addProperty("showNum", 6);
        JsonArray all = new JsonArray();
        all.addAll(stores);
        all.addAll(dishes);
        hot.add("hotStringList", all);
        hot.add("dishHotStringList", dishes);
        hot.add("storeHotStringList", stores);
        hot.add("newsHotStringList", new JsonArray());
        start.add("hotSearchInfo", hot);
        return start;
    }

    /** StartOperatorDto; needCertificate while the user's store is not certified. */
    static Object storeStart(TastyServer.Call call) {
        JsonObject user = call.userOrNull();
        JsonObject store = user == null ? null : Data.store(user.get("storeId").getAsLong());
        JsonObject start = new JsonObject();
        start.addProperty("needCertificate", store == null || !store.get("certified").getAsBoolean());
        start.add("finishRejectRemarks", TastyServer.state.get("finishRejectRemarks"));
        start.add("storeRejectRemarks", TastyServer.state.get("storeRejectRemarks"));
        start.add("dishCategoryList", TastyServer.state.get("dishCategories"));
        start.add("tagList", TastyServer.state.get("dishTags"));
        JsonObject config = new JsonObject();
        for (String name : new String[]{"autoCancelPendingTime", "autoCancelAcceptTime", "autoCancelCookingTime",
                "autoDeliverOrderTime", "autoDeliverOrderRange"}) {
            config.add(name, TastyServer.state.get(name));
            if (name.startsWith("autoCancel")) {
                start.add(name, TastyServer.state.get(name));
            }
        }
        start.add("appConfig", config);
        return start;
    }

    /**
     * UpgradeDto for the version code in the X-App-Version header: upgrade when older than the
     * latest version, forced when older than the minimum.
     */
    static Object upgradeCheck(TastyServer.Call call) {
        String current = call.header("X-App-Version");
        int code = current == null || current.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(current);
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("upgrade", code < TastyServer.state.get("latestVersionCode").getAsInt());
        upgrade.addProperty("force", code < TastyServer.state.get("minVersionCode").getAsInt());
        upgrade.addProperty("version", Data.text("latestVersion"));
        upgrade.addProperty("title", Data.text("upgradeTitle"));
        upgrade.addProperty("upgradeMsg", Data.text("upgradeMsg"));
        upgrade.addProperty("size", TastyServer.state.get("upgradeSize").getAsLong());
        upgrade.addProperty("releaseTime", System.currentTimeMillis() / 1000);
        upgrade.addProperty("url", call.baseUrl() + "/download/tasty-" + Data.text("latestVersion") + ".apk");
        return upgrade;
    }
}
