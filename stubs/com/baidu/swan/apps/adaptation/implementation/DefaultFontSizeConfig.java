// Stand-in for the swan SDK's DefaultFontSizeConfig (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.IFontSizeConfig;

public class DefaultFontSizeConfig implements IFontSizeConfig {
}
