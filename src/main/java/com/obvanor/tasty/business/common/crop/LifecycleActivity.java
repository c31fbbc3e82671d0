/*
 * Base activity that passes its create, start, stop and destroy callbacks on to registered
 * LifecycleListener objects and reports resume and pause to the MobclickAgent analytics. Each
 * listener is called after the framework's super call, in the order it was registered.
 * setupToolbar installs a toolbar as the action bar, and its navigation icon calls navigateBack,
 * which subclasses may override.
 */
package com.obvanor.tasty.business.common.crop;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Customized LifecycleActivity that notifies registered listeners on creation,
 * start, stop and destruction
 */
abstract class LifecycleActivity extends AppCompatActivity {
    /**
     * Holds each listener at most once. A listener only receives the callbacks that fire after it
     * is added, so one added after onCreate never sees onCreate.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<>();

    public void setupToolbar(@IdRes int resId) {
        Toolbar toolbar = findViewById(resId);
        // An id that matches no toolbar is tolerated, and nothing is installed.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateBack();
                }
            });
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void addListener(LifecycleListener listener) {
        // contains compares with equals, so adding the same listener a second time is ignored.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    /**
     * By default the toolbar navigation icon acts like the back key. Override this to change what
     * it does.
     */
    protected void navigateBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifecycleListener listener : listeners) {
            listener.onCreate(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener listener : listeners) {
            listener.onDestroy(this);
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onStop(this);
        }
    }
}
