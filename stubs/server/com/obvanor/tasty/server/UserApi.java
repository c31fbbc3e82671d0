// Part of the server stand-in (see TastyServer): the userapi login, profile and push endpoints.
package com.obvanor.tasty.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Login with the stored (3DES-encrypted) phone and password or an SMS code, registration,
 * password reset, logout, the user's profile, picture and push setting, device tokens.
 */
final class UserApi {

    private UserApi() {
    }

    static void register() {
        TastyServer.ROUTES.put("/p/v1/user/login.do", UserApi::login);
        TastyServer.ROUTES.put("/a/v1/user/profile", UserApi::profile);
        TastyServer.ROUTES.put("/p/v1/push/deviceToken/upload.do", UserApi::uploadDeviceToken);
        TastyServer.ROUTES.put("/p/v1/user/smsCode.do", call -> sendCode(call.param("countryCode"), call.param("receiver")));
        TastyServer.ROUTES.put("/p/v1/config/sms/code.do", call -> sendCode(call.param("countryCode"), encrypt(call.param("receiver"))));
        TastyServer.ROUTES.put("/p/v1/user/loginWithoutPwd.do", call -> session(user(call, true)));
        TastyServer.ROUTES.put("/p/v1/user/reg.do", UserApi::register);
        TastyServer.ROUTES.put("/p/v1/user/password/reset.do", UserApi::resetPassword);
        TastyServer.ROUTES.put("/a/v1/user/profile/update.do", UserApi::updateProfile);
        TastyServer.ROUTES.put("/a/v1/user/profile/changePic.do", UserApi::changePic);
        TastyServer.ROUTES.put("/a/v1/user/setting/setpush.do", call -> {
            call.user().addProperty("isPush", Integer.parseInt(call.param("isPush")));
            return Integer.parseInt(call.param("isPush"));
        });
        TastyServer.ROUTES.put("/a/v1/user/profile/updateSex.do", call -> {
            call.user().addProperty("sex", Integer.parseInt(call.param("sex")));
            return Integer.parseInt(call.param("sex"));
        });
        TastyServer.ROUTES.put("/p/v1/user/logout", call -> TastyServer.sessions.remove(call.param("ut")) == null ? 0 : 1);
    }

