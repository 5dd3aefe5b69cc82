/*
 * Static helpers for combining failable double consumers and for getting a shared consumer that
 * does nothing.
 */
package com.huawei.fastapp;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableDoubleConsumer;

public final class FailableDoubleConsumers {

	static {
		FailableDoubleConsumer consumer = FailableDoubleConsumer.NOP;
	}

	/**
	 * Only after is checked for null here, and both consumers go into a DoubleConsumerChain.
	 */
	public static FailableDoubleConsumer andThen(final FailableDoubleConsumer consumer,
			final FailableDoubleConsumer after) {
		Objects.requireNonNull(after);
		return new DoubleConsumerChain(consumer, after);
	}

	/**
	 * consumer2 runs only if consumer1 returns normally, because a throw from consumer1 propagates
	 * straight out.
	 */
	public static void acceptBoth(final FailableDoubleConsumer consumer1, final FailableDoubleConsumer consumer2,
			final double value) throws Throwable {
		consumer1.accept(value);
		consumer2.accept(value);
	}

	public static void noop(final double i) throws Throwable {
		// noop
	}

	@SuppressWarnings("unchecked")
	public static <E extends Throwable> FailableDoubleConsumer<E> nopConsumer() {
		// The unchecked cast is sound because the shared NOP consumer never throws.
		return FailableDoubleConsumer.NOP;
	}
}
