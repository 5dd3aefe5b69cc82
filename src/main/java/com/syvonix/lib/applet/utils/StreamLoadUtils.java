/*
 * Serves mini-app and framework files that live inside packed archives read through
 * StreamPackReader, as bytes, WebResourceResponse objects or files extracted to disk. Incoming
 * URLs are cut to archive-relative paths by removing the AppConfig source or framework base path.
 * When the app has subpackages, SubPackageManager picks the archive by path and falls back to the
 * main package; otherwise the single full-package archive is used. If that archive misses, each
 * package listed in FinAppInfo is tried in turn. Framework files come from one archive chosen by
 * store name and framework version.
 */
package com.syvonix.lib.applet.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.syvonix.finclip.sdkcore.manager.FinClipSDKCoreManager;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.main.host.Host;
import com.syvonix.lib.applet.modules.log.FLog;
import com.syvonix.lib.applet.packaging.subpackage.SubPackageManager;
import com.syvonix.lib.applet.rest.model.Package;
import com.syvonix.lib.applet.streamload.pack.StreamPackReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;

public class StreamLoadUtils {

    private static final String TAG = "StreamLoadUtil";

    /**
     * The base path is taken without a trailing separator because readSourceBytes appends
     * File.separator itself when it builds archive names.
     */
    public static WebResourceResponse loadSourceResponse(Host host, String url, AppConfig appConfig) {
        String basePath = appConfig.getMiniAppSourcePathWithoutSeparator(host.getActivity());
        byte[] bytes = readSourceBytes(host, url, basePath);
        if (bytes != null) {
            return buildResponse(bytes, MimeTypeUtils.getMimeType(url));
        } else {
            FLog.e(TAG, "return null when loading url: " + url);
            return null;
        }
    }

