/*
 * Module provider that returns the inherited API set unchanged from register and does nothing on
 * initialize.
 */
package com.huawei.appgallery.globalconfig;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

public class GlobalConfigDefine extends ModuleProvider
{

	@Override
	public ApiSet register()
	{
		ApiSet apiSet = super.register();
		return apiSet;
	}

	@Override
	public void initialize()
	{

	}
}
