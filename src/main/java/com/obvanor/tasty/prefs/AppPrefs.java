/*
 * Static accessors that read and write app state in four SharedPreferences files: base_info for
 * the device id, conf_info for settings, update, printer and search data, user_info for the
 * signed-in user's profile and encrypted login data, and temp_info for short-lived flags, pay data
 * and the basket store list. Every accessor resolves its file through a private getter that
 * substitutes the application context when handed null, so callers may pass null. Writers use
 * commit(), which blocks until the write finishes and returns whether it succeeded. Structured
 * values are kept as JSON strings, and printers as one JSON list rewritten in full on each change.
 */
package com.obvanor.tasty.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.entity.printer.PrinterDto;
import com.obvanor.tasty.entity.user.LoginDto;
import com.obvanor.tasty.util.CryptoUtils;
import com.obvanor.tasty.util.JsonUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.wxapi.PayData;

import java.util.ArrayList;
import java.util.List;

public class AppPrefs {
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_SENT_REGISTRATION_ID = "sent_registration_id";
    private static final String KEY_SHORTCUT = "shortcut";
    private static final String KEY_LOGIN_DATA = "login_data";

    /**
     * The stored key really includes the leading space, so editing this literal would leave chat
     * ids saved under the old name unreadable.
     */
    private static final String KEY_CHAT_ID = " chat_id";
    private static final String KEY_LOGIN_OPEN = "login_open";
    private static final String KEY_ORDER_OPEN = "order_open";
    private static final String KEY_MAIN_RESUME = "main_resume";
    private static final String KEY_MAIN_STOP = "main_stop";
    private static final String KEY_MAIN_DESTROY = "main_destroy";
    private static final String KEY_PAY_DATA = "pay_data";
    private static final String KEY_BASKET_STORE = "basket_store";
    private static final String KEY_STORE_STATUS = "store_status";
    private static final String KEY_ON_CHAT_LIST = "on_chat_list";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_FEATURES_SHOWN = "features_shown";
    private static final String KEY_OPERATOR_MODE = "operator_mode";

    private static final String KEY_ADVERTISEMENT_ID = "Advertisement_id";
    private static final String KEY_ADVERTISEMENT_TIME = "Advertisement_time";

    private static final String KEY_UPDATE_VERSION = "update_version";
    private static final String KEY_UPDATE_TIME = "update_time";

    private static final String KEY_LAST_USER = "last_user";

    private static final String KEY_SHOW_TIME = "show_time";
    private static final String KEY_USER_AVATAR = "user_avatar";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_STORE_NAME = "store_name";
    private static final String KEY_STORE_ID = "store_id";
    private static final String KEY_ROLE_IDS = "role_ids";
    private static final String KEY_PRINTER = "printer";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_STORE_BIZTYPE = "store_biztype";
    private static final String KEY_SEARCH_KEYWORDS = "search_keywords";

    /**
     * A null context is swapped for the application context through one recursive call; mode 0 is
     * Context.MODE_PRIVATE, so the file is private to the app.
     */
    private static SharedPreferences getBaseInfoPrefs(Context context) {
        return context == null ? getBaseInfoPrefs(TastyApplication.getContext()) :
                context.getSharedPreferences("base_info", 0);
    }

    /**
     * Same null fallback as getBaseInfoPrefs, for conf_info, which holds settings, update info,
     * printers, search keywords and the last user.
     */
    private static SharedPreferences getConfPrefs(Context context) {
        return context == null ? getConfPrefs(TastyApplication.getContext()) :
                context.getSharedPreferences("conf_info", 0);
    }

    /**
     * Same null fallback, for user_info; everything here is wiped by clearUserInfo.
     */
    private static SharedPreferences getUserInfoPrefs(Context context) {
        return context == null ? getUserInfoPrefs(TastyApplication.getContext()) :
                context.getSharedPreferences("user_info", 0);
    }

