/*
 * Callbacks FlingRunner reports to, plus the View methods it uses to post itself.
 */
package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.motion;

import android.content.Context;

/**
 *  滚动类型
 *
 */
public interface ScrollHost {
	void onScrolled(int lastX, int lastY, int currX, int currY);

	void onFlingFinished();

	Context getContext();
	boolean removeCallbacks(Runnable task);
	boolean post(Runnable task);
}
