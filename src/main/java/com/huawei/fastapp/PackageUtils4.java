package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Package Utilities for Fast Apps
 *
 */
public final class PackageUtils4 {

    public static final String DEV_PACKAGE = "com.huawei.fastapp.dev";

    public static final String TAG = "PackageUtils";

    public static final String HONOR_PACKAGE = "com.hihonor.fastapp";

    public static final String APPMARKET_PACKAGE = "com.huawei.appmarket";

    public static final String HOST_PACKAGE = HostUtil.getPackageName();

    // Implements the formatting of the package signature value
    public static String toHexString(byte[] sig) {
        // Returns null for null or empty input. Each byte becomes two lowercase hex digits, so
        // 0x0A gives "0a".
        final StringBuilder builder = new StringBuilder();
        if (sig == null || sig.length <= 0) {
            return null;
        }
        for (int i = 0; i < sig.length; i++) {
            // The mask stops sign extension; without it byte -1 would give "ffffffff" instead of
            // "ff".
            String temp = Integer.toHexString(0xFF & sig[i]);
            if (temp.length() < 2) {
                builder.append(0);
            }
            builder.append(temp);
        }
        return builder.toString();
    }

    /**
     * Returns "" when nothing resolves or the query throws. Otherwise it returns the first match
     * in the order the PackageManager lists them.
     */
    public static String getFirstPackageName(Context context, Intent intent) {
        List<ResolveInfo> resolveInfos;
        try {
            resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
            if (resolveInfos == null || resolveInfos.size() == 0) {
                return "";
            }
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "getFirstPackageName RuntimeException");
            return "";
        }
        return resolveInfos.get(0).activityInfo.packageName;
    }

    /**
     * Gets the hash value of the app signature.
     *
     * @param context Context
     * @param packageName package name
     * @return String
     */
    public static String getSignatureHash(Context context, String packageName) {
        PackageInfo info;
        try {
            // Only the first signature is hashed. Any exception, including an unknown package,
            // yields null.
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures.length > 0) {
                return sha256Hex(signatures[0].toByteArray());
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Gets a list of hash values of the app signatures.
     *
     * @param context Context
     * @param packageName packageName
     * @return List of String
     */
    public static List<String> getSignatureHashes(Context context, String packageName) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            // Hashes follow the array order. A hash that fails appears as a null entry, and any
            // exception yields an empty list.
            final Signature[] signatures = info.signatures;
            final List<String> hashes = new ArrayList<String>();

            for (Signature sig : signatures) {
                hashes.add(sha256Hex(sig.toByteArray()));
            }
            return hashes;
        } catch (Exception e) {
            // Ignore it
        }
        return Collections.emptyList();
    }

    /**
     * Query the VersionCode of one APP
     *
     * @param context Context
     * @param packageName package name
     * @return int versionCode
     */
    public static int getVersionCode(Context context, String packageName) {
        // Returns 0 when the package is missing or the lookup fails.
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        if (manager != null) {
            try {
                PackageInfo packageInfo =
                    manager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException exception) {
                // Ignore exception
            } catch (RuntimeException exception) {
                new StringBuilder()
                    .append("RuntimeException.")
                    .append(exception.getMessage());
            }
        }
        return versionCode;
    }

    /**
     * Query the VersionName of one APP
     *
     * @param context Context
     * @param packageName package name
     * @return String versionName
     */
    public static String getVersionName(Context context, String packageName) {
        // Starts as "", which is returned when the package is missing or the lookup fails.
        String versionName = "";
        PackageManager manager = context.getPackageManager();
        if (manager != null) {
            try {
                PackageInfo packageInfo =
                    manager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException exception) {
                // Ignore exception
            } catch (RuntimeException exception) {
                new StringBuilder()
                    .append("RuntimeException.")
                    .append(exception.getMessage());
            }
        }
        return versionName;
    }

    /**
     * Returns null for null input or a digest failure. Otherwise the result has 64 hex characters,
     * two per digest byte.
     */
    public static String sha256Hex(byte[] sig) {
        if (sig != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(sig);
                return toHexString(md.digest());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Query the VersionCode of one APP synchronously
     *
     * @param context Context
     * @param packageName package name
     * @return int versionCode
     */
    public static synchronized int getVersionCodeSync(Context context, String packageName) {
        // Synchronized on the class. Any exception, including a null context, gives 0.
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Query the VersionName of one APP in a synchronized manner
     *
     * @param context Context
     * @param packageName package name
     * @return String versionName
     */
    public static synchronized String getVersionNameSync(Context context, String packageName) {
        try {
            // Unlike getVersionName, a failure here gives null rather than "".
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks whether the versionCode of one APP is bigger than a specific value
     *
     * @param context context
     * @param packageName pkg name
     * @param compareCode number to compare
     * @return if version code is newer, return true
     */
    public static boolean isVersionNewer(Context context, String packageName, int compareCode) {
        int versionCode;
        // Returns false for a null context, an empty name, a missing package or a runtime failure.
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo =
                        packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException exception) {
                return false;
            } catch (RuntimeException exception) {
                new StringBuilder().append("RuntimeException.").append(exception.getMessage());
                return false;
            }

            // Strictly greater: with installed code 5 and compareCode 5, the result is false.
            return versionCode > compareCode;
        }
        return false;
    }

    /**
     * Check whether package is installed or not.
     *
     * @param context context
     * @param packageName pkg name
     * @return whether the package is installed
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Installed means the lookup succeeded. The context itself must not be null.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // Ignore exception
        }
        return packageInfo != null;
    }

}
