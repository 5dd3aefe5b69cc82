// Stand-in for the swan SDK's SwanHostRelatedConfigImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.facade.bdtls;

import com.baidu.swan.apps.adaptation.interfaces.IHostRelatedConfig;

public class SwanHostRelatedConfigImpl implements IHostRelatedConfig {
}
