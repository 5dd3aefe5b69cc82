package com.huawei.fastapp;

/**
 * Interruptible
 */
public interface Interruptible {
    /**
     * 中断事件监听
     */
    interface InterruptionListener {
        /**
         * 中断状态发生变化
         * @param shouldInterrupt 当前是否需要中断
         */
        void onInterruptionChanged(boolean shouldInterrupt);
    }

    /**
     * 返回当前是否需要中断
     * @return 是否需要中断
     */
    boolean needInterruption();

    /**
     * 设置中断监听器
     * @param listener 中断监听器
     */
    void setListener(InterruptionListener listener);

    /**
     * 执行中断
     */
    void doInterruption();
}
