package com.taobao.weex;

/**
 * The weex name of com.huawei.quickapp.framework.QASDKEngine, which holds its members.
 */
public class WXSDKEngine extends com.huawei.quickapp.framework.QASDKEngine {
}
