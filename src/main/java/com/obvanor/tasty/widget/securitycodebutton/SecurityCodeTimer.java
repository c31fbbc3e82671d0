/*
 * Counts elapsed time in 1000 ms steps by reposting itself on the button. It calls onTick until
 * elapsed reaches duration, then stops and fires onFinish.
 */
package com.obvanor.tasty.widget.securitycodebutton;

public class SecurityCodeTimer implements Runnable {
    final SecurityCodeButton button;
    protected boolean running;
    protected long duration;
    protected long elapsed;

    public SecurityCodeTimer(SecurityCodeButton button) {
        this.button = button;
        this.duration = 0;
        this.elapsed = 0;
        this.running = false;
    }

    public void start() {
        this.running = true;
        this.elapsed = 0;
        this.button.post(this);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void stop() {
        this.running = false;
        this.button.removeCallbacks(this);
        if (button.timeListener != null) {
            button.timeListener.onFinish(button);
        }
    }

    @Override
    public void run() {
        // With duration 3000, ticks report 0, 1000 and 2000; the fourth run sees 3000 and stops. A
        // zero duration finishes on the first run, without any tick.
        if (this.elapsed < this.duration) {
            if (button.timeListener != null) {
                button.timeListener.onTick(button, elapsed);
            }
            this.elapsed += 1000;
            this.button.postDelayed(this, 1000);
        } else {
            this.stop();
        }
    }
}
