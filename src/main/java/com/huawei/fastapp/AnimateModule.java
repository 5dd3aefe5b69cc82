/*
 * Declares the JS-facing "animate" module. Annotations expose each field and method to JS under
 * the target "animate" and mark whether access runs on the UI thread and whether JS may only read
 * the field.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * Animate module exposed to JS.
 */
@Module(name = "animate")
public class AnimateModule {
	/**
	 * Callback slot handled on the UI thread; nothing in this class invokes it.
	 */
	@JSField(target = "animate", targetType = TargetType.MODULE, uiThread = true)
	public JSCallback startCallback;
	@JSField(target = "animate", targetType = TargetType.MODULE, uiThread = true)
	public JSCallback finishCallback;

	/**
	 * Read-only to JS and starts false; no code in this class changes it.
	 */
	@JSField(
			target = "animate",
			targetType = TargetType.MODULE,
			alias = "pending",
			readonly = true,
			uiThread = false
	)
	public boolean pending = false;
	@JSField(
			target = "animate",
			targetType = TargetType.MODULE,
			alias = "finished",
			readonly = true,
			uiThread = false
	)
	public boolean finished = false;
	/**
	 * Writable from JS; starts as "idle" until something assigns another state.
	 */
	@JSField(
			target = "animate",
			targetType = TargetType.MODULE,
			alias = "playState",
			readonly = false,
			uiThread = false
	)
	public String playState = "idle";
	/**
	 * Writable from JS; starts at 0 because no initializer sets it.
	 */
	@JSField(
			target = "animate",
			targetType = TargetType.MODULE,
			alias = "startTime",
			readonly = false,
			uiThread = false
	)
	public long startTime;

	// The JS entry points below have empty bodies.
	@JSMethod(target = "animate", targetType = TargetType.MODULE, uiThread = true)
	public final void play() {
	}
	@JSMethod(target = "animate", targetType = TargetType.MODULE, uiThread = true)
	public final void pause() {
	}
	@JSMethod(target = "animate", targetType = TargetType.MODULE, uiThread = true)
	public final void finish() {
	}
	@JSMethod(target = "animate", targetType = TargetType.MODULE, uiThread = true)
	public final void cancel() {

	}
	@JSMethod(target = "animate", targetType = TargetType.MODULE, uiThread = true)
	public final void reverse() {
	}
}
