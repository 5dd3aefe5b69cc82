/*
 * Answers whether a URL may be used by a package for one of five management types (0–4), caching
 * each verdict in a shared static map. checkDomain parses the URL, builds a key from the flag,
 * package, scheme, host, port and type, and returns a cached verdict if one exists. Otherwise it
 * tries the type's own list, either the platform default or the package's stored list. If that
 * fails it tries the package's extra scope or key list, which is empty in default mode. Package
 * lists are JSON in DomainConfigStore, written by requestDomainInfoAsync; a refresh is queued when
 * both stored lists are missing, and a successful refresh clears every cached verdict.
 */
package com.huawei.fastapp.utils;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.DomainConfigStore;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.StringListHolder;
import com.huawei.fastapp.ThreadPools2;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks urls against the domain allow lists of a package and caches the results.
 */
public class DomainQueryMgr {
    public static final long ONE_DAY_MILLIS = 24 * 3600 * 1000;

    public static final String TAG = "DomainQueryMgr";

    /**
     * Management types; the same numbers arrive as mgmtType in server entries, end each domain
     * key, and choose which stored list is read or written.
     */
    public static final int TYPE_WEB_DOMAIN = 0;
    public static final int TYPE_HTTP_REQUEST = 1;
    public static final int TYPE_WEBSOCKET = 2;
    public static final int TYPE_DOWNLOAD = 3;
    public static final int TYPE_UPLOAD = 4;
    public static final int TYPE_AGC_REQUEST = 5;
    public static final int TYPE_AGC_WEB_DOMAIN = 6;

    /**
     * Results of getDomainNameKind; KIND_PRIMARY is the web-domain check and KIND_SECONDARY covers
     * the four request types.
     */
    public static final int INVALID_TYPE = -1;
    public static final int KIND_PRIMARY = 0;
    public static final int KIND_SECONDARY = 1;

    /**
     * Once the map holds this many entries, cacheResult adds nothing until a successful refresh
     * clears it, so later checks are recomputed each time.
     */
    public static final int MAX_CACHE_SIZE = 2000;
    public static Map<String, Boolean> resultCache = new ConcurrentHashMap<>();

    public static void parseBody(JSONObject data, StringListHolder domainsInfo) {
        parseDomainFromBody(data, domainsInfo);
    }

    public static Map getResultCache() {
        return DomainQueryMgr.resultCache;
    }

    /**
     * Second-stage match against the package's extra list for the given type, which is only ever 5
     * or 6 from checkDomain; in default mode it returns false at once. With type 6, a host matches
     * when it equals an entry or is a subdomain of it. With type 5, only an exact host equality
     * counts. Scheme and port are ignored here.
     */
    public static boolean matchWhiteDomain(String cacheKey, URI inputUrl, String appId, int type,
                                           boolean needDefaultList) {
        if (needDefaultList) {
            return false;
        }
        String host = inputUrl.getHost();
        List<String> whiteList = getDomainList(appId, type);
        if (whiteList == null) {
            return false;
        }

        for (String whiteUrl : whiteList) {
            if (!TextUtils.equals(host, whiteUrl) && !(type == TYPE_AGC_WEB_DOMAIN && isSubdomainOf(host, whiteUrl))) {
                continue;
            }
            cacheResult(cacheKey, true);
            return true;
        }
        // A missing list returns above without caching, so a check made before the first refresh
        // is recomputed later instead of staying false.
        cacheResult(cacheKey, false);

        return false;
    }

    /**
     * check url with domain
     *
     * @param inputUrl     input url
     * @param appId        package name
     * @param type         mgmt type
     * @param needDefault  is need to use default
     * @return bool
     */
    public static boolean checkDomain(String inputUrl, String appId, int type, boolean needDefault) {
        // Types 5 and 6 map to INVALID_TYPE, so only types 0–4 can be checked from outside.
        int kind = getDomainNameKind(type);
        if (kind == INVALID_TYPE) {
            FastLogUtils.iF(TAG, "domainNameType err");
            return false;
        }
        URI inputUri;
        try {
            inputUri = new URI(inputUrl);
        } catch (URISyntaxException e) {
            FastLogUtils.iF(TAG, "checkDomain ex:" + e.getMessage());
            return false;
        }
        // URIs without a scheme or host (relative or opaque ones) cannot form a key and are
        // rejected.
        if (inputUri.getScheme() == null || inputUri.getHost() == null) {
            FastLogUtils.iF(TAG, "inputUrl null");
            return false;
        }
        boolean isHttpSchema = isHttpScheme(inputUri, kind);
        String cacheKey = buildCacheKey(appId, needDefault, buildDomainKey(inputUri, isHttpSchema, type));
        if (cacheKey == null) {
            FastLogUtils.iF(TAG, "input invalid");
            return false;
        }
        // Both stages store under this same key, so whichever stage finishes last decides the
        // cached verdict.
        Boolean cacheResult = resultCache.get(cacheKey);
        if (cacheResult != null) {
            FastLogUtils.iF(TAG, "cacheResult:" + cacheResult);
            return cacheResult;
        }
        switch (kind) {
            case KIND_PRIMARY:
                return checkSchemeHostPort(cacheKey, inputUri, appId, type, needDefault)
                        || matchWhiteDomain(cacheKey, inputUri, appId, TYPE_AGC_WEB_DOMAIN, needDefault);
            case KIND_SECONDARY:
                return checkWhiteUrl(cacheKey, isHttpSchema, appId, type, needDefault)
                        || matchWhiteDomain(cacheKey, inputUri, appId, TYPE_AGC_REQUEST, needDefault);
            default:
                break;
        }
        return false;
    }

