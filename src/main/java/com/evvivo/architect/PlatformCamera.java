/*
 * Java peer of a native camera object. The constructor creates the native side and then hands it
 * the given pointer; the native methods feed it frames, preview size, field of view and
 * orientation settings, and release destroys it.
 */
package com.evvivo.architect;

import com.evvivo.architect.jni.NativeHandle;

public class PlatformCamera implements NativeHandle {

	/**
	 * No Java code in this class assigns it; without a native write, getNativePointer returns 0.
	 */
	private long nativePtr;

	public PlatformCamera(final long ptr){
		createNative();
		setArchitectView(ptr);
	}

	public void release(){
		destroyNative();
	}

	private native void setArchitectView(long ptr);

	public native void Update (byte[] data, int orientation);

	public native void SetCoreRendering(boolean on);

	public native void UpdatePreviewSize(int width, int height);

	public native void UpdateHorizontalFieldOfView(float horizontalFov);

	public native void SetCameraLandscape(boolean b);

	public native void SetCameraMirrored(boolean b);

	public native void updateMatrixValues(int id, float value);

	public native void setSensorPositioning(boolean enabled, boolean sgnz);

	@Override
	public long getNativePointer() {
		return nativePtr;
	}

	@Override
	public native void createNative();

	@Override
	public native void destroyNative();
}
