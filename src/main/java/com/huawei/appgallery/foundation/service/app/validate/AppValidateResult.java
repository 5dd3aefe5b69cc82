/*
 * Validation outcome for one package, as delivered to IAppValidateListener.
 */
package com.huawei.appgallery.foundation.service.app.validate;

public class AppValidateResult {
	
    public String pkg;// 包名
    
    public int isLegal;// 校验结果
}
