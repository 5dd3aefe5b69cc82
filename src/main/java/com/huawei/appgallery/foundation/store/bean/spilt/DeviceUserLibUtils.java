/*
 * Lists the device's shared libraries by name, compresses each name through UserLibraryDataTable,
 * and caches the comma-joined result in a static field for later calls.
 */
package com.huawei.appgallery.foundation.store.bean.spilt;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.SharedLibraryInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.appgallery.basement.utils.JoinUtils;

import java.util.ArrayList;
import java.util.List;

class DeviceUserLibUtils {
    private static String sDeviceUserLibrary;

    static String getDeviceCachedUserLibrary(@NonNull Context context) {
        // An empty list leaves the field null, so the next call queries PackageManager again. A
        // non-empty result is kept for the rest of the process.
        if (sDeviceUserLibrary == null) {
            List<String> list = getDeviceUserLibrary(context);
            if (!list.isEmpty()) {
                sDeviceUserLibrary = JoinUtils.join(list, ",");
            }
        }
        return sDeviceUserLibrary;
    }

    @NonNull
    private static List<String> getDeviceUserLibrary(@NonNull Context context) {
        List<String> libNames = new ArrayList<>();
        // getSharedLibraries exists only from API 26 (O). Earlier versions yield an empty list
        // here and therefore a null cached value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                List<SharedLibraryInfo> libraryInfoList = packageManager.getSharedLibraries(1024);
                for (SharedLibraryInfo libraryInfo : libraryInfoList) {
                    if (libraryInfo.getName() != null) {
                        libNames.add(UserLibraryDataTable.getCompressedText(libraryInfo.getName()));
                    }
                }
            }
        }
        return libNames;
    }
}
