/*
 * Builds and checks the file layout under <filesDir>/ascf/. Installed packages live in
 * app/<pkgId>_<type>/pkgs/<version>, a tmp directory sits next to the version directories, and
 * per-account data goes in users/<userId>. The directory getters use ensureDir, so calling them
 * creates folders as a side effect. getAppFile and getPageFile turn a page-relative or
 * package-absolute path into a File. They compare canonical paths so the result cannot leave the
 * current package version directory. clearSandboxFiles empties the sandbox temp folder.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.manager.PkgManager;
import com.huawei.fastapp.PathUtils;

import java.io.File;
import java.io.IOException;

/**
 * store util
 */
public class StorageUtil {
    private StorageUtil() {
    }

    public static String getAppDir(Context context) {
        return getBaseDir(context) + "app/";
    }

    /**
     * 获取ascf根路径
     */
    public static String getBaseDir(Context context) {
        // The paths are joined as plain strings, so this trailing "/" is what lets getAppDir
        // append "app/" directly.
        return context.getFilesDir() + "/ascf/";
    }

    /**
     * 获取ascf下面framework目录
     */
    public static File getFrameworkDir(Context context) {
        File frameworkDir = new File(StorageUtil.getBaseDir(context), "framework");
        if (!frameworkDir.exists() || !frameworkDir.isDirectory()) {
            // The mkdirs result is not checked, so the returned File may still not exist.
            frameworkDir.mkdirs();
        }
        return frameworkDir;
    }

    public static boolean isPkgInstalled(String pkgId) {
        File appDir = new File(getAppDir(AscfFramework.getContext()));
        // For example, pkgId "com.demo" is looked up as <filesDir>/ascf/app/com.demo_release. Only
        // the release type counts as installed.
        String pkgRootDir = combineName(pkgId, "release");
        File pkgFile = new File(appDir, pkgRootDir);
        return pkgFile.exists();
    }

