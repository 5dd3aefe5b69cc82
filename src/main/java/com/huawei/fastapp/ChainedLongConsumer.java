package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableLongConsumer;

/**
 * Calls first and then second; any throwable, including a checked one,
 * leaves accept unwrapped through rethrow.
 */
public final class ChainedLongConsumer implements FailableLongConsumer {
    public final FailableLongConsumer first;
    public final FailableLongConsumer second;
    
    public ChainedLongConsumer(final FailableLongConsumer first, // NOSONAR
        final FailableLongConsumer second) {   // NOSONAR
        this.first = first;
        this.second = second;
    }
    
    /**
     * Accepts both consumers successively.
     *
     * @param object the value.
     */
    @Override
    public final void accept(final long object) {
        try {
            first.accept(object);
            second.accept(object);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public FailableLongConsumer andThen(FailableLongConsumer after) {
        return FailableLongConsumer.super.andThen(after);
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write "throw rethrow(...)", and nothing
        // is ever returned.
        throw (T) thrown;
    }
}
