/*
 * Decides which caller packages may act as media managers, and which target packages map to a
 * known media service. Allowed callers come from a package-to-SHA-256 list read from cached
 * GlobalConfig and parsed from entries of the form pkg#sig1|sig2. When that list is absent or
 * empty, the fast app package (except on a third-party OS) and the enabled HMS package are
 * accepted instead. The two isValidManager overloads differ in where the signatures come from: the
 * installed package's hashes, or a list the caller supplies. getMediaInfo uses only the fixed
 * in-code list.
 */
package com.huawei.appgallery.channelmanager.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.OSTypeUtils;
import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.appgallery.channelmanager.api.IMedia;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.IGlobalConfig;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.ListUtils2;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.hms.utils.PackageManagerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MediaManager {
    private static final String TAG = "MediaManager";
    private static final String FASTAPP_PKGNAME = "com.huawei.fastapp";

    /**
     * Filled once in the static block and not changed elsewhere in this class; the capacity of 1
     * matches its single entry.
     */
    private static final List<IMedia.MediaInfo> VALID_MEDIA_LIST = new ArrayList<>(1);

    private static final String CONFIG_MEDIA_MANAGER_PACKAGE_AND_SIGN = "CONFIG.MEDIA_MANAGER.PACKAGE_AND_SIGN";

    static {
        // One entry: the notify-status action shared by three browser package names.
        VALID_MEDIA_LIST.add(new IMedia.MediaInfo("com.huawei.browser.action.NOTIFY_AG_STATUS",
                "com.huawei.browser", "com.android.browser", "com.hicloud.browser"));
    }

    private static boolean checkFastApp(String callerPkgName) {
        // 第三方OS直接返回false
        if (OSTypeUtils.isThirdOS()) {
            return false;
        }

        boolean res = FASTAPP_PKGNAME.equals(callerPkgName);
        ChannelManagerLog.LOG.d(TAG, "GlobalConfig data empty, check fastapp:" + res);
        return res;
    }

    private static List<String> getConfigValue() {
        // 获取GlobalConfig模块中的数据
        IGlobalConfig iGlobalConfig = ComponentRepository.getRepository().lookup("GlobalConfig").create(IGlobalConfig.class);
        if (iGlobalConfig != null) {
            Task<ConfigValues> task = iGlobalConfig.fetchAppConfig(new RequestSpec.Builder()
                    .setServiceType(AppStoreType.getDefaultServiceType())
                    .setServiceCountry(HomeCountryUtils.getHomeCountry())
                    .setCacheOnly(true).create());
            if (task != null && task.getResult() != null) {
                // A missing key yields the empty default array, which callers treat the same as
                // null through ListUtils2.isEmpty.
                String[] value = task.getResult().getConfig(CONFIG_MEDIA_MANAGER_PACKAGE_AND_SIGN, String[].class, new String[0]).getValue();
                if (value != null) {
                    return Arrays.asList(value);
                }
            } else {
                ChannelManagerLog.LOG.w(TAG, "task is null or task.getResult is null");
            }
        }
        return null;
    }

    @Nullable
    public static IMedia.MediaInfo getMediaInfo(String targetPkg) {
        // A null or empty target gives null. Otherwise the first entry whose package list contains
        // the target is returned; com.android.browser, for example, returns the browser entry.
        if (TextUtils.isEmpty(targetPkg)) {
            return null;
        }

        for (IMedia.MediaInfo info : VALID_MEDIA_LIST) {
            if (info.pkgNameList != null && info.pkgNameList.contains(targetPkg)) {
                return info;
            }
        }
        return null;
    }

    private static boolean isHms(Context context, String callerPkgName) {
        PackageManagerHelper.PackageStates hmsPackageState =
                HMSPackageManager.getInstance(context).getHMSPackageStates();
        // Accepts the caller only when HMS reports ENABLED and its package name equals the
        // caller's exactly.
        if (PackageManagerHelper.PackageStates.ENABLED == hmsPackageState) {
            if (callerPkgName.equals(HMSPackageManager.getInstance(context).getHMSPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With config present, the installed caller must share at least one SHA-256 with its entry.
     * The boxed result is unboxed by isValidManager.
     */
    private static Boolean isMediaManager(Context context, @NonNull String callerPkgName) {
        List<String> configValue = MediaManager.getConfigValue();
        if (ListUtils2.isEmpty(configValue)) {
            ChannelManagerLog.LOG.w(TAG, "mediaManager packageName list is empty");
            return checkFastApp(callerPkgName);
        }

        Map<String, List<String>> configValueMap = parseMediaManagerInfo(configValue);
        // configValueMap.get is reached only after containsKey succeeds, so the configured list is
        // never null here.
        return configValueMap.containsKey(callerPkgName) && !Collections.disjoint(configValueMap.get(callerPkgName),
                PackageUtils4.getSignatureHashes(context, callerPkgName));
    }

    /**
     * Accepts a configured package whose installed signature matches its entry, or the fast app
     * when config is empty, or else HMS. The fast app and HMS are accepted without a signature check.
     */
    public static boolean isValidManager(Context context, String callerPkgName) {
        if (TextUtils.isEmpty(callerPkgName)) {
            return false;
        }
        // HMS is still tried when config exists and the caller failed it, unlike in the
        // three-argument overload.
        if (isMediaManager(context, callerPkgName)) {
            ChannelManagerLog.LOG.i(TAG, "callerPkgName is:" + callerPkgName);
            return true;
        } else {
            return isHms(context, callerPkgName);
        }
    }

    // value传值规则按照配置,xxxxxx#a|b
    private static Map<String, List<String>> parseMediaManagerInfo(List<String> value) {
        // Entries without '#', with an empty package, or with nothing after '#' are skipped, and
        // text after a second '#' is ignored. A later entry for the same package replaces an
        // earlier one. For "a#x|y", a maps to [x, y].
        Map<String, List<String>> res = new HashMap<>();
        if (ListUtils2.isEmpty(value)) {
            return res;
        }

        for (String tmpValue : value) {
            String[] pkgSign = tmpValue.split("#");
            if (pkgSign.length > 1 && !TextUtils.isEmpty(pkgSign[0])) {
                String[] sign = pkgSign[1].split("\\|");
                if (sign != null && sign.length > 0) {
                    res.put(pkgSign[0], Arrays.asList(sign));
                }
            }
        }
        return res;
    }

    public static boolean isValidManager(Context context, String callerPkgName, List<String> sha256Sign) {
        // This overload needs a non-empty signature list. It falls back to the fast app or HMS
        // only when config is empty; a configured package with no matching hash, or a caller
        // missing from config, is rejected.
        if (TextUtils.isEmpty(callerPkgName) || ListUtils2.isEmpty(sha256Sign)) {
            return false;
        }

        List<String> configValue = MediaManager.getConfigValue();
        if (ListUtils2.isEmpty(configValue)) {
            ChannelManagerLog.LOG.w(TAG, "mediaManager packageName list is empty");
            if (checkFastApp(callerPkgName)) {
                return true;
            }
            return isHms(context, callerPkgName);
        }

        Map<String, List<String>> configValueMap = parseMediaManagerInfo(configValue);
        // 验证签名
        if (configValueMap.containsKey(callerPkgName)) {
            // Tests each configured hash for membership in the supplied list: config [x, y] with
            // supplied [y] matches on y.
            for (String singSha256 : configValueMap.get(callerPkgName)) {
                if (sha256Sign.contains(singSha256)) {
                    ChannelManagerLog.LOG.i(TAG, "mediaManager, sign match ,pkg:" + callerPkgName);
                    return true;
                }
            }
            ChannelManagerLog.LOG.w(TAG, "not mediaManager, sign not match ,pkg:" + callerPkgName);
            return false;
        }
        ChannelManagerLog.LOG.w(TAG, "not mediaManager,no config ,pkg:" + callerPkgName);
        return false;
    }
}
