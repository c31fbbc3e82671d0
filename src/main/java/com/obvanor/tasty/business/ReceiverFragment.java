/*
 * Extends BaseFragment with a local broadcast receiver that routes a fixed set of app actions,
 * plus any from addCustomActions, to overridable hooks and then to onBroadcast. The receiver is
 * registered in onActivityCreated and unregistered in onDestroy. broadcast() falls back to the
 * application-wide sender whenever no manager is held. Unlike BaseActivity, it listens for neither
 * mode changes nor network changes.
 */
package com.obvanor.tasty.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.obvanor.tasty.TastyApplication;

public abstract class ReceiverFragment extends BaseFragment{
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatchBroadcast(context, intent);
        }
    };

    /**
     * At most one named hook runs per intent, chosen by exact action match, and onBroadcast always
     * runs afterward.
     */
    private void dispatchBroadcast(Context context, Intent intent){
        String action = intent.getAction();
        if("com.obvanor.tasty.action.ACTION_NET_CONNECTED".equals(action)) {
            onNetConnected();
        } else if("com.obvanor.tasty.action.ACTION_LOGIN".equals(action)) {
            onLogin();
        } else if("com.obvanor.tasty.action.ACTION_LOGOUT".equals(action)) {
            onLogout();
        } else if("com.obvanor.tasty.action.ACTION_LOCATION_CHANGED".equals(action)) {
            onLocationChanged();
        } else if ("com.obvanor.tasty.action.ACTION_START_GOT".equals(action)) {
            onStartGot();
        }
        onBroadcast(context, intent);
    }
    private void addActions(IntentFilter filter){
        filter.addAction("com.obvanor.tasty.action.ACTION_NET_CONNECTED");
        filter.addAction("com.obvanor.tasty.action.ACTION_LOGIN");
        filter.addAction("com.obvanor.tasty.action.ACTION_LOGOUT");
        filter.addAction("com.obvanor.tasty.action.ACTION_LOCATION_CHANGED");
        filter.addAction("com.obvanor.tasty.action.ACTION_START_GOT");
        addCustomActions(filter);
    }
    protected void onBroadcast(Context context, Intent intent){

    }
    /**
     * The manager is null before onActivityCreated and after onDestroy, and in those windows
     * broadcasts go through the application-wide sender.
     */
    protected final void broadcast(Intent intent){
        if(broadcastManager == null){
            TastyApplication.sendLocalBroadcast(intent);
        } else {
            broadcastManager.sendBroadcast(intent);
        }
    }
    protected void addCustomActions(IntentFilter filter){
    }
    protected final void sendAction(String action){
        broadcast(new Intent(action));
    }
    protected void onLogout() {
    }
    protected void onLocationChanged() {
    }
    protected void onStartGot() {
    }
    /**
     * True only between onResume and onPause, as tracked by BaseFragment.
     */
    public final boolean isInResumedState(){
        return getState() == FragmentState.RESUME;
    }
    protected void onNetConnected() {
    }
    protected void onLogin() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registration happens before super, so the receiver is already active when initViews and
        // onViewReady run.
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        addActions(intentFilter);
        broadcastManager.registerReceiver(receiver, intentFilter);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onActivityCreated ran, in which case
        // nothing was registered.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
            broadcastManager = null;
        }
    }
}
