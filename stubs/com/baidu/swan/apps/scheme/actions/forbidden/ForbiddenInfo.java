// Stand-in for the swan SDK's forbidden-page data (outside code): the program, the message and the tip an error page shows.
package com.baidu.swan.apps.scheme.actions.forbidden;

import com.baidu.swan.apps.launch.model.SwanAppLaunchInfo;

public class ForbiddenInfo {
    public final SwanAppLaunchInfo launchInfo;
    public final String forbiddenReason;
    public final String forbiddenDetail;
    public int enableSlidingFlag;

    public ForbiddenInfo(SwanAppLaunchInfo launchInfo, String forbiddenReason, String forbiddenDetail) {
        this.launchInfo = launchInfo;
        this.forbiddenReason = forbiddenReason;
        this.forbiddenDetail = forbiddenDetail;
    }
}
