/*
 * A FailableFunction whose apply delegates to FailableFunctions2.applyDefault and whose andThen
 * and compose delegate to FailableFunctions2.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableFunction;

public final class FailableFunctionWrapper 
	implements FailableFunction {

	@Override
	public FailableFunction andThen(FailableFunction function) {
		return FailableFunctions2.andThen(this, function);
	}
	
	@Override
    public final Object apply(Object t) {
		Object result;
		try {
			result = FailableFunctions2.applyDefault(t);
		} catch (Throwable throwable) {
			// Any Throwable, checked ones included, escapes unchanged and unwrapped through
			// rethrow, although apply declares none.
			throw rethrow(throwable);
		}
		return result;
	}

	@Override
	public FailableFunction compose(FailableFunction function) {
		return FailableFunctions2.compose(this, function);
	}
	
	// 不经声明直接重新抛出受检异常
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
