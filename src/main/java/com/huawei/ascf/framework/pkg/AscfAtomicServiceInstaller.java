/*
 * Installs downloaded atomic-service packages by verifying their signature and then unpacking
 * selected resources into a per-app, per-version storage directory. Main packages go through
 * installHap or installFromDownload, and sub-packages go through installHsp. Plain or nested
 * archives go through installApp or installZip, which share installAppOrZip and processNestedZip
 * to pull inner hap and hsp files out of an outer zip. A main-package signature check records the
 * signer's fingerprint and app identifier on the PkgInfo, and later sub-package checks compare
 * against that. Failures are logged and returned as false.
 */
package com.huawei.ascf.framework.pkg;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.hapsigntool.Verify;
import com.huawei.ascf.common.hapsigntool.hap.verify.VerifyInfo;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.ZipItem;
import com.huawei.ascf.common.utils.ZipUtil;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.hianalytics.bean.StartupActionBean;
import com.huawei.ascf.framework.control.hianalytics.startrate.AppStartRate;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.manager.PkgManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * hap/hsp package installer
 *
 */
public class AscfAtomicServiceInstaller {
    private static final String TAG = "AscfAtomicServiceInstaller";
    /**
     * Archive folder passed to ZipUtil.extractFolderFromZip as the subtree copied into the install
     * directory.
     */
    private static final String RESOURCE_RAWFILE = "resources/rawfile/";

    public static boolean installHap(AppConfig config, PkgInfo pkgInfo, String fileName) {
        PkgLogger.logInfo(TAG, "installHap");
        if (config == null || pkgInfo == null) {
            AscfTrace.e(TAG, "installHap invalid param");
            return false;
        }
        // An empty path means no local package file exists, and this case is tagged as a download
        // error.
        String hapPath = PkgDownloader.getDownloadPath(pkgInfo, fileName);
        if (TextUtils.isEmpty(hapPath)) {
            PkgLogger.logError(TAG, "can not get pkg file");
            AppInstanceManager.updateErrorType("pkgDownloadErrorType");
            return false;
        }
        //校验签名
        if (checkSignature(pkgInfo, hapPath, false)) {
            AppInstanceManager.updateErrorType("pkgVerifySignErrorType");
            PkgLogger.reportLoadFailure(TAG, "installHap verify sign fail", 3001);
            return false;
        }
        // Installation is bracketed by its own trace event and stage, so its duration is recorded
        // separately from verification.
        LaunchTraceUtil.recordEvent("InstallPkg");
        boolean result = installHapFromPkg(config, hapPath, pkgInfo);
        LaunchTraceUtil.recordStage("InstallPkg");
        return result;
    }

    private static boolean installHapFromPkg(AppConfig config, String hapPath, PkgInfo pkgInfo) {
        //hap校验成功后，解析module.json获取client_id和包名
        String content = ZipUtil.readFileContentFromZip(hapPath, "module.json");
        JSONObject json = JsonUtil.parseJsonSafe(content, null);
        String bundleName = getBundleName(json);
        String clientId = getClientId(json);
        int versionCode = getHapVersionCode(json);
        config.setClientId(clientId);
        PkgLogger.logInfo(TAG, "parse module.json, client_id: " + clientId + ", packageName: "
            + bundleName + ", versionCode: " + versionCode);
        //解压
        String rootPath = null;
        try {
            rootPath = getInstallRootPath(pkgInfo);
        } catch (IOException ex) {
            PkgLogger.logError(TAG, "get install root path fail");
            return false;
        }
        // The same root serves both as the rawfile destination and as the base for the __ascf side
        // directory written by the callback.
        return extractResources(hapPath, rootPath, rootPath);
    }

    // 获取当前pkg的安装根路径
    @NonNull
    private static String getInstallRootPath(PkgInfo pkgInfo) throws IOException {
        return StorageUtil.getVersionDir(AscfFramework.getContext(), pkgInfo.getAscfAppId(),
            pkgInfo.getCurrentVersionCode(), PkgManager.getPkgType(pkgInfo)).getCanonicalPath();
    }

