package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * JNI callbacks from the engine reach the running game's activity through here; with no game
 * running the callback is logged (method and data) and dropped.
 */
public final class JniLogHelper {
    private JniLogHelper() {
    }

    public static Cocos2dxActivity getActivityWithLog(String method, String data, String tag) {
        Cocos2dxActivity activity = Cocos2dxHelper.getCocos2dxActivity();
        if (activity == null) {
            FastLogUtils.eF(tag, method + "no running game, dropped: " + data);
        }
        return activity;
    }
}
