/*
 * Parses one or more skin APK files into package objects, PackageInfo records, plugin contexts and
 * Resources backed by their own AssetManager. The single-file constructor, and the list
 * constructor when it is given exactly one file, fill the single fields packageObj, packageInfo,
 * pluginContext and resources. With several files the list constructor sets multiPackage and fills
 * five parallel lists instead (packagePaths, packages, packageInfos, pluginContexts,
 * pluginResources), one index per input file in input order. Key-based methods look a canonical
 * path up in packagePaths and read that index from the other lists, or fall back to the single
 * fields when multiPackage is false.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Parsed skin package (or several of them) with its own plugin context and resources.
 */
public class PluginPackage {
    /**
     * Canonical path of the package; in multi-package mode, the canonical paths of all inputs
     * joined by commas.
     */
    public final String path;                           // apk path
    public SkinManager loader;                          // skin manager
    public PackageParser.Package packageObj;            // package obj
    public PackageInfo packageInfo;                     // package info
    public Resources resources;                         // loaded res
    public Context pluginContext;                       // plugin context
    public Context hostContext;                         // app context
    /**
     * When true, the lists below are filled and packageObj, packageInfo, resources and
     * pluginContext stay null; when false, it is the other way round.
     */
    public boolean multiPackage = false;
    /**
     * Canonical path for each input, used as the lookup key by every key-based method; position i
     * here matches position i in each of the other lists.
     */
    public List<String> packagePaths = new ArrayList<>();
    public List<PackageParser.Package> packages = new ArrayList<>();
    public List<PackageInfo> packageInfos = new ArrayList<>();
    public List<Context> pluginContexts = new ArrayList<>();
    public List<Resources> pluginResources = new ArrayList<>();

    /**
     * The context argument is unused. Returns null on any reflection failure, and createResources
     * then throws IllegalStateException for that null.
     */
    public static AssetManager createAssetManager(Context context, File path) {
        try {
            // Creates an empty AssetManager through its no-arg constructor, then calls its
            // addAssetPath method by reflection with the package's canonical path.
            AssetManager asset = AssetManager.class.newInstance();
            ReflectUtil.invokeMethod(AssetManager.class, asset, "addAssetPath", FileUtils6.getCanonicalPathSafe(path));
            return asset;
        } catch (Exception e) {
            SkinLog.error("SkinLoadedPlugin.createAssetManager exception: " + e.getMessage());
        }
        return null;
    }

    @WorkerThread
    public static Resources createResources(Context context, File path) {
        Resources hostRes = context.getResources();
        AssetManager asset = createAssetManager(context, path);
        if (asset == null) {
            throw new IllegalStateException("Unable to create asset manager for skin package");
        }
        return new Resources(asset, hostRes.getDisplayMetrics(), hostRes.getConfiguration());
    }

    /**
     * Factory for the single-file constructor; parse and resource failures propagate to the
     * caller.
     */
    public static PluginPackage create(SkinManager loader, Context context, File path) throws Exception{
        return new PluginPackage(loader, context, path);
    }

    /**
     * 通过文件路径列表创建插件包
     * @param loader SkinManager
     * @param context Context
     * @param paths 皮肤包路径
     * @return PluginPackage
     */
    public static PluginPackage create(SkinManager loader, Context context, @NonNull List<File> paths) throws Exception{
        return new PluginPackage(loader, context, paths);
    }

    public java.lang.String getPath() {
        return this.path;
    }

