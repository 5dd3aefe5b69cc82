/*
 * Runnable that has a view's queue run doWork once per posting. The posted flag blocks further
 * posts until it runs or is cancelled.
 */
package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.motion;

import android.view.View;

/**
 *  延迟类Task
 *
 */
public abstract class DelayedTask implements Runnable {

	private boolean posted;

	@Override
	public final void run() {
		doWork();
		// Cleared after doWork, so a post made from inside doWork is ignored.
		posted = false;
	}

	public abstract void doWork();

	public void postTo(View view) {
		postDelayedTo(view, 0);
	}

	public void postDelayedTo(View view, int delay) {
		if (!posted) {
			view.postDelayed(this, delay);
			posted = true;
		}
	}

	public boolean isPosted() {
		return posted;
	}

	public void cancel(View view) {
		posted = false;
		view.removeCallbacks(this);
	}
}
