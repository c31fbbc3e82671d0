/*
 * Sensor service built on SensorHelper. The constructor creates the helper and the native peer;
 * start resumes the helper and subscribes the given listener, stop pauses it and unsubscribes, and
 * destroy tears down both. Location fixes go straight to native code, with a separate entry point
 * for when altitude is unknown. Running state comes from the state field, not from the helper.
 */
package com.evvivo.architect;

import android.app.Activity;

import com.evvivo.common.device.SensorHelper;
import com.evvivo.common.device.SensorListener;
import com.evvivo.common.services.ServiceInterface;
import com.evvivo.architect.jni.NativeHandle;

class SensorService implements ServiceInterface, NativeHandle {

	private static final int SENSOR_DELAY = 1;

	private final Activity activity;
	private final SensorHelper sensorHelper;
	private final SensorListener sensorListener;
	private long nativePtr;
	/**
	 * Starts as STOPPED, so isRunning is false until start, and ServiceManager.startService will
	 * start it.
	 */
	private CameraState state = CameraState.STOPPED;

	public SensorService(final Activity activity, final SensorListener sensorListener) {
		this.activity = activity;
		sensorHelper = new SensorHelper(activity, SENSOR_DELAY);
		sensorHelper.create(activity);
		this.sensorListener = sensorListener;
		createNative();
	}

	private native void setNativeArchitectView (long architectViewPtr);

	public int getOrientation() {
		return sensorHelper.getOrientation();
	}

	public void connectNative (long architectViewPtr) {
		setNativeArchitectView(architectViewPtr);
	}

	native void setLocation(double latitude, double longitude, double altitude, String provider, float accuracy, long timestamp);

	native void setLocationAltitudeUnknown( double latitude, double longitude, String provider, float accuracy, long timestamp);

	@Override
	public boolean isAvailable(final Object param) {
		return true;
	}

	@Override
	public boolean start() {
		// The state is marked STARTED before the helper resumes and the listener is added.
		state = CameraState.STARTED;
		sensorHelper.resume(activity);
		sensorHelper.addListener(sensorListener);
		return true;
	}

	@Override
	public void stop() {
		state = CameraState.STOPPED;
		sensorHelper.pause(activity);
		sensorHelper.removeListener(sensorListener);
	}

	@Override
	public void destroy() {
		// Destroys the helper without calling stop first, whatever the current state.
		sensorHelper.destroy(activity);
		destroyNative();
	}

	@Override
	public String getName() {
		return "sensors_proxy";
	}

	@Override
	public boolean isRunning() {
		return state.equals(CameraState.STARTED);
	}

	/**
	 * Empty, so ServiceManager.pause leaves the sensor helper and listener active; only stop
	 * detaches them.
	 */
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public long getNativePointer() {
		return nativePtr;
	}

	@Override
	public native void createNative();

	@Override
	public native void destroyNative();
}
