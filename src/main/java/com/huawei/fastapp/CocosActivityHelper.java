/*
 * Returns the current Cocos2d-x activity held by Cocos2dxHelper; the three string arguments do not
 * change what is returned.
 */
package com.huawei.fastapp;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public final class CocosActivityHelper {
    public static Cocos2dxActivity getCocosActivity(String tag, String message, String detail) {
        new StringBuilder().append(tag).append(message);
        return Cocos2dxHelper.getCocos2dxActivity();
    }
}
