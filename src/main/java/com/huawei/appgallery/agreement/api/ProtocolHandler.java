/*
 * Declares a callback reporting whether the user agreed to the protocol.
 */
package com.huawei.appgallery.agreement.api;

public interface ProtocolHandler {
	/**
	 * 协议操作回调
	 */
	void agreeResult(boolean agree);
}
