// Stand-in for the swan SDK's DefaultSwanAppBrotliDecrypt (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppBrotliDecrypt;

public class DefaultSwanAppBrotliDecrypt implements ISwanAppBrotliDecrypt {
}
