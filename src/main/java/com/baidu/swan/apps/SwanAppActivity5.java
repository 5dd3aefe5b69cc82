/*
 * Full-screen container activity bound to process slot P5: getProcessInfo always returns
 * SwanAppProcessInfo.P5.
 */
package com.baidu.swan.apps;

import com.baidu.swan.apps.process.SwanAppProcessInfo;

/**
 * 小程序容器Activity——第五行进程
 */
public class SwanAppActivity5 extends SwanAppActivity {
    @Override
    public SwanAppProcessInfo getProcessInfo() {
        return SwanAppProcessInfo.P5;
    }
}
