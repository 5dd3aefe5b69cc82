// Stand-in for the swan SDK's DefaultSwanAppRebateInfo (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppRebateInfo;

public class DefaultSwanAppRebateInfo implements ISwanAppRebateInfo {
}