    public static WebResourceResponse loadFrameworkResponse(Context context, String url, AppConfig appConfig) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String basePath = appConfig.getFrameworkDir(context).getAbsolutePath();
        int len = basePath.length();
        String relativePath = url.substring(url.indexOf(basePath) + 1 + len);
        File file = appConfig.getStreamLoadFrameworkFile(context);
        byte[] bytes = StreamPackReader.readFile(StreamPackReader.open(file.getAbsolutePath()), relativePath);
        if (bytes != null) {
            return buildResponse(bytes, MimeTypeUtils.getMimeType(relativePath));
        } else {
            FLog.e(TAG, "return null when loading url: " + url);
            return null;
        }
    }

    /**
     * Maps a URL to its pending-file location, using the part after the first occurrence of the
     * source path, or the whole URL when the path is absent.
     */
    public static File getPendingSourceFile(Context context, String url, AppConfig appConfig) {
        String basePath = appConfig.getMiniAppSourcePath(context);
        if (url.contains(basePath)) {
            int index = url.indexOf(basePath);
            String relativePath = url.substring(index + basePath.length());
            return appConfig.getMiniAppSourcePendingFile(context, relativePath);
        } else {
            return appConfig.getMiniAppSourcePendingFile(context, url);
        }
    }

    public static byte[] readSourceBytes(Host host, String url, String basePath) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Cuts at the last occurrence of basePath, while the other methods cut at the first
        // occurrence.
        String path = url.contains(basePath) ? url.substring(url.lastIndexOf(basePath) + basePath.length()) : url;
        SubPackageManager subPkgManager = host.getRuntime().packageManager;
        String packagePath;
        if (subPkgManager.hasSubPackages()) {
            Package pkg;
            // Service scripts are named after their subpackage. "/sub1_appservice.app.js" gives
            // the package name "sub1", and the path becomes "appservice.app.js" inside that
            // archive.
            if (url.endsWith("appservice.app.js")) {
                pkg = subPkgManager.getPackageByName(path.replace("_appservice.app.js", "").replace("/", ""));
                path = path.replace(path.replace("_appservice.app.js", "") + "_", "");
            } else {
                pkg = subPkgManager.getPackageByPath(path);
                if (pkg == null) {
                    // Paths that no subpackage claims are looked up in the main package.
                    pkg = subPkgManager.getMainPackage();
                }
            }
            packagePath = basePath + File.separator + pkg.getName() + StorageUtil.ftpkgFileSuffix;
        } else {
            packagePath = host.getAppConfig().getMiniAppFullPackageStreamLoadSourcePath(host.getActivity());
        }
        byte[] bytes = StreamPackReader.readFile(StreamPackReader.open(packagePath), path);
        // The fallback searches every listed package, including the one already tried, and stops
        // at the first hit.
        if (bytes == null) {
            // 主包没有，再到分包找下
            List<Package> packages = host.getFinAppInfo().getPackages();
            if (packages != null) {
                for (Package p : packages) {
                    String targetFilePath = basePath + File.separator + p.getName() + StorageUtil.ftpkgFileSuffix;
                    bytes = StreamPackReader.readFile(StreamPackReader.open(targetFilePath), path);
                    if (bytes != null) {
                        break;
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * Lookup order is: a pending file already on disk, then fresh extraction from the archives,
     * then the URL itself treated as a plain file path.
     */
    public static File getSourceFile(Host host, String url) {
        AppConfig appConfig = host.getAppConfig();
        File file = getPendingSourceFile(host.getActivity(), url, appConfig);
        if (file.exists()) {
            return file;
        }
        File f = getPendingFile(host, url, appConfig);
        return f != null && f.exists() ? f : new File(url);
    }

    private static File getPendingFile(Host host, String url, AppConfig appConfig) {
        FragmentActivity activity = host.getActivity();
        String basePath = appConfig.getMiniAppSourcePath(activity);
        int len = basePath.length();
        String relativePath;
        if (url.contains(basePath)) {
            relativePath = url.substring(url.indexOf(basePath) + len);
        } else {
            relativePath = url;
        }
        SubPackageManager subPkgManager = host.getRuntime().packageManager;
        String targetFilePath;
        if (subPkgManager.hasSubPackages()) {
            Package pkg = subPkgManager.getPackageByPath(relativePath);
            if (pkg == null) {
                pkg = subPkgManager.getMainPackage();
            }
            // Unlike readSourceBytes, no File.separator is inserted here, because the base comes
            // straight from getMiniAppSourcePath.
            targetFilePath = basePath + pkg.getName() + StorageUtil.ftpkgFileSuffix;
        } else {
            targetFilePath = appConfig.getMiniAppFullPackageStreamLoadSourcePath(activity);
        }

        // Extraction writes into the same pending-file location that getPendingSourceFile checks,
        // so later calls find it on disk.
        File file = appConfig.getMiniAppSourcePendingFile(activity, relativePath);
        String path = file.getAbsolutePath();
        int ret = StreamPackReader.extractFile(StreamPackReader.open(targetFilePath), relativePath, path);
        // A return code of 0 from extractFile is the only case treated as success.
        if (ret == 0) {
            return new File(path);
        }
        // 主包里没有，再到分包里边去找
        List<Package> packages = host.getFinAppInfo().getPackages();
        if (packages != null) {
            for (Package pkg : packages) {
                targetFilePath = basePath + pkg.getName() + StorageUtil.ftpkgFileSuffix;
                ret = StreamPackReader.extractFile(StreamPackReader.open(targetFilePath), relativePath, path);
                if (ret == 0) {
                    return new File(path);
                }
            }
        }
        // Null tells getSourceFile to fall back to new File(url).
        return null;
    }


    /**
     * A null byte array is logged and gives null.
     */
    private static WebResourceResponse buildResponse(byte[] bytes, String mime) {
        if (bytes == null) {
            FLog.e(TAG, "file is not exists");
            return null;
        }
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            // UTF-8 is declared whatever the MIME type is; the headers allow any origin and turn
            // off caching.
            WebResourceResponse webResourceResponse = new WebResourceResponse(mime, "UTF-8", inputStream);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Access-Control-Allow-Headers", "Content-Type");
            headers.put("Cache-Control", "no-store, no-cache");
            webResourceResponse.setResponseHeaders(headers);
            return webResourceResponse;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    //if main package error,return null
    @Nullable
    public static String getSourceBasePath(Host host, String url) {
        // Returns the path of the archive that holds url, not a directory, chosen the same way as
        // in getPendingFile.
        FragmentActivity activity = host.getActivity();
        String basePath;
        SubPackageManager subPkgManager = host.getRuntime().packageManager;
        if (subPkgManager.hasSubPackages()) {
            Package pkg = subPkgManager.getPackageByPath(url);
            if (pkg == null) {
                pkg = subPkgManager.getMainPackage();
                if (pkg == null) {
                    return null;
                }
            }
            basePath = host.getAppConfig().getMiniAppSourcePath(activity) + pkg.getName() + StorageUtil.ftpkgFileSuffix;
        } else {
            basePath = host.getAppConfig().getMiniAppFullPackageStreamLoadSourcePath(activity);
        }
        return basePath;
    }

    public static String stripSourcePath(Context context, String url, AppConfig appConfig) {
        String basePath = appConfig.getMiniAppSourcePath(context);
        int len = basePath.length();
        if (url.contains(basePath)) {
            return url.substring(url.indexOf(basePath) + len);
        }
        return url;
    }

    public static String resolvePath(Host host, String url) {
        String relativePath = stripSourcePath(host.getActivity(), url, host.getAppConfig());
        // The stripped path is used both to pick the archive and as the lookup key inside it.
        return StreamPackReader.resolve(StreamPackReader.open(getSourceBasePath(host, relativePath)), relativePath);
    }

    /**
     * @param relativePath 包内的相对路径
     */
    public static File getPackageFile(Context context, String relativePath, AppConfig appConfig, Package pkg) {
        // An already-extracted copy under basePath + package name + relativePath is reused;
        // otherwise it is extracted to that same path.
        String basePath = appConfig.getMiniAppSourcePath(context);
        String targetFilePath = basePath + pkg.getName() + File.separator + relativePath;
        File file = new File(targetFilePath);
        if (file.exists()) {
            return file;
        } else {
            return fetchPackageFile(context, relativePath, targetFilePath, appConfig, pkg);
        }
    }

    private static File fetchPackageFile(Context context, String relativePath, String targetFilePath, AppConfig appConfig, Package pkg) {
        String basePath = appConfig.getMiniAppSourcePath(context);
        // Reads from the package's own archive only; unlike getPendingFile, there is no search
        // across other packages, so a miss gives null.
        String archivePath = basePath + pkg.getName() + StorageUtil.ftpkgFileSuffix;
        int ret = StreamPackReader.extractFile(StreamPackReader.open(archivePath), relativePath, targetFilePath);
        if (ret == 0) {
            return new File(targetFilePath);
        }
        return null;
    }

    public static boolean hasFrameworkFile(FinAppInfo finAppInfo, Context context) {
        final String storeName = finAppInfo.getFinStoreConfig().getStoreName();
        final String frameworkVersion = finAppInfo.getFrameworkVersion();
        File frameworkFile = StorageUtil.getStreamLoadFrameworkFile(context, storeName, frameworkVersion);
        // An empty archive file counts as absent.
        return frameworkFile.exists() && frameworkFile.length() > 0;
    }

    public static boolean isFrameworkFile(FinAppInfo finAppInfo, Context context, String relativePath) {
        final String storeName = finAppInfo.getFinStoreConfig().getStoreName();
        final String frameworkVersion = finAppInfo.getFrameworkVersion();
        File frameworkFile = StorageUtil.getStreamLoadFrameworkFile(context, storeName, frameworkVersion);
        boolean exist = frameworkFile.exists() && frameworkFile.length() > 0;
        if (exist) {
            FinClipSDKCoreManager.fc_pack_stat fc_pack_stat = StreamPackReader.stat(StreamPackReader.open(frameworkFile.getAbsolutePath()), relativePath);
            if (fc_pack_stat != null) {
                // True only for a regular file entry; directories and entries missing from the
                // archive give false.
                return fc_pack_stat.isFile();
            }
        }
        return false;
    }

    public static byte[] readFrameworkBytes(Context context, FinAppInfo finAppInfo, String relativePath) {
        final String storeName = finAppInfo.getFinStoreConfig().getStoreName();
        final String frameworkVersion = finAppInfo.getFrameworkVersion();
        File frameworkFile = StorageUtil.getStreamLoadFrameworkFile(context, storeName, frameworkVersion);
        if (frameworkFile.exists() && frameworkFile.length() > 0) {
            return StreamPackReader.readFile(StreamPackReader.open(frameworkFile.getAbsolutePath()), relativePath);
        }
        // Null when the framework archive is missing or empty, or when the entry is not found by
        // readFile.
        return null;
    }
}
