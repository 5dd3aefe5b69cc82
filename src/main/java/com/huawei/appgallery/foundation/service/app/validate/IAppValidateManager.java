/*
 * Checks package names or signatures and reports AppValidateResult entries to a listener, and
 * either input list may be null. DefaultAppValidateManager is named as the default implementation.
 */
package com.huawei.appgallery.foundation.service.app.validate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

import java.util.List;

@DefaultImpl(DefaultAppValidateManager.class)
public interface IAppValidateManager extends IApi {
	/**
	 * 校验包名或者签名是否有效
	 */
	void checkAppValidate(@Nullable List<String> pkgNames,
			@Nullable List<String> signList, @NonNull IAppValidateListener listener);
}
