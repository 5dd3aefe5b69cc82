/*
 * Builds, and often creates, the folder layout under the app's private files directory where
 * applet stores, frameworks, packages, traces and cached state are kept. Most paths start from
 * getAppletRootDirPath, which appends a folder named by getProductIdentification2. Per store, an
 * "archives" tree holds downloaded framework archives and versioned app folders. A "js" tree holds
 * environment-<frameworkVersion> folders with unpacked framework scripts and per-app source
 * folders with marker files. Many getters call mkdirs as a side effect and ignore its result, so
 * asking for a path can create folders; the j2v8 and applet_trace trees sit directly under the
 * files directory instead.
 */
package com.syvonix.lib.applet.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.main.FinAppEnv;
import com.syvonix.lib.applet.model.FinAppUnzippedInfo;
import com.syvonix.lib.applet.modules.common.CommonKt;
import com.syvonix.lib.applet.modules.log.FLog;
import com.syvonix.lib.applet.rest.model.Package;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public class StorageUtil {

    /**
     * Public and not final, so assigning it changes every later path from getWholeFtpkgFile and
     * getSourceFile. It begins with a slash, so the name before it becomes a folder: "whole" gives
     * ".../source/whole/app.ftpkg".
     */
    public static String ftpkgFileSuffix = "/app.ftpkg";

    /**
     * Creates nothing. getAppletTracePath rebuilds this same prefix inline instead of calling this
     * method, so both must change together.
     */
    public static String getAppletTraceDirPath(@NonNull Context context) {
        String absPath = context.getFilesDir().getAbsolutePath();
        return absPath + File.separator + "applet_trace" + File.separator;
    }

    /**
     * Only the product root is created on the way; the store folder itself is not.
     */
    public static String getAppletDirPath(Context context, @NonNull String storeName) {
        return getAppletRootDirPath(context) + storeName + File.separator;
    }

    public static String getArchivesDirPath(Context context, @NonNull String storeName) {
        return getAppletDirPath(context, storeName) + "archives" + File.separator;
    }

    /**
     * The framework.info file sits directly in the store folder, next to "archives" and "js";
     * neither it nor its folder is created here.
     */
    public static String getFrameworkInfoFilePath(Context context, @NonNull String storeName) {
        return getAppletDirPath(context, storeName) + "framework.info";
    }

    public static File getFrameworkInfoFile(Context context, @NonNull String storeName) {
        return new File(getFrameworkInfoFilePath(context, storeName));
    }

    /**
     * getJsDirPath already ends with a separator, so this result ends with two, e.g.
     * ".../store/js//"; java.io.File collapses the doubled separator once the string is wrapped in
     * a File.
     */
    public static String getJsDirPathWithSeparator(Context context, @NonNull String storeName) {
        return getJsDirPath(context, storeName) + File.separator;
    }

    public static String getJsDirPath(Context context, @NonNull String storeName) {
        return getAppletDirPath(context, storeName) + "js" + File.separator;
}

    /**
     * Creates the j2v8 folder on every call if missing; the j2v8So and download subfolders built
     * on it are not created.
     */
    public static String getJ2v8DirPath(Context context) {
        String absPath = context.getFilesDir().getAbsolutePath();
        String j2v8Path = absPath + File.separator + "j2v8" + File.separator;
        File dir = new File(j2v8Path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return j2v8Path;
    }

    public static String getJ2v8SoDirPath(Context context) {
        return getJ2v8DirPath(context) + "j2v8So" + File.separator;
    }

    /**
     * With abi "arm64-v8a" this gives ".../j2v8/j2v8So/arm64-v8a/libj2v8.so"; only the j2v8 folder
     * is made on the way.
     */
    public static String getJ2v8SoPath(Context context, String abi) {
        return getJ2v8SoDirPath(context) + abi + File.separator + "libj2v8.so";
    }

    public static String getJ2v8DownloadDirPath(Context context) {
        return getJ2v8DirPath(context) + "j2v8download" + File.separator;
    }


    /**
     * Checks only the device's primary ABI as reported by DeviceInfoUtils, and only that the file
     * exists, not that it can be loaded.
     */
    public static boolean hasJ2v8So(Context context) {
        String abi = DeviceInfoUtils.getPrimaryAbi();
        String j2v8SoPath = getJ2v8SoPath(context, abi);
        File file = new File(j2v8SoPath);
        return file.exists();
    }

    public static boolean hasJ2v8SoFor(Context context, String abi) {
        String j2v8SoPath = getJ2v8SoPath(context, abi);
        File file = new File(j2v8SoPath);
        return file.exists();
    }

    /**
     * For frameworkVersion "2.1.0" this gives "<root>/<store>/js/environment-2.1.0/"; each
     * framework version gets its own unpacked tree.
     */
    public static String getEnvironmentDirPath(Context context,
                                               @NonNull String storeName,
                                               @NonNull String frameworkVersion) {
        return getJsDirPath(context, storeName) +  "environment-" + frameworkVersion + File.separator;
    }

    /**
     * Parent of the per-app subfolders made by getOrCreateAppSubDir; nothing is created here.
     */
    public static String getAppDirPath(Context context,
                                       @NonNull String storeName,
                                       @NonNull String frameworkVersion) {
        return getEnvironmentDirPath(context, storeName, frameworkVersion) + "app" + File.separator;
    }

    public static String getImageLoaderDirPath(Context context) {
        return getAppletRootDirPath(context) + "imageloader" + File.separator;
    }

    /**
     * Recomputes the product folder name on each call, so a config change between calls moves
     * where later paths point. Creates the folder if missing.
     */
    public static String getAppletRootDirPath(Context context) {
        String absPath = context.getFilesDir().getAbsolutePath();
        String dirPath = absPath + File.separator + getProductIdentification2() + File.separator;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * The temp folder of web pages shown outside an applet's screen (an applet's own temp folder
     * is AppletTempDirProvider's). Made if it is not there yet.
     */
    public static File getFinAppletTempDir(@NonNull Context context) {
        // If a regular file already occupies this path, mkdirs cannot replace it and the returned
        // File is still not a directory; the boolean from mkdirs is ignored.
        File dir = new File(getAppletRootDirPath(context), "tmp");
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Folder for TBS data under the product root, created if missing or not a directory.
     */
    public static File getOrCreateTbsDir(@NonNull Context context) {
        File dir = new File(getAppletRootDirPath(context), "tbs");
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The tbs folder is created by the call above; the JSON file itself is not.
     */
    public static File getTbsCoreDownloadCacheInfoFile(@NonNull Context context) {
        return new File(getOrCreateTbsDir(context), "tbs_core_download_cache_info.json");
    }

    /**
     * Same folder as getAppDir, with a trailing separator added so callers can append file names.
     */
    public static String getAppInfoDirPath(@NonNull Context context,
                                           @NonNull FinAppInfo finAppInfo) {
        return getAppDir(context, finAppInfo).getAbsolutePath() + File.separator;
    }

    public static String getAppVersionDirPath(@NonNull Context context,
                                              @NonNull String storeName,
                                              @NonNull String appId,
                                              @NonNull String appType,
                                              @NonNull String appVersion,
                                              @NonNull String md5) {
        return getOrCreateAppVersionDir(context, storeName, appId, appType, appVersion, md5).getAbsolutePath() + File.separator;
    }

    /**
     * This is js/app/, not the archives/app/ folder that getOrCreateAppDir makes; both names exist
     * side by side in a store.
     */
    public static String getAppRootDirPath(Context context,
                                           @NonNull String storeName) {
        return getJsDirPathWithSeparator(context, storeName) + "app" + File.separator;
    }

    public static File getOrCreateAppRootSubDir(Context context,
                                                @NonNull String storeName,
                                                String subDirName) {
        File dir = new File(getAppRootDirPath(context, storeName), subDirName);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Creates archives/framework, the same folder getOrCreateFrameworkArchiveFile puts archives
     * in.
     */
    public static File ensureFrameworkDir(Context context,
                                          @NonNull String storeName) {
        File dir = new File(getFrameworkDirPath(context, storeName));
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getFrameworkDirPath(Context context,
                                             @NonNull String storeName) {
        return getArchivesDirPath(context, storeName) + "framework" + File.separator;
    }

    /**
     * Creates the app's source folder, but not the "whole" folder that ftpkgFileSuffix adds, nor
     * the file.
     */
    public static File getWholeFtpkgFile(Context context,
                                         @NonNull String storeName,
                                         @NonNull String frameworkVersion,
                                         String appId) {
        File sourceDir = getOrCreateSourceDir(context, storeName, frameworkVersion, appId);
        String filePath = sourceDir.getAbsolutePath() + File.separator + "whole" + ftpkgFileSuffix;
        return new File(filePath);
    }

    /**
     * With name "sub1" the result is ".../source/sub1/app.ftpkg"; only the source folder is
     * created.
     */
    public static File getSourceFile(Context context,
                                     @NonNull String storeName,
                                     @NonNull String frameworkVersion,
                                     String appId,
                                     String name) {
        File sourceDir = getOrCreateSourceDir(context, storeName, frameworkVersion, appId);
        String filePath = sourceDir.getAbsolutePath() + File.separator + name + ftpkgFileSuffix;
        return new File(filePath);
    }

    /**
     * Returns null for a null pack. Otherwise uses the MD5 form of the marker name, unlike
     * getSourcePackFile, so the two markers for one pack never share a name.
     */
    public static File getUnzippedPackInfoFile(Context context,
                                               @NonNull FinAppInfo finAppInfo,
                                               Package pack) {
        if (pack == null) {
            return null;
        }
        File sourceDir = getOrCreateSourceDir(context, finAppInfo.getFinStoreConfig().getStoreName(),
                finAppInfo.getFrameworkVersion(),
                finAppInfo.getAppId());
        String unzippedInfoFileName = getUnzippedPackInfoFileName(pack, false);
        return new File(sourceDir, unzippedInfoFileName);
    }

    /**
     * Returns null for a null pack. Otherwise uses the SHA-256 form of the marker name, in the
     * same source folder as the MD5 marker.
     */
    private static File getSourcePackFile(Context context,
                                          @NonNull String storeName,
                                          @NonNull String frameworkVersion,
                                          @NonNull String appId,
                                          Package pack) {
        if (pack == null) {
            return null;
        }
        File sourceDir = getOrCreateSourceDir(context, storeName, frameworkVersion, appId);
        String unzippedInfoFileName = getUnzippedPackInfoFileName(pack, true);
        return new File(sourceDir, unzippedInfoFileName);
    }

    /**
     * A null getIndependent counts as not independent. For an independent pack "pages" with
     * checksum "abc" this gives "finUnZippedPackInfo.independent.pages.abc". A null checksum is
     * concatenated as the text "null".
     */
    public static String getUnzippedPackInfoFileName(Package pack, boolean isFtpkg) {
        String independentStr = Boolean.TRUE.equals(pack.getIndependent()) ? ".independent" : "";
        String checkSumStr;
        if (isFtpkg) {
            checkSumStr = pack.getFtpkgSha256();
        } else {
            checkSumStr = pack.getFileMd5();
        }
        return "finUnZippedPackInfo" + independentStr + "." + pack.getName() + "." + checkSumStr;
    }

    public static String getUnzippedFrameworkInfoFileName() {
        return "finUnZippedFrameworkInfo";
    }

    /**
     * Pulls store name, framework version and app id from finAppInfo and delegates to the overload
     * below.
     */
    public static Boolean createSourcePackFile(Context context, @NonNull FinAppInfo finAppInfo, Package pack) {
        return createSourcePackFile(context, finAppInfo.getFinStoreConfig().getStoreName(), finAppInfo.getFrameworkVersion(),
                finAppInfo.getAppId(),
                pack);
    }

    /**
     * Writes an empty marker file whose name records the pack's SHA-256. Returns false for a null
     * pack, when the marker already exists (createNewFile reports that as false), or on
     * IOException.
     */
    public static Boolean createSourcePackFile(Context context, @NonNull String storeName,
                                               @NonNull String frameworkVersion, @NonNull String appId, Package pack) {
        File file = getSourcePackFile(context, storeName, frameworkVersion, appId, pack);
        if (file == null) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True only when the SHA-256 marker written by createSourcePackFile is present; a null pack
     * gives false.
     */
    public static boolean hasSourcePackFile(Context context, @NonNull FinAppInfo finAppInfo, Package pack) {
        File file = getSourcePackFile(context,
                finAppInfo.getFinStoreConfig().getStoreName(), finAppInfo.getFrameworkVersion(), finAppInfo.getAppId(),
                pack);
        return file != null && file.exists();
    }

    /**
     * Uses the pack's filename when it has non-blank text; a null, empty or all-space filename
     * falls back to the pack name, e.g. "main" becomes "main.zip".
     */
    public static File getPackageZipFile(@NonNull Context context, @NonNull FinAppInfo finAppInfo, Package pack) {
        File dir = getAppDir(context, finAppInfo);
        String filename = pack.getFilename();
        if (filename == null || filename.trim().isEmpty()) {
            filename = pack.getName() + ".zip";
        }
        return new File(dir, filename);
    }

    /**
     * The name is always "<pack name>.ftpkg.z", in the same versioned app folder as the zip.
     */
    public static File getPackageFtpkgZFile(@NonNull Context context, @NonNull FinAppInfo finAppInfo, Package pack) {
        File dir = getAppDir(context, finAppInfo);
        String filename = pack.getName() + ".ftpkg.z";
        return new File(dir, filename);
    }

    /**
     * Resolves to archives/app/<appId>/<appType>/<appVersion>/<md5>, creating the whole chain. A
     * new version or md5 therefore gets a fresh folder.
     */
    public static File getAppDir(@NonNull Context context, @NonNull FinAppInfo finAppInfo) {
        return getOrCreateAppVersionDir(context, finAppInfo.getFinStoreConfig().getStoreName(), finAppInfo.getAppId(), finAppInfo.getAppType(), finAppInfo.getAppVersion(), finAppInfo.getMd5());
    }

    /**
     * This framework folder lives inside the js environment tree, not in archives/framework; it is
     * created if missing.
     */
    public static File getOrCreateFrameworkDir(Context context,
                                               @NonNull String storeName,
                                               @NonNull String frameworkVersion) {
        File frameworkDir = new File(getEnvironmentDirPath(context, storeName, frameworkVersion), "framework");
        if (!frameworkDir.exists() || !frameworkDir.isDirectory()) {
            frameworkDir.mkdirs();
        }
        return frameworkDir;
    }

    /**
     * Creates the framework folder but not "script" itself. Every script and html getter below
     * returns a file inside it.
     */
    public static File getScriptDir(Context context,
                                    @NonNull String storeName,
                                    @NonNull String frameworkVersion) {
        File frameworkDir = getOrCreateFrameworkDir(context, storeName, frameworkVersion);
        return new File(frameworkDir, "script");
    }

    public static File getGameAdaptFile(Context context,
                                        @NonNull String storeName,
                                        @NonNull String frameworkVersion) {
        return new File(getScriptDir(context, storeName, frameworkVersion), "game-adapt.js");
    }

    public static File getGameServiceFile(Context context,
                                          @NonNull String storeName,
                                          @NonNull String frameworkVersion) {
        return new File(getScriptDir(context, storeName, frameworkVersion), "game-service.js");
    }

    public static File getGameFrameHtmlFile(Context context,
                                            @NonNull String storeName,
                                            @NonNull String frameworkVersion) {
        return new File(getScriptDir(context, storeName, frameworkVersion), "game-frame.html");
    }

    public static File getServiceHtmlFile(Context context,
                                          @NonNull String storeName,
                                          @NonNull String frameworkVersion) {
        File scriptDir = getScriptDir(context, storeName, frameworkVersion);
        return new File(scriptDir, "service.html");
    }

    public static File getServiceJsFile(Context context,
                                        @NonNull String storeName,
                                        @NonNull String frameworkVersion) {
        File scriptDir = getScriptDir(context, storeName, frameworkVersion);
        return new File(scriptDir, "service.js");
    }

    /**
     * Returns the stream-load framework file, creating its parent directory if needed.
     */
    public static File getStreamLoadFrameworkFile(Context context,
                                                  @NonNull String storeName,
                                                  @NonNull String frameworkVersion) {
        // Only the parent folder is created, and any Throwable from that is logged and swallowed.
        // The File is returned whether or not it exists.
        String fileName = "streamload.ftpkg";
        String relativePath = "framework" + File.separator + fileName;
        File file = new File(getEnvironmentDirPath(context, storeName, frameworkVersion), relativePath);
        if (!file.exists()) {
            try {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            } catch (Throwable throwable) {
                FLog.e("StorageUtil", "getStreamLoadFrameworkFile failed", throwable);
            }
        }
        return file;
    }

    /**
     * Points into the same framework folder as getStreamLoadFrameworkFile but creates nothing.
     * Call that method first if the folder must exist.
     */
    public static String getStreamLoadDownloadingFilePath(Context context,
                                                          @NonNull String storeName,
                                                          @NonNull String frameworkVersion) {
        String name = "streamload_downloading.ftpkg";
        String frameworkDir = getEnvironmentDirPath(context, storeName, frameworkVersion) + "framework";
        return frameworkDir + File.separator + name;
    }

    /**
     * Creates the framework folder, then names the marker file from
     * getUnzippedFrameworkInfoFileName inside it.
     */
    public static File getUnzippedFrameworkInfoFile(Context context,
                                                    @NonNull String storeName,
                                                    @NonNull String frameworkVersion) {
        File frameworkDir = getOrCreateFrameworkDir(context, storeName, frameworkVersion);
        String unzippedInfoFileName = getUnzippedFrameworkInfoFileName();
        return new File(frameworkDir, unzippedInfoFileName);
    }

    /**
     * Only checks that the marker exists; the framework folder is created as a side effect.
     */
    public static boolean hasUnzippedFrameworkInfo(Context context,
                                                   @NonNull String storeName,
                                                   @NonNull String frameworkVersion) {
        File file = getUnzippedFrameworkInfoFile(context, storeName, frameworkVersion);
        return file.exists();
    }

    /**
     * Builds archives/app/<appId>/<appType>/<appVersion>/<md5>. A single mkdirs creates every
     * missing level, including archives/app.
     */
    public static File getOrCreateAppVersionDir(@NonNull Context context, @NonNull String storeName, @NonNull String appId, @NonNull String appType, @NonNull String appVersion, @NonNull String md5) {
        File appDir = new File(getOrCreateAppDir(context, storeName), appId);
        File typeDir = new File(appDir, appType);
        File versionDir = new File(typeDir, appVersion);
        File md5Dir = new File(versionDir, md5);
        if (!md5Dir.exists()) {
            md5Dir.mkdirs();
        }
        return md5Dir;
    }

    /**
     * Per-app folder inside one framework environment: js/environment-<v>/app/<appId>. It holds
     * the source folder and finAppUnZippedInfo.json.
     */
    public static File getOrCreateAppSubDir(Context context, @NonNull String storeName, @NonNull String frameworkVersion, String appId) {
        File dir = new File(getAppDirPath(context, storeName, frameworkVersion), appId);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Creates both the per-app folder and its "source" child; the marker and ftpkg files for packs
     * go here.
     */
    public static File getOrCreateSourceDir(Context context, @NonNull String storeName, @NonNull String frameworkVersion, String appId) {
        File appDir = getOrCreateAppSubDir(context, storeName, frameworkVersion, appId);
        File dir = new File(appDir, "source");
        if (!dir.exists() || !dir.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    private static File getOrCreateAppDir(Context context, @NonNull String storeName) {
        File dir = new File(getArchivesDirPath(context, storeName) + "app" + File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Shares its archives/app root with getOrCreateAppVersionDir but stops at the appId level.
     */
    public static File getOrCreateArchivedAppDir(Context context, @NonNull String storeName, String appId) {
        File dir = new File(getOrCreateAppDir(context, storeName), appId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Creates only the parent folder (archives/framework); the archive file itself is left to the
     * caller.
     */
    public static File getOrCreateFrameworkArchiveFile(Context context,
                                                       @NonNull String storeName,
                                                       String frameworkVersion,
                                                       Integer majorVersion,
                                                       Boolean isFtpkg) {
        File file = new File(getFrameworkArchivePath(context, storeName, frameworkVersion, majorVersion, isFtpkg));
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * Named "temp", separate from the "tmp" folder of getFinAppletTempDir, both directly under the
     * product root.
     */
    public static File getOrCreateTempDir(Context context) {
        File dir = new File(getAppletRootDirPath(context), "temp");
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * isFtpkg is unboxed, so it must not be null. For "2.1.0" with majorVersion 3 and isFtpkg true
     * the name is "framework-2.1.0-3.ftpkg.z". A majorVersion of -1 is clamped to give
     * "framework-2.1.0-0.zip", and null gives "framework-2.1.0.zip".
     */
    public static String getFrameworkArchivePath(Context context, @NonNull String storeName, String frameworkVersion, Integer majorVersion, Boolean isFtpkg) {
        String fileSurffix = isFtpkg ? ".ftpkg.z" : ".zip";
        String fileName = "framework-" + frameworkVersion + fileSurffix;
        if (majorVersion != null) {
            fileName = "framework-" + frameworkVersion + "-" + Math.max(majorVersion, 0) + fileSurffix;
        }
        return getArchivesDirPath(context, storeName) + "framework" + File.separator + fileName;
    }

    /**
     * Deletes every candidate from getTempDirs through FileCopier.deleteFile; candidates are not
     * checked for existence first.
     */
    public static void clearTempFiles(Context context, @NonNull String storeName, String appId) {
        List<File> tempDirs = getTempDirs(context, storeName, appId);
        for (File tempDir : tempDirs) {
            FileCopier.deleteFile(tempDir.getAbsolutePath());
        }
    }

    /**
     * Lists the store's js folder and returns an empty list when it is missing or empty. An entry
     * like environment-2.1.0 maps to environment-2.1.0/app/<appId>/temp, and the js/app entry maps
     * to app/<appId>/temp. Every entry is mapped, whether a file or a folder, and no candidate is
     * checked for existence.
     */
    public static List<File> getTempDirs(Context context, @NonNull String storeName, String appId) {
        File dir = new File(getJsDirPath(context, storeName));
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return Collections.emptyList();
        }

        List<File> finAppletFiles = new ArrayList<>();
        for (File file : files) {
            // Compares against a literal "/app", so it matches the js/app folder on a
            // slash-separated file system.
            if (!file.getAbsolutePath().endsWith("/app")) {
                file = new File(file, "app");
            }
            file = new File(file, appId);
            finAppletFiles.add(new File(file, "temp"));
        }
        return finAppletFiles;
    }

    public static boolean hasUnzippedPackInfo(Context context, @NonNull FinAppInfo finAppInfo, Package pack) {
        File file = getUnzippedPackInfoFile(context, finAppInfo, pack);
        return file != null && file.exists();
    }

    /**
     * Always creates the session folder, then names the file after the category, e.g. "network"
     * gives ".../network.trace".
     */
    public static String getAppletTraceFilePath(@NonNull Context context,
                                                @NonNull String storeName,
                                                @NonNull String appId,
                                                String sessionId,
                                                @NonNull String nativeTraceCategory) {
        String path = getAppletTracePath(context, storeName, appId, sessionId, true);
        return path + nativeTraceCategory + ".trace";
    }

    /**
     * Builds filesDir/applet_trace/<store>/<appId>/<session>/. A null or empty sessionId uses
     * "finapplet_default_user"; any other is passed through ApiServerUtils.encode first. Folders
     * are created only when ensurePathExist is true.
     */
    public static String getAppletTracePath(@NonNull Context context, @NonNull String storeName, @NonNull String appId, String sessionId, boolean ensurePathExist) {
        String applet_trace = context.getFilesDir().getAbsolutePath() + File.separator + "applet_trace" + File.separator + storeName + File.separator + appId + File.separator;
        sessionId = sessionId == null || sessionId.isEmpty() ? "finapplet_default_user" : ApiServerUtils.encode(sessionId);
        String appletTraceFilePath = applet_trace + sessionId + File.separator;
        if (ensurePathExist) {
            File dir = new File(appletTraceFilePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return appletTraceFilePath;
    }

    /**
     * Returns null when the JSON file is missing, blank or not valid JSON. An I/O error while
     * reading is not caught here and reaches the caller. The per-app folder is created as a side
     * effect.
     */
    public static FinAppUnzippedInfo readFinAppUnzippedInfo(@NonNull Context context,
                                                            @NonNull String storeName,
                                                            @NonNull String frameworkVersion,
                                                            @NonNull String appId) {
        File dir = getOrCreateAppSubDir(context, storeName, frameworkVersion, appId);
        File file = new File(dir, "finAppUnZippedInfo.json");
        if (!file.exists()) {
            return null;
        }

        String json = FilesKt.readText(file, Charsets.UTF_8);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            Gson gson = CommonKt.getGSon();
            FinAppUnzippedInfo info = gson.fromJson(json, FinAppUnzippedInfo.class);
            return info;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites the whole file with the Gson form that readFinAppUnzippedInfo reads back. Any
     * exception, including folder creation, is logged and swallowed.
     */
    public static void writeFinAppUnzippedInfo(@NonNull Context context,
                                               @NonNull String storeName,
                                               @NonNull String frameworkVersion,
                                               @NonNull String appId,
                                               @NonNull FinAppUnzippedInfo finAppUnzippedInfo) {
        try {
            File dir = getOrCreateAppSubDir(context, storeName, frameworkVersion, appId);
            File f = new File(dir, "finAppUnZippedInfo.json");
            FilesKt.writeText(f, CommonKt.getGSon().toJson(finAppUnzippedInfo), Charsets.UTF_8);
        } catch (Exception e) {
            FLog.e("StorageUtil", "writeFinAppUnzippedInfoToFile failed", e);
        }
    }

    /**
     * In the applet process it reads the FinAppEnv config without a null check; elsewhere a
     * missing client config counts as empty. An empty result falls back to "finapplet". The value
     * names the root folder, so changing it moves every stored file.
     */
    public static String getProductIdentification2() {
        String productIdentification;
        if (FinAppEnv.INSTANCE.isAppletProcess()) {
            productIdentification = FinAppEnv.INSTANCE.getFinAppConfig().getProductIdentification();
        } else {
            FinAppConfig finAppConfig = FinAppClient.INSTANCE.getFinAppConfig();
            if (finAppConfig != null) {
                productIdentification = finAppConfig.getProductIdentification();
            } else {
                productIdentification = "";
            }
        }
        if (!TextUtils.isEmpty(productIdentification)) {
            return productIdentification;
        }
        return "finapplet";
    }
}
