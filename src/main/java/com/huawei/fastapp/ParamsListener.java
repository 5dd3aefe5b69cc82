package com.huawei.fastapp;

import java.util.LinkedHashMap;

/**
 * 参数回调接口
 */
public interface ParamsListener {
    /**
     * 回调传来accept的值和stackParams集合的值
     *
     * @param accept       参数1
     * @param stackParams  参数2
     */
    void onParams(String accept, LinkedHashMap<String, String> stackParams);
}
