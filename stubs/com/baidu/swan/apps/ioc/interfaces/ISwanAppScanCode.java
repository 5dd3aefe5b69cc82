// Stand-in for the swan SDK's ISwanAppScanCode (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.ioc.interfaces;

import android.content.Context;

import com.baidu.swan.apps.barcode.IScanResultCallback;

public interface ISwanAppScanCode {
    void scanCode(Context appContext, IScanResultCallback iScanResultCallback);
}