    public static boolean checkWhiteUrl(final String cacheKey, boolean isHttpSchema, String appId, int type,
                                        boolean needDefault) {
        List<String> whiteList = getWhiteList(appId, type, needDefault);
        if (whiteList == null) {
            return false;
        }

        // check for domain whiteList
        for (String url : whiteList) {
            URI whiteUrl;
            try {
                whiteUrl = new URI(url);
            } catch (URISyntaxException e) {
                FastLogUtils.iF(TAG, "white ex:" + e.getMessage());
                continue;
            }
            if (whiteUrl.getScheme() == null || whiteUrl.getHost() == null) {
                FastLogUtils.iF(TAG, "white uri null");
                continue;
            }
            // The input's isHttpSchema is reused, so a websocket input is compared without ports
            // even against an entry whose scheme is http.
            String whiteKey = buildCacheKey(appId, needDefault, buildDomainKey(whiteUrl, isHttpSchema, type));
            if (TextUtils.equals(cacheKey, whiteKey)) {
                cacheResult(cacheKey, true);
                return true;
            }
        }
        cacheResult(cacheKey, false);
        return false;
    }

    /**
     * Match for web domains: the scheme must be equal, the host must be equal or a subdomain of
     * the entry, and the port must be equal, with -1 meaning no explicit port.
     */
    public static boolean checkSchemeHostPort(String cacheKey, URI inputUrl, String appId, int type,
                                              boolean needDefault) {
        String scheme = inputUrl.getScheme(); // input scheme
        String host = inputUrl.getHost(); // input host
        int port = inputUrl.getPort(); // input port
        boolean isValid;
        List<String> whiteList = getWhiteList(appId, type, needDefault);
        if (whiteList == null) {
            return false;
        }

        // check for domain whiteList
        for (String url : whiteList) {
            URI whiteUrl;
            try {
                whiteUrl = new URI(url);
            } catch (URISyntaxException e) {
                FastLogUtils.iF(TAG, "white ex:" + e.getMessage());
                continue;
            }
            if (whiteUrl.getScheme() == null || whiteUrl.getHost() == null) {
                FastLogUtils.iF(TAG, "white uri null");
                continue;
            }
            boolean isScheme = TextUtils.equals(scheme, whiteUrl.getScheme());
            boolean isHost = TextUtils.equals(host, whiteUrl.getHost()) || isSubdomainOf(host, whiteUrl.getHost());
            boolean isPort = port == whiteUrl.getPort();
            isValid = isScheme && isHost && isPort;
            if (isValid) {
                cacheResult(cacheKey, true);
                return true;
            }
        }
        cacheResult(cacheKey, false);
        return false;
    }

    /**
     * Re-parses the stored JSON on every call; apart from the verdict cache, no parsed copy is
     * kept in memory.
     */
    public static List<String> getDomainList(String appId, int type) {
        if (appId == null) {
            FastLogUtils.iF(TAG, "packageName null.");
            return null;
        }
        String metaStr = DomainConfigStore.getString(appId, "");
        if (TextUtils.isEmpty(metaStr)) {
            FastLogUtils.iF(TAG, "metaStr null.");
            return null;
        }
        try {
            StringListHolder domainList = JSON.parseObject(metaStr, StringListHolder.class);
            if (domainList == null) {
                FastLogUtils.iF(TAG, "getDomainList null.");
                return null;
            }
            // This type-to-getter mapping must mirror setDomainListByType, or stored lists are
            // read back under the wrong type.
            switch (type) {
                case TYPE_WEBSOCKET:
                    return domainList.getUrlList();
                case TYPE_DOWNLOAD:
                    return domainList.getDomainList();
                case TYPE_UPLOAD:
                    return domainList.getHeaderList();
                case TYPE_AGC_REQUEST:
                    return domainList.getKeyList();
                case TYPE_AGC_WEB_DOMAIN:
                    return domainList.getScopeList();
                case TYPE_HTTP_REQUEST:
                    return domainList.getPathList();
                case TYPE_WEB_DOMAIN:
                    return domainList.getTagList();
                default:
                    FastLogUtils.iF(TAG, "err type:" + type);
                    break;
            }
        } catch (JSONException e) {
            FastLogUtils.wF(TAG, "ex:" + e.getMessage());
        }
        return null;
    }

