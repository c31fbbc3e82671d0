/*
 * Reports connectivity through ConnectivityManager and TelephonyManager. The three boolean checks
 * each read the active network, return false when it is missing or not connected, and log an error
 * when the ConnectivityManager cannot be obtained. getNetworkType2 combines them into one
 * NetworkType: no connection first, then Wi-Fi, then a mobile generation worked out from the
 * telephony network type, and UNKNOWN for everything else.
 */
package com.obvanor.tasty.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

    /**
     * 判断是否联网
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        // A null ConnectivityManager is logged and counts as offline.
        if (conn != null) {
            final NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if ((netInfo != null) && netInfo.isConnected()) {
                result = true;
            }
        } else {
            Log.e("NetworkUtils", "Can't get ConnectivityManager");
        }
        return result;
    }

    /**
     * 判断是否wifi连接
     */
    public static boolean isWifi(final Context context) {
        final ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        if (conn != null) {
            final NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if ((netInfo != null) && netInfo.isConnected()) {
                // Only a connected active network of type Wi-Fi counts; any other connected type
                // returns false.
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = true;
                }
            }
        } else {
            Log.e("NetworkUtils", "Can't get ConnectivityManager");
        }
        return result;
    }

    /**
     * 判断是否移动网络连接
     */
    public static boolean isMobile(final Context context) {
        final ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        if (conn != null) {
            final NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if ((netInfo != null) && netInfo.isConnected()) {
                // Returns true only when the connected active network is mobile, whatever its
                // generation.
                if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    result = true;
                }
            }
        } else {
            Log.e("NetworkUtils", "Can't get ConnectivityManager");
        }
        return result;
    }

    /**
     * 获取手机的网络类型
     */
    public static NetworkType getMobileNetworkType(final Context context) {
        // Uses the raw telephony codes, grouped by generation; any code not listed, including 0,
        // gives TYPE_UNKNOWN. For example, code 13 gives TYPE_4G and code 8 gives TYPE_3G.
        NetworkType networkType = NetworkType.TYPE_UNKNOWN;
        final TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        switch (mTelephonyManager.getNetworkType()) {
            case 1:// TelephonyManager.NETWORK_TYPE_GPRS;
            case 2:// TelephonyManager.NETWORK_TYPE_EDGE;
            case 4:// TelephonyManager.NETWORK_TYPE_CDMA;
            case 7:// TelephonyManager.NETWORK_TYPE_1xRTT;
            case 11:// TelephonyManager.NETWORK_TYPE_IDEN;
                networkType = NetworkType.TYPE_2G;
                break;
            case 3:// TelephonyManager.NETWORK_TYPE_UMTS;
            case 5:// TelephonyManager.NETWORK_TYPE_EVDO_0;
            case 6:// TelephonyManager.NETWORK_TYPE_EVDO_A;
            case 8:// TelephonyManager.NETWORK_TYPE_HSDPA;
            case 9:// TelephonyManager.NETWORK_TYPE_HSUPA;
            case 10:// TelephonyManager.NETWORK_TYPE_HSPA;
            case 12:// TelephonyManager.NETWORK_TYPE_EVDO_B;
            case 14:// TelephonyManager.NETWORK_TYPE_EHRPD;
            case 15:// TelephonyManager.NETWORK_TYPE_HSPAP;
                networkType = NetworkType.TYPE_3G;
                break;
            case 13:// TelephonyManager.NETWORK_TYPE_LTE;
                networkType = NetworkType.TYPE_4G;
                break;
            default:
                networkType = NetworkType.TYPE_UNKNOWN;
        }
        return networkType;
    }

    /**
     * 获取当前网络的类型
     */
    public static NetworkType getNetworkType2(final Context context) {
        NetworkType networkType = NetworkType.TYPE_UNKNOWN;
        // The order matters: TYPE_NONET must win before the Wi-Fi and mobile checks, which each
        // read the active network again.
        final boolean isConnect = isNetworkAvailable(context);
        if (!isConnect) {
            networkType = NetworkType.TYPE_NONET;
        } else {
            final boolean isWifi = isWifi(context);
            if (isWifi) {
                networkType = NetworkType.TYPE_WIFI;
            } else {
                final boolean isMobile = isMobile(context);
                if (isMobile) {
                    // Only a mobile connection asks TelephonyManager for the generation; a
                    // connection that is neither Wi-Fi nor mobile is reported as TYPE_UNKNOWN.
                    networkType = getMobileNetworkType(context);
                } else {
                    networkType = NetworkType.TYPE_UNKNOWN;
                }
            }
        }
        return networkType;
    }

}
