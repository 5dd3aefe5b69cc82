// Stand-in for the swan SDK's launch tips (outside code): the dialog texts that PMS hands down, by error code.
package com.baidu.swan.pms.node.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LaunchTipsManager {
    private static final LaunchTipsManager INSTANCE = new LaunchTipsManager();

    /** No PMS node reaches this build, so no tip has been handed down. */
    private final Map<Long, String> mDialogTips = new ConcurrentHashMap<>();

    public static LaunchTipsManager getInstance() {
        return INSTANCE;
    }

    public String getDialogTipMsg(long errorCode) {
        return mDialogTips.get(errorCode);
    }
}
