/*
 * Manages a hardware camera preview inside a FrameLayout. It opens a camera, or one handed in
 * through a(Camera), picks a preview size, and feeds each preview frame to the PlatformCamera and
 * to every registered plugin. It also exposes zoom, focus, flash and position controls. Surface
 * callbacks drive opening: surfaceCreated sets wantsPreview and calls openCameraIfReady.
 * Subclasses supply startPreview, the ideal size and whether an external view is used. a(Object)
 * returns false until setCameraParams has chosen a previewSize, and f() defers the mirroring
 * update to the next preview frame through pendingMirrorUpdate.
 */
package com.evvivo.architect;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.evvivo.architect.plugin.Frame;
import com.evvivo.architect.plugin.FrameSize;
import com.evvivo.architect.plugin.Plugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class CameraPreviewBase extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback, com.evvivo.a.e.b {

    protected static final String TAG = CameraPreviewBase.class.getSimpleName();

    protected Camera camera = null;
    /**
     * h() reports true only while this equals STARTED; it starts as STOPPED and this class never
     * reassigns it.
     */
    protected com.evvivo.a.e.a_2.a_3 state = com.evvivo.a.e.a_2.a_3.STOPPED;
    protected List<Camera.Size> supportedPreviewSizes;
    /**
     * Requested position, which setCameraPosition compares against to skip reopening when
     * unchanged; openCamera reads architectView.getCurrentCamera() instead of this field.
     */
    private StartupConfiguration.CameraPosition position = StartupConfiguration.CameraPosition.BACK;
    /**
     * Chosen by setCameraParams via findBestPreviewSize and null until then; a(Object) and f()
     * skip the platform updates while it is null.
     */
    protected Camera.Size previewSize;

    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;
    /**
     * Set true by surfaceChanged and cleared by g().
     */
    protected boolean surfaceReady;
    /**
     * Set by surfaceCreated and g() and cleared by surfaceDestroyed; openCameraIfReady opens a
     * camera only while it is true.
     */
    protected boolean wantsPreview;
    protected boolean previewStarted;
    /**
     * One-shot camera supplied through a(Camera); getCamera prefers it, and openCameraIfReady and
     * f() clear it so later opens go through openCamera.
     */
    protected Camera externalCamera;
    protected final ArchitectView architectView;
    protected PlatformCamera platformCamera;


    /**
     * Set by f() so that the next onPreviewFrame pushes the front-camera mirroring flag to both
     * platformCamera and architectView, then cleared there.
     */
    private boolean pendingMirrorUpdate;


    public CameraPreviewBase(final ArchitectView architectView, final Context context) {
        super(context);
        this.architectView = architectView;
    }

    protected abstract void startPreview() throws IOException;

    /**
     * When usesExternalView() is true the SurfaceView is created but not added here; the holder
     * callback is still registered, so surface callbacks arrive only once that surface is attached
     * to a window elsewhere.
     */
    protected void initSurfaceView(final Context context) {
        this.surfaceView = new SurfaceView(context);
        if (!usesExternalView()) {
            this.addView(this.surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void a(final Camera externalCamera) {
        this.externalCamera = externalCamera;
    }

    @Override
    public boolean a(final Object cameraParameters) {
        if(this.previewSize == null || this.platformCamera == null || cameraParameters == null) {
            return false;
        } else {
            this.platformCamera.UpdatePreviewSize(this.previewSize.width, this.previewSize.height);

            final Camera.Parameters params = (Camera.Parameters) cameraParameters;
            final float horizontalFov = this.calculateFieldOfView(params);
            this.platformCamera.UpdateHorizontalFieldOfView(horizontalFov);
            this.platformCamera.SetCoreRendering(usesExternalView());
            this.platformCamera.SetCameraLandscape(a_2.e(getContext()));
            // Mirroring is on only when the current camera is the front one.
            this.platformCamera.SetCameraMirrored(this.architectView.getCurrentCamera() == StartupConfiguration.CameraPosition.FRONT);
            updateSensorPositioning();
            return true;
        }
    }

    /**
     * Scans every camera: the back flag is set if any back camera reports sensor orientation 270,
     * the front flag if any front camera reports 90, so a device with back 90 and front 270 yields
     * false, false.
     */
    private void updateSensorPositioning() {
        boolean hasFrontFacingCameraWithPortraitOrientation = false;
        boolean hasBackFacingCameraWithLandscapeOrientation = false;

        final int numberOfCameras = Camera.getNumberOfCameras();
        final Camera.CameraInfo info = new Camera.CameraInfo();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && info.orientation == 270) {
                hasBackFacingCameraWithLandscapeOrientation = true;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && info.orientation == 90) {
                hasFrontFacingCameraWithPortraitOrientation = true;
            }
        }

        this.platformCamera.setSensorPositioning(hasBackFacingCameraWithLandscapeOrientation, hasFrontFacingCameraWithPortraitOrientation);
    }

    @Override
    public void addViewToLayout(final View view) {
        addView(view);
    }

    protected abstract boolean usesExternalView();

    /**
     * Releases the current camera, opens it again and restarts the preview.
     */
    @Override
    public void f() {
        if (this.camera != null) {
            // The frame callback is detached before stopping, so onPreviewFrame does not run
            // against the camera being released.
            this.camera.setPreviewCallbackWithBuffer(null);
            this.camera.stopPreview();
            this.previewStarted = false;
            // Cleared first, so getCamera below opens a device through openCamera instead of
            // returning the external camera again.
            this.externalCamera = null;
            this.camera.release();

            try {
                this.camera = getCamera();
                startPreview();
            } catch (final Exception e) {
                //could not setup camera
                if (this.camera != null) {
                    this.camera.release();
                }
                this.camera = null;
                Log.e(TAG, "Exception on setting up Camera", e);
            }
        }
        // Runs even when no camera was held; mirroring is not set here but flagged so
        // onPreviewFrame applies it on the next frame.
        if(this.previewSize != null && this.platformCamera != null) {
            this.platformCamera.UpdatePreviewSize(this.previewSize.width, this.previewSize.height);
            this.platformCamera.SetCoreRendering(usesExternalView());
            this.platformCamera.SetCameraLandscape(a_2.e(getContext()));
            this.pendingMirrorUpdate = true;
        }
    }

    @Override
    public void g() {
        if (h()){
            d();
        }
        this.previewStarted = false;
        this.surfaceReady = false;

        this.wantsPreview = true;
    }

    /**
     * Maps device focus modes to CameraFocusMode names: auto gives ONCE, continuous-video gives
     * CONTINUOUS. With no camera open the array is empty.
     */
    public String[] getAvailableCameraFocusModes() {
        List<String> availableFocusModes = new ArrayList<String>(2);
        if (this.camera != null) {
            final Camera.Parameters parameters = this.camera.getParameters();
            if ( parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO) ) {
                availableFocusModes.add(ArchitectView.CameraFocusMode.ONCE.name());
            }
            if ( parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) ) {
                availableFocusModes.add(ArchitectView.CameraFocusMode.CONTINUOUS.name());
            }
        }
        return availableFocusModes.toArray(new String[availableFocusModes.size()]);
    }

    /**
     * Adds one name per camera, so two back cameras and one front yield BACK, BACK, FRONT; with no
     * cameras the array is empty.
     */
    public String[] getAvailableCameraPositions() {
        List<String> availablePositions = new ArrayList<String>(2);
        final int numberOfCameras = Camera.getNumberOfCameras();
        final Camera.CameraInfo info = new Camera.CameraInfo();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                availablePositions.add(StartupConfiguration.CameraPosition.BACK.name());
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                availablePositions.add(StartupConfiguration.CameraPosition.FRONT.name());
            }
        }
        return availablePositions.toArray(new String[availablePositions.size()]);
    }

    protected Camera getCamera() {
        // The external camera wins when set; it is not cleared here, so callers that must consume
        // it clear it themselves.
        return this.externalCamera != null ? this.externalCamera : this.openCamera();
    }

    public Camera.Parameters getCameraParameter() {
        // Requires an open camera.
        return this.camera.getParameters();
    }
    public  StartupConfiguration.CameraPosition  getCameraPosition(){
        return position;
    }
    public ArchitectView.CameraFocusMode getFocusMode(){
        // A null camera and auto focus both give ONCE; any other device mode, including ones this
        // class never sets, gives CONTINUOUS.
        return  this.camera != null ? Camera.Parameters.FOCUS_MODE_AUTO.equals(this.camera.getParameters().getFocusMode()) ? ArchitectView.CameraFocusMode.ONCE : ArchitectView.CameraFocusMode.CONTINUOUS : ArchitectView.CameraFocusMode.ONCE;
    }

    protected abstract int getIdealHeight();

    protected abstract int getIdealWidth();


    /**
     * Zoom ratios are in hundredths, so ratios 100, 200, 400 give 4.0; the result is never below
     * 1, also when no camera is open.
     */
    public float getMaxZoomLevel() {
        float zoomLevel = 1;
        if (this.camera != null) {
            final Camera.Parameters parameters = this.camera.getParameters();
            for (final int ratio : parameters.getZoomRatios()) {
                zoomLevel = ((float) ratio / 100) > zoomLevel ? ((float) ratio / 100) : zoomLevel;
            }
        }
        return zoomLevel;
    }

    @Override
    public String getName() {
        return "camera";
    }

    public View getView() {
        return this;
    }

    public float getZoomLevel() {
        float zoomLevel = 1;
        if (this.camera != null) {
            final Camera.Parameters parameters = this.camera.getParameters();
            // getZoom() is an index into getZoomRatios(), e.g. index 2 of 100, 150, 200 gives 2.0.
            zoomLevel = (float) parameters.getZoomRatios().get(parameters.getZoom()) / 100;
        }
        return zoomLevel;
    }

    @Override
    public boolean h() {
        return this.state == com.evvivo.a.e.a_2.a_3.STARTED;
    }

    public void onResume() {

    }

    public void openCameraIfReady() {
        // Opens only when a preview is wanted and no camera is held, so repeated surface events do
        // not open a second camera.
        if (this.wantsPreview && this.camera == null) {
            try {
                this.camera = getCamera();
                // Consumes the external camera so a later open goes through openCamera.
                this.externalCamera = null;
                // With an external view no SurfaceHolder is bound to the camera here.
                if (!usesExternalView()) {
                    this.camera.setPreviewDisplay(this.surfaceHolder);
                }

                startPreview();

            } catch (final Exception e) {
                //could not setup camera
                if (this.camera != null) {
                    this.camera.release();
                }
                this.camera = null;
                Log.e(TAG, "Exception on setting up Camera", e);
            }
        }
    }

    Camera openCamera() {

        // Stays at index 0 when the wanted position is DEFAULT, there is only one camera, or no
        // camera faces the wanted way.
        int cameraToOpen = 0;

        final StartupConfiguration.CameraPosition wantedCamera = this.architectView.getCurrentCamera();
        final int numberOfCameras = Camera.getNumberOfCameras();

        if (wantedCamera != StartupConfiguration.CameraPosition.DEFAULT && numberOfCameras > 1) {
            final int wantedFacing = wantedCamera == StartupConfiguration.CameraPosition.BACK ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            final Camera.CameraInfo info = new Camera.CameraInfo();

            // Takes the first match, e.g. wanted FRONT with cameras back, front, front opens index
            // 1.
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == wantedFacing) {
                    cameraToOpen = i;
                    break;
                }
            }
        }

        //store which camera was really opened
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraToOpen, info);
        // Anything not front-facing is recorded as BACK.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            this.architectView.setCameraPositionSimple(StartupConfiguration.CameraPosition.FRONT);
        } else {
            this.architectView.setCameraPositionSimple(StartupConfiguration.CameraPosition.BACK);
        }


        // Camera.open throws a RuntimeException when the device is busy or unavailable; both
        // callers catch Exception and release.
        return Camera.open(cameraToOpen);
    }

    /**
     * Each frame goes first to platformCamera, then to every registered plugin; nothing is
     * forwarded while platformCamera is null, but the buffer is still returned.
     */
    public void onPreviewFrame(final byte[] bytes, final Camera camera) {


        if (this.platformCamera != null) {
            if(this.pendingMirrorUpdate) {
                //update camera mirroring
                this.platformCamera.SetCameraMirrored(this.architectView.getCurrentCamera() == StartupConfiguration.CameraPosition.FRONT);
                this.architectView.setCameraMirroring(this.architectView.getCurrentCamera() == StartupConfiguration.CameraPosition.FRONT);
                this.pendingMirrorUpdate = false;
            }
            this.platformCamera.Update(bytes, bytes.length);

            for (final Plugin curPlugin : this.architectView.getRegisteredPlugins()) {
                // Each plugin gets its own Frame, but all wrap the same byte array, which is
                // handed back to the camera below and may be overwritten by a later frame.
                final Frame curFrame = new Frame(bytes, new FrameSize(this.previewSize.width, this.previewSize.height));
                curPlugin.cameraFrameAvailable(curFrame);
            }
        }

        // Returns the buffer to the camera's queue; with buffered callbacks, frames are dropped
        // once no buffer is queued.
        this.camera.addCallbackBuffer(bytes);
    }

    /**
     * Null params leave the previous preview size in place.
     */
    public void setCameraParams(final android.hardware.Camera.Parameters params) {
        if (params != null) {
            int maxWidth = getIdealWidth();
            int maxHeight = getIdealHeight();
            this.supportedPreviewSizes = params.getSupportedPreviewSizes();
            this.previewSize = findBestPreviewSize(this.supportedPreviewSizes, maxWidth, maxHeight);
        }
    }

    /**
     * Reopens via f() only on an actual change; setting the same position again does nothing.
     */
    public void setCameraPosition(final StartupConfiguration.CameraPosition cameraPosition) {
        if (this.position != cameraPosition) {
            this.position = cameraPosition;
            f();
        }
    }
    public void setFlashEnabled( final boolean enabled ) {
        if ( this.camera != null ) {
            final Camera.Parameters parameters = this.camera.getParameters();
            // Acts only when the device reports a flash mode and supports torch; otherwise the
            // call is ignored.
            if ( parameters.getFlashMode() != null && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH) ) {
                parameters.setFlashMode( enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF );
                this.camera.setParameters( parameters );
            }
        }
    }

    public void setFocusMode(ArchitectView.CameraFocusMode focusMode){
        if ( this.camera != null ) {
            final Camera.Parameters parameters = this.camera.getParameters();
            String targetMode = null;
            if (focusMode == ArchitectView.CameraFocusMode.ONCE) {
                targetMode = Camera.Parameters.FOCUS_MODE_AUTO; //focus once, do not focus further
            } else if (focusMode == ArchitectView.CameraFocusMode.CONTINUOUS) {
                targetMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO; //continuously focus frames
            } else {
                targetMode = Camera.Parameters.FOCUS_MODE_AUTO; //default if mode is not properly set on app side
            }
            // An unsupported target mode leaves the camera unchanged without logging.
            if (parameters.getSupportedFocusModes().contains(targetMode)){
                try {
                    parameters.setFocusMode(targetMode);
                    if ( focusMode == ArchitectView.CameraFocusMode.ONCE ) {
                        //disable possibly set focus areas
                        if (parameters.getMaxNumFocusAreas() > 0) {
                            parameters.setFocusAreas(null);
                        }
                        // Parameters are applied before autoFocus so the single focus pass runs in
                        // auto mode.
                        this.camera.setParameters( parameters );
                        this.camera.autoFocus( new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                Log.i(TAG, "Autofocus Ok");
                            }

                        } );
                    } else {
                        this.camera.setParameters( parameters );
                        // Stops any running one-shot focus so continuous focus takes over.
                        this.camera.cancelAutoFocus();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Could not set focus mode", e);
                }
            }
        }
    }

    public void setPlatformCamera(final PlatformCamera platformCamera) {
        this.platformCamera = platformCamera;
    }

    public void setZoomLevel(final float zoomLevel) {
        if (this.camera != null) {
            final Camera.Parameters parameters = this.camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }

            final List<Integer> zooms = parameters.getZoomRatios();
            int bestZoom = 0;
            // Starting at zoomLevel means an index is chosen only if its score is strictly below
            // the requested level, so levels of 1 or less keep index 0.
            float bestDiff = zoomLevel;
            for (int i = 0; i < zooms.size(); ++i) {
                // The score is the larger of ratio/level and level/ratio, always at least 1. Level
                // 2 with ratios 100, 150, 200, 300 scores 2, 1.33, 1, 1.5, so index 2 is chosen.
                final float currentZoom = Math.max((zooms.get(i) / zoomLevel) / 100, (100 * (zoomLevel) / (float) zooms.get(i)));
                if (bestDiff > currentZoom) {
                    bestZoom = i;
                    bestDiff = currentZoom;
                }
            }
            parameters.setZoom(bestZoom);
            this.camera.setParameters(parameters);
        }
    }

    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        // Only marks readiness; it neither opens nor restarts the camera.
        this.surfaceReady = true;
    }

    public void surfaceCreated(final SurfaceHolder holder) {
        this.surfaceHolder = holder;
        try {
            if (this.camera != null) {
                // Rebinds an already held camera to the new surface; openCameraIfReady below opens
                // one only if none is held.
                this.camera.setPreviewDisplay(this.surfaceHolder);
            }
        } catch (final IOException e) {
            Log.e(TAG, "can't start preview display", e);
            e.printStackTrace();
        }
        this.wantsPreview = true;
        openCameraIfReady();
    }

    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Only blocks future opens; the held camera is not released here.
        this.wantsPreview = false;
    }
    //视角
    private float calculateFieldOfView(final Camera.Parameters params) {

        // rc tracks whether the device angles are usable; any failure keeps the default of 54
        // degrees.
        boolean rc = true;
        float fov = 54.0f;

        if (params == null) {
            rc = false;
        } else {
            try {
                // Probe calls whose results are discarded, made to catch a NullPointerException
                // before the real read.
                params.getHorizontalViewAngle();
                params.getVerticalViewAngle();
            } catch (final NullPointerException e) {
                rc = false;
            }
        }

        if (rc) {

            float f = 100.0f;
            float a = 0.0f;
            // the reported angle is validated, not the recalculated one
            float reportedAngle = 0.0f;

            try {
                a = params.getHorizontalViewAngle();
                reportedAngle = a;
                Log.d(TAG, "calculateFov: params.getHorizontalViewAngle() " + a);
                if (params.isZoomSupported()) {
                    // With f fixed at 100 the factor f/100 is 1, so this returns the same angle up
                    // to rounding, e.g. 60 stays 60.
                    a = (float) Math.toDegrees(Math.atan(Math.tan(Math.toRadians(a) / 2.0)
                            * f / 100.0) * 2.0);
                }
            } catch (final Exception ex) {
                Log.d("Gameplay3dView", "Error getting FoV angles");
                a = -1.0f;
                rc = false;
            }

            // Only reported angles from 1 to 179 degrees are accepted; a reported 0 or 180 falls
            // back to 54.
            if (a == -1.0f || !(reportedAngle >= 1.0f && reportedAngle <= 179.0f)) {
                rc = false;
            }

            if (rc) {
                fov = a;
            }

        }

        final float fieldOfView = fov;
        Log.d(TAG, "calculateFov: " + fieldOfView);
        return fieldOfView;
    }

    /**
     * An exact match ends the search; otherwise the smallest sum of width and height differences
     * wins, ties keeping the earlier size. Ideal 1280x720 against 1920x1080 (distance 1000) and
     * 800x600 (600) picks 800x600. A null or empty list gives null.
     */
    protected static Camera.Size findBestPreviewSize(final List<Camera.Size> supportedPreviewSizes, final int maxWidth, final int maxHeight) {
        Camera.Size bestMatchingPreviewSize = null;
        if (supportedPreviewSizes != null) {
            for (final Camera.Size currentSize : supportedPreviewSizes) {
                if (currentSize.width == maxWidth && currentSize.height == maxHeight) {
                    // found perfect match
                    bestMatchingPreviewSize = currentSize;
                    break;
                }
                if (bestMatchingPreviewSize == null
                        || ((Math.abs(currentSize.width - maxWidth) + Math.abs(currentSize.height - maxHeight)) < (Math
                        .abs(bestMatchingPreviewSize.width - maxWidth) + Math
                        .abs(bestMatchingPreviewSize.height - maxHeight)))) {
                    //assign as best match
                    bestMatchingPreviewSize = currentSize;
                }
            }
        }
        return bestMatchingPreviewSize;
    }
}
