// Stand-in for the swan SDK's DefaultSwanAppPushIdImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppPushId;

public class DefaultSwanAppPushIdImpl implements ISwanAppPushId {
}
