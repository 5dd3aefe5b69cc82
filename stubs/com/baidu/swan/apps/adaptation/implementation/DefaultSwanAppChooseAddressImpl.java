// Stand-in for the swan SDK's DefaultSwanAppChooseAddressImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppChooseAddress;

public class DefaultSwanAppChooseAddressImpl implements ISwanAppChooseAddress {
}
