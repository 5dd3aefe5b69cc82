package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableLongFunction;

/**
 * <p>
 * Contains factory methods for creating {@link FailableLongFunction} instances.
 *
 */ 
public final class FailableLongFunctions { 

    // 引用 NOP 以触发 FailableLongFunction 的初始化
    static {
        FailableLongFunction function = FailableLongFunction.NOP;
    }
    
    /**
     * Ignores the input and always returns null.
     */
    public static Object apply(final long input) throws Throwable {
        return null;
    }

    /**
     * Returns {@link FailableLongFunction#NOP}.
     *
     * @return the NOP function
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <R, E extends Throwable> FailableLongFunction<R, E> nop() { 
        // Returns the shared NOP constant, cast to the caller's R and E. No new instance is
        // created.
        return FailableLongFunction.NOP;
    }
    
}