    /**
     * Same null fallback, for temp_info, which holds screen and session flags, pay data, store
     * status and the basket store list.
     */
    private static SharedPreferences getTempInfoPrefs(Context context) {
        return context == null ? getTempInfoPrefs(TastyApplication.getContext()) :
                context.getSharedPreferences("temp_info", 0);
    }

    /**
     * The "deviceId" key is a bare literal here and in setDeviceId, so both must be changed
     * together.
     */
    public static String getDeviceId(Context context, String defValue) {
        return getBaseInfoPrefs(context).getString("deviceId", defValue);
    }

    /**
     * Clears the whole user_info file (login data, user name, avatar, store id and name, role ids)
     * but leaves conf_info and temp_info untouched, so the last user name and printers survive.
     */
    public static boolean clearUserInfo(Context context) {
        return getUserInfoPrefs(context).edit().clear().commit();
    }

    public static boolean setVersionCode(Context context, int code) {
        return getConfPrefs(context).edit().putInt(KEY_VERSION_CODE, code).commit();
    }

    public static boolean setUpdateTime(Context context, long updateTime) {
        return getConfPrefs(context).edit().putLong(KEY_UPDATE_TIME, updateTime).commit();
    }

    /**
     * Inserts or updates one printer in the JSON list under KEY_PRINTER and returns false without
     * writing when printer is null or its uid differs from the current login user id.
     */
    public static boolean savePrinter(Context context, PrinterDto printer) {
        boolean success = false;
        if (printer != null && printer.uid == TastyApplication.getLoginUserId()) {
            ArrayList<PrinterDto> printers = getPrinters(context);
            // getPrinters returns null when nothing is stored or the JSON cannot be parsed, so the
            // method starts from an empty list.
            if (printers == null) {
                printers = new ArrayList<>();
            }

            // Id 0 marks a new printer: it gets the largest stored id plus one, e.g. stored ids 1
            // and 4 give 5, and an empty list gives 1, so assigned ids are never 0.
            if (printer.id == 0) {
                int maxId = 0;
                for (PrinterDto p : printers) {
                    if (p.id > maxId) {
                        maxId = p.id;
                    }
                }
                printer.id = maxId + 1;
                printers.add(printer);
                success = savePrinterList(context, printers);
            } else {
                boolean isExisted = false;
                // The loop does not break, so every stored entry with a matching id receives the
                // new fields through copy.
                for (PrinterDto p : printers) {
                    if (p.id == printer.id) {
                        isExisted = true;
                        p.copy(printer);
                    }
                }
                if (isExisted) {
                    success = savePrinterList(context, printers);
                } else {
                    // A nonzero id with no stored match is appended as it is, keeping the caller's
                    // id rather than getting a new one.
                    printers.add(printer);
                    success = savePrinterList(context, printers);
                }
            }
        }

        return success;
    }

    public static boolean isOrderOpen(Context context) {
        return getTempInfoPrefs(context).getBoolean(KEY_ORDER_OPEN, false);
    }

    /**
     * If serialization or encryption throws, encValue stays null and putString with null removes
     * the key, so a failed save erases the previous login data while commit can still return true.
     */
    public static boolean setLoginData(Context context, LoginDto loginDto) {//序列化为JSON后加密并以Base64保存
        String encValue = null;
        try {
            // getLoginData uses the same key literal and charset; the two must stay identical or
            // stored login data can no longer be decrypted.
            encValue = StringUtils.toBase64(CryptoUtils.encrypt("\u2605\u2721\u2606\u263c\u00a7\u2603", JsonUtils.toJson3(loginDto), "UTF-8"));
        } catch (Exception e) {
        }
        return getUserInfoPrefs(context).edit().putString(KEY_LOGIN_DATA, encValue).commit();
    }

    public static boolean isLoginOpen(Context context) {
        return getTempInfoPrefs(context).getBoolean(KEY_LOGIN_OPEN, false);
    }

