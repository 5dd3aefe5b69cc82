/*
 * Full-screen container activity bound to the MAIN process slot: getProcessInfo always returns
 * SwanAppProcessInfo.MAIN.
 */
package com.baidu.swan.apps;

import com.baidu.swan.apps.process.SwanAppProcessInfo;

/**
 * 小程序容器Activity——主进程
 */
public class SwanAppActivityMain extends SwanAppActivity {
    @Override
    public SwanAppProcessInfo getProcessInfo() {
        return SwanAppProcessInfo.MAIN;
    }
}
