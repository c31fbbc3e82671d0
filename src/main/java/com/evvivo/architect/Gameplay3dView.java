/*
 * Renders the gameplay scene in a translucent OpenGL ES 2 surface and acts as the render service,
 * whose start and stop only toggle the resumed flag. The camera-parameter and screen-capture
 * setters just store values and raise flags. The GL thread consumes them in onDrawFrame: it
 * reports display-mode changes, recomputes the field of view from the camera angles and zoom,
 * draws the gameplay and notifies the render listener. Surface callbacks repeat the GL state
 * setup, push the field of view and resync the screen rotation. Pause and destroy run the
 * gameplay's pause or destroy on a helper thread and block until it ends.
 */
package com.evvivo.architect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.evvivo.common.device.AnalyticsHub;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

class Gameplay3dView extends GLSurfaceView implements RenderServiceInterface {

	public static final String TAG = "Gameplay3dView";

	/**
	 * Gates drawing in onDrawFrame; it is set only through start and stop, and isRunning reports
	 * it.
	 */
	public boolean resumed = false;

	/**
	 * One-shot capture request: both fields are cleared right after the bitmap is delivered, so
	 * each setCaptureScreenCallback call yields at most one capture.
	 */
	private boolean captureRequested = false;
	private ArchitectView.CaptureScreenCallback captureCallback = null;

	/**
	 * Field of view in degrees, written by updateFieldOfView; -1 marks a failed read before the
	 * defaults are substituted.
	 */
	private float horizontalFov;
	private float verticalFov;

	/**
	 * Raw camera angles outside 30..75 degrees horizontally or 20..60 degrees vertically are
	 * rejected in favour of these defaults.
	 */
	private final static float DEFAULT_HORIZONTAL_FOV = 54f;
	private final static float MIN_HORIZONTAL_FOV = 30f;
	private final static float MAX_HORIZONTAL_FOV = 75f;
	private final static float DEFAULT_VERTICAL_FOV = 42f;
	private final static float MIN_VERTICAL_FOV = 20f;
	private final static float MAX_VERTICAL_FOV = 60f;

	private final GameplayInterface gameplay;

	/**
	 * Starts at -1, which no display rotation matches, so the first updateOrientation always
	 * forwards the rotation.
	 */
	private int			lastRotation = -1;
	private RenderListener renderListener;

	private Camera.Parameters cameraParameters;
	/**
	 * Raised by setCameraParameters and cleared on the GL thread once the new angles are applied.
	 */
	private boolean parametersChanged;

	private Display display;
	/**
	 * Looked up by reflection in the constructor and null when absent; invoking a null method
	 * throws, and onDrawFrame's catch absorbs that.
	 */
	private Method getDisplayModeMethod;

	class GLRenderer implements Renderer {

		/**
		 * Starts at -1 so the first successful display-mode read is always reported to the
		 * ArchitectView.
		 */
		private int lastDisplayMode = -1;

		public void onDrawFrame(final GL10 gl) {
			if (resumed) {

				try {
					Integer displayMode = (Integer) getDisplayModeMethod.invoke(display);
					if (displayMode != lastDisplayMode) {
						lastDisplayMode = displayMode;
						// Expects this view's grandparent to be an ArchitectView; any other parent
						// chain throws ClassCastException, which the catch below swallows.
						final ArchitectView architectView = (ArchitectView) getParent().getParent();
						architectView.setDisplayMode3dInCore(displayMode == 1);
					}
				} catch (Exception e) {
					// getDisplayMode is not available on every device
				}

				// The flag is cleared before the recompute, so a setCameraParameters call made
				// meanwhile raises it again for the next frame. Portrait uses the vertical angle
				// and landscape the horizontal one.
				if (parametersChanged && cameraParameters != null) {
					parametersChanged = false;
					updateFieldOfView();
					gameplay.setFieldOfView(OrientationUtils.isPortrait(getContext()) ? verticalFov : horizontalFov);
					renderListener.onProjectionChanged();
				}
				gameplay.onDrawFrame();
				renderListener.onFrameDrawn();
				AnalyticsHub.INSTANCE.onFrameRendered();
			}
			// Runs whether or not the view is resumed, and after the frame is drawn, so the pixels
			// read are the current frame. A zero-sized view defers the capture to a later frame,
			// and the callback is invoked on the GL thread.
			if (captureRequested && captureCallback != null && getWidth() > 0 && getHeight() > 0) {
				final Bitmap bitmap = Gameplay3dView.this.readPixelsToBitmap(getWidth(), getHeight(), gl);
				captureCallback.onScreenCaptured(bitmap);
				captureRequested = false;
				captureCallback = null;
			}
		}