    /** The phone as RequestFactory sends it: 3DES with its key, Base64 with a newline at the end. */
    static String encrypt(String phone) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("DES_KEY_PLACEHOLDER_0001".getBytes("UTF-8"), "DESede"));
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(cipher.doFinal(phone.getBytes("UTF-8"))) + "\n";
    }

    /**
     * "Sends" a new 6-digit code to the (encrypted) phone: it is kept in the state's "sms" outbox,
     * the latest one for a phone is the valid one. PhoneLoginDto: whether the phone has a user.
     */
    static Object sendCode(String countryCode, String receiver) {
        if (!TastyServer.state.has("sms")) {
            TastyServer.state.add("sms", new JsonArray());
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("countryCode", countryCode);
        sms.addProperty("receiver", receiver);
        sms.addProperty("code", String.format("%06d", new Random().nextInt(1000000)));
        Data.array("sms").add(sms);
        JsonObject dto = new JsonObject();
        dto.addProperty("isRegistered", user(countryCode, receiver) == null ? 0 : 1);
        return dto;
    }

    /** The user of this country code and (encrypted) phone, or null. */
    static JsonObject user(String countryCode, String mobile) {
        for (JsonElement element : Data.array("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("countryCode").getAsString().equals(countryCode) && user.get("mobile").getAsString().equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The user of the call's "mobile" once its "idcode" is the last code sent to that phone (code
     * 1002 otherwise); code 1003 when the phone has no user but must, or has one but must not.
     */
    static JsonObject user(TastyServer.Call call, boolean registered) {
        String code = null;
        if (TastyServer.state.has("sms")) {
            for (JsonElement element : Data.array("sms")) {
                JsonObject sms = element.getAsJsonObject();
                if (sms.get("receiver").getAsString().equals(call.param("mobile"))) {
                    code = sms.get("code").getAsString();
                }
            }
        }
        if (code == null || !code.equals(call.param("idcode"))) {
            throw new TastyServer.ApiError(1002, "Wrong verification code");
        }
        JsonObject user = user(call.param("countryCode"), call.param("mobile"));
        if ((user != null) != registered) {
            throw new TastyServer.ApiError(1003, registered ? "This phone number is not registered" : "This phone number is already registered");
        }
        return user;
    }

    /** LoginDto of a new session of the user. */
    static Object session(JsonObject user) {
        String token = UUID.randomUUID().toString();
        TastyServer.sessions.put(token, user.get("uid").getAsLong());
        JsonObject login = new JsonObject();
        login.add("uid", user.get("uid"));
        login.add("imId", user.get("imId"));
        login.addProperty("ut", token);
        login.addProperty("secret", UUID.randomUUID().toString());
        return login;
    }

    /** A new customer with the next uid and IM id, logged in. */
    static Object register(TastyServer.Call call) {
        user(call, false);
        long uid = 0;
        long imId = 0;
        for (JsonElement element : Data.array("users")) {
            uid = Math.max(uid, element.getAsJsonObject().get("uid").getAsLong());
            imId = Math.max(imId, element.getAsJsonObject().get("imId").getAsLong());
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid + 1);
        user.addProperty("imId", imId + 1);
        for (String name : new String[]{"countryCode", "mobile", "password", "nickname"}) {
            user.addProperty(name, call.param(name));
        }
        user.addProperty("sex", 0);
        user.addProperty("userType", 0);
        user.addProperty("roleIds", "");
        user.addProperty("storeId", 0);
        Data.array("users").add(user);
        return session(user);
    }

    /** Sets the user's new password; LoginDto of a new session. */
    static Object resetPassword(TastyServer.Call call) {
        JsonObject user = user(call, true);
        user.addProperty("password", call.param("password"));
        return session(user);
    }

    /** Sets the given nickname, city, pay mode and push setting of the logged-in user. */
    static Object updateProfile(TastyServer.Call call) {
        JsonObject user = call.user();
        for (String name : new String[]{"nickname", "cityId", "payMode", "isPush"}) {
            if (call.param(name) != null) {
                user.addProperty(name, call.param(name));
            }
        }
        return null;
    }

    /**
     * The file of a multipart upload (one part, as MultipartImageBody sends it), kept in the
     * state's "pictures" under the name, which the image server then serves.
     */
    static String keepPicture(TastyServer.Call call, String name) throws IOException {
        String type = call.header("Content-Type");
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        byte[] body = TastyServer.readAll(call.exchange.getRequestBody());
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), 0) + 4;
        int end = indexOf(body, boundary, start);
        if (start < 4 || end < 0) {
            throw new TastyServer.ApiError(1004, "No picture uploaded");
        }
        if (!TastyServer.state.has("pictures")) {
            TastyServer.state.add("pictures", new JsonObject());
        }
        TastyServer.state.getAsJsonObject("pictures").addProperty(name, Base64.getEncoder().encodeToString(Arrays.copyOfRange(body, start, end)));
        return name;
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    /** Keeps the uploaded picture as the user's profilePic; HeadDto with its name. */
    static Object changePic(TastyServer.Call call) throws IOException {
        JsonObject user = call.user();
        int count = TastyServer.state.has("pictures") ? TastyServer.state.getAsJsonObject("pictures").size() : 0;
        String name = keepPicture(call, "head/" + user.get("uid").getAsString() + "_" + (count + 1) + ".jpg");
        user.addProperty("profilePic", name);
        JsonObject head = new JsonObject();
        head.addProperty("profileUrl", name);
        return head;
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
                return session(user);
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
