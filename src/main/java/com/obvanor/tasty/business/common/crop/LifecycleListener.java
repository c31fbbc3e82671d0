/*
 * Callbacks that LifecycleActivity calls, passing itself, after each matching framework lifecycle
 * step.
 */
package com.obvanor.tasty.business.common.crop;

public interface LifecycleListener {
    void onCreate(LifecycleActivity lifecycleActivity);

    void onDestroy(LifecycleActivity lifecycleActivity);

    void onStart(LifecycleActivity lifecycleActivity);

    void onStop(LifecycleActivity lifecycleActivity);
}
