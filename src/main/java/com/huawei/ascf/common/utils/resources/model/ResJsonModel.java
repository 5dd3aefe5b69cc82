package com.huawei.ascf.common.utils.resources.model;

/**
 * ResJsonModel
 */
public interface ResJsonModel {
    /**
     * 转换为NameValue
     *
     * @return NameValue
     */
    NameValue toNameValue();
}
