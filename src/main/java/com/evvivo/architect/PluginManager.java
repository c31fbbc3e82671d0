/*
 * Java peer of a native plugin manager that creates native plugin handles, optionally from a path,
 * and registers them or a single Plugin in the core.
 */
package com.evvivo.architect;

import com.evvivo.architect.jni.NativeHandle;
import com.evvivo.architect.plugin.Plugin;

public class PluginManager implements NativeHandle {

	private long nativePtr;

	public PluginManager(){
		createNative();
		// Passes its own nativePtr, read right after createNative, to the native setter;
		// connectNative later passes a caller-supplied pointer instead.
		setNativeArchitectView(this.nativePtr);
	}

	private native void setNativeArchitectView (long architectViewPtr);

	public native long[] createNativePlugins (String pluginPath);

	public native long[] createNativePlugins ();

	public native boolean registerNativePluginsInCore (long[] pluginHandles);

	public native boolean registerPluginInCore (Plugin plugin);

	public void connectNative(long architectViewPtr){
		setNativeArchitectView(architectViewPtr);
	}

	@Override
	public long getNativePointer(){
		return nativePtr;
	}

	@Override
	public native void createNative();

	@Override
	public native void destroyNative();

}
