// Stand-in for the swan SDK's SwanAppPageInfoImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.menu;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppPageInfo;

public class SwanAppPageInfoImpl implements ISwanAppPageInfo {
}
