/*
 * Zoomable image view that draws crop items over the image and lets the user drag or resize them.
 * Each item keeps a matrix tied to the view: on scale and layout it is reset from the view's
 * unrotated matrix, and on pan it is shifted by the same delta. ACTION_DOWN selects the first item
 * hit, ACTION_MOVE feeds movement deltas to it, and ACTION_UP zooms and pans so the item is
 * framed. Touches are ignored while the owning CropImageActivity reports busy.
 */
package com.obvanor.tasty.business.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ZoomImageView {

	/**
	 * Items are drawn in list order after the image, and on touch-down the first item in the list
	 * that reports a hit wins.
	 */
	ArrayList<CropItem> items = new ArrayList<CropItem>();
	/**
	 * Item under the current gesture; null when no gesture is in progress.
	 */
	CropItem selectedItem;
	Context activity;

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CropImageView(Context context) {
		super(context);
	}

	/**
	 * 重置位置
	 * @param item 剪切项
	 */
	private void keepInside(CropItem item) {
		Rect b = item.bounds;
		// Pans the view by the offset that brings the item's edges back inside the view, with
		// left/top overshoot taking priority over right/bottom. Example: bounds.left 10 with
		// getLeft 0 gives dX 0; if bounds.right is 500 with getRight 480, dXRight is -20 and dX
		// becomes -20.
		int dX = Math.max(0, getLeft() - b.left);
		int dXRight = Math.min(0, getRight() - b.right);
		int dY = Math.max(0, getTop() - b.top);
		int dYBottom = Math.min(0, getBottom() - b.bottom);
		if (dX == 0)
			dX = dXRight;
		if (dY == 0)
			dY = dYBottom;
		if (dX != 0 || dY != 0)
			translateBy(dX, dY);
	}

	private void fitItem(CropItem item) {
		Rect b = item.bounds; // 获取bounds
		float width = b.width();
		float height = b.height();
		// 重设缩放
		float factor = Math.min(getWidth() / width * 0.6f,
				getHeight() / height * 0.6f) * getScale();
		// The scale is chosen so the item fills 60% of the view along its tighter side, floored at
		// 1. Example: view 1000x800, item 200x100 at scale 1 gives min(3.0, 4.8) = 3.0.
		factor = Math.max(1, factor);
		// Animates only when the change exceeds 10% of the target, so at scale 2.8 against 3.0
		// (0.067) it only pans. The zoom centres on the item's centre mapped into view
		// coordinates.
		if ((Math.abs(factor - getScale()) / factor > 0.1)) {
			float[] pts = new float[]{item.rect.centerX(), item.rect.centerY()};
			getUnrotatedMatrix().mapPoints(pts);
			animateScale(factor, pts[0], pts[1], 300f);
		}
		keepInside(item);
	}

	/**
	 * 手指触控事件
	 */
	private float downX;
	private float downY;
	private int handleType;
	private int pointerId;

	/**
	 * 平移剪切项
	 */
	@Override
	protected void translateItems(float deltaX, float deltaY) {
		super.translateItems(deltaX, deltaY);
		for (CropItem item : items) {
			// A pan shifts each item matrix by the same delta instead of rebuilding it.
			item.matrix.postTranslate(deltaX, deltaY);
			item.update();
		}
	}

	/**
	 * 缩放剪切项
	 */
	@Override
	protected void scaleItems(float factor, float focusX, float focusY) {
		super.scaleItems(factor, focusX, focusY);
		for (CropItem item : items) {
			// Scaling rebuilds each item matrix from the view's unrotated matrix.
			item.matrix.set(getUnrotatedMatrix());
			item.update();
		}
	}

	public void addItem(CropItem item) {
		items.add(item);
		invalidate();
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);
		for (CropItem item : items)
			item.draw(canvas);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (ImageSource.getImage() != null) {
			for (CropItem item : items) {
				item.matrix.set(getUnrotatedMatrix());
				item.update();
				if (item.needsFit())
					fitItem(item);
			}
		}

	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		if (((CropImageActivity) activity).isBusy()) {
			// Returning false leaves the event unconsumed while the activity is busy.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			for (CropItem item : items) {
				// 1: 未命中, 32: 移动
				int type = item.hitTest(event.getX(), event.getY());
				if (type != 1) {
					handleType = type;
					selectedItem = item;
					downX = event.getX();
					downY = event.getY();
					pointerId = event.getPointerId(event.getActionIndex());
					// Hit type 32 puts the item in move mode; any other hit resizes it.
					selectedItem.setMode(type == 32 ? CropMode.Move : CropMode.Grow);
					break;
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Only the pointer that started the gesture moves the item. Deltas are measured from
			// the previous event, so downX and downY are updated after each step.
			if ((selectedItem != null)
					&& (event.getPointerId(event.getActionIndex()) == pointerId)) {
				selectedItem.transform(handleType,
						event.getX() - downX, event.getY() - downY);
				downX = event.getX();
				downY = event.getY();
			}
			if (getScale() == 1)
				refresh();
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (selectedItem != null) {
				// On release the view re-zooms and pans to frame the item before its mode is
				// cleared.
				fitItem(selectedItem);
				selectedItem.setMode(CropMode.None);
			}
			selectedItem = null;
			refresh();
			break;
		}
		default:
			break;
		}
		return true;
	}

}
