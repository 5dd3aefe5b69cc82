// Stand-in for the swan SDK's SwanAppPageHistory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.history.page;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppPageHistory;

public class SwanAppPageHistory implements ISwanAppPageHistory {
}
