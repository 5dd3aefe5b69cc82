/*
 * Offers bundle queries, install, enable and permission checks as static methods. Every method
 * except getBundleInfoFromRemote simply calls the shared BundleManagerImpl.INSTANCE and returns
 * its result, so any caching or ordering rules live there. getBundleInfoFromRemote works
 * differently and talks to the bundle manager service directly. It reads the service version and
 * binder from BundleMgrConnector, writes the request into a Parcel and transacts. It then reads a
 * status and a presence flag from the reply before building a BundleInfo. No state is kept in this
 * class, so its methods can be called in any order.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.huawei.ohos.localability.base.AssociationInfo;
import com.huawei.ohos.localability.base.BundleInfo;
import com.huawei.ohos.localability.base.BundlePackInfo;
import com.huawei.ohos.localability.base.HapModuleInfo;
import com.huawei.ohos.localability.base.InstallParam;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;

public class BundleManagerFacade {
    public static final int BUNDLE_FLAG_0 = 0;
    public static final int BUNDLE_FLAG_1 = 1;
    public static final int BUNDLE_FLAG_10 = 10;
    public static final int BUNDLE_FLAG_2 = 2;
    public static final int BUNDLE_FLAG_3 = 3;
    public static final int BUNDLE_FLAG_4 = 4;
    public static final int BUNDLE_FLAG_5 = 5;
    public static final int BUNDLE_FLAG_6 = 6;
    public static final int BUNDLE_FLAG_7 = 7;
    public static final int BUNDLE_FLAG_8 = 8;
    public static final int BUNDLE_FLAG_9 = 9;
    /**
     * These HAP flags are not distinct values: HAP_FLAG_0, HAP_FLAG_1 and HAP_FLAG_2 all equal 0,
     * and HAP_FLAG_3 and HAP_FLAG_4 both equal 1, so code comparing against them cannot tell those
     * constants apart.
     */
    public static final int HAP_FLAG_0 = 0;
    public static final int HAP_FLAG_1 = 0;
    public static final int HAP_FLAG_2 = 0;
    public static final int HAP_FLAG_3 = 1;
    public static final int HAP_FLAG_4 = 1;
    public static final int HAP_FLAG_5 = 2;
    public static final int INSTALL_FLAG_0 = 0;
    public static final int INSTALL_FLAG_1 = 1;
    public static final int INSTALL_FLAG_2 = 2;
    public static final int QUERY_FLAG_0 = 0;
    public static final int QUERY_FLAG_1 = 1;
    /**
     * Log tag for each error logged by getBundleInfoFromRemote, the only method here that logs.
     */
    private static final String TAG = "BundleMgrProxy";

    public static Map<String, String> getAllBundleNames() {
        return BundleManagerImpl.INSTANCE.getAllBundleNames();
    }

    public static List<String> getBundleNamesList() {
        return BundleManagerImpl.INSTANCE.getBundleNamesList();
    }

    public static Optional<String> getBundleDataDir(String bundleName) {
        return BundleManagerImpl.INSTANCE.getBundleDataDir(bundleName);
    }

    public static List<BundleInfo> getBundleInfosByAppId(String appId) {
        // The appId and user lookups share BundleManagerImpl.getBundleInfos and differ only in the
        // int passed with the string, 2 here and 1 in getBundleInfosByUser.
        return BundleManagerImpl.INSTANCE.getBundleInfos(appId, 2);
    }

    public static List<BundleInfo> getBundleInfosByUser(String type) {
        return BundleManagerImpl.INSTANCE.getBundleInfos(type, 1);
    }

    public static Optional<String> getBundleLabel(String bundleName) {
        return BundleManagerImpl.INSTANCE.getBundleLabel(bundleName);
    }

    public static Optional<BundleInfo> getBundleInfo(String bundleName, int flag) {
        return BundleManagerImpl.INSTANCE.getBundleInfo(bundleName, flag);
    }

    public static BundlePackInfo getBundlePackInfo(String bundleName, int flag) {
        return BundleManagerImpl.INSTANCE.getBundlePackInfo(bundleName, flag);
    }

    public static PackageInfo getPackageInfo(Context context, String bundleName, int flag) {
        return BundleManagerImpl.INSTANCE.getPackageInfo(context, bundleName, flag);
    }

    public static Optional<String> getBundleVersion(String bundleName) {
        return BundleManagerImpl.INSTANCE.getBundleVersion(bundleName);
    }

    public static Optional<AssociationInfo> getAssociationInfo(String bundleName) {
        return BundleManagerImpl.INSTANCE.getAssociationInfo(bundleName);
    }

    public static FileDescriptor openBundleFile(String absPath, int type, List<String> bundles) {
        return BundleManagerImpl.INSTANCE.openBundleFile(absPath, type, bundles);
    }

    public static Intent getLaunchIntent(String bundleName) {
        return BundleManagerImpl.INSTANCE.getLaunchIntent(bundleName);
    }

    public static List<String> getModuleNames(String bundleName) {
        return BundleManagerImpl.INSTANCE.getModuleNames(bundleName);
    }

    public static Pair<Integer, Integer> getVersionCodePair(String bundleName) {
        return BundleManagerImpl.INSTANCE.getVersionCodePair(bundleName);
    }

    public static void installBundle(String name, InstallParam param, InstallCallback callback) {
        BundleManagerImpl.INSTANCE.installBundle(name, param, callback);
    }

    public static boolean installBundles(Context context, ArrayList<String> paths, InstallParam param, InstallCallback callback) {
        return BundleManagerImpl.INSTANCE.installBundles(context, paths, param, callback);
    }

    public static boolean isBundleInstalled(String bundleName) {
        return BundleManagerImpl.INSTANCE.isBundleInstalled(bundleName);
    }

    public static boolean isBundleDisabled(String bundleName) {
        return BundleManagerImpl.INSTANCE.isBundleDisabled(bundleName);
    }

    public static boolean setBundleEnabled(String bundleName, boolean enable) {
        return BundleManagerImpl.INSTANCE.setBundleEnabled(bundleName, enable);
    }

    public static boolean isBundleRemovable(String bundleName, String moduleName) {
        return BundleManagerImpl.INSTANCE.isBundleRemovable(bundleName);
    }

    public static boolean isModuleInstalled(String bundleName, int userId) {
        return BundleManagerImpl.INSTANCE.isModuleInstalled(bundleName, userId);
    }

    public static boolean isSameBundleVersion(String bundleName1, String bundleName2) {
        return BundleManagerImpl.INSTANCE.isSameBundleVersion(bundleName1, bundleName2);
    }

    public static boolean isSystemBundle(String bundleName) {
        return BundleManagerImpl.INSTANCE.isSystemBundle(bundleName);
    }

    public static List<String> getSystemBundleNames() {
        return BundleManagerImpl.INSTANCE.getSystemBundleNames();
    }

    public static TaggedValue getInstallerService() {
        return BundleManagerImpl.INSTANCE.getInstallerService();
    }

    public static List<BundleInfo> getAllBundleInfos() {
        return BundleManagerImpl.INSTANCE.getAllBundleInfos();
    }

    public static Optional<BundleInfo> getBundleInfoFromRemote(String bundleName, String moduleName, int type) {
        // A null, empty or exactly "1.0" version string ends the call with an empty result before
        // any binder is fetched or any Parcel is obtained.
        String version = BundleMgrConnector.getBundleMgrVersion();
        if (version == null || "".equals(version) || version.equals("1.0")) {
            Log.e(TAG, "getBundleInfo failed, bundleMgrVersion is too lower");
            return Optional.empty();
        } else if (bundleName == null || bundleName.isEmpty() || moduleName == null || moduleName.isEmpty()) {
            Log.e(TAG, "getBundleInfo failed, networkId or bundleName is null of empty");
            return Optional.empty();
        } else {
            // When the connector returns no binder the method returns here, before any Parcel is
            // obtained, so nothing needs recycling on this path.
            IBinder remoteObj = BundleMgrConnector.getBmsProxy();
            if (remoteObj == null) {
                Log.e(TAG, "GetBundleInfoId getBmsProxy return null");
                return Optional.empty();
            }
            // Both parcels come from the Parcel pool, and the finally block recycles them on every
            // path past this point, including the returns inside try.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // The write order must match the order in which the service reads the request:
            // interface token, bundleName, moduleName, then type. Reordering or inserting a field
            // would make the service misread the arguments.
            data.writeInterfaceToken("OHOS.AppExecFwk.IBundleMgr");
            data.writeString(bundleName);
            data.writeString(moduleName);
            data.writeInt(type);
            try {
                // Transaction code 80 selects the request on the service side; flags 0 makes the
                // call synchronous, so reply is filled when transact returns.
                remoteObj.transact(80, data, reply, 0);
                // The reply starts with a status int; any nonzero value is logged and the method
                // falls through to the empty result without reading further.
                if (reply.readInt() != 0) {
                    Log.e(TAG, "GetBundleInfo from code error");
                } else {
                    // Stays false unless the reply says otherwise, so a zero flag leads to the
                    // empty Optional below.
                    boolean hasBundleInfo = false;
                    // Older platforms write the flag as an int
                    if (Build.VERSION.SDK_INT >= 29) {
                        hasBundleInfo = reply.readBoolean();
                    } else if (reply.readInt() != 0) {
                        hasBundleInfo = true;
                    }
                    if (hasBundleInfo) {
                        // After the presence flag, the rest of the reply is passed to d.CREATOR
                        // and the object it returns is wrapped in a BundleInfo.
                        com.huawei.ohos.localability.base.d bundleInfoData =
                                com.huawei.ohos.localability.base.d.CREATOR.createFromParcel(reply);
                        return Optional.of(new BundleInfo(bundleInfoData));
                    }
                }
                return Optional.empty();
            } catch (RemoteException | JSONException e) {
                Log.e(TAG, "getBmsProxy transact accur exception:" + e);
                return Optional.empty();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
    }

    public static boolean isSameSignature(String appCertFile1, String appCertFile2, int format) {
        return BundleManagerImpl.INSTANCE.isSameSignature(appCertFile1, appCertFile2, format);
    }

    public static boolean checkPermission(String permission, int userId, int flag) {
        return BundleManagerImpl.INSTANCE.checkPermission(permission, userId, flag);
    }

    public static boolean hasAllPermissions(String[] permission) {
        return BundleManagerImpl.INSTANCE.hasAllPermissions(permission);
    }

    public static String getCurrentBundleName() {
        return BundleManagerImpl.INSTANCE.getCurrentBundleName();
    }

    public static List<HapModuleInfo> getHapModuleInfos(int flags, int userId) {
        return BundleManagerImpl.INSTANCE.getHapModuleInfos(flags, userId);
    }

}