    public java.lang.String getPackageName() {
        // Reads packageObj, so it is valid only in single-package mode.
        return this.packageObj.packageName;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public android.content.Context getPluginContext() {
        return this.pluginContext;
    }

    public SkinManager getLoader() {
        return this.loader;
    }

    public android.content.res.Resources getResources() {
        return this.resources;
    }

    public android.content.res.Resources.Theme getTheme() {
        // A new Theme is built on each call. The application theme id from the parsed manifest
        // goes through ThemeUtil.resolveTheme with the running SDK level and is applied without
        // forcing over values already set.
        Resources.Theme theme = resources.newTheme();
        int themeRes = ThemeUtil.resolveTheme(packageObj.applicationInfo.theme, Build.VERSION.SDK_INT);
        theme.applyStyle(themeRes, false);
        return theme;
    }

    public boolean isMultiPackage() {
        return multiPackage;
    }

    /**
     * Get resources for the skin package at the given path
     */
    public Resources getResources(String key) {
        // The key must match a canonical path stored in packagePaths. An unknown key gives index
        // -1, and get then throws IndexOutOfBoundsException.
        if (multiPackage) {
            int index = packagePaths.indexOf(key);
            return pluginResources.get(index);
        } else {
            return getResources();
        }
    }

    /**
     * Get asset manager for skin packages
     */
    public AssetManager getAssets2() {
        // Reads the single resources field, so it applies when multiPackage is false.
        return getResources().getAssets();
    }

    /**
     * Get asset manager for the skin package at the given path
     */
    public AssetManager getAssets3(String key) {
        // The key follows the same rules as getResources(key).
        return getResources(key).getAssets();
    }

    /**
     * Get package name for the skin package at the given path
     */
    public String getPackageName(String key) {
        // Uses the same index lookup as getResources(key) and reads the parsed package's name at
        // that index.
        if (multiPackage) {
            int index = packagePaths.indexOf(key);
            return packages.get(index).packageName;
        } else {
            return getPackageName();
        }
    }

    public void setThemeResId(int themeResId) {
        // Writes the hidden mThemeResId field of the Resources instance by reflection.
        ReflectUtil.setField(Resources.class, resources, "mThemeResId", themeResId);
    }

    /**
     * Set theme res id for the skin package at the given path
     */
    public void setThemeResId(String key, int themeResId) {
        // In multi-package mode the field is set on the Resources at the key's index; otherwise it
        // is set on the single resources.
        if (multiPackage) {
            int index = packagePaths.indexOf(key);
            ReflectUtil.setField(Resources.class, pluginResources.get(index), "mThemeResId", themeResId);
        } else {
            setThemeResId(themeResId);
        }
    }


    /**
     * Get theme for the skin package at the given path
     * @return Resources.Theme
     */
    public Resources.Theme getTheme(String key) {
        if (multiPackage) {
            // get package path index
            int index = packagePaths.indexOf(key);
            // The same index selects both the parsed package, for its application theme, and the
            // Resources that build the theme, so the two always belong to the same file.
            PackageParser.Package pkg = packages.get(index);
            int themeRes = pkg.applicationInfo.theme;

            Resources res = pluginResources.get(index);
            Resources.Theme theme = res.newTheme();
            theme.applyStyle(ThemeUtil.resolveTheme(themeRes, Build.VERSION.SDK_INT), false);
            return theme;
        } else {
            return getTheme();
        }
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    /**
     * Parses the file, builds a PackageInfo from it, creates the plugin context and loads the
     * resources, in that order; a parse failure from PackageParserCompat propagates to the caller.
     */
    public PluginPackage(SkinManager loader, Context context, File path) throws Exception {
        this.loader = loader;
        this.hostContext = context;
        this.path = FileUtils6.getCanonicalPathSafe(path);
        this.packageObj = PackageParserCompat.parsePackage2(context, path, 4);
        // Copies the manifest meta-data into applicationInfo so that readers of
        // applicationInfo.metaData see it.
        this.packageObj.applicationInfo.metaData = packageObj.mAppMetaData;

        this.packageInfo = new PackageInfo();
        this.packageInfo.applicationInfo = packageObj.applicationInfo;
        // applicationInfo is the same object as packageObj's, so setting sourceDir here also
        // changes the parsed package's application info.
        this.packageInfo.applicationInfo.sourceDir = FileUtils6.getCanonicalPathSafe(path);

        // On API 28 and later, or on API 27 preview builds, signatures come from mSigningDetails.
        // If that access fails, the host app's own signatures are used instead, and if that also
        // fails the field stays null after a log entry. Older releases read the mSignatures field
        // by reflection.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 &&Build.VERSION.PREVIEW_SDK_INT != 0)) {
            try {
                this.packageInfo.signatures = packageObj.mSigningDetails.signatures;
            } catch (Throwable ignored) {
                try {
                    Context host = context;
                    PackageInfo hostPkgInfo = host.getPackageManager().getPackageInfo(
                            host.getPackageName(), PackageManager.GET_SIGNATURES);
                    this.packageInfo.signatures = hostPkgInfo.signatures;
                } catch (Throwable tr) {
                    SkinLog.error("Get package info error.");
                }
            }
        } else {
            this.packageInfo.signatures = (Signature[]) ReflectUtil.getField(PackageParser.Package.class, this.packageObj, "mSignatures");
        }

        this.packageInfo.packageName = packageObj.packageName;
        this.packageInfo.versionCode = packageObj.mVersionCode;
        this.packageInfo.versionName = packageObj.mVersionName;
        // An empty array rather than null, so code that iterates permissions sees no entries.
        this.packageInfo.permissions = new PermissionInfo[0];

        this.pluginContext = new PluginContext(this);
        resources = createResources(context, path);
    }

    /**
     * A list of one file takes the same steps as the single-file constructor; an empty list makes
     * paths.get(0) throw IndexOutOfBoundsException.
     */
    public PluginPackage(SkinManager loader, Context context, @NonNull @Size(min = 1) List<File> paths) throws Exception {
        this.loader = loader;
        this.hostContext = context;

        if(paths.size() > 1) {
            // 多包时，初始化相关的变量
            multiPackage = true;
            this.path = joinPaths(paths);

            // Order matters: buildPackageInfos walks packagePaths by size and reads packages at
            // the same index, so both lists must be filled first. createContexts reads
            // packagePaths, and loadResources appends in input order, which keeps the indexes
            // aligned. Example: inputs s1.apk and s2.apk get index 0 and index 1 in every list.
            collectPaths(paths);            // collect paths
            parsePackages(context, paths);  // parse packages
            buildPackageInfos(context);     // build package infos
            createContexts();               // create contexts
            loadResources(context, paths);  // load resources
        } else {
            multiPackage = false;
            File path = paths.get(0);
            this.path = FileUtils6.getCanonicalPathSafe(path);
            this.packageObj = PackageParserCompat.parsePackage2(context, path, 4);
            this.packageObj.applicationInfo.metaData = packageObj.mAppMetaData;

            this.packageInfo = new PackageInfo();
            this.packageInfo.applicationInfo = packageObj.applicationInfo;
            this.packageInfo.applicationInfo.sourceDir = FileUtils6.getCanonicalPathSafe(path);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    || (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 &&Build.VERSION.PREVIEW_SDK_INT != 0)) {
                try {
                    this.packageInfo.signatures = packageObj.mSigningDetails.signatures;
                } catch (Throwable ignored) {
                    try {
                        Context host = context;
                        PackageInfo hostPkgInfo = host.getPackageManager().getPackageInfo(
                                host.getPackageName(), PackageManager.GET_SIGNATURES);
                        this.packageInfo.signatures = hostPkgInfo.signatures;
                    } catch (Throwable tr) {
                        SkinLog.error("Get package info error.");
                    }
                }
            } else {
                this.packageInfo.signatures = (Signature[]) ReflectUtil.getField(PackageParser.Package.class, this.packageObj, "mSignatures");
            }

            this.packageInfo.packageName = packageObj.packageName;
            this.packageInfo.versionCode = packageObj.mVersionCode;
            this.packageInfo.versionName = packageObj.mVersionName;
            this.packageInfo.permissions = new PermissionInfo[0];

            this.pluginContext = new PluginContext(this);
            resources = createResources(context, path);
        }
    }

