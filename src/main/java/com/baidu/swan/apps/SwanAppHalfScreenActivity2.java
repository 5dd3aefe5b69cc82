/*
 * Half-screen container activity tied to process slot P2, since getProcessInfo always returns
 * SwanAppProcessInfo.P2.
 */
package com.baidu.swan.apps;

import com.baidu.swan.apps.process.SwanAppProcessInfo;

/**
 * 小程序半屏容器Activity——第二行进程
 */
public class SwanAppHalfScreenActivity2 extends SwanAppHalfScreenActivity {
    @Override
    public SwanAppProcessInfo getProcessInfo() {
        return SwanAppProcessInfo.P2;
    }
}
