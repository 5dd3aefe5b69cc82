/*
 * Shared logger tagged "ChnM"; the private constructor prevents other instances.
 */
package com.huawei.appgallery.channelmanager;

import com.huawei.appgallery.log.LogAdaptor;

public class ChannelManagerLog extends LogAdaptor {
	public static final ChannelManagerLog LOG = new ChannelManagerLog();

	private ChannelManagerLog() {
		super("ChnM", 1);
	}
}
