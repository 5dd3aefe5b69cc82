/*
 * Resolves an app icon as a string off the main thread, then hands it to the callback paired with
 * the package name. doInBackground takes three arguments: icon, file directory and fallback icon.
 * It returns the first non-empty of icon and fallback as they are. Otherwise it reads
 * manifest.json under the directory and encodes the bitmap at the manifest's "icon" path with
 * BitmapUtil2. A bundled default icon is encoded whenever nothing usable results, and
 * onPostExecute passes the result to callback.onPair on the main thread.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.utils.QAFileUtils;

import java.io.File;

public class AppIconLoadTask extends AsyncTask<String, Integer, String> {

    public String filePath;
    public String iconPath;
    public String fallbackIcon;
    public Context context;
    public StringPairListener callback;
    public String packageName;

    public AppIconLoadTask(Context context, String packageName, StringPairListener callback) {
        this.context = context;
        this.callback = callback;
        this.packageName = packageName;
    }

    @Override
    public String doInBackground(String... strings) {
        Bitmap defaultIcon = null;
        try {
            // Decoded up front so that every failure path can fall back to it; an OutOfMemoryError
            // leaves it null, and what encoding null yields depends on BitmapUtil2.
            defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_app_icon);
        }  catch (OutOfMemoryError ignore) {}

        // Any argument count other than exactly three skips resolution and returns the default
        // icon.
        if (strings.length != 3) {
            return BitmapUtil2.encodeToBase64(context, defaultIcon);
        }
        iconPath = strings[0];
        filePath = strings[1];
        fallbackIcon = strings[2];
        String encodedIcon;

        // iconPath and fallbackIcon are passed through unchanged, neither decoded nor re-encoded.
        if (!(TextUtils.isEmpty(iconPath))) {
            encodedIcon = iconPath;
        } else {
            if (!TextUtils.isEmpty(fallbackIcon)) {
                encodedIcon = fallbackIcon;
            } else {
                String path = filePath + File.separator + "manifest.json";
                String manifest = QAFileUtils.loadFileOrAsset(path, context);
                if (TextUtils.isEmpty(manifest)) {
                    return BitmapUtil2.encodeToBase64(context, defaultIcon);
                }
                JSONObject json = JSON.parseObject(manifest);
                if (json != null) {
                    String icon = json.getString("icon");
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeFile(filePath + File.separator + icon);
                    }catch (OutOfMemoryError ignore) {}
                    // If decoding failed or the manifest names no icon, bitmap is null; an empty
                    // encoding result then falls through to the default icon below.
                    encodedIcon = BitmapUtil2.encodeToBase64(context, bitmap);
                } else {
                    encodedIcon = "";
                }
            }
        }

        if (!TextUtils.isEmpty(encodedIcon)) {
            return encodedIcon;
        }
        return BitmapUtil2.encodeToBase64(context, defaultIcon);
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        if (callback != null) {
            callback.onPair(packageName, s);
        }
    }
}
