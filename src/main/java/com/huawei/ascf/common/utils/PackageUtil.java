/*
 * Answers two package questions: whether the running app is debuggable, cached once per process,
 * and whether another package either shares the caller's signature or is a system app. The
 * debuggable check uses double-checked locking on a volatile Boolean, so the first call fixes the
 * result.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;

/**
 * 应用包工具类
 *
 */
@KeepNotProguard
public class PackageUtil {
    private static final String TAG = "PackageUtil";

    /**
     * 是否可调试的缓存值
     */
    private static volatile Boolean isDebuggable = null;

    /**
     * Monitor used only by isDebug's synchronized block.
     */
    private static final Object LOCK = new Byte[0];

    /**
     * 根据Context检查当前apk是否可调试
     *
     * @param context Context
     * @return 可调试返回true，否者返回false
     */
    public static boolean isDebug(Context context) {
        // The volatile read outside the lock skips locking after the first call; the second check
        // inside the lock stops a racing thread from computing again. The first context passed
        // decides the cached value, and a null context caches false.
        if (isDebuggable == null) {
            synchronized (LOCK) {
                if (isDebuggable != null) {
                    return isDebuggable;
                }
                try {
                    if (context == null || context.getApplicationInfo() == null) {
                        // A missing context or application info is cached as non-debuggable, and
                        // later calls with a valid context still return false.
                        isDebuggable = false;
                    } else {
                        isDebuggable = 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
                    }
                } catch (Exception e) {
                    // 获取失败时按不可调试处理
                    AscfTrace.e(TAG, "get the ApplicationInfo fail Exception", false);
                    isDebuggable = false;
                }
            }
        }
        return isDebuggable;
    }


    /**
     * 检测安装包名为pkgName的cp，和调用context的App签名是否一致，或其是否为系统应用。
     *
     * @param context 上下文context
     * @param pkgName 微端package名字
     * @return 两个包的签名是否一致，或pkgName为系统应用
     */
    public static boolean isSignatureValid(Context context, String pkgName) {
        // Returns false for a null context, an empty package name or a missing PackageManager.
        boolean isValid = false;
        if (null != context && !TextUtils.isEmpty(pkgName)) {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }
            // A signature match returns true at once; otherwise the target package still passes if
            // it has FLAG_SYSTEM set.
            isValid = (pm.checkSignatures(pkgName, context.getPackageName()) == PackageManager.SIGNATURE_MATCH);
            if (isValid) {
                return isValid;
            }
            try {
                ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    isValid = true;
                    AscfTrace.i(TAG, "checkSignatures is systemApp", false);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is not installed counts as invalid.
                isValid = false;
                AscfTrace.e(TAG, "checkSignatures PackageManager.NameNotFoundException", false);
            }
        }

        return isValid;
    }
}
