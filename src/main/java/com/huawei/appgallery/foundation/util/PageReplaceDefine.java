/*
 * Module provider for this package with an empty initialize step.
 */
package com.huawei.appgallery.foundation.util;

import com.huawei.hmf.services.ModuleProvider;

public class PageReplaceDefine extends ModuleProvider
{
	@Override
	public void initialize()
	{
	}
}
