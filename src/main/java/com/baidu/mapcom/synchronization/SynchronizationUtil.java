/*
 * Forwards the synchronization debug flag unchanged to ScrollableFragment.setDebugEnable; this
 * class keeps no state of its own.
 */
package com.baidu.mapcom.synchronization;

import com.baidu.mapcomplatform.comapi.synchronization.util.ScrollableFragment;

/**
 * 
 * 同步辅助工具类
 * 
 *
 */
public final class SynchronizationUtil {
	
	/**
	 * 同步功能是否开启debug模式,关闭状态debug设为false，开启状态debug设为true.
	 * @param debug 是否开启debug模式
	 */
	public static void setDebugEnable(boolean debug) {
		ScrollableFragment.setDebugEnable(debug);
	}
}
