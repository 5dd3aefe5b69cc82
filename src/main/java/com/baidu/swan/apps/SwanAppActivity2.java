/*
 * Full-screen container activity bound to process slot P2: getProcessInfo always returns
 * SwanAppProcessInfo.P2.
 */
package com.baidu.swan.apps;

import com.baidu.swan.apps.process.SwanAppProcessInfo;

/**
 * 小程序容器Activity——第二行进程
 */
public class SwanAppActivity2 extends SwanAppActivity {
    @Override
    public SwanAppProcessInfo getProcessInfo() {
        return SwanAppProcessInfo.P2;
    }
}
