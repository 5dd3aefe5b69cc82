/*
 * Loads a module from an APK file at a file-system path. createClassLoader builds a DexClassLoader
 * over the file, using a native library path from AbiUtils. createContext wraps the application
 * context in a SplitContext whose resources, assets, package name and theme come from that APK.
 * The path also serves as the loader's name, and a missing file is reported as
 * PackageManager.NameNotFoundException before any loader is built.
 */
package com.huawei.hmf.orb.dexloader;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.huawei.hmf.orb.dexloader.internal.AbiUtils;

import dalvik.system.DexClassLoader;

import java.io.File;

/**
 * Load the apk in the mPath file.
 */
public class ApkFileLoader implements ModuleLoader {

    private String mPath;

    public ApkFileLoader(String path) {
        this.mPath = path;
    }

    @Override
    public ClassLoader createClassLoader(Context context, String optimizedDirectory, ClassLoader parent)
        throws PackageManager.NameNotFoundException {
        File apkFile = new File(mPath);
        // DexConnector turns this exception into a NotFoundService connection failure, the same
        // result a missing installed package gives.
        if (!apkFile.exists()) {
            throw new PackageManager.NameNotFoundException();
        }
        return new DexClassLoader(mPath, optimizedDirectory,
            AbiUtils.getApkNativePath(context, mPath, 0), parent);
    }

    @Override
    public Context createContext(Context context) throws PackageManager.NameNotFoundException {
        // The base is the application context, so every call SplitContext does not override goes
        // to the host application.
        return new SplitContext(context.getApplicationContext(), mPath);
    }

    @Override
    public String getName() {
        return mPath;
    }

    /**
     * Context whose resources, assets and package name come from the APK at the given path, while
     * all other calls fall through to the base context. Its theme is built lazily from those APK
     * resources.
     */
    public static class SplitContext extends ContextWrapper {
        private final Resources mResource;
        private String mPackageName;
        public Resources.Theme mTheme;
        /**
         * Style applied to the theme until setTheme picks a different one.
         */
        private int mThemeId = android.R.style.Theme_DeviceDefault_Light_DarkActionBar;

        public SplitContext(Context base, String apk) {
            super(base);
            // Resources are loaded once, here in the constructor, so getAssets and getResources
            // always return this APK's objects.
            mResource = createResources(apk);
        }

        /**
         * On first use, creates the theme from the APK resources and seeds it with the base
         * context's theme attributes. It then forces the mThemeId style on top, so that style's
         * values win over the copied ones.
         */
        private final void applyTheme() {
            if (mTheme == null) {
                mTheme = getResources().newTheme();
                Resources.Theme oldTheme = getBaseContext().getTheme();
                if (oldTheme != null) {
                    mTheme.setTo(oldTheme);
                }
            }
            mTheme.applyStyle(mThemeId, true);
        }

        private Resources createResources(String splitSourceDir) {
            PackageManager pm = getBaseContext().getPackageManager();
            // Reading the archive's metadata yields its package name and an ApplicationInfo
            // without the APK being installed.
            PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(splitSourceDir, PackageManager.GET_META_DATA);
            mPackageName = packageArchiveInfo.packageName;
            ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
            // Pointing both source directories at the APK makes getResourcesForApplication open
            // that file for its resources.
            applicationInfo.publicSourceDir = splitSourceDir;
            applicationInfo.sourceDir = splitSourceDir;
            try {
                return getBaseContext().getPackageManager().getResourcesForApplication(packageArchiveInfo.applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
                // The checked exception is rethrown unchecked because the constructor declares
                // none.
                throw new RuntimeException(e);
            }
        }

        @Override
        public AssetManager getAssets() {
            return mResource.getAssets();
        }

        @Override
        public String getPackageName() {
            return mPackageName;
        }

        @Override
        public Resources getResources() {
            return mResource;
        }

        @Override
        public Resources.Theme getTheme() {
            if (mTheme == null) {
                applyTheme();
            }
            return mTheme;
        }

        @Override
        public void setTheme(int resid) {
            super.setTheme(resid);
            // Setting the current id again changes nothing here. A new id is layered onto the
            // existing theme rather than onto a fresh one.
            if (resid != mThemeId) {
                mThemeId = resid;
                applyTheme();
            }
        }
    }
}