		/**
		 * Repeats the GL state setup and pushes the field of view only if camera parameters are
		 * known; otherwise the gameplay keeps its previous angle but still gets the new size.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gl.glViewport(0, 0, width, height);
			gl.glDisable(GL10.GL_DITHER);
			gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
			if (cameraParameters != null) {
				updateFieldOfView();
				gameplay.setFieldOfView(OrientationUtils.isPortrait(getContext()) ? verticalFov : horizontalFov);
			}
			gameplay.onSurfaceChanged(width, height);
			renderListener.onProjectionChanged();
			updateOrientation();
		}

		/**
		 * renderListener is used without a null check here and in the other callbacks, so
		 * setRenderListener must be called before the surface is created.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			gl.glDisable(GL10.GL_DITHER);
			gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
			android.os.Process.setThreadPriority(1);
			gameplay.setResourcePath("file:///android_asset");
			gameplay.onSurfaceCreated();
			renderListener.onSurfaceCreated();
			updateOrientation();
		}
	}

	public Gameplay3dView(Context context) {
		this(context, null);
	}

	public Gameplay3dView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		// Created before the early return below, so the final gameplay field is set even when no
		// renderer is installed.
		gameplay = new Gameplay(context);

		// For a missing or finishing activity context the view gets no renderer, and display stays
		// null.
		if(getContext() == null || (getContext() instanceof Activity && ((Activity)getContext()).isFinishing())){
			return;
		}
		// GLSurfaceView requires these factory and config setters to be called before setRenderer.
		setEGLWindowSurfaceFactory(new EglWindowSurfaceFactory());
		setEGLContextFactory(new EglContextFactory());
		setEGLContextClientVersion(2);
		// Eight bits per RGBA channel, 16-bit depth and no stencil. With the alpha channel and the
		// translucent holder format, pixels left at the transparent clear colour show whatever
		// lies behind the surface.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(new GLRenderer());
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		try {
			getDisplayModeMethod = display.getClass().getMethod( "getDisplayMode");
		} catch (Exception e) {
			getDisplayModeMethod = null;
		}
	}

	/**
	 * glReadPixels fills RGBA bytes bottom row first. The int view uses native byte order, so on a
	 * little-endian device each pixel becomes 0xAABBGGRR, which setPixels reads as ARGB with red
	 * and blue exchanged; the loop below swaps them back in the RGB_565 data.
	 */
	private Bitmap readPixelsToBitmap(final int width, final int height, final GL10 gl) {
		final int pixelsCount = width * height;
		ByteBuffer pixelByteBuffer = ByteBuffer.allocateDirect(pixelsCount * 4);
		pixelByteBuffer.order(ByteOrder.nativeOrder());
		gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelByteBuffer);
		int intPixels[] = new int[pixelsCount];
		pixelByteBuffer.asIntBuffer().get(intPixels);
		
		// gl capture returns bottom-up, so swap and create the actual bitmap
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// An offset of pixelsCount - width with stride -width starts at the last row read and
		// walks backward, flipping the image vertically; for width 2 and height 3 the rows come
		// from indices 4-5, then 2-3, then 0-1.
		bitmap.setPixels(intPixels, pixelsCount - width, -width, 0, 0, width, height);

