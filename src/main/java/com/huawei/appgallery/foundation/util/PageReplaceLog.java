/*
 * Shared singleton logger that passes the tag "PageReplace" and 1 to LogAdaptor.
 */
package com.huawei.appgallery.foundation.util;

import com.huawei.appgallery.log.LogAdaptor;

public class PageReplaceLog extends LogAdaptor
{
	public static final PageReplaceLog LOG = new PageReplaceLog();
	
	private PageReplaceLog()
	{
		super("PageReplace", 1);
	}
}
