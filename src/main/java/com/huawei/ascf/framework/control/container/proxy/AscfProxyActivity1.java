package com.huawei.ascf.framework.control.container.proxy;

/**
 * Ascf代理Activity
 */
public class AscfProxyActivity1 extends AscfProxyActivity {

}
