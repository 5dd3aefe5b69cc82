/*
 * Serves a game grid ad with two actions. One checks and prompts for a home-screen shortcut, which
 * works only from a FastAppBaseActivity. The other starts MenuJumpActivity to load another game
 * package, passing the ad parameters as page params.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.ui.menuview.activity.MenuJumpActivity;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.utils.FastLogUtils;

public class GameGridAdAdapter implements FastAppAdAdapter {
    public static final String TAG = "GameGridAdAdapterImp";

    /**
     * Logs and returns false for null or any other activity type, so callers cast only after this
     * check passes.
     */
    public final boolean isFastAppActivity(Activity activity) {
        if (activity != null && activity instanceof FastAppBaseActivity) {
            return true;
        }

        FastLogUtils.eF(TAG, "activity not FastAppBaseActivity");
        return false;
    }

    @Override
    public boolean canShowAddShortcut(Activity activity) {
        if (!isFastAppActivity(activity)) {
            FastLogUtils.eF(TAG, "isCanShowAddShortcut activity invalid");
            return false;
        }
        return ShortcutUtils.checkAndPromptShortcut((FastAppBaseActivity) activity, true);
    }

    @Override
    public void jumpToGame(Context context, String currentGamePkgName,
                           String openGamePkgName, String thirdId, String gepInfo) {
        JSONObject jsonObject = new JSONObject();
        // gepInfo and thirdId reach the target game as one JSON string in the page params.
        jsonObject.put("gepInfo", gepInfo);
        jsonObject.put("thirdId", thirdId);
        RpkPageInfo info = new RpkPageInfo();
        info.setPageParams(jsonObject.toJSONString());
        info.setPackageName(openGamePkgName);
        Intent intent = new Intent();
        intent.putExtra("rpk_load_page", info);
        intent.setClass(context, MenuJumpActivity.class);
        // NEW_TASK allows a start from a context that is not an activity; with CLEAR_TASK, any
        // existing task for the target activity is cleared before it starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityNavigator.startContextActivity(context, intent);
    }
}