    private static boolean extractResources(String hapPath, String saveFolder, String tmpDir) {
        // 1. 提取 resources/rawfile/ 目录到指定目录
        // 2. 提取 module.json 和 resources.index 文件到指定目录
        // 3. 提取 resources/base
        return ZipUtil.extractFolderFromZip(hapPath, RESOURCE_RAWFILE, saveFolder, new IResult<ZipItem>() {
            @Override
            public void onResult(ZipItem zipItem) {
                ZipEntry zipEntry = zipItem.getEntry();
                ZipFile zipFile = zipItem.getZipFile();
                // The entry name and each literal it is compared with go through the same
                // normalization, so the comparisons are like for like.
                String entryName = ZipUtil.normalizeEntryName(zipEntry.getName());
                if (!zipEntry.isDirectory() && (entryName.equals(ZipUtil.normalizeEntryName("module.json"))
                        || entryName.equals(ZipUtil.normalizeEntryName("resources.index")))) {
                    // getName drops any folder part, so each of the two files lands directly in
                    // __ascf; directory entries are excluded by the isDirectory test.
                    File tmpFile = new File(FileUtil.createDirectory(tmpDir + "/__ascf"),
                        new File(entryName).getName());
                    ZipUtil.unzipEntry(zipEntry, tmpFile, zipFile);
                }
                // resources/base
                if (entryName.startsWith(ZipUtil.normalizeEntryName("resources/base"))) {
                    // Cutting the prefix from resources/base/media/icon.png leaves
                    // /media/icon.png, which new File(parent, child) places under
                    // __ascf/entry/resources/base.
                    String tmpPath =
                        entryName.substring(ZipUtil.normalizeEntryName("resources/base").length());
                    File unzipFile = new File(tmpDir + "/__ascf/entry/resources/base", tmpPath);
                    ZipUtil.unzipEntry(zipEntry, unzipFile, zipFile);
                }
            }
        });
    }

    /**
     * 从module.json内容中获取client_id.
     *
     * @param module module.json解析后的JSON对象
     */
    public static String getClientId(JSONObject module) {
        if (module == null) {
            PkgLogger.logError(TAG, "JSONObject is null");
            return null;
        }
        // org.json getJSONObject and getJSONArray throw JSONException for absent keys, so a
        // missing module or metadata ends in the catch and returns null.
        try {
            JSONObject jsonModule = module.getJSONObject("module");
            if (jsonModule == null) {
                PkgLogger.logError(TAG, "JSON not find module");
                return null;
            }

            JSONArray jsonMetadata = jsonModule.getJSONArray("metadata");
            if (jsonMetadata == null || jsonMetadata.length() == 0) {
                AscfTrace.w(TAG, "JSON not find metadata");
                return null;
            }
            // Returns the first metadata entry named client_id: for example,
            // [{name:a},{name:client_id,value:x}] gives x. A matching entry without a value ends
            // the search with null instead of looking further.
            for (int i = 0; i < jsonMetadata.length(); i++) {
                JSONObject jsonItem = jsonMetadata.getJSONObject(i);
                if (!jsonItem.has("name")) {
                    continue;
                }
                boolean equal = "client_id".equals(jsonItem.getString("name"));
                if (!equal) {
                    continue;
                }
                if (!jsonItem.has("value")) {
                    AscfTrace.w(TAG, "client_id without value");
                    return null;
                }
                String clientId = jsonItem.getString("value");
                PkgLogger.logInfo(TAG, "find client_id: " + clientId);
                return clientId;
            }
            AscfTrace.w(TAG, "not find client_id");
            return null;
        } catch (JSONException exception) {
            PkgLogger.logError(TAG, "parse client_id fail: " + exception.getMessage() + exception.getMessage());
            return null;
        }
    }

