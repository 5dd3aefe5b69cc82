/*
 * Answers package questions for the app. It classifies an app as preinstalled, updated system,
 * system or normal from its ApplicationInfo flags plus an hwFlags field read by reflection, and it
 * builds an install intent for an APK file. It also checks permissions and whether an intent
 * resolves. Two reflective lookups run once in the static initializer and are shared by every
 * classification call; when either fails, the check that depends on it cannot match.
 * Install-capability and installed-state questions go to IPackageManagerUtil and IAppStatusManage
 * implementations obtained from InterfaceBusManager on each call.
 */
package com.huawei.appgallery.foundation.pm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.HwFlagsUtil;
import com.huawei.fastapp.api.module.share.ShareFileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 应用包管理工具类，代替android.content.pm.PackageManager使用
 *
 */
public class PackageManager {
    public static final String PACKAGEINSTALL_PKG = "com.android.packageinstaller";
    public static final int TYPE_NOT_PREINSTALL = 0;
    public static final int TYPE_PREINSTALL_REMOVABLE = 1;
    public static final int TYPE_PREINSTALL = 2;
    private static final String TAG = "PackageManager";

    private static int preInstalledFlag;
    private static Field hwFlagsField;

    static {
        try {
            Class c = ApplicationInfo.class;
            // A public hwFlags field on ApplicationInfo; it stays null where the platform lacks
            // it, and getAppTypeByApplicationInfo then skips that check.
            hwFlagsField = c.getField("hwFlags");
        } catch (NoSuchFieldException e) {
            AppLogger.error(TAG, "do not have hwFlags filed");
        }
        // Stays 0 when the PackageParser constant cannot be read, so the second preinstall test
        // can never match.
        preInstalledFlag = getPreInstalledFlag();
    }

    /**
     * app 类型
     *
     */
    public enum AppTpye {
        SYSTEM_APP, SYSTEM_UPADTE_APP, PREINSTALLAPP, NORMAL, UNKNOW
    }

    /**
     * 设备是否能静默安装
     *
     * @return true 是, false 否
     */
    public static boolean canSilentInstall() {
        // Resolved on every call; with DefaultPackageManagerUtils this is always false.
        return InterfaceBusManager.callMethod(IPackageManagerUtil.class)
                .canSilentInstall(ApplicationWrapper.e().c());
    }

    public static boolean canUseHsf() {
        // isHaveHsf always returns false, so this does too.
        return isHaveHsf();
    }

    public static boolean checkPermission(Context context, @NonNull String pms) {
        boolean grant = false;
        int result = -1;
        android.content.pm.PackageManager packageManager = context
                .getPackageManager();
        try {
            result = packageManager.checkPermission(pms, context.getPackageName());
            // Only PERMISSION_GRANTED gives true; a denied result is logged, and any exception
            // also yields false.
            if (result == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                grant = true;
            } else {
                AppLogger.info(TAG, "no this permission, result = " + result);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, e.toString());
            grant = false;
        }

        return grant;

    }

    public static AppTpye getAppType(@Nullable String packageName) {
        // A null or empty name, or a package the manager cannot find, gives UNKNOW.
        if (TextUtils.isEmpty(packageName)) {
            return AppTpye.UNKNOW;
        }
        Context context = ApplicationWrapper.e().c();
        android.content.pm.PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            // flags:代表检索应用程序信息的标记，其值等于(或者包括)
            // 数字0或android.content.pm.PackageManager中的任意常量的组合
            // flags取值有GET_SHARED_LIBRARY_FILES、GET_SIGNATURES等
            appInfo = pm.getApplicationInfo(packageName,
                    android.content.pm.PackageManager.GET_META_DATA);
        } catch (Exception e) {
            return AppTpye.UNKNOW;
        }

