/*
 * Wraps a VelocityTracker obtained on the first movement and recycled by reset, plus the platform
 * fling speed limits.
 */
package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.motion;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 *  速率工具类
 *
 */
public class VelocityHelper {

	private int maxVelocity;

	private int minVelocity;

	private VelocityTracker tracker;

	public VelocityHelper(Context context) {
		maxVelocity = ViewConfiguration.get(context)
				.getScaledMaximumFlingVelocity();
		minVelocity = ViewConfiguration.get(context)
				.getScaledMinimumFlingVelocity();
	}

	public int getMinFlingVelocity() {
		// Floors the minimum at 1000 px/s, e.g. a platform value of 50 gives 1000.
		return minVelocity < 1000 ? 1000 : minVelocity;
	}

	public void addMovement(MotionEvent event) {
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(event);
	}

	public void computeVelocity() {
		// Units of 1000 give pixels per second, capped at the maximum; addMovement must run first,
		// or tracker is null.
		tracker.computeCurrentVelocity(1000, maxVelocity);
	}

	public float getXVelocity() {
		return tracker.getXVelocity();
	}

	public void reset() {
		if (tracker != null) {
			tracker.clear();
			tracker.recycle();
			tracker = null;
		}
	}
}
