/*
 * Loads a module from an installed package. createClassLoader looks up the package's
 * ApplicationInfo and joins its base and split APKs into a colon-separated dex path. It then picks
 * a native library search path and creates a DexClassLoader from them. createContext returns the
 * package's own context with its code included, and the package name serves as the loader's name.
 */
package com.huawei.hmf.orb.dexloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hmf.orb.dexloader.internal.AbiUtils;

import dalvik.system.DexClassLoader;

/**
 * Load the apk in the mPackageName package name.
 */
public class ApkPackageLoader implements ModuleLoader {

    private final String mPackageName;

    public ApkPackageLoader(String packageName) {
        this.mPackageName = packageName;
    }

    /**
     * Joins the base APK and any split APKs with ':'; for example, base.apk plus split_a.apk gives
     * "base.apk:split_a.apk". If anything throws, such as a null sourceDir reaching the
     * StringBuilder, null is returned.
     */
    private static String getDexPath(ApplicationInfo applicationInfo) {
        String dexPath = null;
        try {
            String baseDir = applicationInfo.sourceDir;
            StringBuilder dexPathBuilder = new StringBuilder(baseDir);
            String[] dirs = applicationInfo.splitSourceDirs;
            if (dirs != null) {
                for (String dir : dirs) {
                    dexPathBuilder.append(":").append(dir);
                }
            }
            dexPath = dexPathBuilder.toString();
        } catch (Exception e) {
            // Ignore
        }
        return dexPath;
    }

    /**
     * Maps each APK in the colon-separated dex path to its native path from AbiUtils and joins the
     * results with ':' in the same order. A null dex path is returned unchanged as null.
     */
    private String getNativeLibraryPathFromApk(Context context, String dexPath) {
        if (dexPath != null) {
            String[] paths = dexPath.split(":");
            StringBuilder libPathBuilder = new StringBuilder();
            for (String path : paths) {
                if (libPathBuilder.length() != 0) {
                    libPathBuilder.append(":");
                }
                libPathBuilder.append(AbiUtils.getApkNativePath(context, path, 0));
            }
            dexPath = libPathBuilder.toString();
        }
        return dexPath;
    }

    @Override
    public ClassLoader createClassLoader(Context context, String optimizedDirectory, ClassLoader parent)
        throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when no package with this name is installed.
        PackageInfo info = context.getPackageManager().getPackageInfo(mPackageName, PackageManager.GET_META_DATA);
        ApplicationInfo applicationInfo = info.applicationInfo;
        String dexPath = getDexPath(applicationInfo);
        // If the package does not extract native libraries, the search path is derived from the
        // apks. Otherwise the native library directory is used.
        String librarySearchPath = (applicationInfo.flags & ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS)
            != ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS ? getNativeLibraryPathFromApk(context, dexPath)
            : applicationInfo.nativeLibraryDir;

        return new DexClassLoader(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    @Override
    public Context createContext(Context context) throws PackageManager.NameNotFoundException {
        // CONTEXT_INCLUDE_CODE asks for a context that can load the package's code, and
        // CONTEXT_IGNORE_SECURITY lifts the restrictions that would otherwise block that.
        return context.createPackageContext(mPackageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
    }

    @Override
    public String getName() {
        return mPackageName;
    }
}
