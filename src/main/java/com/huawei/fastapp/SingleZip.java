package com.huawei.fastapp;

import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class SingleZip {

	/**
	 * Always throws, so the class is used only through its static zip method.
	 */
	public SingleZip() {
		throw new IllegalStateException("No instances!");
	}

	/**
	 * Zips the given Singles into a new Single that emits the value
	 * the zip function returns for their values.
	 *
	 * @param sources the array of sources to compose
	 * @param zipper the zip function that takes the values, one from
	 * each source, and should return the value to be emitted to the
	 * downstream.
	 * @return the new Single instance
	 */
	@SuppressWarnings("unchecked")
	public static <T, R> Single<R> zip(final Single<? extends T>[] sources,
			final VarargsFunction<? extends R> zipper) {
		return Single.create(new Single.OnSubscribe<R>() {
			@Override
			public void call(SingleSubscriber<? super R> t) {
				// An empty array signals an error at once, since otherwise no source would ever
				// bring the count to zero and nothing would be emitted.
				if (sources.length == 0) {
					t.onError(new NoSuchElementException("Can't zip 0 Singles."));
					return;
				}

				// Counts sources still owing a value; the one whose success brings it to zero runs
				// the zipper.
				final AtomicInteger wip = new AtomicInteger(sources.length);

				// Lets only the first error reach downstream; later errors go to ErrorHooks
				// instead.
				final AtomicBoolean once = new AtomicBoolean();
				final Object[] values = new Object[sources.length];

				rx.subscriptions.CompositeSubscription csub = new rx.subscriptions.CompositeSubscription();

				t.add(csub);

				for (int i = 0; i < sources.length; i++) {
					if (csub.isUnsubscribed() || once.get()) {
						return;
					}

					final int index = i;

					SingleSubscriber<T> inner = new SingleSubscriber<T>() {
						@Override
						public void onSuccess(T value) {
							values[index] = value;
							if (wip.decrementAndGet() == 0) {
								R result;
								try {
									result = zipper.call(values);
								} catch (Throwable e) {
									ErrorReporter2.report(e);
									// A zipper failure goes through onError so it also respects
									// the once flag.
									onError(e);
									return;
								}
								t.onSuccess(result);
							}
						}

						@Override
						public void onError(Throwable error) {
							if (once.compareAndSet(false, true)) {
								t.onError(error);
							} else {
								ErrorHooks.handle(error);
							}
						}
					};

					csub.add(inner);

					// Checked again after registering, as an earlier source may have failed or
					// downstream may have unsubscribed meanwhile.
					if (csub.isUnsubscribed() || once.get()) {
						return;
					}

					sources[i].subscribe(inner);
				}
			}
		});
	}
}
