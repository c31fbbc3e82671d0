/*
 * Drives a frame-by-frame animation by reposting itself on a View's message queue every 10 ms and
 * passing interpolated progress to a subclass's setProgress. start resets progress to 0 and
 * schedules the first step. run advances until elapsed reaches duration, then end jumps to
 * progress 1.
 */
package com.obvanor.tasty.animation;

import android.view.View;
import android.view.animation.Interpolator;

public abstract class InterpolatedAnimator implements Runnable{
    private View view;
    protected Interpolator interpolator;
    protected long duration;
    protected long elapsed = 0;
    protected boolean running = false;
    protected AnimationListener listener;

    public InterpolatedAnimator(View view, long duration, Interpolator interpolator){
        this.duration = duration;
        this.view = view;
        this.interpolator = interpolator;
    }

    public void start() {
        running = true;
        if(listener != null) {
            listener.onStart();
        }

        setProgress(0);
        // Elapsed starts at 10 because the first run happens 10 ms after start. With duration 300,
        // run sets fractions 10/300 through 290/300, and the run at 300 calls end.
        elapsed = 10L;
        view.postDelayed(this, 10L);
    }

    protected abstract void setProgress(float progress);

    public void stop() {
        running = false;
        view.removeCallbacks(this);
        if(listener != null) {
            listener.onStop();
        }
    }

    public void end() {
        // On completion the listener therefore receives onStop before onEnd.
        stop();
        view.removeCallbacks(this);
        setProgress(1);
        if(listener != null) {
            listener.onEnd();
        }
    }

    // Advances the animation in 10 ms steps until the duration is reached.
    public void run() {
        if(elapsed < duration) {
            setProgress(this.interpolator.getInterpolation((float)this.elapsed / (float)this.duration));
            elapsed += 10L;
            view.postDelayed(this, 10L);
        } else {
            end();
        }

    }
}
