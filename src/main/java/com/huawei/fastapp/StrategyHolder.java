/*
 * Holds one process-wide Strategy in an AtomicReference, installed lazily as the default or
 * registered once until cleared.
 */
package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicReference;

import rx.annotations.Experimental;

/**
 * 持有全局唯一注册的策略
 */
public final class StrategyHolder {
    public static final StrategyHolder INSTANCE = new StrategyHolder();
    public final AtomicReference<Strategy> strategy = new AtomicReference<Strategy>();

    /**
     * 获取持有者的实例
     *
     * @return 是实例单例
     */
    public static StrategyHolder getInstance() {
        return INSTANCE;
    }

    /**
     * 获取已注册的策略，未注册时使用默认策略
     * @return 策略实例
     */
    public Strategy getStrategy() {
        // Lazily installs the default; if threads race, compareAndSet keeps the first value and
        // every caller returns it.
        if (strategy.get() == null) {
            strategy.compareAndSet(null, Strategy.getDefault());
        }
        return strategy.get();
    }

    /**
     * 注册策略
     * 已注册过策略时抛出异常。
     * @param strategy 注册策略
     */
    public void setStrategy(Strategy strategy) {
        // Fails once any strategy is held, including a default installed by an earlier
        // getStrategy.
        if (!this.strategy.compareAndSet(null, strategy)) {
            throw new IllegalStateException("Another strategy was already registered: " + this.strategy.get());
        }
    }

    /**
     * 清除策略
     */
    @Experimental
    public void clearStrategy() {
        // Lets a later setStrategy succeed again.
        strategy.set(null);
    }
}
