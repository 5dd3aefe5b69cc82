package com.huawei.fastapp.app.base.listener;

/**
 * 类型转换接口
 *
 */
public interface Converter<F, T> {
    /**
     * 转换
     *
     * @param f 从对象
     * @return 转换对象
     */
    T convert(F f);
}
