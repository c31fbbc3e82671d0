/*
 * Draws one drawable at a point between a start and an end position, moved along by progressX and
 * progressY, which its FlyAnimator writes on each frame. start and stop keep an animating flag in
 * step with the animator, and the finish listener is called once when an animation ends or is
 * stopped.
 */
package com.obvanor.tasty.business.customer.miniblog.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BasketNumberView extends View {
    float progressX = 0f;
    float progressY = 0f;
    private Drawable drawable;
    private Rect bounds = new Rect();
    private boolean animating = false;
    private FlyAnimator animator;
    private OnAnimatorFinishListener finishListener;
    private int startX = 0;
    private int startY = 0;
    private int endX = 0;
    private int endY = 0;

    public BasketNumberView(Context context) {
        super(context);

        animator = new FlyAnimator(this, 150);
    }

    public void start() {
        if(!animating) {
            animating = true;
            animator.start();
        }
    }

    public void setStartPosition(int startX, int startY) {
        this.startX = startX;
        this.startY = startY;
        invalidate();
    }

    public void stop() {
        if(animator.isRunning()) {
            animator.stop();
        }else if(animating){
            animating = false;
            finishListener.onAnimatorFinish();
        }
    }

    public void setEndPosition(int endX, int endY) {
        this.endX = endX;
        this.endY = endY;
        invalidate();
    }

    public boolean isAnimating(){
        return animating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable != null) {
            float deltaX = drawable.getIntrinsicWidth() * 0.5f;
            float deltaY = drawable.getIntrinsicHeight() * 0.5f;

            canvas.save();
            // Shifting back by half the intrinsic size centres the drawable on the interpolated
            // point rather than placing its corner there.
            canvas.translate(-deltaX, -deltaY);

            int x = (int) (startX + (endX - startX) * progressX);
            // Example: with start y 800, end y 100 and progressY 0.5, y is 450; each axis uses its
            // own progress, so the path curves.
            int y = (int) (startY + (endY - startY) * progressY);

            bounds.set(x, y, x + drawable.getIntrinsicWidth(), y + drawable.getIntrinsicHeight());

            drawable.setBounds(bounds);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public void setAnimatorDrawable(Drawable Drawable) {
        drawable = Drawable;
        invalidate();
    }

    public void setOnAnimatorFinishListener(OnAnimatorFinishListener listener) {
        this.finishListener = listener;
    }
}