    /**
     * Reads app.versionCode, with 0 passed to JsonUtil.get as the default.
     */
    private static int getHapVersionCode(JSONObject module) {
        JSONObject jsonApp = JsonUtil.get(module, "app");
        int versionCode = JsonUtil.get(jsonApp, "versionCode", 0);
        PkgLogger.logInfo(TAG, "get Hap VersionCode: " + versionCode);
        return versionCode;
    }

    private static String getBundleName(JSONObject module) {
        JSONObject jsonApp = JsonUtil.get(module, "app");
        String bundleName = JsonUtil.get(jsonApp, "bundleName");
        PkgLogger.logInfo(TAG, "get Hap bundleName: " + bundleName);
        return bundleName;
    }

    /**
     * 签名校验方法
     *
     * @param pkgInfo UpdateInfo
     * @param filePath filePath
     * @param isSubPkg 标记不同的安装方式
     * @return boolean 校验失败返回true
     */
    private static boolean checkSignature(PkgInfo pkgInfo, String filePath, boolean isSubPkg) {
        // A null VerifyInfo means runSignVerify caught an exception, and it is handled the same as
        // an unverified signature.
        LaunchTraceUtil.recordEvent("VerifyPkg");
        VerifyInfo verifyInfo = runSignVerify(filePath);
        LaunchTraceUtil.recordStage("VerifyPkg");
        if (verifyInfo == null || !verifyInfo.isVerified()) {
            AppInstanceManager.updateErrorType("pkgVerifySignErrorType");
            PkgLogger.reportLoadFailure(TAG, "verify sign fail", 3001);
            return true;
        }
        // A sub-package must carry exactly the fingerprint already stored on pkgInfo, so it is
        // only accepted after a main package has stored a matching one or when both values are
        // null.
        if (isSubPkg) {
            boolean match = TextUtils.equals(verifyInfo.getFingerprint(), pkgInfo.getFingerprint());
            if (!match) {
                AppInstanceManager.updateErrorType("pkgVerifySignErrorType");
                PkgLogger.reportLoadFailure(TAG, "installHsp fingerprint conflict", 3001);
                return true;
            }
        } else {
            //更新安装 fingerprint校验
            if (!checkUpdateEnable(pkgInfo, verifyInfo)) {
                AppInstanceManager.updateErrorType("pkgVerifySignErrorType");
                PkgLogger.reportLoadFailure(TAG, "updateHap fingerprint conflict", 3001);
                return true;
            }
            pkgInfo.setAppIdentifier(verifyInfo.getAppIdentifier());
            pkgInfo.setFingerprint(verifyInfo.getFingerprint());
        }
        PkgLogger.logInfo(TAG, "verify sign success");
        return false;
    }

    public static boolean installHsp(PkgInfo pkgInfo, String subPkgName) {
        PkgLogger.logInfo(TAG, "installHsp");
        if (pkgInfo == null || subPkgName == null) {
            AscfTrace.e(TAG, "installHsp invalid param");
            return false;
        }
        if (TextUtils.isEmpty(subPkgName)) {
            PkgLogger.logError(TAG, "subPkgName is empty");
            return false;
        }
        // The true flag passed to checkSignature below makes it compare this file's fingerprint
        // with the one stored by the main package.
        String hspPath = PkgDownloader.getSubpackagePath(pkgInfo, subPkgName);
        if (TextUtils.isEmpty(hspPath)) {
            PkgLogger.logError(TAG, "can not get pkg file");
            return false;
        }
        //校验签名
        if (checkSignature(pkgInfo, hspPath, true)) {
            PkgLogger.logError(TAG, "installHsp verify sign fail");
            return false;
        }
        return installSubPkg(hspPath, pkgInfo);
    }

