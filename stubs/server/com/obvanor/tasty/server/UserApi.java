// Part of the server stand-in (see TastyServer): the userapi login, profile and push endpoints.
package com.obvanor.tasty.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/** Login with the stored (3DES-encrypted) phone and password, the user's profile, device tokens. */
final class UserApi {

    private UserApi() {
    }

    static void register() {
        TastyServer.ROUTES.put("/p/v1/user/login.do", UserApi::login);
        TastyServer.ROUTES.put("/a/v1/user/profile", UserApi::profile);
        TastyServer.ROUTES.put("/p/v1/push/deviceToken/upload.do", UserApi::uploadDeviceToken);
    }

    /** LoginDto with a new user token when country code, phone and password match a user. */
    static Object login(TastyServer.Call call) {
        for (JsonElement element : Data.array("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("countryCode").getAsString().equals(call.param("countryCode"))
                    && user.get("mobile").getAsString().equals(call.param("mobile"))) {
                if (!user.get("password").getAsString().equals(call.param("password"))) {
                    break;
                }
                String token = UUID.randomUUID().toString();
                TastyServer.sessions.put(token, user.get("uid").getAsLong());
                JsonObject login = new JsonObject();
                login.add("uid", user.get("uid"));
                login.add("imId", user.get("imId"));
                login.addProperty("ut", token);
                login.addProperty("secret", UUID.randomUUID().toString());
                return login;
            }
        }
        throw new TastyServer.ApiError(1001, "Wrong phone number or password");
    }

    /** ProfileDto of the logged-in user. */
    static Object profile(TastyServer.Call call) {
        JsonObject user = call.user();
        JsonObject profile = new JsonObject();
        for (String name : new String[]{"nickname", "profilePic", "userType", "payMode", "passport", "isPush",
                "concernStores", "concernDishs", "cityId", "sex", "imId"}) {
            if (user.has(name)) {
                profile.add(name, user.get(name));
            }
        }
        return profile;
    }

    /** Keeps the push registration id and channel of this device, with the user if logged in. */
    static Object uploadDeviceToken(TastyServer.Call call) {
        if (!TastyServer.state.has("devices")) {
            TastyServer.state.add("devices", new JsonArray());
        }
        JsonObject device = Data.find(Data.array("devices"), "deviceToken", call.param("deviceToken"));
        if (device == null) {
            device = new JsonObject();
            device.addProperty("deviceToken", call.param("deviceToken"));
            Data.array("devices").add(device);
        }
        device.addProperty("channel", call.param("channel"));
        JsonObject user = call.userOrNull();
        device.addProperty("uid", user == null ? 0 : user.get("uid").getAsLong());
        return null;
    }
}
