package com.huawei.fastapp;

import android.content.Context;

public class WebJumpHelper {

    /**
     * Returns a tag for accessing the webview.
     *
     * @param context context information
     * @return "close", "remember_forbidden", or an empty string when the jump is open,
     *          the stored status is unknown or the context is null
     */
    public static String getWebJumpTag(Context context) {
        if (context == null) {
            return "";
        }
        String webJumpStatus = "open";
        // Only China-country checks read the stored status. Everywhere else it stays "open", which
        // gives an empty tag.
        if (AgreementUtil.INSTANCE.isChinaCountry()) {
            FastAppPreferenceManager fastAppPreferenceManager = FastAppPreferenceManager.getInstance(context);
            webJumpStatus = fastAppPreferenceManager.getStringByProvider("key_web_jump_status",
                    "open");
        }
        String tag;
        // "completeClose" maps to "remember_forbidden". Any unrecognised stored value is treated
        // like "open".
        switch (webJumpStatus) {
            case "close":
                tag = "close";
                break;
            case "completeClose":
                tag = "remember_forbidden";
                break;
            case "open":
                tag = "";
                break;
            default:
                tag = "";
        }
        return tag;
    }
}