    private static boolean installSubPkg(String hspPath, PkgInfo pkgInfo) {
        String rootPath = null;
        try {
            rootPath = getInstallRootPath(pkgInfo);
        } catch (IOException ex) {
            PkgLogger.logError(TAG, "get install root path fail");
            return false;
        }
        // Unlike the hap path, an hsp with empty module.json content or no packageName is
        // rejected, because packageName decides its install folder.
        String content = ZipUtil.readFileContentFromZip(hspPath, "module.json");
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        JSONObject json = JsonUtil.parseJsonSafe(content, null);
        String packageName = getPackageName(json);
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String installPath;
        try {
            // packageName comes from the archive, so the path is canonicalized and must lie
            // strictly inside rootPath. With rootPath /data/v1, feature gives /data/v1/feature and
            // passes; ../other gives /data/other and . gives /data/v1 itself, and both fail the
            // separator-terminated prefix test.
            installPath = new File(rootPath, packageName).getCanonicalPath();
        } catch (IOException ex) {
            PkgLogger.logError(TAG, "get subPkg install path fail");
            return false;
        }
        if (!installPath.startsWith(rootPath + File.separator)) {
            PkgLogger.logError(TAG, "invalid subPkg packageName");
            return false;
        }
        PkgLogger.logInfo(TAG, "start install subPkg " + packageName);
        // A sub-package only gets its rawfile subtree copied, with no per-entry callback.
        return ZipUtil.extractFolderFromZip(hspPath, RESOURCE_RAWFILE, installPath, null);
    }

    private static String getPackageName(JSONObject module) {
        if (module == null) {
            PkgLogger.logError(TAG, "getPackageName param invalid");
            return null;
        }
        try {
            // has is checked before each read because getJSONObject and getString throw on absent
            // keys; a blank or whitespace-only name counts as missing.
            if (!module.has("module")) {
                PkgLogger.logError(TAG, "can not find module key");
                return null;
            }
            JSONObject jsonModule = module.getJSONObject("module");
            if (jsonModule == null) {
                PkgLogger.logError(TAG, "module is null");
                return null;
            }
            if (!jsonModule.has("packageName")) {
                PkgLogger.logError(TAG, "module lack of packageName");
                return null;
            }
            String packageName = jsonModule.getString("packageName");
            if (packageName == null || packageName.trim().isEmpty()) {
                AscfTrace.w(TAG, "packageName is empty");
                return null;
            }
            AscfTrace.d(TAG, "read packageName: " + packageName);
            return packageName;
        } catch (JSONException exception) {
            PkgLogger.logError(TAG, "parse packageName fail: " + exception.getMessage() + exception.getMessage());
            return null;
        }
    }

    /**
     * 普通包安装
     *
     * @param pkgInfo UpdateInfo
     * @param fileName fileName
     * @return boolean 安装结果
     */
    public static boolean installApp(AppConfig config, PkgInfo pkgInfo, String fileName) {
        if (config == null || pkgInfo == null) {
            AscfTrace.e(TAG, "installApp invalid param");
            return false;
        }
        // true selects app mode: the outer file itself is signature-checked, and the inner
        // packages are not checked again in processNestedZip.
        return installAppOrZip(config, pkgInfo, true, fileName);
    }

    /**
     * 嵌套包安装
     *
     * @param pkgInfo UpdateInfo
     * @param fileName fileName
     * @return boolean 安装结果
     */
    public static boolean installZip(AppConfig config, PkgInfo pkgInfo, String fileName) {
        if (config == null || pkgInfo == null) {
            AscfTrace.e(TAG, "installZip invalid param");
            return false;
        }
        // false selects zip mode: the outer archive is not verified, but each inner hap and hsp is
        // checked on its own in processNestedZip.
        return installAppOrZip(config, pkgInfo, false, fileName);
    }

    private static boolean installAppOrZip(AppConfig config, PkgInfo pkgInfo, boolean isApp, String fileName) {
        PkgLogger.logInfo(TAG, "installAppOrZip, mode: " + (isApp ? "App" : "Zip"));
        String downloadPath = PkgDownloader.getDownloadPath(pkgInfo, fileName);
        if (TextUtils.isEmpty(downloadPath)) {
            PkgLogger.logError(TAG, "can not get pkg file");
            return false;
        }
        File file = new File(downloadPath);
        if (!file.exists()) {
            return false;
        }
        String realPath;
        try {
            // The canonical path is what gets verified and unpacked.
            realPath = file.getCanonicalPath();
        } catch (IOException exception) {
            PkgLogger.logError(TAG, "get app file path fail" + exception.getMessage());
            return false;
        }
        //校验签名
        if (isApp && checkSignature(pkgInfo, realPath, false)) {
            AppInstanceManager.updateErrorType("pkgVerifySignErrorType");
            PkgLogger.reportLoadFailure(TAG, "installApp verify sign fail", 3001);
            return false;
        }
        return processNestedZip(config, pkgInfo, realPath, isApp);
    }

