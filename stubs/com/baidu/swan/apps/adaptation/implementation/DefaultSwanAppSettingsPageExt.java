// Stand-in for the swan SDK's DefaultSwanAppSettingsPageExt (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppSettingsPageExt;

public class DefaultSwanAppSettingsPageExt implements ISwanAppSettingsPageExt {
}