        return getAppTypeByApplicationInfo(appInfo);

    }

    private static AppTpye getAppTypeByApplicationInfo(ApplicationInfo application) {
        if (application == null) {
            return AppTpye.UNKNOW;
        }
        if (hwFlagsField != null) {
            try {
                // 通过hwFlags判断预制应用
                int hwflags = (Integer) hwFlagsField.get(application);
                // Flags of -1 skip this test; otherwise a system app with any bit of the
                // 0x06000000 mask counts as preinstalled.
                if (hwflags != -1) {
                    int flags = getPreinstallRemovableFlag();
                    if (((application.flags & ApplicationInfo.FLAG_SYSTEM)) != 0
                            && (hwflags & flags) != 0) {
                        return AppTpye.PREINSTALLAPP;
                    }
                }
            } catch (IllegalArgumentException e) {
                AppLogger.warn(TAG, "getAppType(String packageName) " + e.toString());
            } catch (IllegalAccessException e) {
                AppLogger.warn(TAG, "getAppType(String packageName) " + e.toString());
            } catch (Exception e) { // NOSONAR
                AppLogger.warn(TAG, "getAppType(String packageName) " + e.toString());
            }
        }

        int flags = application.flags;
        if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (preInstalledFlag & flags) != 0) {
            return AppTpye.PREINSTALLAPP;
        }
        // Checked before plain FLAG_SYSTEM because an updated system app carries both: flags 0x81
        // (system 0x1 plus updated 0x80) give SYSTEM_UPADTE_APP, while 0x1 alone gives SYSTEM_APP.
        if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return AppTpye.SYSTEM_UPADTE_APP;
        }
        if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return AppTpye.SYSTEM_APP;
        }
        return AppTpye.NORMAL;

    }

    /**
     * 从packageInfo 获取应用类型
     */
    public static AppTpye getAppTypeByPackageInfo(PackageInfo pkgInfo) {
        if (pkgInfo != null && pkgInfo.applicationInfo != null) {
            return getAppTypeByApplicationInfo(pkgInfo.applicationInfo);
        }
        return AppTpye.UNKNOW;
    }

    public static Intent getNomalInstallIntent(Context context, @NonNull String path) {
        Intent intent = new Intent();
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; setFlags comes
        // before addFlags so the read grant is not overwritten.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".fastappfileprovider" and must match the file
        // provider that serves path; the read grant lets the installer open the resulting content
        // URI.
        intent.setData(ShareFileProvider.getUriForFile(context, context.getPackageName() + ".fastappfileprovider", new File(path)));
        return intent;
    }

    public static int getPreInstallType(@NonNull PackageInfo pkg) {
        // Expects pkg.applicationInfo to be set. Any bit of the removable mask in hwFlags gives
        // the removable type, even without FLAG_SYSTEM; otherwise FLAG_SYSTEM gives
        // TYPE_PREINSTALL and anything else gives 0.
        if (isPreinstallRemovableApp(pkg.applicationInfo)) {
            return TYPE_PREINSTALL_REMOVABLE;
        } else if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return TYPE_PREINSTALL;
        } else {
            return TYPE_NOT_PREINSTALL;
        }

    }

    private static int getPreInstalledFlag() {
        int flag = 0;
        try {
            Class c = Class.forName("android.content.pm.PackageParser");
            Field field = c.getDeclaredField("PARSE_IS_REMOVABLE_PREINSTALLED_APK");
            // The field is static, so the object passed to getInt is ignored; each failure listed
            // below leaves 0.
            flag = field.getInt(c);
        } catch (ClassNotFoundException e) {
            AppLogger.warn(TAG, "do Not have PackageParser");
        } catch (SecurityException e) {
            AppLogger.warn(TAG, "can not access PARSE_IS_REMOVABLE_PREINSTALLED_AP");
        } catch (NoSuchFieldException e) {
            AppLogger.error(TAG, "do not have PARSE_IS_REMOVABLE_PREINSTALLED_AP");
        } catch (IllegalArgumentException e) {
            AppLogger.warn(TAG, "IllegalArgumentException");
        } catch (IllegalAccessException e) {
            AppLogger.warn(TAG, "IllegalAccessException");
        }
        return flag;
    }

    private static int getPreinstallRemovableFlag() {
        EMUISupportUtil emuiUtils = EMUISupportUtil.getInstance();
        emuiUtils.getMagicApiLevel();
        // 可卸载预置应用的hwFlags掩码
        return 0x06000000;
    }

    public static boolean isAppInstalled(Context context, @NonNull String pkgName) {
        // The context is not used; the answer comes from IAppStatusManage.isInstalled, the same as
        // isInstallByPackage.
        return InterfaceBusManager.callMethod(IAppStatusManage.class).isInstalled(pkgName);
    }

    public static boolean isHaveHsf() {

        return false;
    }

    public static boolean isInstallByPackage(Context context,
            @NonNull String pkgName) {
        return InterfaceBusManager.callMethod(IAppStatusManage.class).isInstalled(pkgName);
    }

    public static boolean isIntentExisting(Context context, String intentStr) {
        boolean result = false;
        List<ResolveInfo> list = null;
        Intent intent = new Intent(intentStr);
        android.content.pm.PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT; true when at
        // least one matches.
        list = pm.queryIntentActivities(intent,
                android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            result = true;
        } else {
            AppLogger.warn(TAG, "isIntentExisting action:" + intentStr + "," + result);
        }
        return result;
    }

    private static boolean isPreinstallRemovableApp(ApplicationInfo appInfo) {
        boolean flag = false;
        // Reads hwFlags through HwFlagsUtil rather than the field cached in the static
        // initializer; when that field is absent, the app is reported as not removable.
        Field hwFlagField = HwFlagsUtil.getHwFlagsField();
        if (hwFlagField != null) {
            try {
                int hwflags = hwFlagField.getInt(appInfo);
                int tmpflag = getPreinstallRemovableFlag();
                if ((hwflags & tmpflag) != 0) {
                    flag = true;
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                AppLogger.debug(TAG, "can not get hwflags" + e.toString());
            }
        }
        return flag;
    }

    /**
     * 判断设备是否有签名
     */
    @Deprecated
    public static boolean isSystemApp() {
        // Same delegation as canSilentInstall, so it returns the same value.
        return InterfaceBusManager.callMethod(IPackageManagerUtil.class)
                .canSilentInstall(ApplicationWrapper.e().c());
    }

}