		// swap red/blue-color channels here
		final short[] pixelsSwapped = new short[pixelsCount];
		ShortBuffer sbb = ShortBuffer.wrap(pixelsSwapped);
		bitmap.copyPixelsToBuffer(sbb);

		for (int i = 0; i < pixelsCount; ++i) {
			short pix = pixelsSwapped[i];
			// RGB_565 keeps red in bits 11-15, green in bits 5-10 and blue in bits 0-4. The low
			// five bits move up, the high five move down and green stays, so a stored 0xF800
			// becomes 0x001F.
			int r = (pix & 0x1f) << 11;
			int g = pix & (0x3f << 5);
			int b = (pix & (0x1f << 11)) >> 11;
			pixelsSwapped[i] = (short) (r | g | b);
		}

		// recreating bitmap
        sbb.rewind();
        bitmap.copyPixelsFromBuffer(sbb);
		return bitmap;
	}

	/**
	 * Prefers the camera's reported angles narrowed by the current zoom. Otherwise it falls back
	 * to 54 degrees horizontally, with the vertical angle taken from the preview aspect ratio or
	 * set to 42 degrees.
	 */
	private void updateFieldOfView() {
		boolean deviceSupportsHvFoV = false;
		float tmpHorizontalFoV = 0;
		float tmpVerticalFoV = 0;

		try {
			if (cameraParameters != null) {
				tmpHorizontalFoV = cameraParameters.getHorizontalViewAngle();
				tmpVerticalFoV = cameraParameters.getVerticalViewAngle();
			}
		} catch (NullPointerException e) {
			// Dropping the parameters after a NullPointerException sends the method straight to
			// the defaults.
			cameraParameters = null;
		}

		if (cameraParameters != null) {
			try {
				tmpHorizontalFoV = cameraParameters.getHorizontalViewAngle();
				tmpVerticalFoV = cameraParameters.getVerticalViewAngle();
				if (cameraParameters.isZoomSupported()) {
					// zoom ratios are given in hundredths, narrow the angles by the current ratio
					float scale = (Integer) cameraParameters.getZoomRatios().get(cameraParameters.getZoom());
					// Each angle is narrowed as 2*atan(tan(angle/2)*100/ratio): a 60 degree angle
					// at ratio 200 gives 2*atan(0.577/2), about 32.2 degrees.
					horizontalFov = (float) Math.toDegrees(2 * Math.atan(100 * Math.tan(Math.toRadians(tmpHorizontalFoV) / 2) / scale));
					verticalFov = (float) Math.toDegrees(2 * Math.atan(100 * Math.tan(Math.toRadians(tmpVerticalFoV) / 2) / scale));
				} else {
					horizontalFov = tmpHorizontalFoV;
					verticalFov = tmpVerticalFoV;
				}
			} catch (Exception e) {
				horizontalFov = -1;
				verticalFov = -1;
				Log.d(TAG, "Error getting FoV angles");
			}
			// Validity is judged on the raw angles read before zoom, not on the narrowed results.
			if (horizontalFov != -1 && verticalFov != -1 && tmpHorizontalFoV >= MIN_HORIZONTAL_FOV && tmpHorizontalFoV <= MAX_HORIZONTAL_FOV && tmpVerticalFoV >= MIN_VERTICAL_FOV && tmpVerticalFoV <= MAX_VERTICAL_FOV) {
				deviceSupportsHvFoV = true;
			}
		}

		if (!deviceSupportsHvFoV) {
			/*
			 * default values
			 */
			horizontalFov = DEFAULT_HORIZONTAL_FOV;
			if (cameraParameters != null && cameraParameters.getPreviewSize() != null) {
				// Scales the default by the preview's height-to-width ratio: a 640x480 preview
				// gives 54*480/640 = 40.5 degrees.
				verticalFov = horizontalFov * cameraParameters.getPreviewSize().height / cameraParameters.getPreviewSize().width;
			} else {
				verticalFov = DEFAULT_VERTICAL_FOV;
			}
		}
	}

