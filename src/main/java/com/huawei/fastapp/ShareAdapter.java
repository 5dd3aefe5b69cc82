package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host's share adapter that the loader activity hands to the SDK configuration
 * (SdkConfig.Builder.setShareAdapter) when it sets up the environment. The applet process asks it
 * ("shareAdapter.toShare") to share an applet's shareAppMessage data.
 */
public class ShareAdapter {
    /**
     * Shares the applet's message (its JSON title, desc and path) as text through the system share sheet,
     * started from the given activity; true when the share was started.
     */
    public boolean handleShare(Activity activity, String shareData) {
        if (activity == null || TextUtils.isEmpty(shareData)) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        String title;
        try {
            JSONObject data = new JSONObject(shareData);
            title = data.optString("title");
            for (String key : new String[] {"title", "desc", "path"}) {
                String value = data.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    text.append(text.length() > 0 ? "\n" : "").append(value);
                }
            }
        } catch (JSONException e) {
            return false;
        }
        if (text.length() == 0) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(Intent.createChooser(send, title));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
