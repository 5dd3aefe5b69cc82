// Stand-in for the swan SDK's DefaultSwanAppRuntimeConfigImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import android.content.Context;

import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppRuntimeConfig;

public class DefaultSwanAppRuntimeConfigImpl implements ISwanAppRuntimeConfig {
    /** The host is named by its package. */
    @Override
    public String getHostName() {
        Context context = AppRuntime.getAppContext();
        return context == null ? null : context.getPackageName();
    }
}
