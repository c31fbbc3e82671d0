/*
 * Forwards rendering lifecycle, input and view settings to native code, with most interface
 * methods declared native. The constructor calls createNative at once, onDestroy calls
 * destroyNative, and connectNative passes the architect view's native pointer on to the private
 * native setter.
 */
package com.evvivo.architect;

import android.content.Context;

class Gameplay implements GameplayInterface, com.evvivo.architect.jni.a_2 {

    /**
     * Returned by getNativePointer; no Java statement here assigns it, so any value other than 0
     * is written by native methods through JNI.
     */
    private long nativePtr;
    private final Context context;

    public Gameplay(final Context context) {
        super();
        this.context = context;
        // Native state is created during construction, before any other call on this object.
        createNative();
    }

    private native void SetTouch(float x, float y, boolean force);

    private native void setNativeArchitectView( long architectNativePtr );

    @Override
    public void connectNative( final long architectNativePtr ) {
        setNativeArchitectView( architectNativePtr );
    }

    @Override
    public native void createNative();

    @Override
    public native void destroyNative();

    @Override
    public native float getCullingDistance();

    @Override
    public long getNativePointer() {
        return this.nativePtr;
    }

    @Override
    public void onDestroy() {
        destroyNative();
    }

    @Override
    public native void onDrawFrame();

    @Override
    public native void onPause();

    @Override
    public native void onResume();

    @Override
    public native void onSurfaceChanged(int width, int height);

    @Override
    public native void onSurfaceCreated();

    @Override
    public native void setCullingDistance(float distance);

    @Override
    public native void setFarClippingPlane(float distance);

    @Override
    public native void setDistanceBasedScalingParameters(float minRange, float maxRange, float maxScalingDistance);

    @Override
    public native void KeyPressed(int keyCode);

    @Override
    public native void orientationChanged(int orientation);

    @Override
    public native void setResourcePath(String resourcePath);

    @Override
    public native void setFieldOfView(float fov);
}