    /**
     * 判断是否是安全路径：
     * 1. 不是一个受限路径
     * 2. 不是一个快应用内部路径
     */
    public static boolean isSafePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return !PathUtils.isForbiddenPath(path) && !path.startsWith("internal://");
    }
    
    /**
     * For example, "a/../b" becomes "/b", and "../../x" becomes "/x", because ".." cannot go above
     * the root. Returns "" when canonicalization throws.
     */
    @NonNull
    public static String getCanonicalPath2(String url) {
        try {
            // A relative path (internal://...) resolves against the root, the app process's working directory.
            return new File(File.separator, url).getCanonicalPath();
        } catch (Exception e) {
            AscfTrace.e("StorageUtil", e.getMessage());
        }
        return "";
    }

    /**
     * 拼接包ID以及包类型,例如formal_test_preview,formal_test_release
     */
    public static String combineName(String pkgId, String pkgType) {
        // For example, "formal_test" with "release" gives "formal_test_release".
        return pkgId + "_" + pkgType;
    }

    /**
     * 获取包目录：ascf/app/<pkgName>_<type>/pkgs/<version>
     */
    public static File getPkgDir(Context context, String pkgName) {
        PkgInfo pkgInfo = AppInstanceManager.getPkgInfo();
        // Version and type come from the current instance's package info, not from pkgName. With
        // no package info, version 0 is used.
        int version = pkgInfo == null ? 0 : pkgInfo.getCurrentVersionCode();
        String type = PkgManager.getPkgType(pkgInfo);
        return getVersionDir(context, pkgName, version, type);
    }

    /**
     * 获取版本化目录：ascf/app/<com.demo.test, release>/pkgs/<version>
     */
    public static File getVersionDir(Context context, String pkgName, int version, String type) {
        String appLabel = combineName(pkgName, type);
        // Creates <appDir>/<pkgName>_<type>/pkgs/<version> if it is missing.
        return ensureDir(context, appLabel + File.separator + "pkgs" + File.separator + version);
    }

    public static File getTmpDir(Context context, String pkgId, String type) {
        String appLabel = combineName(pkgId, type);
        // Shares the pkgs folder with the numbered version directories.
        return ensureDir(context, appLabel + File.separator + "pkgs" + File.separator + "tmp");
    }

    // getUserDir返回相对路径
    public static String getUserDir(String pkgName) {
        // Returns a path relative to the app directory, with no base prefix. The package type
        // comes from the current instance.
        String userId = AppInstanceManager.getAccountId();
        AscfTrace.d("StorageUtil", "userId=" + userId);
        String pkgType = PkgManager.getPkgType(AppInstanceManager.getPkgInfo());
        return combineName(pkgName, pkgType) + File.separator + "users" + File.separator + userId;
    }

    /**
     * 获取app维度的文件目录，如：<base dir>/ascf/app/com.demo.test_preview
     */
    public static String getAppSubDir(Context context, String pkgName, String pkgType) {
        return getAppDir(context) + combineName(pkgName, pkgType);
    }

    /**
     * 根据当前用户帐号获取不同的应用目录
     * 目录为：{app目录}{PkgId_PkgType}/users/{userId}
     */
    public static String getUserScopedDir(Context context, String pkgName, String pkgType) {
        String userId = "";
        try {
            userId = AppInstanceManager.getAccountId();
            AscfTrace.d("StorageUtil", "userId=" + userId);
        } catch (Exception e) {
            AscfTrace.e("StorageUtil", "getUserId has exception");
        }
        return getAppDir(context) + combineName(pkgName, pkgType) + File.separator + "users" + File.separator + userId;
    }

    public static String getUserDirFor(PkgInfo pkgInfo) {
        if (pkgInfo == null) {
            AscfTrace.e("StorageUtil", "pkgInfo is null");
            // Returns "" when pkgInfo is null. Otherwise it builds the same relative layout as
            // getUserDir, but from the given package.
            return "";
        }
        String userId = AppInstanceManager.getAccountId();
        AscfTrace.d("StorageUtil", "userId=" + userId);
        String pkgType = PkgManager.getPkgType(pkgInfo);
        return combineName(pkgInfo.getAscfAppId(), pkgType) + File.separator + "users" + File.separator + userId;
    }

    /**
     * 判断给定的字符串是否是绝对路径
     */
    private static boolean isAbsolutePath(@Nullable String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith("/");
    }

    /**
     * 已安装的指定的包名所对应的包在文件系统中的路径
     * <p>
     *
     * @param path 包内路径，相对当前page路径或绝对路径
     * @return 文件路径；instance为空、路径不安全或无法获取当前页面路径时，返回null
     * @throws IOException 路径超出包目录时
     */
    @Nullable
    public static File getAppFile(@Nullable AppInstance instance, String path)
            throws IOException {
        // Returns null for a null instance, an unsafe path, or a missing current page or page URL.
        // It throws IOException only when the resolved path leaves the package directory.
        if (instance == null || !isSafePath(path)) {
            return null;
        }
        File pkgDir = getPkgDir(AscfFramework.getContext(), instance.getAppConfig().getAppId());
        File targetFile;
        if (isAbsolutePath(path)) {
            // An absolute path is resolved under the package root. For example, "/img/a.png"
            // becomes <pkgDir>/img/a.png.
            targetFile = new File(pkgDir, path);
        } else {
            Page currentPage = instance.getPageManager().getCurrentPage();
            if (currentPage == null) {
                return null;
            }
            String currentPagePath = currentPage.getCurrentUrl();
            if (StringUtils.isEmpty(currentPagePath)) {
                return null;
            }
            String pagePath = currentPagePath;
            // 截去pagePath中的slot，以获取pagePath的文件目录.
            int slashIndex = currentPagePath.lastIndexOf("/");
            if (slashIndex != -1) {
                // Drops the last URL segment. For example, "pages/index/index" becomes the
                // directory "pages/index".
                pagePath = currentPagePath.substring(0, slashIndex);
            } else {
                // With no slash, the whole URL is used as the directory.
                AscfTrace.e("StorageUtil", "invalid page path");
            }
            // 根据pagePath获取其所在的子包目录
            String subpackageResource = instance.getAppConfig().getManifest().getSubpackageResource(pagePath);
            File baseDir = pkgDir;
            if (StringUtils.isNotEmpty(subpackageResource)) { // 当前page在子包内时
                // Pages in a subpackage resolve under that subpackage's resource folder inside the
                // package directory.
                baseDir = new File(baseDir, subpackageResource);
            }
            File pageDir = new File(baseDir, pagePath);
            targetFile = new File(pageDir, path);
        }

        String pkgPath = pkgDir.getCanonicalPath();
        String targetPath = targetFile.getCanonicalPath();
        // Appending the separator stops sibling directories from matching by prefix. For example,
        // with pkgDir ".../pkgs/1", the target ".../pkgs/10/a" is rejected.
        if (!targetPath.equals(pkgPath) && !targetPath.startsWith(pkgPath + File.separator)) {
            throw new IOException("unauthorized path.");
        }

        return targetFile;
    }

    /**
     * 获取page file路径
     *
     * @param path 包内路径，绝对路径指向包内，相对路径相对当前page的路径
     * @return 文件
     * @deprecated use {@link #getAppFile(AppInstance, String)}
     */
    @Deprecated
    public static File getPageFile(String path) {
        File file = null;
        // path为空，不处理
        if (path == null || TextUtils.isEmpty(path)) {
            return file;
        }

        AppInstance ascfInstance = AppInstanceManager.getCurrentInstance();
        // 当前AscfInstance为空，不处理
        if (ascfInstance == null) {
            return null;
        }
        // Unlike getAppFile, this returns null rather than throwing when the path escapes, and it
        // does not run isSafePath.
        File pkgDir = getPkgDir(ascfInstance.getContext(), ascfInstance.getAppConfig().getAppId());
        File targetDir = pkgDir;
        if (path.startsWith(File.separator)) {
            // 绝对路径指向包路径以下
            path = path.substring(File.separator.length());
            file = new File(targetDir, path);
        } else {
            // 相对路径相对于page取值
            Page currentPage = ascfInstance.getPageManager().getCurrentPage();
            if (currentPage == null) {
                return null;
            }
            String pagePath = currentPage.getCurrentUrl();
            // 绝对文件路径为：包根路径 + 当前页面路径 + 代码中路径
            targetDir = new File(targetDir, StringUtils.defaultIfNull(pagePath, ""));
            file = new File(targetDir, path);

        }
        if (!isWithinDir(pkgDir, file)) {
            AscfTrace.e("StorageUtil", "unauthorized path.");
            return null;
        }
        return file;
    }

    private static boolean isWithinDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Uses the same separator-suffixed prefix rule as getAppFile. A canonicalization
            // failure counts as outside.
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            AscfTrace.e("StorageUtil", "getCanonicalPath failed");
            return false;
        }
    }

    /**
     * 确保相对于APP目录，指定的目录存在
     *
     * @return 指向目录的File对象
     */
    private static File ensureDir(Context context, String relativePath) {
        // Resolves relativePath under <filesDir>/ascf/app/ and creates missing parent folders. The
        // mkdirs result is not checked.
        File dest = new File(getAppDir(context), relativePath);
        if (!dest.exists() || !dest.isDirectory()) {
            dest.mkdirs();
        }
        return dest;
    }
    public static void clearSandboxFiles() {
        String sandboxDir = SandboxFileHelper.getTmpDir();
        File sandboxFile = new File(sandboxDir);
        // listFiles returns null when the folder is missing or unreadable. That case and an empty
        // folder both return early.
        File[] files = sandboxFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            // Deletes only the direct entries of the sandbox folder, and ignores each delete
            // result.
            file.delete();
        }
    }
}
