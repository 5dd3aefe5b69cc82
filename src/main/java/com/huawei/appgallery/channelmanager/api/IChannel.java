/*
 * Static facade that forwards each channel query and update to the ChannelImpl singleton, so all
 * callers share one global channel params object, host package and third id.
 */
package com.huawei.appgallery.channelmanager.api;

import com.huawei.appgallery.channelmanager.impl.ChannelImpl;

public abstract class IChannel {
	/**
	 * ChannelLifecycleManager reads this on each resume to decide whether to install background
	 * channel params.
	 */
	public static boolean isGlobalChannelLife() {
		return ChannelImpl.getInstance().isGlobalChannelLife();
	}

	public static ChannelParams getChannelParams() {
		return ChannelImpl.getInstance().getChannelParams();
	}

	public static void setChannelParams(ChannelParams param) {
		ChannelImpl.getInstance().setChannelParams(param);
	}

	public static String getHostPkg() {
		return ChannelImpl.getInstance().getHostPkg();
	}

	public static void setHostPkg(String activePkg) {
		ChannelImpl.getInstance().setHostPkg(activePkg);
	}

	public static String getThirdId() {
		return ChannelImpl.getInstance().getThirdId();
	}

	public static void setThirdId(String thirdId) {
		ChannelImpl.getInstance().setThirdId(thirdId);
	}
}
