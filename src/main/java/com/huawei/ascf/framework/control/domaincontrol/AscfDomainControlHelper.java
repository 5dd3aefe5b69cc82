/*
 * Decides whether a URL's domain should be restricted for the app instance currently shown,
 * returning false whenever a check lets it through. The decision passes through a whitelist
 * switch, a loader exemption, and the current package's name and version, then a cached domain
 * list in MMKV. When no list is cached yet, a fetch is started on a background thread and the
 * domain is let through on first access or after 12 hours since its last record. Otherwise the
 * final answer comes from AscfDomainManager.
 */
package com.huawei.ascf.framework.control.domaincontrol;

import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.AscfWhitelistUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.domaincontrol.utils.DomainUtils;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.ascf.framework.control.entry.LoaderExemptionManager;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.tencent.mmkv.MMKV;

public class AscfDomainControlHelper {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AscfDomainControlHelper instance = null;
    /**
     * Shared manager used both for the final domain check and for the background list fetch.
     */
    AscfDomainManager domainManager = new AscfDomainManager();

    private AscfDomainControlHelper() {
    }

    public static AscfDomainControlHelper getInstance() {
        if (instance == null) {
            synchronized (AscfDomainControlHelper.class) {
                if (instance == null) {
                    instance = new AscfDomainControlHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true to restrict and false to let through; each early return below is a let-through
     * case, logged as a bypass or an error.
     */
    public boolean checkDomain(String url, int managementType) {
        AscfTrace.i("AscfDomainControlHelper",
                "start checkDomain, mgmtType: " + managementType);
        // Control is on only when the whitelist value is exactly 1; the default 0 and any other
        // value switch it off.
        int domainPolicyType = AscfWhitelistUtils
                .getWhitelistConfigInt("ascfwebdomain", 0);
        if (domainPolicyType != 1) {
            AscfTrace.i("AscfDomainControlHelper",
                    "domain control switch is off, domain allow bypass");
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final String domain = DomainUtils.getDomain(url);
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        final AscfQuickAppAdapter adapter = AscfQuickAppAdapter.getInstance();
        LoaderExemptionManager mgr = adapter.getLoaderExemptionManager();
        // Loader exemption lets everything through except management type 7, which is still
        // checked.
        if (mgr != null && mgr.isLoaderExempt()
                && managementType != 7) {
            AscfTrace.i("AscfDomainControlHelper", "Loader exempt switch on, domain allow bypass");
            return false;
        }

        final AppInstance topShowAppInstance = AppInstanceManager.getCurrentInstance();
        if (topShowAppInstance == null) {
            AscfTrace.e("AscfDomainControlHelper", "isDomainRestricted instance is null");
            return false;
        }
        final PkgInfo pkgInfo = topShowAppInstance.getPkgInfo();
        if (pkgInfo == null) {
            AscfTrace.e("AscfDomainControlHelper", "isDomainRestricted pkgInfo is null");
            return false;
        }
        String pkgName = pkgInfo.getPkgName();
        // Falls back to the start options' package name and the app config's version when PkgInfo
        // has no package name and both objects exist.
        int versionCode = pkgInfo.getVersionCode();
        // PkgInfo 中无包名时改用启动参数和应用配置
        if (TextUtils.isEmpty(pkgName)
                && topShowAppInstance.getStartOptions() != null
                && topShowAppInstance.getAppConfig() != null) {
            pkgName = topShowAppInstance.getStartOptions().ascfPackageName;
            versionCode = topShowAppInstance.getAppConfig().getVersionCode();
        }
        if (TextUtils.isEmpty(pkgName)) {
            AscfTrace.e("AscfDomainControlHelper", "isDomainRestricted packageName is null");
            return false;
        }
        // The cache key joins name and version, for example package demo.app with version 3 gives
        // demo.app_3.
        final String appVersion = pkgName + "_" + versionCode;

        String domainList = AscfDomainMmkv.getConfigString(appVersion, "");
        if (TextUtils.isEmpty(domainList)) {
            // 黑白名单未获取到，异步获取一次
            final String finalPkgName = pkgName;
            // The fetch runs in the background, so this call does not wait for it and continues
            // with no cached list.
            ThreadUtil.execute(() -> updateDomainList(finalPkgName, appVersion));
            AscfTrace.w("AscfDomainControlHelper", "Can't get black and white list");

            final MMKV mmkv = AscfDomainMmkv.getMmkv();
            if (mmkv == null) {
                AscfTrace.i("AscfDomainControlHelper", "domainMmkv is null");
                return false;
            }
            final String firstAccessKey = "domain_restricted_" + domain;
            final String timestampKey = firstAccessKey + "_timestamp";
            long storedTimestamp = mmkv.decodeLong(timestampKey, 0);
            // With a 43200000 ms window, a domain last recorded 13 hours ago (46800000 ms) is
            // re-recorded and let through, while one recorded 1 hour ago is passed to the domain
            // manager even though no list is cached.
            long currentTimestamp = System.currentTimeMillis();
            // 首次访问或距上次记录超过12小时时放行
            if (mmkv.containsKey(firstAccessKey)
                    && (currentTimestamp - storedTimestamp) <= 43200000L) {
                // 非首次访问，交由域名管理判断
                AscfTrace.w("AscfDomainControlHelper", "This url isn't first access");
            } else {
                // Writing both keys starts a new 12-hour window for this domain.
                mmkv.encode(firstAccessKey, true);
                mmkv.encode(timestampKey, currentTimestamp);
                AscfTrace.i("AscfDomainControlHelper", "First access, allow bypass");
                return false;
            }
        }

        // The manager's result is inverted, so a true from AscfDomainManager.checkDomain means the
        // URL is not restricted.
        return !domainManager.checkDomain(url, pkgName, versionCode, managementType);
    }

    private void updateDomainList(String pkgName, String appVersion) {
        // Fetches the domain config for this package and cache key; it runs on the background
        // thread started in checkDomain.
        domainManager.requestDomainConfig(pkgName, appVersion, false);
    }
}