	class EglWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {

		public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
			// the queried config attributes are not used further
			int[] value = new int[1];
			egl.eglGetConfigAttrib(display, config, EGL10.EGL_BUFFER_SIZE, value);
			egl.eglGetConfigAttrib(display, config, EGL10.EGL_CONFIG_ID, value);
			return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        }

        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
			egl.eglDestroySurface(display, surface);
        }
    }

	class EglContextFactory implements GLSurfaceView.EGLContextFactory {
		private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
			// A custom context factory replaces the default one that would apply
			// setEGLContextClientVersion, so the version-2 attribute is passed here as well.
			int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
			return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
		}

		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			egl.eglDestroyContext(display, context);
		}
	}

	/**
	 * Runs gameplay.onDestroy on a new thread and blocks the caller until it finishes; an
	 * interrupt while waiting becomes a RuntimeException.
	 */
	public void destroyGameplay() {
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				if (gameplay != null) {
					gameplay.onDestroy();
				}
			}
		});
		try {
			thread.start();
			if (thread.isAlive()) {
				thread.join();
			}
		} catch (InterruptedException e) {
			throw new RuntimeException("Could not join pause/destroy thread in Evvivo SDK gameplay3d view, please check life-cycle calls");
		}
	}

	public void setFarClippingPlane(float farClippingPlane) {
		gameplay.setFarClippingPlane(farClippingPlane);
	}

	public void connectNative(long nativePtr) {
		gameplay.connectNative(nativePtr);
	}

	/**
	 * Only stores the parameters; they take effect on the next frame drawn while resumed, or on
	 * the next surface change.
	 */
	public void setCameraParameters(Camera.Parameters cameraParameters) {
		this.cameraParameters = cameraParameters;
		this.parametersChanged = true;
	}

	public void setCaptureScreenCallback(final ArchitectView.CaptureScreenCallback callback) {
		this.captureCallback = callback;
		this.captureRequested = true;
	}

	@Override
	public boolean isAvailable(final Object param) {
		return true;
	}

	/**
	 * android screen orientation and 3D orientation might disagree after Gameplay3D creation, this checks if these are out of sync and resyncs
	 */
	public void updateOrientation() {
		// Forwards to orientationChanged only when the display rotation differs from the last one
		// seen; both surface callbacks call this.
		int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		if (rotation != lastRotation) {
			orientationChanged(rotation);
			lastRotation = rotation;
		}
	}

	@Override
	public boolean start() {
		resumed = true;
		return true;
	}

	@Override
	public void stop() {
		resumed = false;
	}

	@Override
	public void destroy() {
		destroyGameplay();
	}

	@Override
	public float getCullingDistance() {
		return gameplay.getCullingDistance();
	}

	@Override
	public String getName() {
		return "renderservice";
	}

	@Override
	public boolean isRunning() {
		return resumed;
	}

	@Override
	public void invalidateSurface() {
		postInvalidate();
	}

	/**
	 * Pauses the GL thread first, then clears resumed, then runs gameplay.onPause on a helper
	 * thread and waits for it; unlike destroyGameplay, an interrupt is only printed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stop();
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				if ( gameplay != null ) {
					gameplay.onPause();
				}
			}
		});
		thread.start();
		try {
			if (thread.isAlive()) {
				thread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// The GL thread resumes before resumed is set, and gameplay.onResume runs on the calling
		// thread rather than on a helper thread.
		super.onResume();
		start();
		gameplay.onResume();
	}

	@Override
	public void orientationChanged(int orientation) {
		gameplay.orientationChanged(orientation);
	}

	@Override
	public void setCullingDistance(float cullingDistance) {
		gameplay.setCullingDistance(cullingDistance);
	}

	@Override
	public void setRenderListener(RenderListener renderListener) {
		this.renderListener = renderListener;
	}
}
