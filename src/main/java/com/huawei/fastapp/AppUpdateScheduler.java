package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.databasemanager.FastAppCenterDbLogic;
import com.huawei.fastapp.app.webpagejump.WebPageJumpConfigRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the web-page jump config (the webPage_jump table) up to date: at most once a day, or at once when
 * asked or when the database reset the check time to -1 (FastAppCenterDBHelper), it asks the store for
 * quickapp.urlJump.queryUrlJumpInfo and stores each listed package under its list's name.
 */
public final class AppUpdateScheduler {
    public static final String KEY_CHECK_TIME = "checktime_webpage_jump_config_202303";

    private static final String TAG = "AppUpdateScheduler";

    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

    private AppUpdateScheduler() {
    }

    public static void checkUpdate(final Context context, boolean immediately) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        long lastTime = SettingsStore.getInstance(appContext).getLong(KEY_CHECK_TIME, -1L);
        long now = System.currentTimeMillis();
        if (!immediately && lastTime != -1L && now - lastTime >= 0 && now - lastTime < ONE_DAY_MILLIS) {
            return;
        }
        WebPageJumpConfigRequest.create(appContext).requestConfig(new BaseHttpRequest.ResultCallback2<String>() {
            @Override
            public void onSuccess(String result) {
                storeConfig(appContext, result);
                SettingsStore.getInstance(appContext).putLong(KEY_CHECK_TIME, System.currentTimeMillis());
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                FastLogUtils.eF(TAG, "web page jump config request failed: " + errCode);
            }

            @Override
            public void onHttpError(int errCode, @Nullable Throwable e) {
                FastLogUtils.eF(TAG, "web page jump config http error: " + errCode);
            }
        });
    }

    /**
     * The body's "result" maps each list name (jumpChannelAllows, globeOverride ...) to its packages, given as
     * names or as objects with "pkg" (the form DlStrategyUtil reads).
     */
    static void storeConfig(Context context, String body) {
        JSONObject root = JSON.parseObject(body);
        JSONObject result = root != null ? root.getJSONObject("result") : null;
        if (result == null) {
            FastLogUtils.eF(TAG, "web page jump config body has no result");
            return;
        }
        List<JumpModels.JumpEntry> entries = new ArrayList<>();
        for (String listName : result.keySet()) {
            Object packages = result.get(listName);
            if (!(packages instanceof JSONArray)) {
                continue;
            }
            for (Object item : (JSONArray) packages) {
                String pkg = item instanceof JSONObject ? ((JSONObject) item).getString("pkg") : String.valueOf(item);
                entries.add(new JumpModels.JumpEntry(pkg, listName));
            }
        }
        FastAppCenterDbLogic.getInstance().insertOrUpdateRpkToWebPageJump(context, entries);
    }
}
