/*
 * Keeps a name-keyed registry holding the sensor service and a camera component, and reports start
 * results to its native peer. Sensor events fan out through one shared listener: absolute
 * orientation goes to the camera component and the registered orientation listener, compass
 * accuracy to every accuracy listener, and alignment matrices to native code. A device
 * OrientationEventListener raises the absolute-orientation callback from the sensor service's
 * orientation only when it changes. pause and resume toggle that listener and forward to running
 * services; destroy destroys every service, then the native peer.
 */
package com.evvivo.architect;

import android.app.Activity;
import android.view.OrientationEventListener;

import com.evvivo.common.device.SensorListener;
import com.evvivo.common.services.CameraComponent;
import com.evvivo.common.services.ServiceInterface;
import com.evvivo.architect.jni.NativeHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ServiceManager implements NativeHandle {
	
	private static final String TAG = ServiceManager.class.getSimpleName();
	private final Activity activity;
	private final CameraComponent proxyService;
	private final SensorService sensorService;
	/**
	 * Keyed by each service's getName(); if the camera component reported the same name as the
	 * sensor service, it would replace that entry.
	 */
	private final Map<String, ServiceInterface> services;
	private long nativePtr;
	/**
	 * A field initializer runs before the constructor body, so the SensorService built there
	 * already receives this non-null listener.
	 */
	private final SensorListener sensorListener = new SensorListener() {
		public void onAbsoluteDeviceOrientationChanged(int orientation) {
			if (proxyService != null) {
				proxyService.setDeviceOrientation(orientation);
			}
			// orientationListener is used without a null check, so setOrientationListener must be
			// called before absolute orientation events arrive.
			orientationListener.onOrientationChanged(orientation);		
		}

		@Override
		public void onCompassAccuracyChanged(int accuracy) {			
			// The list is iterated directly, so adding or removing accuracy listeners from inside
			// this callback would throw ConcurrentModificationException.
			for (final ArchitectView.SensorAccuracyChangeListener l : sensorAccuracyListeners) {
				l.onCompassAccuracyChanged(accuracy);
			}
		}

		@Override
		public void onDeviceAlignmentChanged(float[] alignment, final float trustworthiness) {
			ServiceManager.this.setOrientationMatrix(alignment);
		}

		@Override
		public void onRelativeDeviceOrientationChanged(int orientation) {
		}
	};
	private OrientationEventListener orientationListener;
	private final OrientationEventListener deviceOrientationListener;
	private int lastOrientation = 0;
	/**
	 * Makes the first reading fire even when it equals the initial lastOrientation of 0.
	 */
	private boolean orientationInitialized = false;
	private final List<ArchitectView.SensorAccuracyChangeListener> sensorAccuracyListeners;
	private final ArchitectView architectView;

	public ServiceManager(final Activity activity, final CameraComponent cameraComponent, final ArchitectView architectView) {
		this.architectView = architectView;
		this.services = new HashMap<String, ServiceInterface>();
		this.activity = activity;
		this.sensorAccuracyListeners = new ArrayList<ArchitectView.SensorAccuracyChangeListener>();
		this.sensorService = new SensorService(activity, sensorListener);
        this.services.put(this.sensorService.getName(), this.sensorService);
		this.proxyService = cameraComponent;
		this.services.put(this.proxyService.getName(), this.proxyService);
		this.createNative();
		this.deviceOrientationListener = new OrientationEventListener(activity, 1) {
			@Override
			public void onOrientationChanged(int orientation) {
				// The raw angle passed in is ignored; the sensor service's orientation is compared
				// instead, so a value repeated after the first reading raises nothing.
				final int rotation = sensorService.getOrientation();
				if (!orientationInitialized || rotation != lastOrientation) {
					lastOrientation = rotation;
					orientationInitialized = true;
					sensorListener.onAbsoluteDeviceOrientationChanged(rotation);
				}
			}
		};
	}

	private native void setNativeArchitectView (long architectViewPtr);

	private native void platformServiceStarted (String serviceName);

	private native void platformServiceFailed (String serviceName, String reason);

	private native void setOrientationMatrix (float[] orientationMatrix);

	public SensorService getSensorService() {
		return this.sensorService;
	}

	/**
	 * Connects this peer and the sensor service; the camera component is not connected here.
	 */
	public void connectNative (long architectViewPtr) {
		setNativeArchitectView(architectViewPtr);
		this.sensorService.connectNative(architectViewPtr);
	}

	public void setOrientationListener(final OrientationEventListener orientationListener) {
		this.orientationListener = orientationListener;
	}

	public void addSensorAccuracyListener(final ArchitectView.SensorAccuracyChangeListener listener) {
		this.sensorAccuracyListeners.add(listener);
	}

    /**
     * Always returns true. Unknown names and services that are already running return without any
     * native report; otherwise the native side learns whether start succeeded.
     */
    public boolean startService(final String serviceName) {
		final ServiceInterface service = this.services.get(serviceName);
		if (service == null || service.isRunning()) {
			return true;
		}
		if (service.start()) {
			platformServiceStarted(serviceName);
		} else {
			platformServiceFailed(serviceName, "could not start service");
		}
		return true;
	}

	public boolean isServiceAvailable (final String serviceName, final Object param) {
		final ServiceInterface service = this.services.get(serviceName);
		// An unknown service name counts as unavailable.
		return (service != null) ? service.isAvailable(param) : false;
	}

	public CameraComponent getProxyService() {
		return this.proxyService;
	}

	public void removeSensorAccuracyListener(final ArchitectView.SensorAccuracyChangeListener listener) {
		this.sensorAccuracyListeners.remove(listener);
	}

	public void stopService (final String serviceName) {
		final ServiceInterface service = this.services.get(serviceName);
		// A no-op while the activity is finishing, or when the service is unknown or not running.
		if (this.activity == null || this.activity.isFinishing() || service == null || !service.isRunning()) {
			return;
		}
		service.stop();
	}

	public void resume() {
		// The orientation listener is enabled before the services resume, and only running
		// services get onResume.
		this.deviceOrientationListener.enable();
		for (final ServiceInterface service : this.services.values()) {
			if (service.isRunning()) {
				service.onResume();
			}
		}
	}

	public void releaseService(final String serviceName) {
		
	}

	public native void createNative();

	public void pause() {
		this.deviceOrientationListener.disable();
		for (final ServiceInterface service : this.services.values()) {
			if (service.isRunning()) {
				service.onPause();
			}
		}
	}

	public native void destroyNative();

	public void destroy() {
		// Every registered service is destroyed, running or not, before the native peer is
		// released.
		for (final ServiceInterface service : this.services.values()) {
			service.destroy();
		}
		destroyNative();
	}

	@Override
	public long getNativePointer() {
		return nativePtr;
	}
}
