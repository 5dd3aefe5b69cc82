// Stand-in for the swan facade's launcher (outside code): opens a smart program in a container activity.
package com.baidu.swan.facade.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.swan.apps.launch.model.SwanAppLaunchInfo;
import com.baidu.swan.apps.process.SwanAppProcessInfo;

import java.util.ArrayList;
import java.util.List;

public final class SwanAppLaunchHelper {
    /** Container class of process Pn is this prefix plus n. */
    public static final String CONTAINER_PREFIX = "com.baidu.swan.apps.SwanAppActivity";

    /** App ids by process index 1..PROCESS_ID_END, least recently launched first. */
    private static final List<String> sRecent = new ArrayList<>();
    private static final String[] sByProcess = new String[SwanAppProcessInfo.PROCESS_ID_END + 1];

    private SwanAppLaunchHelper() {
    }

    /** Takes an app id or a baiduboxapp://swan/{appId}/... url. */
    public static String parseAppId(String appIdOrUrl) {
        if (TextUtils.isEmpty(appIdOrUrl) || !appIdOrUrl.contains("://")) {
            return appIdOrUrl;
        }
        List<String> segments = Uri.parse(appIdOrUrl).getPathSegments();
        return segments.isEmpty() ? Uri.parse(appIdOrUrl).getHost() : segments.get(0);
    }

    public static synchronized SwanAppProcessInfo pickProcess(String appId) {
        for (int i = 1; i <= SwanAppProcessInfo.PROCESS_ID_END; i++) {
            if (TextUtils.equals(sByProcess[i], appId)) {
                return touch(i, appId);
            }
        }
        for (int i = 1; i <= SwanAppProcessInfo.PROCESS_ID_END; i++) {
            if (sByProcess[i] == null) {
                return touch(i, appId);
            }
        }
        String oldest = sRecent.get(0);
        for (int i = 1; i <= SwanAppProcessInfo.PROCESS_ID_END; i++) {
            if (TextUtils.equals(sByProcess[i], oldest)) {
                return touch(i, appId);
            }
        }
        return touch(1, appId);
    }

    private static SwanAppProcessInfo touch(int index, String appId) {
        sRecent.remove(sByProcess[index]);
        sByProcess[index] = appId;
        sRecent.remove(appId);
        sRecent.add(appId);
        return SwanAppProcessInfo.indexOf(index);
    }

    public static boolean launch(String appIdOrUrl) {
        String appId = parseAppId(appIdOrUrl);
        Context context = AppRuntime.getAppContext();
        if (TextUtils.isEmpty(appId) || context == null) {
            return false;
        }
        SwanAppProcessInfo process = pickProcess(appId);
        SwanAppLaunchInfo info = new SwanAppLaunchInfo().setAppId(appId).setLaunchScheme(appIdOrUrl);
        Intent intent = new Intent().setClassName(context, CONTAINER_PREFIX + process.index)
                .putExtras(info.toBundle())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
