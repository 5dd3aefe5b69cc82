// Stand-in for the swan SDK's launch error page (outside code): the SDK's error activity is not in this build, so
// the error is logged and no page opens.
package com.baidu.swan.apps.launch.error;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.swan.apps.scheme.actions.forbidden.ForbiddenInfo;
import com.baidu.swan.apps.trace.ErrCode;

public class LaunchError {
    public static void startSwanAppError(Context context, String type, ErrCode errCode, ForbiddenInfo info,
            Bundle launchBundle) {
        Log.w("LaunchError", type + " " + errCode.code() + ": " + info.forbiddenReason);
    }
}
