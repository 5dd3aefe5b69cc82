package com.huawei.ascf.framework.control.container.proxy;

/**
 * Ascf代理Activity
 */
public class AscfProxyActivity4 extends AscfProxyActivity {

}
