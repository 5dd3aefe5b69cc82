/*
 * Reads the rpk's manifest.json from disk, takes its "icon" entry, decodes that file and caches
 * the bitmap under "appPath@versionCode". Any missing piece ends the run quietly with nothing
 * cached.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAFileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Preloads, off the main thread, the icon that the rpk's manifest names into BitmapUtils2's
 * bitmap cache, keyed by the rpk's (localized) resource path and version code, so the loader's
 * icon refresh finds it decoded.
 */
public class RpkPreloadTask implements Runnable {
    private static final String TAG = "RpkPreloadTask";

    private final Context context;

    private final String appPath;

    private final String versionCode;

    public RpkPreloadTask(Context context, String appPath, String versionCode) {
        // Keeps only the application context, so a task waiting on another thread does not hold an
        // activity alive.
        this.context = context == null ? null : context.getApplicationContext();
        this.appPath = appPath;
        this.versionCode = versionCode;
    }

    @Override
    public void run() {
        if (context == null || TextUtils.isEmpty(appPath)) {
            return;
        }
        String manifestPath = appPath + File.separator + "manifest.json";
        // Only a manifest that exists as a regular file on disk is read; otherwise nothing is
        // cached.
        if (!new File(manifestPath).isFile()) {
            return;
        }
        JSONObject manifest;
        try {
            // Malformed JSON makes fastjson throw a RuntimeException, which is logged and ends the
            // run.
            manifest = JSON.parseObject(QAFileUtils.loadFileOrAsset(manifestPath, context));
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "manifest not readable");
            return;
        }
        String icon = manifest == null ? null : manifest.getString("icon");
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        // A leading slash already joins the parts: with appPath "/data/app1", icon
        // "/common/logo.png" gives "/data/app1/common/logo.png", and "logo.png" gives
        // "/data/app1/logo.png".
        String iconPath = appPath + (icon.startsWith("/") ? "" : File.separator) + icon;
        // decodeFile returns null for a missing or undecodable file, and then nothing is cached.
        Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
        if (bitmap != null) {
            // Locks the shared cache map itself, so writers that lock it too cannot interleave.
            synchronized (BitmapUtils2.bitmapCache) {
                // The key looks like "/data/app1@12"; the weak reference lets the bitmap be
                // collected, so a later lookup can find it cleared.
                BitmapUtils2.bitmapCache.put(appPath + "@" + versionCode, new WeakReference<>(bitmap));
            }
        }
    }
}
