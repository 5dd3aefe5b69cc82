/*
 * Callback contract for reporting an initialization result code. The code is one of three
 * consecutive constants, from 1000 to 1002.
 */
package com.huawei.quickapp.init;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface InitCallBack {
    // 初始化结果码
    public static final int INIT_CODE_FIRST = 1000;
    public static final int INIT_CODE_SECOND = 1001;
    public static final int INIT_CODE_THIRD = 1002;

    /**
     * With SOURCE retention, lint can flag any int outside 1000 to 1002 passed to onInitResult,
     * but nothing enforces it at runtime.
     */
    @IntDef({INIT_CODE_FIRST, INIT_CODE_SECOND, INIT_CODE_THIRD})
    // 定义注解类型InitResult
    @Retention(RetentionPolicy.SOURCE)
    @interface InitResult {}

    /**
     * 初始化结果回调
     */
    public void onInitResult(@InitResult int code);
}
