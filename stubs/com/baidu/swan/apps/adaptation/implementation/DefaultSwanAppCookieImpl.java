// Stand-in for the swan SDK's DefaultSwanAppCookieImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppCookie;

public class DefaultSwanAppCookieImpl implements ISwanAppCookie {
}
