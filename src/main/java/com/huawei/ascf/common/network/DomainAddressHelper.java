/*
 * Resolves the server addresses the client calls, mostly from keys in the app's properties.json.
 * The main domain comes first from the quick-app adapter's GRS URL and falls back to the
 * domain_service_address key. It is cached, and the endpoint getters build their URLs by appending
 * fixed paths to it. The other getters read their own keys on every call without caching, each
 * defaulting to an empty string.
 */
package com.huawei.ascf.common.network;

import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;

public class DomainAddressHelper {
    /**
     * Holds the resolved main domain; an empty value does not count as cached, so the lookup is
     * retried on the next call.
     */
    private static String cachedDomain;

    public static String getDomainServer() {
        if (StringUtils.isEmpty2(cachedDomain)) {
            String url = AscfQuickAppAdapter.getInstance().getAscfGrsUrl();
            AscfTrace.i("DomainAddressHelper", "getDomainServer from fastApp grs, result = " + !TextUtils.isEmpty(url));
            if (StringUtils.isEmpty2(url)) {
                // Used only when the GRS URL is empty. If this key is also missing, cachedDomain
                // stays empty and the next call asks the adapter again.
                cachedDomain =  JsonUtil.getObjectString(AscfFramework.getContext(),
                    "properties.json", "domain_service_address", "");
            } else {
                cachedDomain = url;
            }
        }
        return cachedDomain;
    }

    public static String getEnjoyNowAppAddress() {
        return JsonUtil.getObjectString(AscfFramework.getContext(),
            "properties.json", "enjoy_now_app_address", "");
    }

    /**
     * The account gateway: hw_account_gateway from properties.json; the system property account.gateway.url
     * overrides it (as store.server.url does the store's address).
     */
    public static String getHwAccountGateway() {
        // The JSON lookup is evaluated as an argument, so properties.json is read even when the
        // system property is set.
        return System.getProperty("account.gateway.url", JsonUtil.getObjectString(AscfFramework.getContext(),
            "properties.json", "hw_account_gateway", ""));

    }

    public static String getAppDetailUrl() {
        // With no domain resolved, this yields only the path,
        // /client/notification/subscription/appdetail; every URL built on getDomainServer behaves
        // the same way.
        return getDomainServer() + "/client/notification/subscription/appdetail";
    }

    public static String getAppUpdateUrl() {
        return getDomainServer() + "/client/notification/subscription/app/update";
    }

    public static String getPermissionRulesUrl() {
        return getDomainServer() + "/client/permission-rules/query";
    }

    public static String getPhoneNumberCheckUrl() {
        return getDomainServer() + "/client/user/phone-number/check";
    }

    /**
     * FileDownloader's setup reads this to open an early connection to the package host.
     */
    public static String getPkgDownloadDomain() {
        return JsonUtil.getObjectString(AscfFramework.getContext(),
            "properties.json", "pkg_download_domain_address", "");
    }

    public static String getRpkInfosUrl() {
        return getDomainServer() + "/client/rpk-infos";
    }

    public static String getScopeProfileUrl() {
        return JsonUtil.getObjectString(AscfFramework.getContext(),
            "properties.json", "scope_profile_url", "");
    }

    public static String getUserSessionUrl() {
        return getDomainServer() + "/client/user/session";
    }

    public static String getSiteRestAddress() {
        return JsonUtil.getObjectString(AscfFramework.getContext(),
            "properties.json", "site_rest_address", "");
    }

    public static String getUpdateRpkUrl() {
        return getDomainServer() + "/client/update/rpk";
    }

    public static String getDomainRulesUrl() {
        return getDomainServer() + "/client/domain-rules/query";
    }
}
