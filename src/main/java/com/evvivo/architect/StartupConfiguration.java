package com.evvivo.architect;

import java.util.ArrayList;
import java.util.List;

/**
 * StartupConfiguration can be used to configure the view when startup.
 *
 */
public class StartupConfiguration {

	public static final String ORIGIN_DEFAULT = "JAVASCRIPT_API";
	public static final String ORIGIN_PHONEGAP = "CORDOVA";
	public static final String ORIGIN_TITANIUM = "TITANIUM";
	public static final String ORIGIN_XAMARIN = "XAMARIN";

	private final String key;
	private final int features;
	private final CameraPosition cameraPosition;
	private String origin;

	public static interface Features {

		/**
		 * Bit flags; combine them with | for the features argument.
		 */
		public static int Geo = 1 << 0;

		public static int Tracking2D = 1 << 1;
	}

	public enum CameraPosition {
		DEFAULT,
		FRONT,
		BACK
	}

	/**
	 * @param key               the key to be used.
	 * @param features          the feature set to be used.
	 * @param startupCameraMode the camera
	 */
	public StartupConfiguration(final String key, final int features, final CameraPosition startupCameraMode) {
		this.key = key;
		this.features = features;
		this.cameraPosition = startupCameraMode;
	}

	/**
	 * @param key          the key to be used.
	 * @param features     the feature set to be used.
	 */
	public StartupConfiguration(final String key, final int features) {
		this(key, features, CameraPosition.DEFAULT);
	}

	/**
	 * @param key          the key to be used.
	 */
	public StartupConfiguration(final String key) {
		// By default both Geo and Tracking2D are enabled with the default camera.
		this(key, Features.Geo | Features.Tracking2D);
	}

	private boolean isKnownOrigin() {
		final List<String> knownOrigins = new ArrayList<String>();
		knownOrigins.add(ORIGIN_PHONEGAP);
		knownOrigins.add(ORIGIN_TITANIUM);
		knownOrigins.add(ORIGIN_XAMARIN);
		knownOrigins.add(ORIGIN_DEFAULT);
		// A null or unlisted origin counts as unknown and is reported as ORIGIN_DEFAULT by
		// getOrigin.
		return (this.origin != null && knownOrigins.contains(this.origin)) ? true : false;
	}

	public CameraPosition getCameraMode() {
		return this.cameraPosition;
	}

	public int getFeatures() {
		return this.features;
	}

	public String getKey() {
		return this.key;
	}

	protected String getOrigin() {
		return isKnownOrigin() ? this.origin : ORIGIN_DEFAULT;
	}

	/**
	 * Any string is accepted; validation only happens in getOrigin.
	 */
	public void setOrigin(final String origin) {
		this.origin = origin;
	}
}
