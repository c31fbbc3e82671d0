/*
 * Extends the generic service lifecycle with render controls: culling distance, surface
 * invalidation, orientation changes and a render listener.
 */
package com.evvivo.architect;

import com.evvivo.common.services.ServiceInterface;

interface RenderServiceInterface extends ServiceInterface {

	public float getCullingDistance();

	public void invalidateSurface();

	public void orientationChanged(int orientation);

	public void setCullingDistance(float cullingDistance);

	public void setRenderListener(RenderListener renderListener);

}
