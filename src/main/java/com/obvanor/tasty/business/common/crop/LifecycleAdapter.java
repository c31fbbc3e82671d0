/*
 * No-op implementation of LifecycleListener, so a subclass can override only the callbacks it
 * needs and inherit empty bodies for the rest.
 */
package com.obvanor.tasty.business.common.crop;

public class LifecycleAdapter implements LifecycleListener {
    @Override
    public void onCreate(LifecycleActivity lifecycleActivity) {
    }

    @Override
    public void onDestroy(LifecycleActivity lifecycleActivity) {
    }

    @Override
    public void onStart(LifecycleActivity lifecycleActivity) {
    }

    @Override
    public void onStop(LifecycleActivity lifecycleActivity) {
    }
}
