package com.huawei.ascf.framework.control.container.proxy;

/**
 * Ascf代理Activity
 */
public class AscfProxyActivity2 extends AscfProxyActivity {

}
