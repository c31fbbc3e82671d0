// Part of the server stand-in (see TastyServer): who is behind an IM id, for the chat screens.
package com.obvanor.tasty.server;

import com.google.gson.JsonObject;

/** A store's customer-service IM id (its owner's), and a user's name and picture by IM id. */
final class ImApi {

    private ImApi() {
    }

    static void register() {
        TastyServer.ROUTES.put("/p/v1/store/cs/getId", ImApi::csId);
        TastyServer.ROUTES.put("/p/v1/user/getUserInfoByImid", ImApi::userByImId);
    }

    /** IMStoreDto of the store: the IM id of its owner, its name and logo. */
    static Object csId(TastyServer.Call call) {
        JsonObject store = Data.store(Long.parseLong(call.param("storeId")));
        JsonObject owner = store == null ? null : Data.user(store.get("ownerUid").getAsLong());
        if (owner == null) {
            throw new TastyServer.ApiError(3001, "This store takes no messages");
        }
        JsonObject dto = new JsonObject();
        dto.add("imId", owner.get("imId"));
        dto.add("sessionName", store.get("storeName"));
        dto.add("sessionPic", store.get("logoPath"));
        return dto;
    }

    /** IMUserDto of the user with this IM id. */
    static Object userByImId(TastyServer.Call call) {
        JsonObject user = Data.find(Data.array("users"), "imId", call.param("imid"));
        if (user == null) {
            throw new TastyServer.ApiError(1004, "No such user");
        }
        JsonObject dto = new JsonObject();
        dto.add("nickname", user.get("nickname"));
        dto.add("profilePic", user.get("profilePic"));
        return dto;
    }
}
