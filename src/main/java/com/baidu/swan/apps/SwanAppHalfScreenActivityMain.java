/*
 * Half-screen container activity tied to the MAIN process slot, since getProcessInfo always
 * returns SwanAppProcessInfo.MAIN.
 */
package com.baidu.swan.apps;

import com.baidu.swan.apps.process.SwanAppProcessInfo;

/**
 * 小程序半屏容器Activity——主进程
 */
public class SwanAppHalfScreenActivityMain extends SwanAppHalfScreenActivity {
    @Override
    public SwanAppProcessInfo getProcessInfo() {
        return SwanAppProcessInfo.MAIN;
    }
}
