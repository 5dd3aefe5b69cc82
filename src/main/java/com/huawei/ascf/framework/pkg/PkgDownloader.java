/*
 * Downloads package files into a folder under the app cache and returns their local paths, with an
 * empty string marking failure. getDownloadPath and getSubpackagePath choose the URL and hash, and
 * downloadFromUrl and downloadPkg fetch through FileDownloader. A .hapz or .hspz download is
 * zstd-decompressed to the downloaded path with .hap or .hsp appended. The first download in the
 * process also starts a one-time background purge of cached files older than that moment, using
 * the shared static lastCleanTime. A separate warm-up, started by startWarmUp, runs a signature
 * check once in the background with data read from ascf_warn_sign_data.json.
 */
package com.huawei.ascf.framework.pkg;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ascf.common.hapsigntool.Verify;
import com.huawei.ascf.common.hapsigntool.codesigning.utils.CmsUtils;
import com.huawei.ascf.common.http.download.FileDownloader;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.PathUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.ZipUtil;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.config.SubpackageInfo;
import com.huawei.fastapp.DataDecoder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 库包下载类
 *
 */
public class PkgDownloader {
    /**
     * 首次调度缓存清理的时间
     */
    private static volatile long lastCleanTime;

    /**
     * Maps a compressed URL suffix to the suffix appended to the unpacked file; a URL that matches
     * neither key is downloaded as is. Example: a ".hapz" URL saved to p is unpacked to p +
     * ".hap".
     */
    private static final Map<String, String> compressSuffixMap = new HashMap<String, String>() {
        {
            put(".hapz", ".hap");
            put(".hspz", ".hsp");
        }
    };
    /**
     * Set by the first warmUp call, so the signature warm-up is queued at most once per process,
     * however often or from however many threads startWarmUp runs.
     */
    private static final AtomicBoolean warmUpStarted = new AtomicBoolean(false);

    /**
     * 下载库包，压缩包下载后解压
     *
     * @param context 上下文
     * @param pkgUrl  库包路径
     * @param headSha Sha256 校验值
     * @return 库包路径
     */
    public static String downloadPkg(Context context, String pkgUrl, String headSha) {
        // Any exception, including a null pkgUrl failing in endsWith, is logged and turned into an
        // empty string. The finally block closes the trace stage on both the success and the
        // failure path.
        try {
            LaunchTraceUtil.recordEvent("DownloadPkg");
            String saveDir = getDownloadCacheDir(context);
            isSignVerified();
            // Cleanup is scheduled before the download, so a file written by this call normally
            // has a later modification time than lastCleanTime and is kept by the purge.
            scheduleCacheCleanup(saveDir);
            for (Map.Entry<String, String> entry : compressSuffixMap.entrySet()) {
                String compressSuffix = entry.getKey();
                String targetSuffix = entry.getValue();
                if (!pkgUrl.endsWith(compressSuffix)) {
                    continue;
                }
                String cmpPkgPath = FileDownloader.downloadFile(saveDir, pkgUrl, headSha);
                String pkgPath = cmpPkgPath + targetSuffix;
                // If decompression fails, the compressed download is not returned as a fallback;
                // the caller gets an empty string.
                boolean isUnzip = ZipUtil.decompressZstd(cmpPkgPath, pkgPath);
                if (isUnzip) {
                    return pkgPath;
                }
                return "";
            }
            // No compressed suffix matched, so the path of the raw download is returned.
            return FileDownloader.downloadFile(saveDir, pkgUrl, headSha);
        } catch (Exception e) {
            AscfTrace.e("PkgDownloader", "download failed! " + e.getMessage());
            return "";
        } finally {
            LaunchTraceUtil.recordStage("DownloadPkg");
        }
    }

    /**
     * 库包安装预热
     */
    private static void warmUp() {
        // getAndSet checks and marks in one atomic step, so two racing callers cannot both queue
        // verifySignData.
        if (warmUpStarted.getAndSet(true)) {
            return;
        }
        ThreadUtil.execute(PkgDownloader::verifySignData);
    }

    private static boolean isSignVerified() {
        return Verify.a();
    }

