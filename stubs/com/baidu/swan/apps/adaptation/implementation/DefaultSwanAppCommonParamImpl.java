// Stand-in for the swan SDK's DefaultSwanAppCommonParamImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppCommonParam;

public class DefaultSwanAppCommonParamImpl implements ISwanAppCommonParam {
}
