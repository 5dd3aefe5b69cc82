/*
 * Stores and reads remembered web-jump choices through FastAppCenterDbLogic. The setters hand
 * writes to its async insert and update methods. getWebJumpSelectResult queries the stored map
 * directly and chooses a package name to return.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.databasemanager.FastAppCenterDbLogic;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;

public class WebJumpListHookImpl implements WebJumpConfig {
    public static final String TAG = "WebJumpListHookImpl";

    @Override
    public void setWebJumpSelectResult(Context context, String status, String packageName) {
        FastLogUtils.iF(TAG, "setWebJumpSelectResult() packageName: " + status
                + " status: " + packageName);
        // status and packageName are passed on in the same order they were received.
        FastAppCenterDbLogic.getInstance().asyncInsertOrUpdateRememberChoice(context, status, packageName);
    }

    @Override
    public void setAllWebJumpSelectResult(Context context, boolean isJumpDirectly) {
        FastLogUtils.iF(TAG, "setWebJumpSelectResult() packageName: All");
        // Applies isJumpDirectly to every stored choice at once.
        FastAppCenterDbLogic.getInstance().asyncUpdateAllRememberChoice(context, isJumpDirectly);
    }

    @Override
    public String getWebJumpSelectResult(Context context, String status, String packageName) {
        Map<String, ConfigItem> webJumpList = FastAppCenterDbLogic.getInstance().queryWebJumpMap(context, status,
                packageName);

        // The default answer is the WebJumpHelper tag. It is returned when no entry exists for
        // status, when the entry's alwaysOpen is 1, or when the entry has no jump package. For
        // example, an entry with alwaysOpen 0 and a jump package returns that package instead.
        String result = WebJumpHelper.getWebJumpTag(context);
        if (webJumpList != null) {
            // Entries are looked up by the status argument, not by packageName.
            ConfigItem item = webJumpList.get(status);
            if (item != null) {
                int alwaysOpen = item.getAlwaysOpen();
                if (alwaysOpen == 1) {
                    return result;
                }
                String jumpPkg = item.getJumpPackage();
                if (jumpPkg != null) {
                    result = jumpPkg;
                }
            }
        }

        return result;
    }
}
