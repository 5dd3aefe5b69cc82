// Stand-in for the swan SDK's DefaultSwanAppUBC (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppUBC;

public class DefaultSwanAppUBC implements ISwanAppUBC {
}
