/*
 * Drives a BasketNumberView by posting itself on the view every 10 ms, turning elapsed time into x
 * and y progress through separate interpolators. Accelerating x and anticipating y make the badge
 * first move slightly away from the end on the y axis before it flies there. After the duration,
 * finish stops the run, which calls back into the view's stop, and sets both progresses to 1.
 */
package com.obvanor.tasty.business.customer.miniblog.animation;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;

public class FlyAnimator implements Runnable {

    protected long duration; // 动画持续时间
    protected long elapsed; // 已执行时间
    protected boolean running; // 是否正在执行动画
    private Interpolator xInterpolator, yInterpolator; // 插值器
    private View host; // 用于 postDelayed 调度

    final BasketNumberView view; // 动画持有者

    /**
     * 构造器
     */
    public FlyAnimator(BasketNumberView view, long duration) {
        this.view = view;
        this.elapsed = 0;
        this.running = false;
        this.xInterpolator = new AccelerateInterpolator();
        this.yInterpolator = new AnticipateInterpolator();
        this.duration = duration;
        this.host = view;
    }

    /**
     * 启动动画
     */
    public void start() {
        running = true;
        applyProgress(0.0f);
        // Frame 0 is applied at once, so the first posted frame starts at 10 ms.
        elapsed = 10;
        host.postDelayed(this, 10);
    }

    /**
     * 实现动画
     */
    protected void applyProgress(float progress) {
        view.progressX = xInterpolator.getInterpolation(progress);
        view.progressY = yInterpolator.getInterpolation(progress);
        view.invalidate();
    }

    /**
     * 终止动画
     * 移除待执行的回调并通知持有者
     */
    public void stop() {
        running = false;
        host.removeCallbacks(this);
        view.stop();
    }

    /**
     * 结束动画
     * 停止后定位到终点
     */
    public void finish() {
        stop();
        host.removeCallbacks(this);
        applyProgress(1f);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 每10毫秒推进一帧，到时后结束
     */
    @Override
    public void run() {
        if (elapsed < duration) {
            // With duration 150, frames run at 10 through 140 ms with progress from 10/150 up to
            // 140/150, and the call at 150 ms finishes instead.
            float progress = (float) elapsed / (float) duration;
            applyProgress(progress);
            elapsed += 10;
            host.postDelayed(this, 10);
        } else {
            finish();
        }
    }
}
