// Stand-in for the swan SDK's DefaultSwanRealNameVerifyImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanRealNameVerify;

public class DefaultSwanRealNameVerifyImpl implements ISwanRealNameVerify {
}