    /**
     * getSubpackagePath uses this to accept an unpacked subpackage only when it is an existing
     * archive with a module.json entry. An empty path from a failed download gives false.
     */
    private static boolean hasModuleJson(String zipFilePath) {
        if (TextUtils.isEmpty(zipFilePath)) {
            return false;
        }
        File file = new File(zipFilePath);
        if (!file.exists()) {
            return false;
        }
        return ZipUtil.hasZipEntry(zipFilePath, "module.json");
    }

    /**
     * Creates the folder under the app cache directory if it is absent and returns its canonical
     * path, or an empty string if resolving the path throws.
     */
    public static String getDownloadCacheDir(Context context) {
        final String rpkDirName = "ascfDownloadAndInstall";
        File cacheFile = new File(context.getCacheDir(), rpkDirName);

        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }

        try {
            return cacheFile.getCanonicalPath();
        } catch (IOException e) {
            AscfTrace.w("PkgDownloader", "getDownloadCacheDirPath fail");
        }
        return "";
    }

    /**
     * 启动预热，必要时延迟启动
     *
     * @param url 地址
     */
    public static void startWarmUp(String url) {
        if (StorageUtil.isPkgInstalled(url)) {
            AscfTrace.i("PkgDownloader", "delay warnUp");
            ThreadUtil.executeDelayed(() -> warmUp(), 3000);
        } else {
            warmUp();
        }
    }

    private static void verifySignData() {
        AscfTrace.i("PkgDownloader", "warnUp verifySignData start");
        if (isSignVerified()) {
            AscfTrace.i("PkgDownloader", "verifySignData already exec before");
            return;
        }

        Context context = AscfFramework.getContext();
        JSONObject obj = JsonUtil.readJsonFile(context, "ascf_warn_sign_data.json");
        String unsignedDataDigest = JsonUtil.getObjectString(obj, "unsignedDataDigest", null);
        String signedData = JsonUtil.getObjectString(obj, "signedData", null);
        // Both fields are needed; if either one is missing, warm-up ends with only a warning.
        if (StringUtils.isEmpty(unsignedDataDigest) || StringUtils.isEmpty(signedData)) {
            AscfTrace.w("PkgDownloader", "can not find data");
            return;
        }

        // Both values are decoded before verification. Any Throwable, not only Exception, is
        // caught, so a failure in this background task only logs a warning.
        try {
            boolean result = CmsUtils.verifySignDataWithUnsignedDataDigest(DataDecoder.decode(unsignedDataDigest),
                    DataDecoder.decode(signedData));
            AscfTrace.i("PkgDownloader", "warnUp verifySignData result: " + result);
        } catch (Throwable e) {
            AscfTrace.w("PkgDownloader", "warnUp verifySignData fail");
        }
    }

    /**
     * 首次下载时调度清理早于当前时间的缓存文件
     *
     * @param saveDir 缓存文件所在目录
     */
    private static synchronized void scheduleCacheCleanup(String saveDir) {
        // The method is synchronized, so checking and setting lastCleanTime happen together. Only
        // the first caller schedules the purge, and later calls see a nonzero time and return.
        if (lastCleanTime > 0) {
            return;
        }

        AscfTrace.i("PkgDownloader", "dealCacheOldFile");
        lastCleanTime = System.currentTimeMillis();
        ThreadUtil.execute(() -> cleanOldCacheFiles(saveDir));
    }

    private static void cleanOldCacheFiles(String saveDir) {
        try {
            AscfTrace.i("PkgDownloader", "dealCacheOldFile start");
            // Uses the time captured when the purge was scheduled, so only files last modified
            // before the first download call are removed.
            deleteFilesOlderThan(saveDir, lastCleanTime);
            AscfTrace.i("PkgDownloader", "dealCacheOldFile end");
        } catch (Exception e) {
            AscfTrace.w("PkgDownloader", "dealCacheOldFile exception");
        }
    }

    /**
     * Not recursive: only regular files directly inside dirPath are checked. The test is strictly
     * less-than, so with timeStamp 1000 a file modified at 999 is deleted and one modified at 1000
     * is kept.
     */
    public static void deleteFilesOlderThan(String dirPath, long timeStamp) {
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] children = dir.listFiles();
        if (children == null || children.length == 0) {
            return;
        }

        for (File file : children) {
            // 忽略子文件夹
            if (file == null || !file.isFile()) {
                continue;
            }

            // 删除早于指定时间的文件
            long lastModified = file.lastModified();
            if (lastModified < timeStamp) {
                file.delete();
            }
        }
    }

    /**
     * 获取下载读取地址
     *
     * @param pkgInfo  PkgInfo
     * @param startUrl 下载链接
     * @return 下载地址
     */
    public static String getDownloadPath(PkgInfo pkgInfo, String startUrl) {
        // With no start URL, the package info decides: the compressed URL and its hash are
        // preferred, otherwise the plain download URL and sha256 are used. A network start URL is
        // downloaded without a hash, and a local URL is resolved to an existing file instead of
        // being downloaded.
        if (TextUtils.isEmpty(startUrl)) {
            if (!TextUtils.isEmpty(pkgInfo.getCompressPackageUrl())) {
                return downloadFromUrl(pkgInfo.getCompressPackageUrl(), pkgInfo.getCompressSha256());
            }
            return downloadFromUrl(pkgInfo.getDownloadUrl(), pkgInfo.getSha256());
        }

        if (PathUtil.isNetworkUrl(startUrl)) {
            return downloadFromUrl(startUrl, (String) null);
        }

        if (PathUtil.isLocalUrl(startUrl)) {
            return getLocalFilePath(startUrl);
        }
        AscfTrace.e("PkgDownloader", "start url is not valid");
        return "";
    }

    private static String getLocalFilePath(String startUrl) {
        if (TextUtils.isEmpty(startUrl)) {
            return "";
        }
        String startUrlPath = Uri.parse(startUrl).getPath();
        AscfTrace.d("PkgDownloader", "downloadAndInstall path " + startUrlPath);
        if (TextUtils.isEmpty(startUrlPath)) {
            return "";
        }
        File appFile = new File(startUrlPath);
        if (!appFile.exists()) {
            return "";
        }
        try {
            return appFile.getCanonicalPath();
        } catch (IOException e) {
            AscfTrace.e("PkgDownloader", "get file path fail", e);
            return "";
        }
    }

    /**
     * An empty URL is rejected before any download or cache cleanup is triggered.
     */
    private static String downloadFromUrl(String startUrl, String cmpPkgHash) {
        if (TextUtils.isEmpty(startUrl)) {
            AscfTrace.e("PkgDownloader", "url is null");
            return "";
        }

        return PkgDownloader.downloadPkg(AscfFramework.getContext(), startUrl, cmpPkgHash);
    }

    /**
     * 获取子包路径
     *
     * @param pkgInfo 主包对应的Pkginfo
     * @param subPath 子包名称
     * @return 子包路径
     */
    public static String getSubpackagePath(PkgInfo pkgInfo, String subPath) {
        Context context = AscfFramework.getContext();
        List<SubpackageInfo> subList = pkgInfo.getSubpackageInfoList();
        // Takes the first subpackage whose name equals subPath exactly; later entries with the
        // same name are ignored.
        Optional<SubpackageInfo> target = subList.stream()
                .filter(subpackage -> matchesSubpackage(subPath, subpackage))
                .findFirst();
        if (!target.isPresent()) {
            PkgLogger.logError("PkgDownloader", "can not find subPkg: " + subPath);
            return "";
        }
        SubpackageInfo subpackageInfo = target.get();
        String cmpPkgUrl = subpackageInfo.getCompressPackageUrl();
        // The compressed copy is used only if it downloaded, unpacked and contains module.json.
        // Otherwise the plain package is fetched with its own hash, so a bad compressed copy costs
        // a second download rather than a failure.
        if (!TextUtils.isEmpty(cmpPkgUrl)) {
            // 尝试使用zstd压缩包
            String cmpPkgPath = downloadPkg(context, cmpPkgUrl, subpackageInfo.getCompressSha256());
            if (hasModuleJson(cmpPkgPath)) {
                PkgLogger.logInfo("PkgDownloader", "subPkg use zstd");
                return cmpPkgPath;
            }
        }
        return downloadPkg(context, subpackageInfo.getUrl(), subpackageInfo.getHash());
    }

    private static boolean matchesSubpackage(String subPath, SubpackageInfo subpackage) {
        return subPath.equals(subpackage.getName());
    }
}
