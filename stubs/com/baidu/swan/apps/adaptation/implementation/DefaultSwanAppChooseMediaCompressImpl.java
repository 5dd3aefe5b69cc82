// Stand-in for the swan SDK's DefaultSwanAppChooseMediaCompressImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppChooseMediaCompress;

public class DefaultSwanAppChooseMediaCompressImpl implements ISwanAppChooseMediaCompress {
}
