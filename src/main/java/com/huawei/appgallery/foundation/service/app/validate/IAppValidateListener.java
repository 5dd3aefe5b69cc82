/*
 * Callback for a validation check, with two result codes and the results for each package.
 */
package com.huawei.appgallery.foundation.service.app.validate;

import androidx.annotation.Nullable;

import java.util.List;

public interface IAppValidateListener {
    
	/**
	 * @param list 返回的包含包名和验证结果实体集
	 */
    void onResult(int rslt, int subRslt, @Nullable List<AppValidateResult> list);
}
