/*
 * Collects query and signing parameters for one server call, then renders its URL. Callers put
 * parameters and set the flags, then call getUrl. getUrl copies queryParams, adds the app-wide
 * values the flags select (user token, device id, store id, coordinates) as read at that moment,
 * and encodes them through appendQuery. sign reads only signParams, so a value is covered by the
 * signature only if it was put through putSignParam; the two maps are independent.
 */
package com.obvanor.tasty.api;

import android.net.Uri;
import android.text.TextUtils;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.util.ParamSigner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the URL of one server call. The logical hosts (configapi, userapi, storeapi, orderapi)
 * are all served by the one server of the setting: the system property "tasty.server" if set,
 * else the string resource server_url ("host:port" or a full "http://..." address).
 */
public class UrlMaker {

    /**
     * HMAC key used when the user token is off or no user secret is stored.
     */
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    private final String base;
    /** Send the request body gzip-compressed. */
    final boolean gzip;
    /**
     * Insertion-ordered, so the query string follows put order; a null value is kept here but
     * skipped by appendQuery.
     */
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private final Map<String, String> signParams = new LinkedHashMap<>();
    private boolean userTokenEnabled;
    private boolean sessionEnabled;
    private boolean storeIdEnabled;
    private boolean latitude;
    private boolean longitude;

    public UrlMaker(String host, String path) {
        this(host, path, false);
    }

    public UrlMaker(String host, String path, boolean gzip) {
        this.base = getServer() + path;
        this.gzip = gzip;
    }

    /** A full URL (e.g. an H5 page) that gets the same user parameters. */
    UrlMaker(String url) {
        this.base = url;
        this.gzip = false;
    }

    public static String getServer() {
        String server = System.getProperty("tasty.server");
        if (TextUtils.isEmpty(server)) {
            server = TastyApplication.getContext().getString(R.string.server_url);
        }
        return server.contains("://") ? server : "http://" + server;
    }

    private static String text(Object value) {
        // Null stays null so appendQuery drops the parameter instead of sending the text "null".
        return value == null ? null : value.toString();
    }

    public void putQueryParam(String key, Object value) {
        queryParams.put(key, text(value));
    }

    public void putSignParam(String key, Object value) {
        signParams.put(key, text(value));
    }

    public void setUserTokenEnabled(boolean enabled) {
        userTokenEnabled = enabled;
    }

    public void setSessionEnabled(boolean enabled) {
        sessionEnabled = enabled;
    }

    public void setStoreIdEnabled(boolean enabled) {
        storeIdEnabled = enabled;
    }

    public void useAppLatitude(boolean enabled) {
        latitude = enabled;
    }

    public void useAppLongitude(boolean enabled) {
        longitude = enabled;
    }

    /** HMAC-SHA1 of the sign parameters, keyed with the user's secret once logged in. */
    String sign() {
        String secret = userTokenEnabled ? TastyApplication.getUserSecret() : null;
        // An empty secret falls back to SIGN_KEY, just as a missing one does.
        return ParamSigner.sign(signParams, TextUtils.isEmpty(secret) ? SIGN_KEY : secret);
    }

    public String getUrl() {
        // Copied so flag values are added per call without changing queryParams, and repeated
        // calls read fresh token and location values.
        Map<String, String> params = new LinkedHashMap<>(queryParams);
        if (userTokenEnabled) {
            // A same-named query param is overridden here, because put replaces its value while
            // keeping its position.
            params.put("ut", TastyApplication.getUserToken());
        }
        if (sessionEnabled) {
            params.put("did", TastyApplication.getDeviceUuid());
        }
        if (storeIdEnabled) {
            params.put("storeId", Long.toString(TastyApplication.getOperatorStoreId()));
        }
        if (latitude) {
            params.put("lat", Double.toString(TastyApplication.getLatitude()));
        }
        if (longitude) {
            params.put("lng", Double.toString(TastyApplication.getLongitude()));
        }
        return appendQuery(base, params);
    }

    static String appendQuery(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // Continues with '&' when the URL already has a query, e.g. "p?a=1" plus b=2 gives
        // "p?a=1&b=2".
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                // Key and value are percent-escaped, e.g. a space becomes %20.
                sb.append(separator).append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
                // Switched only after a value is written, so when every value is null no '?' is
                // added.
                separator = '&';
            }
        }
        return sb.toString();
    }
}