    private static boolean processNestedZip(AppConfig config, PkgInfo pkgInfo, String appFilePath, boolean mode) {
        String destDir = null;
        try {
            // Inner packages are unpacked into a temporary directory keyed by app id and package
            // type, which is created if absent.
            destDir = StorageUtil.getTmpDir(AscfFramework.getContext(), config.getAppId(),
                    PkgManager.getPkgType(pkgInfo)).getCanonicalPath();
        } catch (IOException exception) {
            PkgLogger.logError(TAG, "get app source dir fail" + exception.getMessage());
            return false;
        }
        File zipFile = new File(appFilePath);
        if (!(zipFile.exists() && zipFile.isFile())) {
            PkgLogger.logError(TAG, "processNestedZip param invalid");
            return false;
        }
        File tempDir = new File(destDir);
        if (!(tempDir.exists() || tempDir.mkdirs())) {
            PkgLogger.logError(TAG, "make tempDir fail");
            return false;
        }

        List<String> hapFiles = new ArrayList<>();
        List<String> hspFiles = new ArrayList<>();
        // Fills hapFiles and hspFiles with the paths of the inner packages extracted into destDir.
        if (!ZipUtil.extractHapHspFromOuterZip(appFilePath, destDir, hapFiles, hspFiles)) {
            PkgLogger.logError(TAG, "extrace pkgs fail");
            return false;
        }
        PkgLogger.logInfo(TAG, "found hap size: " + hapFiles.size());
        // All haps are installed before any hsp. In zip mode each hap check stores its signer's
        // fingerprint on pkgInfo, and the following hsp checks must match it. Any hap failure
        // aborts the whole install.
        for (String hap: hapFiles) {
            if (!mode && checkSignature(pkgInfo, hap, false)) {
                PkgLogger.reportLoadFailure(TAG, "checkHap verify sign fail", 3001);
                AppInstanceManager.updateErrorType("pkgVerifySignErrorType");
                return false;
            }
            // 安装hap
            String fileName = new File(hap).getName();
            boolean result = installHapFromPkg(config, hap, pkgInfo);
            AscfTrace.d(TAG, "install " + fileName + ", success: " + result);
            if (!result) {
                return false;
            }
        }
        AscfTrace.d(TAG, "found hsp size: " + hspFiles.size());
        for (String hsp: hspFiles) {
            if (!mode && checkSignature(pkgInfo, hsp, true)) {
                PkgLogger.reportLoadFailure(TAG, "checkHsp verify sign fail", 3001);
                AppInstanceManager.updateErrorType("pkgVerifySignErrorType");
                return false;
            }
            // 安装hsp
            String fileName = new File(hsp).getName();
            // A failed hsp is only logged: the loop carries on, and the method can still return
            // true.
            boolean result = installSubPkg(hsp, pkgInfo);
            AscfTrace.d(TAG, "install " + fileName + ", success: " + result);
            if (!result) {
                PkgLogger.logError(TAG, "install " + fileName + ", fail! ");
            }
        }
        // The extracted inner packages are deleted once all of them have been processed.
        FileUtil.deleteRecursively(tempDir);
        PkgLogger.logInfo(TAG, "processNestedZip unzip success");
        return true;
    }

