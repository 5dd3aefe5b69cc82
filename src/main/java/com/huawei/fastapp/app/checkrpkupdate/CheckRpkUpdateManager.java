/*
 * Asks the update server whether installed packages have newer versions and turns the reply into
 * DownloadConfig entries. checkUpdate limits single-package checks to one per day per package
 * through a preference timestamp, then defers to requestUpdateInfo. requestUpdateInfo builds the
 * form parameters, posts them through CheckRpkUpdateRequest and keeps the first returned entry.
 * requestUpdateInfoList does the same for many records in one request and keeps every entry. The
 * shared instance holds no fields of its own; the only state is the per-package timestamp in
 * CheckUpdatePrefs.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.db.AppRecord;
import com.huawei.fastapp.app.helper.DeviceProfile;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.app.model.AppInfo;
import com.huawei.fastapp.app.model.DownloadConfig;
import com.huawei.fastapp.app.storage.prefs.CheckUpdatePrefs;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckRpkUpdateManager {
    private static final String TAG = "CheckRpkUpdateManager";

    private static final String CHECK_TIME_PREFIX = "checkrpktime_";
    /**
     * 86,400,000 ms, which fits in an int.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Created eagerly when the class loads; with the constructor private, this is the only
     * instance.
     */
    private static CheckRpkUpdateManager INSTANCE = new CheckRpkUpdateManager();

    private CheckRpkUpdateManager() {
    }

    public static CheckRpkUpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * The package name is taken from getIcon. Returns null for a missing AppInfo or blank package,
     * while throttled, or when the request yields nothing. With needFilter false the throttle is
     * skipped and no timestamp is read or written.
     */
    public DownloadConfig checkUpdate(AppInfo appInfo, Context context, boolean needFilter) {
        FastAppLog.info(TAG, "checkUpdateSync");
        // 检测时间是否满足
        if (appInfo == null || TextUtils.isEmpty(appInfo.getIcon())) {
            FastAppLog.error(TAG, "paramer error");
            return null;
        }

        DownloadConfig rpkUpdateInfo = null;
        if (needFilter) {
            String pkgName = appInfo.getIcon();
            String key = CHECK_TIME_PREFIX + pkgName;
            CheckUpdatePrefs prefs = CheckUpdatePrefs.getInstance(context);
            // -1 marks a package that was never checked or whose last check failed.
            long lastCheckTime = prefs.getLong(key, -1);

            boolean isOevrtime = false;
            long now = System.currentTimeMillis();
            // Example: a last check 3,600,000 ms ago is within the limit, so null is returned with
            // no request. Exactly 86,400,000 ms is also within it, since the test is strictly
            // greater.
            if (-1 == lastCheckTime) {
                isOevrtime = true;
            } else if (now - lastCheckTime > ONE_DAY_MILLIS) {
                isOevrtime = true;
            }

            if (isOevrtime) {
                FastAppLog.info(TAG, "isOevrtime true");
                // The time is stored before the request so a later call sees this check as done. A
                // failed request resets it to -1, so the next call retries at once.
                prefs.setLong(key, now);
                rpkUpdateInfo = requestUpdateInfo(appInfo, context);
                if (rpkUpdateInfo == null) {
                    FastAppLog.error(TAG, "rpkUpdateInfo fail");
                    prefs.setLong(key, -1);
                }
            }
        } else {
            rpkUpdateInfo = requestUpdateInfo(appInfo, context);
        }
        return rpkUpdateInfo;
    }

    /**
     * Builds the request for one package: versionCode comes from getLoadType, versionName from
     * getVersion and engineVer from getCacheType. Returns null on an empty reply, a non-zero
     * rtnCode, an empty rpkInfo, or a fastjson JSONException, which is unchecked and caught here.
     */
    public DownloadConfig requestUpdateInfo(AppInfo appInfo, Context context) {
        DownloadConfig rpkUpdateInfo = null;
        try {
            Map<String, String> params = new HashMap<>(11);
            params.put("method", "rpk.upgrade");
            params.put("phoneType", DeviceProfile.getPhoneType());
            params.put("androidVer", DeviceProfile.getAndroidVersion());
            params.put("emuiApiLevel", DeviceProfile.getEmuiApiLevel());
            // The same country value fills both zone and serviceCountry.
            String country = AgreementUtil.INSTANCE.getCountry();
            params.put("zone", country);
            params.put("locale", DeviceProfile.getLocale(context));
            params.put("engineVer", appInfo.getCacheType() + "");

            // rpks
            JSONObject object = new JSONObject();
            object.put("pkgName", appInfo.getIcon());
            object.put("versionCode", appInfo.getLoadType() + "");
            object.put("versionName", appInfo.getVersion());
            // rpks is sent as a JSON array string holding this single object.
            JSONArray rpks = new JSONArray();
            rpks.add(object);
            params.put("rpks", rpks.toJSONString());

            int type = RpkUtils.getSupportRpkType(context);
            FastAppLog.debug(TAG, "getRpkUpdateInfo type: " + type);
            params.put("supportRpkType", String.valueOf(type));
            params.put("serviceCountry", country);
            params.put("version",
                    DeviceInfoUtil.getClientVersionNameTop3(context));

            CheckRpkUpdateRequest checkRequest = new CheckRpkUpdateRequest(context);
            String response = checkRequest.postCheckRequest(params);
            if (!TextUtils.isEmpty(response)) {
                FastAppLog.debug(TAG, "CheckRpkUpdateTask response" + response);
                rpkUpdateInfo = parseUpdateInfo(response);
            }
        } catch (JSONException e) {
            FastAppLog.error(TAG, "JSONException");
        }
        return rpkUpdateInfo;
    }

    /**
     * A missing rtnCode reads as 0 through getIntValue and so counts as success. Missing string
     * fields become null, and a missing ensize or rpkType becomes 0.
     */
    private DownloadConfig parseUpdateInfo(String response) {
        JSONObject json = JSONObject.parseObject(response);
        if (json == null) {
            return null;
        }
        int result = json.getIntValue("rtnCode");

        DownloadConfig rpkUpdateInfo = null;
        if (0 == result) {
            FastAppLog.info(TAG, "rpk checkupload success!");
            JSONArray array = json.getJSONArray("rpkInfo");
            if (array != null && array.size() > 0) {
                int lens = array.size();
                List<DownloadConfig> rpkPkgInfos = new ArrayList<>();
                for (int i = 0; i < lens; i++) {
                    JSONObject item = array.getJSONObject(i);
                    if (item != null) {
                        DownloadConfig rpkPkgInfo = new DownloadConfig();
                        String appId = item.getString("appId");
                        String pkgName =
                                item.getString("pkgName");
                        String versionCode = item
                                .getString("versionCode");
                        String versionName = item
                                .getString("versionName");

                        String appName = item
                                .getString("appName");
                        String sha256 =
                                item.getString("sha256");
                        String url =
                                item.getString("url");
                        long ensize =
                                item.getLongValue("ensize");
                        int rpkType =
                                item.getIntValue("rpkType");

                        // Same slot mapping as CheckRpkHttpParser: package name in icon-URL, url
                        // in version-name, versionCode in sha256, versionName in md5, sha256 in
                        // url, rpkType in retry count.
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
                // Only the first parsed entry is returned.
                rpkUpdateInfo = rpkPkgInfos.get(0);
            }

        }

        FastAppLog.info(TAG, "rpk checkupload rtncode " + result);
        return rpkUpdateInfo;
    }

    /**
     * Returns null for a null or empty input, an empty reply or a JSONException. Otherwise it
     * returns what parseUpdateInfoList yields, which may be an empty list.
     */
    public List<DownloadConfig> requestUpdateInfoList(List<AppRecord> appRecords,
            Context context) {
        List<DownloadConfig> rpkUpdateInfoList = null;

        if (appRecords == null || appRecords.size() <= 0) {
            return null;
        }

        try {
            Map<String, String> params = new HashMap<>(11);
            params.put("method", "rpk.upgrade");
            params.put("phoneType", DeviceProfile.getPhoneType());
            params.put("androidVer", DeviceProfile.getAndroidVersion());
            params.put("emuiApiLevel", DeviceProfile.getEmuiApiLevel());
            String country = AgreementUtil.INSTANCE.getCountry();
            params.put("zone", country);
            params.put("locale", DeviceProfile.getLocale(context));
            // engineVer is a fixed value here instead of being taken from the records.
            params.put("engineVer", "1070");

            JSONArray rpks = new JSONArray();
            // One object per record, in input order, with the record's version sent as text in
            // versionCode.
            for (AppRecord appRecord : appRecords) {
                JSONObject object = new JSONObject();
                object.put("pkgName", appRecord.getPackageName());
                object.put("versionCode", appRecord.getVersion() + "");
                object.put("versionName", appRecord.getVersionName());
                rpks.add(object);
            }

            params.put("rpks", rpks.toJSONString());
            params.put("supportRpkType",
                    String.valueOf(RpkUtils.getSupportRpkType(context)));
            params.put("serviceCountry", country);
            params.put("version",
                    DeviceInfoUtil.getClientVersionNameTop3(context));

            CheckRpkUpdateRequest checkRequest = new CheckRpkUpdateRequest(context);
            String response = checkRequest.postCheckRequest(params);
            if (!TextUtils.isEmpty(response)) {
                FastAppLog.debug(TAG, "CheckRpkUpdateTask response" + response);
                FastAppLog.debug(TAG, "needUpdate getRpkUpdateInfoList response " + response);
                rpkUpdateInfoList = parseUpdateInfoList(response);
            }

        } catch (JSONException e) {
            FastAppLog.error(TAG, "JSONException");
        }
        return rpkUpdateInfoList;
    }

    /**
     * Returns an empty list when parseObject gives null, rtnCode is non-zero or rpkInfo has no
     * entries. Entries follow the order of rpkInfo, not of the request, and null items are
     * skipped.
     */
    private List<DownloadConfig> parseUpdateInfoList(String response) {
        List<DownloadConfig> rpkUpdateInfoList = new ArrayList<>();
        JSONObject json = JSONObject.parseObject(response);
        if (json == null) {
            return Collections.emptyList();
        }
        int result = json.getIntValue("rtnCode");

        if (0 == result) {
            FastAppLog.info(TAG, "rpk checkupload success!");
            JSONArray array = json.getJSONArray("rpkInfo");
            if (array != null && array.size() > 0) {
                int len = array.size();
                for (int i = 0; i < len; i++) {
                    JSONObject item = array.getJSONObject(i);
                    if (item != null) {
                        DownloadConfig rpkPkgInfo = new DownloadConfig();
                        String appId = item.getString("appId");
                        String pkgName =
                                item.getString("pkgName");
                        String versionCode = item
                                .getString("versionCode");
                        String versionName = item
                                .getString("versionName");

                        String appName = item
                                .getString("appName");
                        String sha256 =
                                item.getString("sha256");
                        String url =
                                item.getString("url");
                        long ensize =
                                item.getLongValue("ensize");
                        int rpkType =
                                item.getIntValue("rpkType");

                        rpkPkgInfo.setTitle(appId);
                        rpkPkgInfo.setPackageName(appName);
                        rpkPkgInfo.setIconUrl(pkgName);
                        rpkPkgInfo.setVersionName(url);
                        rpkPkgInfo.setSha256(versionCode);
                        rpkPkgInfo.setMd5(versionName);
                        rpkPkgInfo.setUrl(sha256);
                        rpkPkgInfo.setSize(ensize);
                        rpkPkgInfo.setRetryCount(rpkType);
                        rpkUpdateInfoList.add(rpkPkgInfo);
                    }
                }

            }
        }
        return rpkUpdateInfoList;
    }
}
