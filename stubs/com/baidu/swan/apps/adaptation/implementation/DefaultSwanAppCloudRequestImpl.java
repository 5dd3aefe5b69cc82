// Stand-in for the swan SDK's DefaultSwanAppCloudRequestImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppCloudRequest;

public class DefaultSwanAppCloudRequestImpl implements ISwanAppCloudRequest {
}