    public static boolean setUserName(Context context, String userName) {
        return getUserInfoPrefs(context).edit().putString(KEY_USER_NAME, userName).commit();
    }

    /**
     * A null payData stores an empty string rather than removing the key; getPayData skips parsing
     * only when the key is absent, so it passes that empty string to the parser.
     */
    public static boolean setPayData(Context context, PayData payData) {
        String value = "";
        if(payData != null){
            value = JsonUtils.toJson3(payData);
        }
        return getTempInfoPrefs(context).edit().putString(KEY_PAY_DATA, value).commit();
    }

    public static boolean setMainDestroy(Context context, boolean b) {
        return getTempInfoPrefs(context).edit().putBoolean(KEY_MAIN_DESTROY, b).commit();
    }

    /**
     * If serialization throws, data stays null, which removes the key, and getSearchKeywords then
     * returns null.
     */
    public static boolean saveSearchKeywords(Context context, List<String> keywords) {
        String data = null;
        try {
            data = JsonUtils.toJsonList(keywords);
        } catch (Exception e) {
        }
        return getConfPrefs(context).edit().putString(KEY_SEARCH_KEYWORDS, data).commit();
    }

    /**
     * The short is widened to int for storage; getStoreBizType reads it back as int with default
     * 0.
     */
    public static boolean setStoreBizType(Context context, short biz) {
        return getTempInfoPrefs(context).edit().putInt(KEY_STORE_BIZTYPE, biz).commit();
    }

    public static boolean setFeaturesShown(Context context, boolean bool) {
        return getConfPrefs(context).edit().putBoolean(KEY_FEATURES_SHOWN, bool).commit();
    }

    public static String getRegistrationId(Context context) {
        return getConfPrefs(context).getString(KEY_REGISTRATION_ID, null);
    }

    /**
     * UpdateChecker.showDialog resets this count to 0, and needsUpdate lets a repeat prompt for an
     * already recorded version through only while it is below 2.
     */
    public static boolean setShowTime(Context context, int showTime) {
        return getConfPrefs(context).edit().putInt(KEY_SHOW_TIME, showTime).commit();
    }

    public static boolean setAdvertisementTime(Context context, long advertisementTime) {
        return getConfPrefs(context).edit().putLong(KEY_ADVERTISEMENT_TIME, advertisementTime).commit();
    }

    public static boolean setDeviceId(Context context, String deviceId) {
        return getBaseInfoPrefs(context).edit().putString("deviceId", deviceId).commit();
    }

    /**
     * Overwrites the entire stored printer list with the given one; on serialization failure data
     * is null and the key is removed, dropping every stored printer.
     */
    private static boolean savePrinterList(Context context, List<PrinterDto> printers) {
        String data = null;
        try {
            data = JsonUtils.toJsonList(printers);
        } catch (Exception e) {
        }
        return getConfPrefs(context).edit().putString(KEY_PRINTER, data).commit();
    }

    public static boolean setStoreStatus(Context context, short status) {
        return getTempInfoPrefs(context).edit().putInt(KEY_STORE_STATUS, status).commit();
    }

    public static int getStoreBizType(Context context) {
        return getTempInfoPrefs(context).getInt(KEY_STORE_BIZTYPE, 0);
    }

    public static int getStoreStatus(Context context) {
        return getTempInfoPrefs(context).getInt(KEY_STORE_STATUS, 0);
    }

    /**
     * The caller supplies the default, so the result before any setOperatorMode call depends on
     * the call site.
     */
    public static boolean isOperatorMode(Context context, boolean defValue) {
        return getConfPrefs(context).getBoolean(KEY_OPERATOR_MODE, defValue);
    }

    public static String getChannel(Context context) {
        return getConfPrefs(context).getString(KEY_CHANNEL, null);
    }

