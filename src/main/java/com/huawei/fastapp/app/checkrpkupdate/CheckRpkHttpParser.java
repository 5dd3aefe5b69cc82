/*
 * Parses an update-check reply and records the first offered package as the shared pending update.
 * Once that package's download finishes, it validates the file and either stores it or clears the
 * record, all on the same pending object. parseCheckResponse fills pendingUpdateInfo, marks the
 * installed record as needing an update, then hands the entry to UpdateCallback together with a
 * DownloadCallback. The caller's onDownloaded leads into handleDownloadResponse, which reads the
 * package name and expected size back out of pendingUpdateInfo. Both entry points are synchronized
 * on the class, so they run one at a time. Reply fields sit in DownloadConfig slots under other
 * names, for example the package name lives in the icon-URL slot, and every read uses the same
 * slot.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.app.db.AppRecord;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.helper.RpkPathUtils;
import com.huawei.fastapp.app.helper.UnzipUtils;
import com.huawei.fastapp.app.model.DownloadConfig;
import com.huawei.fastapp.app.model.DownloadTask;
import com.huawei.fastapp.utils.EngineFileUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckRpkHttpParser {
    private static final String TAG = "CheckRpkHttpparse";

    /**
     * Shared record of the update in progress. Its icon-URL slot holds the package name, is set to
     * "" when a new check starts and to null once setPendingFile clears it. Its size slot holds
     * the expected byte count used by the length check.
     */
    public static final DownloadConfig pendingUpdateInfo = new DownloadConfig();

    /**
     * Type 1 only logs success; any other type parses rpkInfo. A blank reply returns without
     * touching state. A JSONException from malformed text or a non-object array element propagates
     * to the caller.
     */
    public static synchronized void parseCheckResponse(String response, int type, Context context, UpdateCallback callback) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            FastAppLog.error(TAG, "response is null");
            return;
        }

        JSONObject json = new JSONObject(response);
        int result = json.optInt("rtnCode");

        // Success is rtnCode 0; a missing rtnCode also reads as 0 through optInt.
        if (0 == result) {

            if (1 == type) {
                FastAppLog.info(TAG, "open BI success!");
            } else {
                // Blanking the previous package here means a check that yields no entries, or has
                // no callback, leaves nothing pending.
                pendingUpdateInfo.setIconUrl("");

                FastAppLog.info(TAG, "rpk checkupload success!");
                JSONArray array = json.optJSONArray("rpkInfo");
                if (array != null && array.length() > 0) {
                    int lens = array.length();
                    List<DownloadConfig> rpkPkgInfos = new ArrayList<>();
                    for (int i = 0; i < lens; i++) {
                        JSONObject item = array.getJSONObject(i);
                        if (item != null) {
                            DownloadConfig rpkPkgInfo = new DownloadConfig();
                            String appId = item.optString("appId");
                            String pkgName =
                                    item.optString("pkgName");
                            String versionCode =
                                    item.optString("versionCode");
                            String versionName =
                                    item.optString("versionName");

                            String appName = item
                                    .optString("appName");
                            String sha256 =
                                    item.optString("sha256");
                            String url = item
                                    .optString("url");
                            long ensize = item
                                    .optLong("ensize");
                            int rpkType = item
                                    .optInt("rpkType");

                            // Fields go into slots under other names: app name in package-name,
                            // package name in icon-URL, url in version-name, versionCode in
                            // sha256, versionName in md5, sha256 in url, rpkType in retry count.
                            // The getters below and in handleDownloadResponse read them back from
                            // the same slots.
                            rpkPkgInfo.setTitle(appId);
                            rpkPkgInfo.setPackageName(appName);
                            rpkPkgInfo.setIconUrl(pkgName);
                            rpkPkgInfo.setVersionName(url);
                            rpkPkgInfo.setSha256(versionCode);
                            rpkPkgInfo.setMd5(versionName);
                            rpkPkgInfo.setUrl(sha256);
                            rpkPkgInfo.setSize(ensize);
                            rpkPkgInfo.setRetryCount(rpkType);
                            rpkPkgInfos.add(rpkPkgInfo);
                        }
                    }

                    // Only the first parsed entry is acted on, and only when a callback exists;
                    // any further entries are dropped.
                    if (rpkPkgInfos.size() > 0 && callback != null) {
                        DownloadConfig info = rpkPkgInfos.get(0);
                        String packageName = info.getIconUrl();

                        // The installed record found by package name gets its need-update flag set
                        // to 1 before the download is handed off.
                        FastAppDBManager fastAppDBManager = new FastAppDBManager(context);
                        AppRecord record = fastAppDBManager.getInstalledAppByPkgName(packageName);
                        fastAppDBManager.updateNeedUpdateFlag(record, 1);

                        FastAppLog.debug(TAG, "pacakge:" + packageName + "start to update.");
                        String sha256 = info.getSha256();
                        String versionName = info.getVersionName();
                        String url = info.getUrl();
                        long size = info.getSize();
                        // pendingUpdateInfo is filled before onUpdateInfo, because the download
                        // callback reads the package name and expected size from it.
                        pendingUpdateInfo.setSha256(sha256);
                        pendingUpdateInfo.setIconUrl(packageName);
                        pendingUpdateInfo.setVersionName(versionName);
                        pendingUpdateInfo.setUrl(url);
                        pendingUpdateInfo.setSize(size);
                        // handleDownloadResponse runs whenever the caller invokes onDownloaded,
                        // and this closure carries the Context into that later check.
                        callback.onUpdateInfo(info, new DownloadCallback() {
                            @Override
                            public void onDownloaded(DownloadTask downloadResponse) {
                                handleDownloadResponse(downloadResponse, context);
                            }
                        });
                    }
                }
            }
        } else {
            FastAppLog.error(TAG, "request fail!");
            if (type == 0) {
                pendingUpdateInfo.setIconUrl("");
            }
        }
    }

    /**
     * Decides what happens to a downloaded file. Stream results are checked by comparing the task
     * label with the stored certificate hash. Normal results are checked by byte length and then
     * signature before being unzipped. Every failure ends in setPendingFile(null), which clears
     * the whole pending record.
     */
    private static synchronized void handleDownloadResponse(DownloadTask downloadResponse, Context context) {
        // Read before any early return so the certificate lookups below use the package from the
        // check that started this download.
        final String packageName = pendingUpdateInfo.getIconUrl();
        if (downloadResponse == null) {
            FastAppLog.error(TAG, "download response is null.");
            setPendingFile(null);
            return;
        }
        // Stream tasks carry their location in the url, other tasks in the path.
        String downLoadPath = downloadResponse.isStream() ? downloadResponse.getUrl() : downloadResponse.getPath();
        if (TextUtils.isEmpty(downLoadPath)) {
            FastAppLog.error(TAG, "download path is null.");
            setPendingFile(null);
            return;
        }
        // Example: id 0 gives failed=false and needsCheck=true; id 5 falls to the default case, so
        // the downloaded path is deleted here.
        UpdateState state = resolveDownloadState(downloadResponse);
        if (state.failed) {
            FastAppLog.info(TAG, "background update failed, errorCode = " + downloadResponse.getId() + " rpkFilePath = " + downLoadPath);
            setPendingFile(null);
            UnzipUtils.deleteRecursively(new File(downLoadPath));
            return;
        }
        // For a stream with needsCheck false (id 11), nothing below runs and the pending record
        // stays as it is.
        if (downloadResponse.isStream()) {
            if (state.needsCheck) {
                File file = new File(downLoadPath);
                String downloadHap = downloadResponse.getLabel();
                String jsonStr = getCertificate(context, packageName);
                // A blank label never passes. A non-empty label also cannot equal the null or ""
                // that getCertificate gives when there is no context, package or installed record.
                if (TextUtils.isEmpty(downloadHap) || !downloadHap.equals(jsonStr)) {
                    FastAppLog.error(TAG, "certificate Check fail!");
                    UnzipUtils.deleteRecursively(file);
                    setPendingFile(null);
                } else {
                    FastAppLog.info(TAG, "certificate check success!");
                    setPendingFile(file);
                }
            }
        } else if (downloadResponse.isNormal()) {
            // Only id 0 is accepted here, so ids 11 and 12, which resolveDownloadState lets
            // through, are rejected for normal downloads.
            if (downloadResponse.getId() != 0) {
                FastAppLog.error(TAG, "downLoadResponse exception!");
                setPendingFile(null);
                return;
            }

            // The file's byte length must equal the size stored from ensize. After a clear that
            // size is 0, so any non-empty file then fails.
            File rpkFile = new File(downLoadPath);

            //长度校验
            if (rpkFile.length() != pendingUpdateInfo.getSize()) {
                UnzipUtils.deleteRecursively(rpkFile);
                FastAppLog.error(TAG, "ensizeCheck false!");
                setPendingFile(null);
                return;
            }

            Uri rpkUri = Uri.fromFile(rpkFile);
            String content = rpkUri.toString();
            String filePath = Uri.parse(content).getPath();
            FastAppLog.info(TAG, " filePath " + filePath);

            //签名校验
            if (verifySignature(filePath, context, packageName)) {
                String appTmpPath = getTmpResourcePath(context,packageName);
                FastAppLog.info(TAG, " appTmpPath " + appTmpPath);

                File upgradeFile = UnzipUtils
                        .unzip(content, appTmpPath, context);
                setPendingFile(upgradeFile);
            } else {
                setPendingFile(null);
                FastAppLog.error(TAG, "signCheck false!");
            }

            // The archive is deleted after both signature outcomes; on success only the unzipped
            // copy, referenced by the pending record, remains.
            UnzipUtils.deleteRecursively(rpkFile);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    /**
     * Maps the task id to flags: 0 and 12 pass with a check required, and any other unlisted id
     * fails. Id 11 passes without a check whether or not the scene is set, since both flags start
     * false; only the warning differs.
     */
    private static UpdateState resolveDownloadState(DownloadTask response) {
        UpdateState state = new UpdateState();
        FastAppLog.error(TAG, "dealOpenRpkUpdate code = " + response.getId());
        switch (response.getId()) {
            case 0:
            case 12:
                state.failed = false;
                state.needsCheck = true;
                break;
            case 11:
                if (TextUtils.isEmpty(response.getScene())) {
                    FastAppLog.warn(TAG, "failed to read subpackage name, may be something wrong with download task");
                } else {
                    state.failed = false;
                    state.needsCheck = false;
                }
                break;
            //其它情况，删除临时文件夹
            default:
                state.failed = true;
                state.needsCheck = true;
        }
        return state;
    }

    /**
     * A non-null file is attached and the other pending fields are kept. Null wipes every pending
     * field, setting size to 0.
     */
    private static void setPendingFile(File file) {
        if (file != null) {
            pendingUpdateInfo.setFile(file);
        } else {
            pendingUpdateInfo.setSha256(null);
            pendingUpdateInfo.setIconUrl(null);
            pendingUpdateInfo.setVersionName(null);
            pendingUpdateInfo.setUrl(null);
            pendingUpdateInfo.setSize(0L);
            pendingUpdateInfo.setFile(null);
        }
    }

    /**
     * Compares the hash read from the file with the installed app's stored certificate hash; a
     * null stored value never matches.
     */
    private static boolean verifySignature(String filePath, Context context, String package_) {
        String verifyRpkCerHash = RpkPathUtils.getSignature(filePath);
        if (verifyRpkCerHash.equals(getCertificate(context, package_))) {
            FastAppLog.info(TAG, "signCheck success!");
            return true;
        } else {
            FastAppLog.error(TAG, "signCheck fail!");
            return false;
        }
    }

    /**
     * Returns the canonical path of the package's temp resource directory, or "" if resolving it
     * throws IOException.
     */
    private static String getTmpResourcePath(Context context, String package_) {
        File targetFile = EngineFileUtils.getResourceTmpDir(context, package_, true, true);
        try {
            return targetFile.getCanonicalPath();
        } catch (IOException e) {
            FastAppLog.error(TAG, "createTmpResourceFile IOException");
        }
        return "";
    }

    /**
     * Returns null for a null context or blank package, "" when no installed record exists, and
     * otherwise the record's certificate hash.
     */
    private static String getCertificate(Context context, String package_) {
        if (context == null || TextUtils.isEmpty(package_)) {
            return null;
        }

        String jsonStr = "";
        FastAppDBManager mm = new FastAppDBManager(context);
        AppRecord record = mm.getInstalledAppByPkgName(package_);
        if (record != null) {
            jsonStr = record.getCertificateHash();
        }
        return jsonStr;
    }

    /**
     * Receives the first update entry and the callback to invoke once its download completes.
     */
    public interface UpdateCallback {
        void onUpdateInfo(DownloadConfig info, DownloadCallback downloadCallback);
    }

    public interface DownloadCallback {
        void onDownloaded(DownloadTask downloadResponse);
    }

    /**
     * Both flags default to false, which is the state case 11 leaves when the scene is empty.
     */
    private static class UpdateState {
        private boolean failed;
        private boolean needsCheck;
    }

}
