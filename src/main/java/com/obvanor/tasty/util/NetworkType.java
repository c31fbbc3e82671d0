/*
 * Network categories that getNetworkType2 returns, from no connection to 4G.
 */
package com.obvanor.tasty.util;

/**
 * 网络类型
 */
public enum NetworkType {

    TYPE_NONET, TYPE_UNKNOWN, TYPE_WIFI, TYPE_2G, TYPE_3G, TYPE_4G;
}
