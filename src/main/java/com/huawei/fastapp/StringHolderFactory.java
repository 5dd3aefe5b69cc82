package com.huawei.fastapp;

/**
 * String 持有者工厂，用于生成 StreamBase 对象
 */
public class StringHolderFactory {

    /**
     * 创建 String 持有者
     *
     * @param value 字符串
     * @return StreamBase 对象
     */
    public static StreamBase create(final String value) {
        // Each call returns a new StreamBase.
        return new StreamBase(value);
    }
}
