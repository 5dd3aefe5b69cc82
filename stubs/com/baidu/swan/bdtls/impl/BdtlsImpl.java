// Stand-in for the swan SDK's BdtlsImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.bdtls.impl;

import com.baidu.swan.apps.adaptation.interfaces.IBdtls;

public class BdtlsImpl implements IBdtls {
}
