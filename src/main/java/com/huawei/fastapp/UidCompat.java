/*
 * Decides whether a uid belongs to an application. On API 24 and above it calls
 * Process.isApplicationUid directly. Below that, it looks up the hidden UserHandle.isApp method by
 * reflection once and invokes it for each call. If the lookup or the call fails, the reflective
 * helpers print the stack trace and return true. UserIdCompat follows the same pattern through
 * android.os.UserId, but isAppUid does not call it.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.UserHandle;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;

/**
 * {@link android.os.Process#isApplicationUid(int)}
 */
public final class UidCompat {

    public static boolean isAppUid(int uid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return ProcessCompat.isApplicationUid(uid);
        } else {
            return UserHandleCompat.isAppUid(uid);
        }
    }

    @RequiresApi(api = 24)
    public static class ProcessCompat {

        public static boolean isApplicationUid(int uid) {
            return android.os.Process.isApplicationUid(uid);
        }
    }

    @RequiresApi(api = 17)
    public static class UserHandleCompat {

        public static Method isAppMethod;
        /**
         * Set before the lookup, so a failed getDeclaredMethod is not retried and isAppMethod
         * stays null on later calls, which then return true.
         */
        public static boolean initialized;
        public static final Object lock = new Object();

        @SuppressLint("DiscouragedPrivateApi")
        public static boolean isAppUid(int uid) {
            try {
                // The lock lets only one thread do the lookup. The invoke runs outside the lock.
                synchronized (lock) {
                    if (!initialized) {
                        initialized = true;
                        isAppMethod = UserHandle.class.getDeclaredMethod("isApp", int.class);
                    }
                }
                if (isAppMethod != null) {
                    Boolean result = (Boolean) isAppMethod.invoke(null, uid);
                    if (result == null) {
                        // A null result is sent to the catch block, so it ends in the same true
                        // fallback as a failed call.
                        throw new NullPointerException();
                    }
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // we have to assume this is an app UID
            return true;
        }
    }

    @RequiresApi(api = 16)
    public static class UserIdCompat {

        public static Method isAppMethod;
        public static boolean initialized;
        public static final Object lock = new Object();

        @SuppressLint("PrivateApi")
        public static boolean isAppUid(int uid) {
            try {
                synchronized (lock) {
                    if (!initialized) {
                        initialized = true;
                        // The class is loaded by name, so when it is absent the exception is
                        // caught and every call returns true.
                        Class clazz = Class.forName("android.os.UserId");
                        isAppMethod = clazz.getDeclaredMethod("isApp", int.class);
                    }
                }
                if (isAppMethod != null) {
                    Boolean result = (Boolean) isAppMethod.invoke(null, uid);
                    if (result == null) {
                        throw new NullPointerException();
                    }
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // we have to assume this is an app UID
            return true;
        }
    }
}
