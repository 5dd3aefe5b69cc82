package com.huawei.fastapp;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 权限操作辅助类
 */
public final class AppOpsHelper {

    /**
     * 允许访问。
     */
    public static final int MODE_ALLOWED = 0;

    /**
     * 忽略访问。
     */
    public static final int MODE_IGNORED = 1;

    /**
     * 访问出错。
     */
    public static final int MODE_ERRORED = 2;

    /**
     * 默认模式。
     */
    public static final int MODE_DEFAULT = 3;

    /**
     * 检查调用方与指定应用是否可以执行对应操作，该方法不会抛出安全性异常。
     *
     * @param context     指定{@link Context}对象。
     * @param uid         要检查的应用的uid。
     * @param op          指定权限对应操作。
     * @param packageName 与调用方uid一起检查的应用包名。
     * @return 操作的模式。
     */
    public static int checkProxyOp(@NonNull Context context, int uid, @NonNull String op, @NonNull String packageName) {
        // From API 29 the mode is only checked, without recording the op, and both the caller and
        // uid must pass. Older releases fall back to recording a proxy op, and the uid argument is
        // not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppOpsManager appOpsManager = Api29Impl.getAppOpsManager(context);
            // 首先判断调用方uid是否具备"op"权限
            int mode = Api29Impl.checkOpNoThrow(appOpsManager, op, Binder.getCallingUid(), packageName);
            // Any mode other than MODE_ALLOWED, including MODE_DEFAULT, ends the check here. The
            // uid is only checked once the calling uid has passed.
            if (mode != MODE_ALLOWED) {
                return mode;
            }
            // 然后用当前应用的包名判断指定uid是否具备"op"权限
            return Api29Impl.checkOpNoThrow(appOpsManager, op, uid,
                Api29Impl.getOpPackageName(context));
        }
        // Below API 23 this always yields MODE_IGNORED, because noteProxyOpNoThrow records nothing
        // there.
        return noteProxyOpNoThrow(context, op, packageName);
    }

    /**
     * 记录一次操作并返回其模式。
     *
     * @param context     指定 {@link Context}对象。
     * @param op          指定权限对应操作。
     * @param uid         要执行操作的应用的uid。
     * @param packageName 表示执行操作的应用。
     * @return 操作的模式。
     */
    public static int noteOp(@NonNull Context context, @NonNull String op, int uid, @NonNull String packageName) {
        // The string service name works below API 23, where getSystemService(Class) does not
        // exist. noteOp throws SecurityException when uid does not own packageName; noteOpNoThrow
        // reports that case as a mode instead.
        return Api19Impl.noteOp((AppOpsManager) context.getSystemService("appops"), op, uid, packageName);
    }

    /**
     * 记录一次操作并返回其模式，该方法不会抛出安全性异常。
     *
     * @param context     指定 {@link Context}对象。
     * @param op          指定权限对应操作。
     * @param uid         要执行操作的应用的uid。
     * @param packageName 表示执行操作的应用。
     * @return 操作的模式。
     */
    public static int noteOpNoThrow(@NonNull Context context, @NonNull String op, int uid, @NonNull String packageName) {
        return Api19Impl.noteOpNoThrow((AppOpsManager) context.getSystemService("appops"), op, uid, packageName);
    }

    /**
     * 以代理方式记录一次操作并返回其模式。
     *
     * @param context     指定 {@link Context}对象。
     * @param op          指定权限对应操作。
     * @param packageName 表示执行操作的应用。
     * @return 操作的模式，低于Android M时返回{@link #MODE_IGNORED}。
     */
    public static int noteProxyOp(@NonNull Context context, @NonNull String op, @NonNull String packageName) {
        // Below API 23 nothing is recorded and the caller always gets MODE_IGNORED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Api23Impl.noteProxyOp(Api23Impl.getSystemService(context, AppOpsManager.class), op, packageName);
        }
        return MODE_IGNORED;
    }

    /**
     * 以代理方式记录一次操作并返回其模式，该方法不会抛出安全性异常。
     *
     * @param context     表示Context对象。
     * @param op          指定权限对应操作。
     * @param packageName 表示执行操作的应用。
     * @return 操作的模式，低于Android M时返回{@link #MODE_IGNORED}。
     */
    public static int noteProxyOpNoThrow(@NonNull Context context, @NonNull String op, @NonNull String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Api23Impl.noteProxyOpNoThrow(Api23Impl.getSystemService(context, AppOpsManager.class), op,
                packageName);
        }
        return MODE_IGNORED;
    }

    /**
     * 功能描述 获取权限字符串对应的op
     *
     * @param permission 表示权限对应的ID。
     * @return 对应权限的op，无法找到或低于Android M时，返回null。
     */
    @Nullable
    public static String permissionToOp(@NonNull String permission) {
        // Null comes back both below API 23 and when the permission has no matching op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Api23Impl.permissionToOp(permission);
        }
        return null;
    }

    @RequiresApi(19)
    public static class Api19Impl {
        /**
         * 记录一次操作并返回其模式
         *
         * @param appOpsManager 指定AppOpsManager对象。
         * @param op            指定权限对应操作。
         * @param uid           表示执行操作的应用的uid。
         * @param packageName   表示执行操作的应用。
         * @return 操作的模式。
         */
        @DoNotInline
        public static int noteOp(AppOpsManager appOpsManager, String op, int uid, String packageName) {
            return appOpsManager.noteOp(op, uid, packageName);
        }

        /**
         * 记录一次操作并返回其模式，不抛出安全性异常
         *
         * @param appOpsManager 指定 AppOpsManager对象。
         * @param op            指定权限对应操作。
         * @param uid           表示执行操作的应用的uid。
         * @param packageName   表示执行操作的应用。
         * @return 操作的模式。
         */
        @DoNotInline
        public static int noteOpNoThrow(AppOpsManager appOpsManager, String op, int uid, String packageName) {
            return appOpsManager.noteOpNoThrow(op, uid, packageName);
        }
    }

    /**
     * This is only reached behind an SDK_INT >= 23 check in the outer methods.
     */
    @RequiresApi(23)
    public static class Api23Impl {
        /**
         * 返回指定的系统服务
         *
         * @param context      指定{@link Context}对象。
         * @param serviceClass 系统服务的类型。
         * @return 指定的系统服务实例。
         */
        @DoNotInline
        public static <T> T getSystemService(Context context, Class<T> serviceClass) {
            // Context.getSystemService(Class) was added in API 23, so this must stay behind the
            // version gate.
            return context.getSystemService(serviceClass);
        }


        /**
         * 以代理方式记录一次操作并返回其模式
         *
         * @param appOpsManager 指定AppOpsManager对象。
         * @param op            指定权限对应操作。
         * @param packageName   表示执行操作的应用。
         * @return 操作的模式。
         */
        @DoNotInline
        public static int noteProxyOp(AppOpsManager appOpsManager, String op, String packageName) {
            return appOpsManager.noteProxyOp(op, packageName);
        }

        /**
         * 以代理方式记录一次操作并返回其模式，不抛出安全性异常
         *
         * @param appOpsManager 指定AppOpsManager对象。
         * @param op            指定权限对应操作。
         * @param packageName   表示执行操作的应用。
         * @return 操作的模式。
         */
        @DoNotInline
        public static int noteProxyOpNoThrow(AppOpsManager appOpsManager, String op, String packageName) {
            return appOpsManager.noteProxyOpNoThrow(op, packageName);
        }

        /**
         * 返回权限对应的操作。
         *
         * @param permission 表示权限对应的ID。
         * @return 表示权限对应的操作op。
         */
        @DoNotInline
        public static String permissionToOp(String permission) {
            return AppOpsManager.permissionToOp(permission);
        }
    }

    /**
     * This is used only from the SDK_INT >= 29 branch of checkProxyOp.
     */
    @RequiresApi(29)
    public static class Api29Impl {
        /**
         * 检查操作的模式
         *
         * @param appOps      表示指定AppOpsManager对象，为null时返回{@link #MODE_IGNORED}。
         * @param op          指定权限对应操作。
         * @param uid         表示执行操作的应用的uid。
         * @param packageName 表示指定执行操作的应用。
         * @return 操作的模式。
         */
        @DoNotInline
        public static int checkOpNoThrow(@Nullable AppOpsManager appOps, @NonNull String op, int uid,
            @NonNull String packageName) {
            // A missing manager reads as MODE_IGNORED. checkProxyOp then returns early as not
            // allowed instead of throwing.
            if (appOps == null) {
                return MODE_IGNORED;
            }
            return appOps.checkOpNoThrow(op, uid, packageName);
        }

        /**
         * 返回当前的{@link Context}用于操作的包名。
         *
         * @param context 指定{@link Context}对象。
         * @return 包名。
         */
        @DoNotInline
        @NonNull
        public static String getOpPackageName(@NonNull Context context) {
            // This is the package name used for app-op attribution, and it can differ from
            // getPackageName.
            return context.getOpPackageName();
        }


        /**
         * 说明 返回AppOpsManager系统服务。
         *
         * @param context 指定{@link Context}对象。
         * @return {@link AppOpsManager}，可能为null。
         */
        @DoNotInline
        @Nullable
        public static AppOpsManager getAppOpsManager(@NonNull Context context) {
            // This may be null. checkOpNoThrow handles that case.
            return context.getSystemService(AppOpsManager.class);
        }
    }
}
