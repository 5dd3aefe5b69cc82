/*
 * Decides whether a package, or the single package behind the current Binder caller, is accepted
 * as a peer, and picks a preferred package from the registered signature map. findTrustedPackage
 * compares each package's signature hash with its registered hash and with the hash of the
 * platform "android" package, and it also checks the system flags. isTrustedPackage accepts only
 * system apps on one device maker unless debuggable is set. isCallerTrusted resolves the calling
 * uid to one package and passes it to isTrustedPackage.
 */
package com.huawei.fastapp.messagechannel.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

public class PlatformUtils {
    private static final String TAG = "PlatformUtils";
    private static Boolean cachedHuaweiCheck;

    public static String findTrustedPackage(Context context, boolean debugable) {
        Map<String, String> signaturesMap = SignatureRegistry.getSignatures();
        if (signaturesMap == null || signaturesMap.isEmpty()) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        // An app signed with the same key as the "android" package is counted as a system app,
        // along with apps that carry the system or updated-system flags.
        String manufacturer = PackageHelper.getSignatureHash(pm, "android");
        String firstPackageName = null;
        String silentPackageName = null;
        // HashMap iteration order is unspecified, so "first" means first in that order. A system
        // app ends the loop and wins; otherwise the first match is returned, or null if nothing
        // matches. Example: A (hash matches, not system) then B (system) returns B, while A alone
        // returns A. With debugable set, every installed package matches.
        for (String packageName : signaturesMap.keySet()) {
            PackageInfo packageInfo = PackageHelper.getPackageInfo(pm, packageName);
            if (packageInfo == null) {
                continue;
            }
            // Only the first signature of the package is hashed and compared.
            String signatureHash = PackageHelper.getSignatureHash(packageInfo.signatures[0].toByteArray());
            boolean systemApk = TextUtils.equals(signatureHash, manufacturer) || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            if (debugable || TextUtils.equals(signatureHash, signaturesMap.get(packageName)) || systemApk) {
                if (TextUtils.isEmpty(firstPackageName)) {
                    firstPackageName = packageName;
                }
                if (systemApk) {
                    if (TextUtils.isEmpty(silentPackageName)) {
                        silentPackageName = packageName;
                    }
                    break;
                }
            }
        }
        return TextUtils.isEmpty(silentPackageName) ? firstPackageName : silentPackageName;
    }

    /**
     * 验证调用方签名
     * @param context
     * @return true是可信调用方，false是不可信调用方
     */
    public static boolean isCallerTrusted(Context context, boolean debugable) {
        boolean result = false;
        // Outside a Binder transaction this returns the uid of this process itself.
        int callingUid = Binder.getCallingUid();
        String[] callingPackages = context.getPackageManager().getPackagesForUid(callingUid);
        // An unknown uid, or a uid shared by several packages, is rejected, so exactly one package
        // is checked.
        if (callingPackages == null || callingPackages.length != 1) {
            return false;
        }
        String packageName = callingPackages[0];

        result = isTrustedPackage(context, packageName, debugable);

        return result;
    }

    /**
     *
     * @param context
     * @param packageName
     * @return true是可信调用方，false是不可信调用方
     */
    public static boolean isTrustedPackage(Context context, String packageName, boolean debuggable) {
        boolean result = false;
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // 判断签名是否合法
        String signatureHash = PackageHelper.getSignatureHash(pm, packageName);
        if (TextUtils.isEmpty(signatureHash)) {
            return false;
        }
        // Debug mode accepts any package with a readable signature hash and skips the system and
        // device checks.
        if (debuggable) {
            return true;
        }
        // 判断是否系统应用
        PackageInfo packageInfo = PackageHelper.getPackageInfo(pm, packageName);
        if (packageInfo == null) {
            return false;
        }
        boolean systemApk = false;

        String manufacturer = PackageHelper.getSignatureHash(pm, "android");
        if (TextUtils.equals(signatureHash, manufacturer) || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            systemApk = true;
        }
        // 仅华为设备上的系统应用视为可信
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            if (systemApk) {
                result = true;
            }
        }
        return result;
    }
}
