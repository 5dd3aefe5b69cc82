// Stand-in for the swan SDK's DefaultSwanAppAccountImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAccount;

public class DefaultSwanAppAccountImpl implements ISwanAppAccount {
}