    /**
     * Parses one file with the same flag and the same meta-data copy as the single-file
     * constructor.
     */
    public final PackageParser.Package parsePackage(Context context, File path) throws Exception{
        PackageParser.Package pkg = PackageParserCompat.parsePackage2(context, path, 4);
        pkg.applicationInfo.metaData = pkg.mAppMetaData;
        return pkg;
    }

    public final void parsePackages(Context context, @NonNull List<File> paths) throws Exception {
        for(File path : paths) {
            PackageParser.Package apkPackage = parsePackage(context, path);
            packages.add(apkPackage);
        }
    }


    public final void collectPaths(@NonNull List<File> paths) {
        for(File path : paths) {
            // A null entry stores an empty string, so each input still takes one slot and the
            // indexes stay aligned.
            String canonicalPath = path == null ? "" : FileUtils6.getCanonicalPathSafe(path);
            packagePaths.add(canonicalPath);
        }
    }


    public final PackageInfo createPackageInfo(Context context, String path, PackageParser.Package pkg) throws Exception {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.applicationInfo = pkg.applicationInfo;
        // The path comes from packagePaths and is already canonical; as in the single-file
        // constructor, this writes into the parsed package's own applicationInfo.
        packageInfo.applicationInfo.sourceDir = path;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 &&Build.VERSION.PREVIEW_SDK_INT != 0)) {
            try {
                packageInfo.signatures = pkg.mSigningDetails.signatures;
            } catch (Throwable ignored) {
                try {
                    Context host = context;
                    PackageInfo hostPkgInfo = host.getPackageManager().getPackageInfo(
                            host.getPackageName(), PackageManager.GET_SIGNATURES);
                    packageInfo.signatures = hostPkgInfo.signatures;
                } catch (Throwable tr) {
                    SkinLog.error("Get package info error.");
                }
            }
        } else {
            packageInfo.signatures = (Signature[]) ReflectUtil.getField(PackageParser.Package.class, pkg, "mSignatures");
        }

        packageInfo.packageName = pkg.packageName;
        packageInfo.versionCode = pkg.mVersionCode;
        packageInfo.versionName = pkg.mVersionName;
        packageInfo.permissions = new PermissionInfo[0];
        return packageInfo;
    }

    public final void buildPackageInfos(Context context) throws Exception {
        // Sized by packagePaths; packages holds the same count once parsePackages has run on the
        // same list.
        int size = packagePaths.size();
        for(int i = 0; i < size; i++) {
            PackageParser.Package pkg = packages.get(i);
            PackageInfo packageInfo = createPackageInfo(context, packagePaths.get(i), pkg);
            packageInfos.add(packageInfo);
        }
    }


    public final String joinPaths(@NonNull List<File> paths) {
        StringBuilder builder = new StringBuilder();
        // Example: files whose canonical paths are /d/a.apk and /d/b.apk give "/d/a.apk,/d/b.apk".
        // No comma follows the last entry, so a single file gives its bare path.
        for(int i = 0, size = paths.size(); i < size; i++) {
            File file = paths.get(i);
            String canonicalPath = file == null ? "" : FileUtils6.getCanonicalPathSafe(file);
            builder.append(canonicalPath).append(i == size - 1 ? "" : ",");

        }
        return builder.toString();
    }

    public final void createContexts() {
        for(String packagePath : packagePaths) {
            // Built in packagePaths order, so pluginContexts.get(i) belongs to
            // packagePaths.get(i).
            Context pluginContext = new PluginContext(this, packagePath);
            pluginContexts.add(pluginContext);
        }
    }

    public final void loadResources(Context context, List<File> paths) {
        for(File path : paths) {
            // Each file gets its own AssetManager and Resources; a failure throws
            // IllegalStateException from createResources and stops construction.
            Resources resources = createResources(context, path);
            pluginResources.add(resources);
        }
    }
}
