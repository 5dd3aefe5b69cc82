/*
 * Holds one typed list request for a tab fragment, returning from getRequest whatever setRequest
 * last stored.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol;

public class BaseListFragmentProtocol<T extends BaseListFragmentRequest> implements ITabFragmentProtocol {
	
	/**
	 * Null until setRequest runs, so getRequest returns null before then.
	 */
	private T request;

	/**
	 * Method:getRequest
	 * 
	 * @return T (请求)
	 */
	@Override
	public T getRequest() {
		return request;
	}

	/**
	 * Method:setRequest
	 * 
	 * @param request
	 */
	public void setRequest(T request) {
		this.request = request;
	}
}
