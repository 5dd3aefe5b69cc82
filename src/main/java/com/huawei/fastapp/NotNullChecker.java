package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

/**
 * 提供对参数进行是否为空判断获取判断结果的方法
 */
public interface NotNullChecker {
    /**
     * 判断参数是否为空
     *
     * @param value 需要判断的参数值
     * @return 如果为空，返回false；如果不为空，返回true
     */
    @QuickMethod
    boolean isNotNull(Object value);
}
