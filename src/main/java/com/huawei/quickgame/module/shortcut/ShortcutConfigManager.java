/*
 * Caches a shortcut dialog setting read from the client property database, making the caller wait
 * up to one second while a background thread does the lookup. The singleton keeps one cached value
 * in a volatile field. getDialogConfig returns that value at once when it is not VALUE_DEFAULT.
 * Otherwise it starts a thread that queries ClientPropertyDbManager, and either callback releases
 * a latch. The "showDialogConfig" integer is written from the callback thread and read by the
 * waiting caller once the latch opens or the wait times out.
 */
package com.huawei.quickgame.module.shortcut;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyDbManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 后台配置弹出提醒返回
 */
public class ShortcutConfigManager {
    /**
     * 默认值，后台无配置或获取配置失败
     */
    public static final int VALUE_DEFAULT = -1;

    /**
     * 关闭快捷方式
     */
    public static final int VALUE_CLOSE_SHORT_CUT = 0;

    /**
     * 正常创建快捷方式
     */
    public static final int VALUE_SHOW_SHORT_CUT = 1;

    /**
     * 弹出提示框
     */
    public static final int VALUE_SHOW_REVISIT_TIPS = 2;

    private static final String TAG = "ShortcutConfigManager";

    private static volatile ShortcutConfigManager sInstance;

    /**
     * Stays VALUE_DEFAULT until a non-empty result is parsed, so every call repeats the lookup
     * while it is -1; a stored value of -1 is never treated as cached.
     */
    private volatile int mDatabaseConfig = VALUE_DEFAULT;

    private ShortcutConfigManager() {
    }

    /**
     * 上下文单例
     *
     * @return 实例
     */
    public static ShortcutConfigManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // volatile field keeps other threads from seeing a half-built object.
        if (sInstance == null) {
            synchronized (ShortcutConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ShortcutConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取后台配置对快捷方式Dialog提醒的配置结果
     *
     * @param context 上下文
     * @param key 后台配置的key
     * @return 配置的值
     */
    public int getDialogConfig(Context context, String key) {
        if (VALUE_DEFAULT != mDatabaseConfig) {
            return mDatabaseConfig;
        }
        // Count of one, because exactly one of onSuccess or onFail runs per lookup and each counts
        // down once.
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(
            () -> {
                ClientPropertyDbManager.getPropertyByKey(
                    context,
                    key,
                    new ClientPropertyDbManager.ClientPropertyDBCallback() {
                        @Override
                        public void onSuccess(String result) {
                            FastLogUtils.iF(TAG, "get db config result: " + result);
                            try {
                                JSONObject clientConfig = JSON.parseObject(result);
                                // The emptiness check is on the raw string, so a null or empty
                                // result leaves the cache untouched.
                                if (!TextUtils.isEmpty(result)) {
                                    // fastjson's getIntValue yields 0 when the key is absent, so a
                                    // JSON result without "showDialogConfig" caches
                                    // VALUE_CLOSE_SHORT_CUT.
                                    mDatabaseConfig = clientConfig.getIntValue("showDialogConfig");
                                }
                            } catch (JSONException | NullPointerException e) {
                                FastLogUtils.eF(TAG, "JsonParseException " + e.getMessage());
                            }
                            // Placed after the try/catch so a parse failure still releases the
                            // waiting caller instead of holding it for the full timeout.
                            latch.countDown();
                        }

                        @Override
                        public void onFail(String message, int resultCode) {
                            FastLogUtils.wF(TAG, "get config error code: " + resultCode + " msg: " + message);
                            latch.countDown();
                        }
                    });
            },
            "shortcutGetProperty")
            .start();
        try {
            // wait at most one second for the database lookup
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupted wait falls through to returning whatever value is cached at that
            // moment.
            FastLogUtils.eF(TAG, "getDialogConfig interrupted.");
        }
        // After a timeout this is usually still -1; a callback that finishes later still writes
        // the field, so a later call can return the value.
        return mDatabaseConfig;
    }
}
