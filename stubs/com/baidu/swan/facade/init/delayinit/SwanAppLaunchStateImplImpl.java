// Stand-in for the swan SDK's SwanAppLaunchStateImplImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.init.delayinit;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppLaunchState;

public class SwanAppLaunchStateImplImpl implements ISwanAppLaunchState {
}
