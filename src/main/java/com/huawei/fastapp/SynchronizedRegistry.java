package com.huawei.fastapp;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 按对象注册状态的线程安全注册表。
 *
 */
@RequiresApi(21)
public final class SynchronizedRegistry {
    /**
     * Every map access holds LOCK. Entries are never removed, so registered targets stay
     * referenced by the map.
     */
    private static final Object LOCK = new Object();

    @GuardedBy("LOCK")
    private static final Map<Object, RegisteredState> registry = new HashMap<>();

    /**
     * 注册特定目标的状态。
     * @param target 之后调用 {@link #lookup(Object)} 时使用的对象
     * @param state 要注册的状态
     */
    public static void register(@NonNull Object target, @NonNull RegisteredState state) {
        synchronized (LOCK) {
            // Registering the same target again replaces its state.
            registry.put(target, state);
        }
    }

    /**
     * 查找之前注册的状态。
     * @param target 注册时传入 {@link #register} 的对象
     * @return 已注册的状态，如果没有注册状态，则返回{@link RegisteredState#DEFAULT}。
     */
    @NonNull
    public static RegisteredState lookup(@NonNull Object target) {
        synchronized (LOCK) {
            final RegisteredState state = registry.get(target);
            // An unregistered target gets RegisteredState.DEFAULT, never null.
            return state == null ? RegisteredState.DEFAULT : state;
        }
    }
}
