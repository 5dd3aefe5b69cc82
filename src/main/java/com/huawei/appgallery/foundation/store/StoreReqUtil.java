/*
 * Sends store requests through OperationReporter and registers response classes by interface name
 * in ResponseBeanRegistry. The callback variants wrap the returned StoreTask in a StoreTaskHandler
 * so callers can act on it, while the single-argument variant hands back the ResponseBean
 * directly.
 */
package com.huawei.appgallery.foundation.store;

import com.huawei.appgallery.foundation.store.kit.IStoreCallBack;
import com.huawei.appgallery.foundation.store.kit.ResponseBean;
import com.huawei.appgallery.foundation.store.kit.StoreRequestBean;
import com.huawei.appmarket.sdk.service.bean.ResponseBeanRegistry;
import com.huawei.appmarket.support.store.request.OperationReporter;
import com.huawei.appmarket.support.store.request.StoreTask;

/**
 * 应用市场请求工具类
 */
public class StoreReqUtil {
	/**
	 * 发送请求
	 * @param requestObj     请求javabean
	 * @param storeCallBack  回调
	 * @return               可用于操作请求，比如取消请求
	 */
	public static StoreTaskHandler invoke(StoreRequestBean requestObj, IStoreCallBack storeCallBack) {
		StoreTask task = OperationReporter.invokeStore(requestObj,storeCallBack);
		// A null task gives the caller a null handler, so callers of this overload must check the
		// result before using it.
		if (null == task)
			return null;
		return new StoreTaskHandler(task);
	}

	/**
	 * 发送请求
	 * @param requestObj     请求javabean
     * @return               响应结果
     */
	public static ResponseBean invoke(StoreRequestBean requestObj) {
		return OperationReporter.invokeStore(requestObj);
	}

	public static StoreTaskHandler invoke4AppList(StoreRequestBean requestObj, IStoreCallBack storeCallBack) {
		// Uses the list form of invokeStore, with the same callback contract as the general
		// overload.
		StoreTask task = OperationReporter.invokeStoreForList(requestObj,storeCallBack);
		return new StoreTaskHandler(task);

	}

	/**
	 * 注册响应javabean
	 * @param method         接口名称
	 * @param respBeanClass  响应javabean
     */
	public static void registerResponseBean(String method,Class respBeanClass){
		// Links the interface name to its response class in the shared registry.
		ResponseBeanRegistry.register(method,respBeanClass);
	}
}
