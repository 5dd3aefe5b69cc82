package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The jump setting in force when a web page asks to open a quick app or add its shortcut: the user's web jump
 * status ("open", "close" or "completeClose"), as JSON. ShortcutDialogHelper stamps it on the target's jump record.
 */
public final class JumpInfoUtils {
    private static final String TAG = "JumpInfoUtils";

    private JumpInfoUtils() {
    }

    public static String getJumpInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("webJumpStatus",
                SettingsStore.getInstance(context).getStringByProvider("key_web_jump_status", "open"));
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "getJumpInfo: JSONException");
        }
        return info.toString();
    }
}
