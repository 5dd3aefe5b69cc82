/*
 * Builds a compressed string of the shared libraries the device declares, for device reporting.
 * getDeviceCachedUserLibrary fills userLibrary with UserLibraryDataTable codes and
 * misMatchedDeviceUserLibrary with unmatched library names. It then joins both lists through
 * DataTableUtils and caches the result.
 */
package com.huawei.appgallery.devicekit.impl.bundle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.SharedLibraryInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.devicekit.DeviceKitLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取设备的UserLibrary机型能力的类
 *
 */
public class DeviceUserLibUtils {
    private static final String TAG = "DeviceUserLibUtils";

    private static final List<String> misMatchedDeviceUserLibrary = Collections.synchronizedList(new ArrayList<>());

    private static final List<String> userLibrary = Collections.synchronizedList(new ArrayList<>());

    private static String sDeviceUserLibrary = null;

    /**
     * 从缓存中获取设备UserLibrary
     *
     * @return 配置字符串
     */
    public static synchronized String getDeviceCachedUserLibrary(@NonNull Context context) {
        // Once sDeviceUserLibrary is non-null, later calls skip the query. The lists are only
        // appended to, so the class lock keeps them from being filled twice concurrently.
        if (sDeviceUserLibrary == null) {
            getDeviceUserLibrary(context);
            sDeviceUserLibrary = DataTableUtils.getDataTables(userLibrary, misMatchedDeviceUserLibrary,
                    5120);
        }
        return sDeviceUserLibrary;
    }

    /**
     * 获取设备的UserLibrary
     *
     * @param context 上下文
     */
    private static void getDeviceUserLibrary(@NonNull Context context) {
        // getSharedLibraries and SharedLibraryInfo need API 26. On older devices the lists stay
        // empty and the cached string is joined from empty lists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }

        // Any exception while listing or reading libraries is only logged, and entries added
        // before the failure stay in the lists.
        try {
            // SharedLibraryInfo只能在8.0以上使用
            List<SharedLibraryInfo> sharedLibraries = packageManager
                    .getSharedLibraries(PackageManager.GET_SHARED_LIBRARY_FILES);
            for (SharedLibraryInfo sharedLibrary: sharedLibraries) {
                String name = sharedLibrary.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                String ret = UserLibraryDataTable.getCompressedText(name);
                if (!TextUtils.isEmpty(ret)) {
                    userLibrary.add(ret);
                } else {
                    misMatchedDeviceUserLibrary.add(name);
                }
            }
        } catch (Exception e) {
            DeviceKitLog.LOG.e(TAG, "catch a exception when get shared lib:" + e.toString());
        }
    }
}
