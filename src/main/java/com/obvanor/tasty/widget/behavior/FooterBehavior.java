/*
 * A CoordinatorLayout behavior that slides its child out downward while nested content scrolls
 * down, and brings it back when scrolling goes the other way. onStartNestedScroll accepts vertical
 * nested scrolls only, so only those reach onNestedPreScroll. onNestedPreScroll adds each dy to
 * scrollOffset and starts hide or show once the offset crosses a threshold. hide and show both
 * animate translationY over 200 ms. A cancelled hide falls back to show, and a cancelled show
 * falls back to hide.
 */
package com.obvanor.tasty.widget.behavior;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public class FooterBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * Shared by every instance, so hide and show always use the same easing curve.
     */
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    /**
     * Scroll distance since the last change of direction. Positive means the content moved down
     * and negative means it moved up.
     */
    private int scrollOffset;
    /**
     * True from the start of hide until that animation ends or is cancelled.
     */
    private boolean hiding;

    public FooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    final void hide(final View view) {
        this.hiding = true;
        // Moves the view down by its own height, so a 120 px footer ends 120 px below its resting
        // place.
        ViewPropertyAnimator animator = view.animate().translationY(view.getHeight()).setInterpolator(INTERPOLATOR).setDuration(200L);
        animator.setListener(new Animator.AnimatorListener() {
            public void onAnimationEnd(Animator animation) {
                hiding = false;
                // GONE is what the show branch of onNestedPreScroll checks for.
                view.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationCancel(Animator animation) {
                hiding = false;
                // A hide interrupted by a scroll reversal turns straight into a slide back in.
                show(view);
            }

            public void onAnimationStart(Animator animation) {
            }
        });

        animator.start();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    final void show(final View view) {
        // Made visible first so the view is drawn while it slides up from its translated position.
        view.setVisibility(View.VISIBLE);
        ViewPropertyAnimator animator = view.animate().translationY(0.0F).setInterpolator(INTERPOLATOR).setDuration(200L);
        animator.setListener(new Animator.AnimatorListener() {
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationCancel(Animator animation) {
                // A show interrupted by a scroll reversal turns back into a hide.
                hide(view);
            }

            public void onAnimationStart(Animator animation) {
            }
        });

        animator.start();
    }

    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // A change of direction cancels any running slide and restarts counting. For example,
        // offset 50 with dy -10 resets to 0 and then becomes -10.
        if (dy > 0 && this.scrollOffset < 0 || dy < 0 && this.scrollOffset > 0) {
            child.animate().cancel();

            this.scrollOffset = 0;
        }

        this.scrollOffset += dy;
        // Hides only after scrolling down more than the view's height, for example over 120 px for
        // a 120 px footer, and only while it is still visible and not already sliding out, so one
        // hide is not started twice.
        if (this.scrollOffset > child.getHeight() && child.getVisibility() == View.VISIBLE && !this.hiding) {
            this.hide(child);
        } else if (this.scrollOffset < 0 && child.getVisibility() == View.GONE) {
            // Any upward movement while the view is gone, such as an offset of -1, brings it back.
            this.show(child);
        }

    }

    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Returning true only for the vertical axis is what makes later vertical pre-scroll calls
        // arrive here.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
