/*
 * Decides which installed packages count as the hosting platform or as permitted callers by
 * comparing signing-certificate hashes. getPlatformPackage walks the ExtraParamsStore tag map,
 * where each package name is paired with an expected signature hash, and prefers a system-signed
 * or system app over the first merely allowed entry. isCallerAllowed resolves the Binder caller's
 * uid to one package and hands it to isPackageAllowed. That method accepts a package through the
 * pass flag, through system status on Huawei devices, or through a matching key in the allow list
 * set by setWhiteList.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.fastapp.messagechannel.platform.PackageHelper;
import com.huawei.fastsdk.IFastAppWhiteList;

import java.util.List;
import java.util.Map;

public class PlatformUtils2 {
    public static final String TAG = "PlatformUtils";

    public static IFastAppWhiteList platformWhiteList;

    /**
     * Returns null when the tag map is null or empty, and otherwise null only when no entry
     * qualifies.
     */
    public static String getPlatformPackage(Context context, boolean pass_white_list) {
        Map<String, String> tagMap = ExtraParamsStore.getTagMap();
        String allowedPkgName = null;
        if (tagMap != null && !tagMap.isEmpty()) {
            String pkgName = null;
            PackageManager pm = context.getPackageManager();
            String androidSign = PackageHelper.getSignatureHash(pm, "android");
            for (Map.Entry<String, String> entry : tagMap.entrySet()) {
                String currentPkgName = entry.getKey();
                PackageInfo packageInfo = PackageHelper.getPackageInfo(pm, currentPkgName);
                if (null == packageInfo) {
                    continue;
                }
                // Only the package's first signature is hashed.
                String currentSign = PackageHelper.getSignatureHash(packageInfo.signatures[0].toByteArray());
                boolean isSystemSign = TextUtils.equals(currentSign, androidSign);
                boolean isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                // With pass_white_list set, every installed package qualifies. Otherwise a package
                // needs a hash equal to its map value, a hash equal to the android package's
                // signature, or the system or updated-system flag.
                if (!pass_white_list && !TextUtils.equals(currentSign, entry.getValue()) && !isSystemSign && !isSystemApp) {
                    continue;
                }
                if (TextUtils.isEmpty(allowedPkgName)) {
                    allowedPkgName = currentPkgName;
                }
                // A system entry ends the search at once; otherwise the first qualifying entry is
                // kept. Example: A (hash matches, user app) then B (system app) gives B, and
                // without B it gives A. The order is the map's iteration order.
                if (isSystemSign || isSystemApp) {
                    pkgName = currentPkgName;
                    break;
                }
            }

            if (!TextUtils.isEmpty(pkgName)) {
                return pkgName;
            }
            return allowedPkgName;
        }
        return null;
    }

    public static boolean isCallerAllowed(Context context, boolean pass_white_list) {
        int uid = Binder.getCallingUid();
        String[] pkg = context.getPackageManager().getPackagesForUid(uid);
        // A uid that maps to no package or to several packages is refused.
        if (pkg == null || pkg.length != 1) {
            return false;
        }

        String pkgName = pkg[0];
        return isPackageAllowed(context, pkgName, pass_white_list);
    }

    public static boolean isPackageAllowed(Context context, String packageName, boolean pass_white_list) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();

        String pkgSign = PackageHelper.getSignatureHash(pm, packageName);
        // A package whose signature hash cannot be read is refused, even when pass_white_list is
        // set.
        if (TextUtils.isEmpty(pkgSign)) {
            return false;
        }

        if (pass_white_list) {
            return true;
        }

        PackageInfo packageInfo = PackageHelper.getPackageInfo(pm, packageName);
        if (null == packageInfo) {
            return false;
        }

        boolean isSystemPkgSign = TextUtils.equals(pkgSign, PackageHelper.getSignatureHash(pm, "android"));
        boolean isSystemApp =
                (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;


        // System-signed or system apps skip the allow list only when the manufacturer reads
        // huawei, with case ignored; on other devices they must be listed like any other package.
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            if (isSystemPkgSign || isSystemApp) {
                return true;
            }
        }

        // Without an allow list set through setWhiteList, every package that reaches this point is
        // refused.
        if (platformWhiteList == null) {
            return false;
        }


        Map<String, List<String>> whiteListMap = platformWhiteList.getAppAllowList();

        // One listed key equal to the package's hash is enough. A package with no entry or an
        // empty list is refused.
        List<String> publicKeys = whiteListMap.get(packageName);
        if (publicKeys == null || publicKeys.size() == 0) {
            return false;
        }
        for (String publicKey : publicKeys) {
            if (pkgSign.equals(publicKey)) {
                return true;
            }
        }
        return false;
    }

    public static void setWhiteList(IFastAppWhiteList whiteList) {
        platformWhiteList = whiteList;
    }
}