    /**
     * Platform-wide lists used when needDefault is set; types 5 and 6 have no default and yield
     * null.
     */
    public static List<String> getDefaultDomainList(int type) {
        switch (type) {
            case TYPE_WEB_DOMAIN:
                return QuickAppInfo2.getInstance().getWebDomainAllowList();

            case TYPE_HTTP_REQUEST:
                return QuickAppInfo2.getInstance().getHttpRequestAllowList();
            case TYPE_WEBSOCKET:
                return QuickAppInfo2.getInstance().getWebsocketAllowList();
            case TYPE_DOWNLOAD:
                return QuickAppInfo2.getInstance().getDownloadAllowList();
            case TYPE_UPLOAD:
                return QuickAppInfo2.getInstance().getUploadAllowList();
            default:
                FastLogUtils.iF(TAG, "err type:" + type);
                return null;
        }
    }

    /**
     * Parts are joined with separators, and the type is always appended after a dot.
     */
    public static String buildDomainKey(URI uri, boolean isHttpSchema, int type) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        int port = uri.getPort();
        if (isHttpSchema) {
            return scheme + "://" + host + ":" + port + "." + type;
        } else {
            return scheme + "://" + host + "." + type;
        }
    }

    /**
     * needDefault is part of the key so default-list and package-list verdicts for the same URL
     * are cached separately.
     */
    private static String buildCacheKey(String appId, boolean needDefault, String domainKey) {
        return needDefault + "/" + appId + "/" + domainKey;
    }

    public static int getDomainNameKind(int type) {
        switch (type) {
            case TYPE_WEB_DOMAIN:
                return KIND_PRIMARY;
            case TYPE_HTTP_REQUEST:
            case TYPE_WEBSOCKET:
            case TYPE_DOWNLOAD:
            case TYPE_UPLOAD:
                return KIND_SECONDARY;
            default:
                return INVALID_TYPE;
        }
    }

    public static boolean isHttpScheme(URI inputUri, int kind) {
        String inputScheme = inputUri.getScheme();
        // False only for "ws" or "wss" under KIND_SECONDARY; every KIND_PRIMARY URL counts as
        // HTTP, so its port is kept.
        return !("wss".equals(inputScheme) || "ws".equals(inputScheme)) || kind != KIND_SECONDARY;
    }

    /**
     * Plain suffix test after a dot: "a.b.com" is under "b.com", but "evilb.com" is not, and a
     * host is not its own subdomain.
     */
    public static boolean isSubdomainOf(String input, String target) {
        return input.endsWith("." + target);
    }

    /**
     * refreshDomainList
     *
     * @param packageName package name
     */
    public static void refreshDomains(String packageName) {
        // Retries are off here; this is the path taken when getWhiteList finds no stored lists.
        requestDomainInfoAsync(packageName, false);
    }

    /**
     * Parses one domain entry of the response into the domain info.
     *
     * @param data JSON object
     */
    public static void parseDomainFromBody(JSONObject data, StringListHolder domainsInfo) {
        if (data == null) {
            FastLogUtils.wF(TAG, "JSON object is null");
            return;
        }
        // The package name must be present and non-empty for the entry to be used, although the
        // entry is stored under the requesting package.
        String packageName = data.getString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.iF(TAG, "parseDomainFromBody packageName is null.");
            return;
        }
        // fastjson's getIntValue returns 0 for a missing field, so an entry without mgmtType is
        // treated as TYPE_WEB_DOMAIN.
        int mgmtType = data.getIntValue("mgmtType");
        try {
            JSONArray domains = data.getJSONArray("domains");
            if (domains != null) {
                List<String> javaList = domains.toJavaList(String.class);
                setDomainListByType(mgmtType, javaList, domainsInfo);
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse domains error");
        } catch (ClassCastException eN) {
            FastLogUtils.eF(TAG, "parse domains error");
        }
    }

    /**
     * In package mode, the extra list for the type's kind is also read, only to decide whether a
     * refresh is needed; just the primary list is returned.
     */
    public static List<String> getWhiteList(String packageName, int type, boolean needDefault) {
        List<String> whiteList;
        if (needDefault) {
            whiteList = getDefaultDomainList(type);
        } else {
            whiteList = getDomainList(packageName, type);
            List<String> secondaryList = null;
            int domainKind = getDomainNameKind(type);
            if (domainKind == KIND_PRIMARY) {
                secondaryList = getDomainList(packageName, TYPE_AGC_WEB_DOMAIN);
            } else if (domainKind == KIND_SECONDARY) {
                secondaryList = getDomainList(packageName, TYPE_AGC_REQUEST);
            }

            // The refresh runs on a pool thread and the current check proceeds with null, so this
            // call fails. Later calls see the new lists once the refresh has stored them.
            if (whiteList == null && secondaryList == null) {
                ThreadPools2.getExecutor().execute(() -> refreshDomains(packageName));
            }
        }
        return whiteList;
    }

    public static void requestDomainInfoAsync(String packageName, boolean isNeedRetry) {
        // On success, every entry of the response array is parsed into one holder, which is then
        // written as JSON under the package name. On failure or HTTP error, at most one more
        // request is made, because the retry passes false.
        BaseHttpRequest.ResultCallback2 callback = new BaseHttpRequest.ResultCallback2<String>() {
            @Override
            public void onSuccess(String result) {
                FastLogUtils.iF(TAG, "requestDomainInfoAsync success.");
                StringListHolder domainsInfo = new StringListHolder();
                try {
                    JSONArray domainArray = JSON.parseArray(result);
                    if (domainArray == null) {
                        return;
                    }
                    for (int i = 0 ;  i < domainArray.size(); i++ ) {
                        JSONObject jsonObject = domainArray.getJSONObject(i);
                        if (jsonObject != null) {
                            parseBody(jsonObject, domainsInfo);
                        }
                    }
                    // Cached results came from the old lists, so they are dropped after the new
                    // config is stored.
                    DomainConfigStore.putString(packageName, JSON.toJSONString(domainsInfo));
                    getResultCache().clear();
                } catch (JSONException | ClassCastException e1) {
                    FastLogUtils.iF(TAG, "requestDomainInfoAsync ex:" + e1.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                FastLogUtils.iF(TAG, "requestDomainInfoAsync onFail code:" + code + ", reason:" + msg);
                if (isNeedRetry) {
                    requestDomainInfoAsync(packageName, false);
                }
            }

            @Override
            public void onHttpError(int responseCode, @Nullable Throwable e) {
                FastLogUtils.iF(TAG, "requestDomainInfoAsync onHttpError code:" + responseCode);
                if (isNeedRetry) {
                    requestDomainInfoAsync(packageName, false);
                }
            }
        };
        // The callback is built first, but no request is sent without an application context or
        // package name.
        Application context = AppContextHolder2.INSTANCE.getApplication();
        if (context == null || packageName == null) {
            FastLogUtils.wF(TAG, "requestDomainInfoAsync context is null");
            return;
        }
        DomainRequest.create(context).requestDomain(packageName, callback);
    }

    /**
     * This size check and put are not atomic, so concurrent callers can push the map slightly past
     * MAX_CACHE_SIZE.
     */
    public static void cacheResult(String key, boolean value) {
        if (DomainQueryMgr.resultCache.size() < MAX_CACHE_SIZE) {
            DomainQueryMgr.resultCache.put(key, value);
        }
    }

    /**
     * Unknown types are logged and dropped, so their domains are never stored.
     */
    public static void setDomainListByType(int mgmtType, List<String> javaList, StringListHolder domainsInfo) {
        switch (mgmtType) {
            case TYPE_WEB_DOMAIN:
                domainsInfo.setTagList(javaList);
                break;
            case TYPE_HTTP_REQUEST:
                domainsInfo.setPathList(javaList);
                break;
            case TYPE_WEBSOCKET:
                domainsInfo.setUrlList(javaList);
                break;
            case TYPE_DOWNLOAD:
                domainsInfo.setDomainList(javaList);
                break;
            case TYPE_UPLOAD:
                domainsInfo.setHeaderList(javaList);
                break;
            case TYPE_AGC_REQUEST:
                domainsInfo.setKeyList(javaList);
                break;
            case TYPE_AGC_WEB_DOMAIN:
                domainsInfo.setScopeList(javaList);
                break;
            default:
                FastLogUtils.eF(TAG, "error type:" + mgmtType);
                break;
        }
    }
}
