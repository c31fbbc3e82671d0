package com.obvanor.tasty.business.operator.operatororder.countdown;

/**
 * seconds counts down through zero and becomes negative when overdue.
 */
public interface CountdownListener {

    /**
     * 接单和拒单倒计时
     *
     * @param seconds
     */
    public void onPendingCountdown(long seconds, boolean timeout);

    /**
     * “联系顾客”和“制作完成”倒计时
     *
     * @param seconds
     */
    public void onStartCountdown(long seconds, boolean timeout);

    /**
     * 打完倒计时
     *
     * @param seconds
     */
    public void onDoneCountdown(long seconds, boolean timeout);
}