    public static boolean installFromDownload(PkgInfo pkgInfo) {
        if (pkgInfo == null) {
            PkgLogger.logError(TAG, "pkgInfo invalied, cannot install");
            return false;
        }
        Context context = AscfFramework.getContext();
        // Downloads the package itself, passing the expected SHA-256 along with the url; an empty
        // path means no file was obtained.
        String hspPath = PkgDownloader.downloadPkg(context, pkgInfo.getDownloadUrl(),
                pkgInfo.getSha256());
        if (TextUtils.isEmpty(hspPath)) {
            return false;
        }
        //校验签名
        if (checkSignature(pkgInfo, hspPath, false)) {
            AppInstanceManager.updateErrorType("pkgVerifySignErrorType");
            PkgLogger.reportLoadFailure(TAG, "installHsp verify sign fail", 3001);
            return false;
        }
        // Parses module.json the same way as installHapFromPkg, but here the client id is only
        // logged, not stored on a config.
        String content = ZipUtil.readFileContentFromZip(hspPath, "module.json");
        JSONObject json = JsonUtil.parseJsonSafe(content, null);
        String bundleName = getBundleName(json);
        String clientId = getClientId(json);
        int versionCode = getHapVersionCode(json);
        PkgLogger.logInfo(TAG, "parse module.json, client_id: " + clientId + ", packageName: "
            + bundleName + ", versionCode: " + versionCode);
        String rootPath = null;
        try {
            // Unlike getInstallRootPath, this directory is keyed by getVersionCode instead of
            // getCurrentVersionCode.
            rootPath = StorageUtil
                    .getVersionDir(context, pkgInfo.getAscfAppId(), pkgInfo.getVersionCode(),
                        PkgManager.getPkgType(pkgInfo))
                    .getCanonicalPath();
        } catch (IOException exception) {
            PkgLogger.logError(TAG, "get install root path fail");
            return false;
        }
        return extractResources(hspPath, rootPath, rootPath);
    }

    private static boolean checkUpdateEnable(PkgInfo pkgInfo, VerifyInfo verifyInfo) {
        // Accepts in three cases: nothing is stored yet, the stored fingerprint equals the
        // signer's, or the stored app identifier equals the signer's. For example, stored A/X
        // against a new signer B/X passes on the identifier test, while B/Y fails.
        if (TextUtils.isEmpty(pkgInfo.getFingerprint()) && TextUtils.isEmpty(pkgInfo.getAppIdentifier())) {
            PkgLogger.logInfo(TAG, "checkUpdateEnable success as first install");
            return true;
        }
        if (!TextUtils.isEmpty(pkgInfo.getFingerprint())
                && TextUtils.equals(pkgInfo.getFingerprint(), verifyInfo.getFingerprint())) {
            PkgLogger.logInfo(TAG, "checkUpdateEnable success with fingerprint");
            return true;
        }
        if (!TextUtils.isEmpty(pkgInfo.getAppIdentifier())
                && TextUtils.equals(pkgInfo.getAppIdentifier(), verifyInfo.getAppIdentifier())) {
            PkgLogger.logInfo(TAG, "checkUpdateEnable success with appIndentifier");
            return true;
        }
        return false;
    }

    /**
     * 调用hapVerify里签名校验方法.
     *
     * @param appFilePath 待校验的包文件路径
     */
    private static VerifyInfo runSignVerify(String appFilePath) {
        // Any exception during verification is reported as a load failure with code 3001 and
        // returned as null, which checkSignature treats as a failed check.
        try {
            PkgLogger.logInfo(TAG, "verify sign start");
            Verify verify = new Verify();
            VerifyInfo verifyInfo = verify.verifyHap(appFilePath);
            PkgLogger.logInfo(TAG, "verify sign finish");
            return verifyInfo;
        } catch (Exception exception) {
            StartupActionBean gatherInfo = new StartupActionBean
                    .Builder().setEvent("loadFailure").setErrorCode(3001).build();
            AppStartRate.getInstance().report(gatherInfo);
            PkgLogger.logError(TAG, "verify sign exception: " + exception.getMessage());
            AppInstanceManager.updateErrorType("pkgVerifySignErrorType");
            return null;
        }
    }
}
