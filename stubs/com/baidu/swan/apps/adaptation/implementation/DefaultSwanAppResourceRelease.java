// Stand-in for the swan SDK's DefaultSwanAppResourceRelease (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppResourceRelease;

public class DefaultSwanAppResourceRelease implements ISwanAppResourceRelease {
}
