package com.taobao.weex.bridge;

import com.huawei.quickapp.framework.bridge.QAHashMap;

/**
 * The weex name of com.huawei.quickapp.framework.bridge.QAHashMap, which holds its members.
 */
public class WXHashMap<K, V> extends QAHashMap<K, V> {
    private static final long serialVersionUID = 1L;
}
