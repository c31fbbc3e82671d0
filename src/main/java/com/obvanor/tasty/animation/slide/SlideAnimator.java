/*
 * Slides a view vertically by animating its translationY. show animates back to 0, and hide
 * animates down by an offset derived from a target view. Each starts from the current translation,
 * so reversing mid-slide continues from where the view is. The showing and hiding flags turn
 * repeated calls into no-ops until the slide ends or reverses.
 */
package com.obvanor.tasty.animation.slide;

import android.view.View;
import android.view.animation.Interpolator;

import com.obvanor.tasty.animation.InterpolatedAnimator;

public class SlideAnimator extends InterpolatedAnimator {
    private View view;
    private float startY, endY;
    private View target;
    private float hiddenOffset = 0;
    public SlideAnimator(View view, long duration, Interpolator interpolator) {
        super(view, duration, interpolator);
        this.view = view;
    }

    @Override
    protected void setProgress(float progress) {
        view.setTranslationY(startY + (endY - startY) * progress);
    }

    public void setTarget(View target){
        this.target = target;
    }

    @Override
    public void end() {
        // Clearing both flags lets the next show or hide run, even in the same direction.
        showing = false;
        hiding = false;
        super.end();
    }

    private boolean showing = false;
    public void show(){
        if(!showing){
            showing = true;
            hiding = false;
            visible = true;
            hidden = false;
            stop();

            startY = view.getTranslationY();
            endY = 0f;
            start();
        }
    }

    private boolean hiding = false;
    public void hide(){
        if(!hiding){
            showing = false;
            hiding = true;
            visible = false;
            hidden = true;
            stop();

            startY = view.getTranslationY();
            if(hiddenOffset == 0){
                // Computed once and cached, so setTarget must be called before the first hide.
                // Example with a shared parent: target bottom 1000, view bottom 900 and height 100
                // give 200, which moves the view's top from 800 to the target's bottom.
                hiddenOffset = target.getBottom() - view.getBottom() + view.getMeasuredHeight();
            }
            endY = hiddenOffset;
            start();
        }
    }

    private boolean visible = true;

    private boolean hidden = false;
}
