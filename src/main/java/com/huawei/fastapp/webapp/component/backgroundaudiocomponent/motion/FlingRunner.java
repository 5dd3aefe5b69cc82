/*
 * Animates a relative move with a linear Scroller, reposting itself on the host each step and
 * reporting positions through onScrolled, then calls onFlingFinished.
 */
package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.motion;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 *  滚动状态显示
 *
 */
public class FlingRunner implements Runnable {
	private ScrollHost host;
	private Scroller scroller;
	private int lastY;
	private int lastX;

	public FlingRunner(ScrollHost host) {
		this.host = host;
		scroller = new Scroller(host.getContext(), new LinearInterpolator());
	}

	public void fling(int dx, int dy, int duration) {
		// Starting at 0,0 makes the host's step differences add up to dx,dy.
		startScroll(0, 0, dx, dy, duration);
	}

	private void startScroll(int x, int y, int dx, int dy, int duration) {
		scroller.startScroll(x, y, dx, dy, duration);
		// Removing before posting leaves a single pending run when a new fling starts
		// mid-animation.
		host.removeCallbacks(this);
		host.post(this);
		lastX = x;
		lastY = y;
	}

	public boolean isScrolling() {
		return !scroller.isFinished();
	}

	@Override
	public void run() {
		if (scroller.computeScrollOffset()) {
			int currX = scroller.getCurrX();
			int currY = scroller.getCurrY();
			host.onScrolled(lastX, lastY, currX, currY);
			host.post(this);
			lastX = currX;
			lastY = currY;
		} else {
			host.removeCallbacks(this);
			host.onFlingFinished();
		}
	}
}
