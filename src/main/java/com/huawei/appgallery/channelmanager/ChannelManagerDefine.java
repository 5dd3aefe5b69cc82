/*
 * Module provider whose initialize does nothing and whose register returns the inherited API set.
 */
package com.huawei.appgallery.channelmanager;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

public class ChannelManagerDefine extends ModuleProvider {

	@Override
	public void initialize() {

	}

	@Override
	public ApiSet register() {
	    return super.register();
	}

}
