/*
 * Reacts to system connectivity and locale broadcasts by updating TastyApplication's cached
 * network type and start data. When the connection returns after there was none, it retries
 * whichever start data is still missing for the current mode and announces ACTION_NET_CONNECTED;
 * any change of network type is announced with ACTION_NET_CHANGED. A locale change reloads start
 * data for the current mode and switches the map service language.
 */
package com.obvanor.tasty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obvanor.tasty.business.common.startup.StartupLoader;
import com.obvanor.tasty.util.NetworkType;
import com.obvanor.tasty.util.NetworkUtils;

class NetworkReceiver extends BroadcastReceiver {

    final TastyApplication application;

    NetworkReceiver(TastyApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // action is used without a null check; the receiver is registered only for connectivity
        // and locale actions.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkType newType = NetworkUtils.getNetworkType2(application.getApplicationContext());
            if (newType != TastyApplication.networkType) {
                // Computed before the field is overwritten: going from TYPE_NONET to any other
                // type gives true, a change between two connected types gives false.
                boolean isRestore = TastyApplication.networkType == NetworkType.TYPE_NONET;
                TastyApplication.networkType = newType;
                if (isRestore) {
                    // 上次数据加载失败时再次尝试初始化
                    if (TastyApplication.isOperatorMode) {
                        // In operator mode missing shared data triggers a full reload; if only the
                        // operator part is missing, just that part is fetched.
                        if (TastyApplication.startDto == null) {
                            StartupLoader.getInstance().refresh(true);
                        } else if (TastyApplication.startOperatorDto == null) {
                            StartupLoader.getInstance().loadOperatorOnly();
                        }
                    } else {
                        if (TastyApplication.startDto == null) {
                            StartupLoader.getInstance().refresh(false);
                        }
                    }
                    TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_NET_CONNECTED");
                }
                TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_NET_CHANGED");
            }
        } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
            StartupLoader.getInstance().refresh(TastyApplication.isOperatorMode);
            application.updateServiceLanguage();
        }
    }
}
