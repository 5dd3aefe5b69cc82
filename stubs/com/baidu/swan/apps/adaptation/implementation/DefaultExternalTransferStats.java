// Stand-in for the swan SDK's DefaultExternalTransferStats (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanExternalTransferStats;

public class DefaultExternalTransferStats implements ISwanExternalTransferStats {
}