    public static boolean setRegistrationId(Context context, String registrationId) {
        return getConfPrefs(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
    }

    public static boolean setOperatorMode(Context context, boolean bool) {
        return getConfPrefs(context).edit().putBoolean(KEY_OPERATOR_MODE, bool).commit();
    }

    public static boolean setAdvertisementId(Context context, int advertisementId) {
        return getConfPrefs(context).edit().putInt(KEY_ADVERTISEMENT_ID, advertisementId).commit();
    }

    public static boolean setStoreId(Context context, long storeId) {
        return getUserInfoPrefs(context).edit().putLong(KEY_STORE_ID, storeId).commit();
    }

    public static int getVersionCode(Context context) {//取出版本号
        return getConfPrefs(context).getInt(KEY_VERSION_CODE, 0);
    }

    public static boolean setChannel(Context context, String channel) {
        return getConfPrefs(context).edit().putString(KEY_CHANNEL, channel).commit();
    }

    /**
     * Kept separately from the registration id itself; isSentRegistrationId reads it back with
     * default false.
     */
    public static boolean setSentRegistrationId(Context context, boolean bool) {
        return getConfPrefs(context).edit().putBoolean(KEY_SENT_REGISTRATION_ID, bool).commit();
    }

    /**
     * Id 0 is rejected up front, since savePrinter never leaves a stored printer with id 0.
     */
    public static boolean removePrinter(Context context, int id) {
        boolean success = false;
        if (id != 0) {
            List<PrinterDto> printers = getPrinters(context);
            if (printers != null && printers.size() > 0) {
                PrinterDto rmPrinter = null;
                // Only the first printer with this id is removed; nothing is written and false is
                // returned when no entry matches.
                for (PrinterDto p : printers) {
                    if (p.id == id) {
                        rmPrinter = p;
                        break;
                    }
                }
                if (rmPrinter != null) {
                    printers.remove(rmPrinter);
                    success = savePrinterList(context, printers);
                }
            }
        }
        return success;
    }

    public static boolean setChatId(Context context, long chatId) {
        return getTempInfoPrefs(context).edit().putLong(KEY_CHAT_ID, chatId).commit();
    }

    public static boolean isFeaturesShown(Context context) {
        return getConfPrefs(context).getBoolean(KEY_FEATURES_SHOWN, false);
    }

    /**
     * Keeps a comma-separated list of store ids in temp_info with the newest last, trimmed to at
     * most 10 entries on each add.
     */
    public static boolean addBasketStore(Context context, long storeId) {
        String basketStores = getBasketStore(context);
        String id = Long.toString(storeId);
        // An id already present returns true without rewriting, so its position in the list is not
        // moved.
        if (basketStores.contains(id)) {//如果包含这个店铺直接成功
            return true;
        }
        String[] ids = getBasketStoreIds(context);//切片
        String str = "";
        // With 10 or more stored ids only the last 9 are kept before appending, e.g. stored 1..10
        // plus new 11 gives 2..10,11, ten in total.
        if (ids.length >= 10) {//最多保留最近的10个店铺
            for (int i = ids.length - 9; i < ids.length; i++) {
                str += ids[i] + ",";
            }
        } else {
            for (String idStr : ids) {
                str += idStr + ",";
            }
        }
        str += id;
        return getTempInfoPrefs(context).edit().putString(KEY_BASKET_STORE, str).commit();
    }

    public static String getBasketStore(Context context) {
        return getTempInfoPrefs(context).getString(KEY_BASKET_STORE, "");
    }

    /**
     * String.split on an empty stored value yields one empty element, not an empty array.
     */
    public static String[] getBasketStoreIds(Context context) {
        String bs = getBasketStore(context);
        return bs.split(",");
    }

    public static boolean setUpdateVersion(Context context, String version) {
        return getConfPrefs(context).edit().putString(KEY_UPDATE_VERSION, version).commit();
    }

    public static boolean setShortcut(Context context, boolean bool) {//快捷方式
        return getConfPrefs(context).edit().putBoolean(KEY_SHORTCUT, bool).commit();
    }

    /**
     * Holds milliseconds, since UpdateChecker stores releaseTime times 1000; default 0 means no
     * release has been recorded.
     */
    public static long getUpdateTime(Context context) {
        return getConfPrefs(context).getLong(KEY_UPDATE_TIME, 0);
    }

    /**
     * The three replacements handle the id followed by a comma (start or middle), preceded by one
     * (end), or alone, e.g. removing 5 from "3,5,8" gives "3,8" and removing 8 from "3,8" gives
     * "3".
     */
    public static boolean removeBasketStore(Context context, long storeId) {
        String basketStores = getBasketStore(context);
        String id = Long.toString(storeId);
        basketStores = basketStores.replace(id + ",", "");
        basketStores = basketStores.replace("," + id, "");
        basketStores = basketStores.replace(id, "");
        // The list is written back even when nothing was removed.
        return getTempInfoPrefs(context).edit().putString(KEY_BASKET_STORE, basketStores).commit();
    }

    /**
     * Stored in conf_info rather than user_info, so clearUserInfo does not erase it.
     */
    public static boolean setLastUser(Context context, String userName) {
        return getConfPrefs(context).edit().putString(KEY_LAST_USER, userName).commit();
    }

    public static String getLastUser(Context context) {
        return getConfPrefs(context).getString(KEY_LAST_USER, null);
    }

    public static boolean setOnChatList(Context context, boolean onChatList) {
        return getTempInfoPrefs(context).edit().putBoolean(KEY_ON_CHAT_LIST, onChatList).commit();
    }

    public static boolean isOnChatList(Context context) {
        return getTempInfoPrefs(context).getBoolean(KEY_ON_CHAT_LIST, false);
    }

    /**
     * Defaults to an empty string, not null, so UpdateChecker.needsUpdate can call equals on the
     * result directly.
     */
    public static String getUpdateVersion(Context context) {
        return getConfPrefs(context).getString(KEY_UPDATE_VERSION, "");
    }

    public static boolean setStoreName(Context context, String storeName) {
        return getUserInfoPrefs(context).edit().putString(KEY_STORE_NAME, storeName).commit();
    }

    public static boolean setMainResume(Context context, boolean bool) {
        return getTempInfoPrefs(context).edit().putBoolean(KEY_MAIN_RESUME, bool).commit();
    }

    public static int getShowTime(Context context) {
        return getConfPrefs(context).getInt(KEY_SHOW_TIME, 0);
    }

    public static boolean setRoleIds(Context context, String roleIds) {
        return getUserInfoPrefs(context).edit().putString(KEY_ROLE_IDS, roleIds).commit();
    }

    public static boolean setMainStop(Context context, boolean b) {
        return getTempInfoPrefs(context).edit().putBoolean(KEY_MAIN_STOP, b).commit();
    }

    /**
     * Returns null when the key is absent, empty, or fails to parse, so callers must check for
     * null rather than an empty list.
     */
    public static List<String> getSearchKeywords(Context context) {
        List<String> keywords = null;
        String data = getConfPrefs(context).getString(KEY_SEARCH_KEYWORDS, null);
        if (!StringUtils.isEmpty(data)) {
            try {
                keywords = JsonUtils.fromJson3(data, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        return keywords;
    }

    /**
     * Null is stored as an empty string, so after any save getUserAvatar returns "" rather than
     * null; null is only seen before the first save or after clearUserInfo.
     */
    public static boolean setUserAvatar(Context context, String userAvatar) {
        userAvatar = userAvatar == null ? "" : userAvatar;
        return getUserInfoPrefs(context).edit().putString(KEY_USER_AVATAR, userAvatar).commit();
    }

    public static boolean setLoginOpen(Context context, boolean b) {
        return getTempInfoPrefs(context).edit().putBoolean(KEY_LOGIN_OPEN, b).commit();
    }

    public static boolean isSentRegistrationId(Context context) {
        return getConfPrefs(context).getBoolean(KEY_SENT_REGISTRATION_ID, false);
    }
    public static boolean setOrderOpen(Context context, boolean b) {
        return getTempInfoPrefs(context).edit().putBoolean(KEY_ORDER_OPEN, b).commit();
    }

    public static int getAdvertisementId(Context context) {
        return getConfPrefs(context).getInt(KEY_ADVERTISEMENT_ID, 0);
    }

    public static long getAdvertisementTime(Context context) {
        return getConfPrefs(context).getLong(KEY_ADVERTISEMENT_TIME, 0);
    }

    /**
     * Returns null when nothing is stored, the value is empty, or parsing fails; savePrinter and
     * removePrinter edit the returned list and then persist it through savePrinterList.
     */
    public static ArrayList<PrinterDto> getPrinters(Context context) {
        ArrayList<PrinterDto> printers = null;
        String data = getConfPrefs(context).getString(KEY_PRINTER, null);
        if (!StringUtils.isEmpty(data)) {
            try {
                printers = JsonUtils.fromJson2(data, new TypeToken<ArrayList<PrinterDto>>() {
                });
            } catch (Exception ignore) {
            }
        }
        return printers;
    }

    public static boolean isShortcut(Context context) {
        return getConfPrefs(context).getBoolean(KEY_SHORTCUT, false);
    }

    /**
     * Reverses setLoginData: Base64-decodes, decrypts with the same key literal, then parses JSON
     * into LoginDto; any failure along the way yields null.
     */
    public static LoginDto getLoginData(Context context) {
        LoginDto loginDto = null;
        String encValue = getUserInfoPrefs(context).getString(KEY_LOGIN_DATA, null);
        if (!StringUtils.isEmpty(encValue)) {
            try {
                String json = CryptoUtils.decrypt("\u2605\u2721\u2606\u263c\u00a7\u2603", StringUtils.fromBase64(encValue), "UTF-8");
                loginDto = JsonUtils.fromJson4(json, LoginDto.class);
            } catch (Exception e) {
            }
        }
        return loginDto;
    }

    /**
     * Returns null only when the key is absent or parsing throws.
     */
    public static PayData getPayData(Context context) {
        PayData payDto = null;
        String result =  getTempInfoPrefs(context).getString(KEY_PAY_DATA, null);
        if (result != null) {
            try {
                payDto = JsonUtils.fromJson4(result, PayData.class);
            } catch (Exception e) {
            }
        }
        return payDto;
    }

    /**
     * 0 when never set or after clearUserInfo.
     */
    public static long getStoreId(Context context) {
        return getUserInfoPrefs(context).getLong(KEY_STORE_ID, 0);
    }

    public static String getStoreName(Context context) {
        return getUserInfoPrefs(context).getString(KEY_STORE_NAME, null);
    }
    public static String getRoleIds(Context context) {
        return getUserInfoPrefs(context).getString(KEY_ROLE_IDS, null);
    }

    public static String getUserName(Context context) {
        return getUserInfoPrefs(context).getString(KEY_USER_NAME, null);
    }

    public static String getUserAvatar(Context context) {
        return getUserInfoPrefs(context).getString(KEY_USER_AVATAR, null);
    }

    /**
     * Default 0 when no chat id has been saved.
     */
    public static long getChatId(Context context) {
        return getTempInfoPrefs(context).getLong(KEY_CHAT_ID, 0);
    }
    /**
     * These activity-state flags live in temp_info and read false until first set.
     */
    public static boolean isMainResume(Context context) {
        return getTempInfoPrefs(context).getBoolean(KEY_MAIN_RESUME, false);
    }

    public static  boolean isMainStop(Context context) {
        return getTempInfoPrefs(context).getBoolean(KEY_MAIN_STOP, false);
    }

}
