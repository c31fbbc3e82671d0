/*
 * Base activity that records its lifecycle phase, wires a local broadcast receiver to overridable
 * hooks, and offers a shared dialog for prompts and errors. onCreate calls initContent, builds the
 * dialog, and registers the receiver for the fixed actions plus any from addCustomActions. It then
 * marks itself created and calls afterCreate, while onDestroy unregisters the receiver. Each
 * incoming intent goes by action to a matching hook and then to onBroadcast. The lifecycle
 * overrides also report pause and resume to the Umeng analytics agent.
 */
package com.obvanor.tasty.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.dialog.ScaleDialogListener;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Passed to StringUtils.format together with the caller's params when building formatted
     * dialog titles.
     */
    private static int tintColor = 0xFFC20000;
    private boolean created = false;
    private ActivityState state = ActivityState.CREATE;
    private ScaleDialog dialog;
    private LocalBroadcastManager broadcastManager;
    /**
     * Held in a field so onDestroy can unregister the same instance it registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatchBroadcast(context, intent);
        }
    };

    /**
     * Actions match by exact string, so at most one named hook runs. onBroadcast then runs for
     * every received intent, including custom actions that have no named hook.
     */
    private void dispatchBroadcast(Context context, Intent intent){
        String action = intent.getAction();
        if("com.obvanor.tasty.action.ACTION_MODE_CHANGED".equals(action)) {
            onModeChanged(intent);
        } else if("com.obvanor.tasty.action.ACTION_NET_CONNECTED".equals(action)) {
            onNetConnected();
        } else if("com.obvanor.tasty.action.ACTION_NET_CHANGED".equals(action)) {
            onNetChanged();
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

    /**
     * The receiver only gets actions added here. A subclass that handles an extra action in
     * onBroadcast must also add it in addCustomActions.
     */
    private void addActions(IntentFilter filter){
        filter.addAction("com.obvanor.tasty.action.ACTION_MODE_CHANGED");
        filter.addAction("com.obvanor.tasty.action.ACTION_NET_CONNECTED");
        filter.addAction("com.obvanor.tasty.action.ACTION_NET_CHANGED");
        filter.addAction("com.obvanor.tasty.action.ACTION_LOGIN");
        filter.addAction("com.obvanor.tasty.action.ACTION_LOGOUT");
        filter.addAction("com.obvanor.tasty.action.ACTION_LOCATION_CHANGED");
        filter.addAction("com.obvanor.tasty.action.ACTION_START_GOT");
        addCustomActions(filter);
    }

    protected void onBroadcast(Context context, Intent intent){

    }

    /**
     * The manager is null before onCreate assigns it and after onDestroy clears it. In those
     * windows this falls back to the application-wide sender, so broadcasts still go out.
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

    protected abstract void initContent(Bundle savedInstanceState);

    /**
     * Relies on the dialog that onCreate builds after initContent returns, so calling this from
     * initContent throws a NullPointerException. showCancel picks button mode 0, otherwise mode 2,
     * which is the mode showMessage and showError always use.
     */
    protected void showDialog(boolean showCancel,
                              ScaleDialogListener listener, int tag, String message) {
        dialog.setButtonMode(showCancel ? 0 : 2)
                .setListener(listener)
                .setTag(tag)
                .setTitle(message)
                .show();
    }

    protected void showDialogFormat(final boolean showCancel,
                                    ScaleDialogListener listener, int tag, Object... params) {
        dialog.setButtonMode(showCancel ? 0 : 2)
                .setListener(listener)
                .setTag(tag)
                .setTitle(StringUtils.format(tintColor, params))
                .show();

    }

    protected void showMessage(Object... params) {
        dialog.setButtonMode(2)
                .setListener(null)
                .setTitle(StringUtils.format(tintColor, params))
                .show();
    }

    public void showError(String message) {
        dialog.setButtonMode(2)
                .setListener(null)
                .setTitle(message)
                .show();
    }

    /**
     * Does nothing if no Toolbar has the given id. Otherwise the navigation icon routes through
     * goBack and the action bar title is hidden.
     */
    public void setupToolbar(@IdRes int id){
        Toolbar toolbar = (Toolbar) findViewById(id);
        if(toolbar != null){
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * By default a mode change closes the activity; override this to keep it open.
     */
    protected void onModeChanged(Intent intent) {
        finish();
    }

    protected void afterCreate(Bundle savedInstanceState) {

    }

    protected final void sendAction(String action){
        broadcast(new Intent(action));
    }

    protected void onLogin() {

    }

    protected void onLogout() {

    }

    protected void onNetConnected() {

    }

    protected void onNetChanged(){

    }

    protected void onStartGot() {

    }

    protected void onLocationChanged() {

    }

    public final boolean isCreated(){
        return created;
    }

    protected void goBack() {
        onBackPressed();
    }

    public final boolean isInResumedState(){
        return state == ActivityState.RESUME;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override records the state before calling super, so isInResumedState is
        // true only between onResume and the next onPause.
        state = ActivityState.CREATE;
        super.onCreate(savedInstanceState);
        AppLog.debugIfEnabled("BaseActivity", getClass().getSimpleName());
        // initContent runs before the dialog and receiver exist, so no broadcast hook fires during
        // it.
        initContent(savedInstanceState);
        dialog = new ScaleDialog(this, "", 2, true, null);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        addActions(intentFilter);
        broadcastManager.registerReceiver(receiver, intentFilter);
        // Set only after registration, so isCreated reads false while initContent runs and true
        // inside afterCreate.
        created = true;
        afterCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        state = ActivityState.DESTROY;
        broadcastManager.unregisterReceiver(receiver);
        // Clearing the manager sends any later broadcast() call through the application-wide
        // sender.
        broadcastManager = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        state = ActivityState.PAUSE;
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        state = ActivityState.RESTART;
        super.onRestart();
    }

    @Override
    protected void onResume() {
        state = ActivityState.RESUME;
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        state = ActivityState.START;
        super.onStart();
    }

    @Override
    protected void onStop() {
        state = ActivityState.STOP;
        super.onStop();
    }

}
