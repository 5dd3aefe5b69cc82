/*
 * Lazily creates one shared SwanAppPaymentService. getInstance is synchronized, so concurrent
 * first calls through it still construct only one instance.
 */
package com.huawei.fastapp;

/**
 * 单例模式的生产类。
 */
public class InstanceHolder2 {

    public static volatile SwanAppPaymentService instance;

    /**
     * 根据单例模式构造SwanAppPaymentService实例。
     *
     * @return SwanAppPaymentService实例
     */
    public static synchronized SwanAppPaymentService getInstance() {
        if (instance == null) {
            instance = new SwanAppPaymentService();
        }
        return instance;
    }
}
