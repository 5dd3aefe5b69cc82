/*
 * Decides whether a URL may be used for a given package, uid and management type, using domain
 * rules fetched from a remote service. requestDomainConfig posts device info and the package name,
 * and the asynchronous callback passes the body to handleDomainResponse. That method groups rule
 * domains by management type into one metadata object and stores it as JSON under the storage key,
 * together with a timestamp. checkDomain maps the type to a category and consults a shared
 * in-memory verdict cache; on a miss it reads stored lists through getMetaDataList and the
 * matchers, which record their verdicts with cacheResult. All of these read the instance fields
 * set by the last requestDomainConfig or checkDomain call, so interleaved calls for different
 * packages share one storage key.
 */
package com.huawei.ascf.framework.control.domaincontrol;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.capability.hmsservices.request.body.DeviceInfo;
import com.huawei.ascf.framework.control.domaincontrol.bean.DomainCacheResult;
import com.huawei.ascf.framework.control.domaincontrol.bean.DomainMetaData;
import com.huawei.ascf.framework.control.domaincontrol.bean.DomainRule;
import com.huawei.ascf.framework.control.domaincontrol.http.request.DomainRequest;
import com.huawei.ascf.framework.control.domaincontrol.http.response.DomainResponse;
import com.huawei.ascf.framework.control.domaincontrol.utils.DomainUtils;
import com.huawei.ascf.framework.control.entry.AscfFramework;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络域名控制管理类
 */
public class AscfDomainManager {
    private static final String TAG = "AscfDomainManager";

    // 请求域名配置的回调
    private static final class DomainInfoCallback implements Callback {
        private final AscfDomainManager mDomainManager;

        /**
         * Decides whether a transport failure triggers one more request.
         */
        private final boolean mRetry;

        public DomainInfoCallback(AscfDomainManager domainManager, boolean retry) {
            mDomainManager = domainManager;
            mRetry = retry;
        }

        /**
         * Only IO failures reach here. When mRetry is true it issues a request with retry set to
         * false, so at most one extra attempt follows a failed first call.
         */
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            AscfTrace.i(AscfDomainManager.TAG, "request domain config failed. error:" + e);
            if (mRetry) {
                mDomainManager.retryRequestDomainConfig();
            }
        }

        /**
         * A null body is dropped without any retry. Otherwise the body is read as a string and
         * handed to handleDomainResponse. The finally block closes the body even if handling
         * throws, and an IOException from reading the body propagates to OkHttp.
         */
        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            AscfTrace.i(AscfDomainManager.TAG, "domain config response received", false);
            if (response.body() == null) {
                AscfTrace.i(AscfDomainManager.TAG, "domain config response body is null", false);
                return;
            }
            try {
                String respBody = response.body().string();
                // 解析域名配置，并存入数据库
                mDomainManager.handleDomainResponse(respBody);
            } finally {
                response.body().close();
            }
        }
    }

    // 保存包名
    private String mPackageName;

    // 存储数据的key=包名+"_"+uid
    private String mStorageKey;

    // 域名校验结果的缓存
    private static final Map<String, DomainCacheResult> DOMAIN_CACHE = new ConcurrentHashMap<>();

    // 管控类型映射到校验类别：0 业务白名单，1 服务器白名单，2 业务黑名单，-1 非法类型
    private static int mapMgmtTypeToCategory(int mgmtType) {
        // Examples: types 1 to 4 give 1, type 0 gives 0 and type 7 gives 2. Types 5 and 6 hold the
        // global lists and give -1, so checkDomain rejects them rather than checking against them
        // directly.
        switch (mgmtType) {
            case 1:
            case 2:
            case 3:
            case 4:
                return 1;
            case 0:
                return 0;
            case 7:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * 从域名配置服务器请求域名配置信息
     *
     * @param packageName 包名
     * @param storageKey 存储数据的key
     * @param retry 是否需要重试
     */
    public void requestDomainConfig(String packageName, String storageKey, boolean retry) {
        // Returns early without touching the stored fields when the context or package name is
        // missing, so an earlier storage key stays in use.
        Context context = AscfFramework.getContext();
        if (context == null || packageName == null) {
            AscfTrace.w(TAG, "requestDomainInfoAsync context or packageName is null");
            return;
        }

        // The callback's retry and handleDomainResponse read these fields later. A checkDomain
        // call made before the response arrives can change them in the meantime.
        mPackageName = packageName;
        mStorageKey = storageKey;
        AscfTrace.i(TAG, "start request domain config. packageName: " + mPackageName);

        // 填充请求参数，发起请求
        DomainRequest request = new DomainRequest();
        attachDeviceInfo(request, context);
        request.setPackageNames(Collections.singletonList(mPackageName));
        // A null request from the builder ends the call with no callback and no retry.
        Request okHttpRequest = OkHttpUtil.buildJsonRequest(DomainAddressHelper.getDomainRulesUrl(), request);
        if (okHttpRequest == null) {
            AscfTrace.e(TAG, "requestDomainInfoAsync error request is null.");
            return;
        }
        OkHttpUtil.enqueue(okHttpRequest, new DomainInfoCallback(this, retry));
    }

    /**
     * An empty body, unparsable JSON or a missing rule list leaves the stored config untouched.
     * Otherwise every non-null rule is folded into a fresh metadata object that replaces the
     * stored one as a whole, so lists for types absent from this response are not carried over.
     */
    private void handleDomainResponse(String responseString) {
        AscfTrace.d(TAG, "domain response: " + responseString);
        if (TextUtils.isEmpty(responseString)) {
            AscfTrace.i(TAG, "domain config response is null", false);
            return;
        }
        try {
            DomainMetaData domainMetaData = new DomainMetaData();
            DomainResponse response = JsonUtil.parseJsonSafe(responseString, DomainResponse.class, null);
            if (response == null) {
                AscfTrace.i(TAG, "domain response parse result is null", false);
                return;
            }
            List<DomainRule> domainRules = response.getDomainRules();
            if (domainRules == null) {
                AscfTrace.i(TAG, "query domain rules is null", false);
                return;
            }

            // 解析并填充meta数据
            for (int index = 0; index < domainRules.size(); index++) {
                DomainRule domainRuleFromRemote = domainRules.get(index);
                if (domainRuleFromRemote != null) {
                    parseDomainRule(domainRuleFromRemote, domainMetaData);
                }
            }

            // 每次都将域名校验结果缓存删除
            DOMAIN_CACHE.clear();

            // AscfDomainMmkv compares this timestamp against its expiry window when the lists are
            // read back.
            long timeStamp = System.currentTimeMillis();
            // 以存储key存总的Data
            AscfDomainMmkv.setConfigString(
                    mStorageKey, JSON.toJSONString(domainMetaData));
            // 以存储key+"_time"存创建/更新mmkv的时间戳
            AscfDomainMmkv.setConfigLong(mStorageKey + "_time", timeStamp);
        } catch (RuntimeException exception) {
            // Runtime failures in parsing or storage are only logged, and the HTTP callback sees
            // no error.
            AscfTrace.e(TAG, "requestDomainInfoAsync ex: " + exception.getMessage());
        }
    }

    // 重新请求域名配置，不再重试
    private void retryRequestDomainConfig() {
        // Uses the fields from the latest call, so the retry targets whichever package and storage
        // key were set most recently.
        requestDomainConfig(mPackageName, mStorageKey, false);
    }

    private void attachDeviceInfo(DomainRequest request, Context context) {
        request.setDeviceInfo(new DeviceInfo(context));
    }

    private static boolean isNonEmptyDomain(String domain) {
        return !TextUtils.isEmpty(domain);
    }

    /**
     * Types 0 to 7 each map to exactly one list. Any other value is logged and dropped, so a rule
     * with an unknown type leaves the metadata unchanged.
     */
    private static void setDomainList(int mgmtType, List<String> domains, DomainMetaData domainMetaData) {
        switch (mgmtType) {
            case 7:
                domainMetaData.setBusinessBlackList(domains);
                break;
            case 6:
                domainMetaData.setWebWhiteList(domains);
                break;
            case 3:
                domainMetaData.setDownloadList(domains);
                break;
            case 1:
                domainMetaData.setHttpRequestList(domains);
                break;
            case 5:
                domainMetaData.setServerWhiteList(domains);
                break;
            case 4:
                domainMetaData.setUploadList(domains);
                break;
            case 0:
                domainMetaData.setWebDomainList(domains);
                break;
            case 2:
                domainMetaData.setWebSocketList(domains);
                break;
            default:
                AscfTrace.e(TAG, "error mgmtType: " + mgmtType);
                break;
        }
    }

    /**
     * Rules with an empty package name or null domains are skipped, and the package name is only
     * checked for being non-empty. Null and empty domain strings are filtered out, so a rule whose
     * domains are all empty still stores an empty list for its type.
     */
    private static void parseDomainRule(DomainRule domainRule, DomainMetaData domainMetaData) {
        if (domainRule == null) {
            AscfTrace.w(TAG, "domain rule is null");
            return;
        }
        if (TextUtils.isEmpty(domainRule.getPackageName())) {
            AscfTrace.e(TAG, "parseDomainFromBody packageName is null.");
            return;
        }
        int mgmtType = domainRule.getMgmtType();
        Collection<String> domains = domainRule.getDomains();
        if (domains != null) {
            setDomainList(mgmtType, domains.stream()
                            .filter(domain -> isNonEmptyDomain(domain))
                            .collect(Collectors.toList()),
                    domainMetaData);
        } else {
            AscfTrace.e(TAG, "parseDomainFromBody domains is null.");
        }
    }

    /**
     * Returns only the list for mgmtType; the global list of the same category is fetched solely
     * to decide whether to refresh. A background re-request starts only when both are null, for
     * example type 3 with no download list and no type 5 list. For type 7 both lookups read the
     * same list. The returned list may still be null, and each caller handles that case.
     */
    private List<String> getMetaDataList(int mgmtType) {
        AscfTrace.d(TAG, "getMetaDataList, mgmtType: " + mgmtType);
        List<String> metaDataList = AscfDomainMmkv.getDomainListFromMMKV(mStorageKey, mgmtType);
        // 根据类别获取全局名单
        int category = mapMgmtTypeToCategory(mgmtType);
        List<String> globalList = null;
        if (category == 0) {
            globalList = AscfDomainMmkv.getDomainListFromMMKV(mStorageKey, 6);
        } else if (category == 1) {
            globalList = AscfDomainMmkv.getDomainListFromMMKV(mStorageKey, 5);
        } else if (category == 2) {
            globalList = AscfDomainMmkv.getDomainListFromMMKV(mStorageKey, 7);
        }
        if (metaDataList == null && globalList == null) {
            AscfTrace.d(TAG, "metaDataList is null, request domain rules again. mgmtType: " + mgmtType);
            ThreadUtil.execute(this::retryRequestDomainConfig);
        }
        return metaDataList;
    }

    /**
     * Keys combine the current storage key and the match string, the same form checkDomain reads.
     * Once the map holds 2000 entries, new verdicts are not stored and those inputs are recomputed
     * on every call until handleDomainResponse clears the map. Expired entries are not removed
     * here.
     */
    private void cacheResult(String matchString, boolean result) {
        if (DOMAIN_CACHE.size() < 2000) {
            DomainCacheResult domainCacheResult = new DomainCacheResult();
            domainCacheResult.setAllowPass(result);
            domainCacheResult.setTimestamp(System.currentTimeMillis());
            DOMAIN_CACHE.put(mStorageKey + "#" + matchString, domainCacheResult);
        }
    }

    /**
     * 检查域名入口方法
     *
     * @param inputUrl 输入链接
     * @param packageName 应用包名
     * @param uid uid
     * @param mgmtType 管控类型
     * @return true 允许通过，false 拒绝
     */
    public boolean checkDomain(String inputUrl, String packageName, int uid, int mgmtType) {
        // Unknown types and the global types 5 and 6 are rejected before the instance fields are
        // touched.
        int category = mapMgmtTypeToCategory(mgmtType);
        if (category == -1) {
            AscfTrace.i(TAG, "domainNameType err");
            return false;
        }
        // These fields are overwritten on every accepted call. For package p and uid 10 the
        // storage key becomes p_10, which names the stored JSON and, with _time appended, its
        // timestamp.
        mPackageName = packageName;
        mStorageKey = mPackageName + "_" + uid;
        URI inputUri;
        try {
            inputUri = new URI(inputUrl);
        } catch (URISyntaxException ex) {
            AscfTrace.i(TAG, "checkDomain URISyntaxException error: " + ex.getMessage());
            return false;
        }

        // Inputs without a scheme, such as example.com/path, parse without error but have no
        // scheme or host, so they are rejected here.
        if (inputUri.getScheme() == null || inputUri.getHost() == null) {
            AscfTrace.i(TAG, "inputUrl is invalid");
            return false;
        }

        // The category decides whether the scheme is part of the key. matchServerWhiteList reuses
        // the same flag when it builds keys from list entries, so both sides are compared in one
        // form.
        boolean addScheme = DomainUtils.isSchemeAllowed(inputUri, category);
        String inputMatchString = DomainUtils.buildKey(inputUri, addScheme, mgmtType);
        if (TextUtils.isEmpty(inputMatchString)) {
            AscfTrace.i(TAG, "input match string is invalid");
            return false;
        }
        // The cache is static and keyed by the storage key and the match string, so each package
        // and uid has its own entries. Entries are trusted for 43200000 ms, which is 12 hours.
        DomainCacheResult cacheDomain = DOMAIN_CACHE.get(mStorageKey + "#" + inputMatchString);
        if (cacheDomain != null
                && System.currentTimeMillis() - cacheDomain.getTimestamp() <= 43200000L) {
            AscfTrace.i(TAG, "match cacheResult: " + cacheDomain.getAllowPass());
            return cacheDomain.getAllowPass();
        }
        // For categories 0 and 1, the global list of type 6 or 5 is tried only when the specific
        // list fails. Both matchers cache a verdict under the same key, so the global matcher's
        // later put replaces the first false. Category 2 consults only the deny list.
        switch (category) {
            case 2:
                return matchBlackList(inputMatchString, inputUri);
            case 1:
                return matchServerWhiteList(inputMatchString, addScheme, mgmtType)
                        || matchAgcWhiteList(inputMatchString, inputUri, 5);
            case 0:
                return matchBusinessWhiteList(inputMatchString, inputUri, mgmtType)
                        || matchAgcWhiteList(inputMatchString, inputUri, 6);
            default:
                return false;
        }
    }

    /**
     * 匹配服务器白名单
     *
     * @param inputMatchString 输入匹配元数据
     * @param addScheme 有无Scheme
     * @param mgmtType 管控类型
     * @return true 成功
     */
    private boolean matchServerWhiteList(String inputMatchString, boolean addScheme, int mgmtType) {
        // A null list returns false without caching, so the next call reads storage again. Entries
        // match only when their key, built the same way as the input key, is exactly equal to it.
        // Entries without a scheme or host are skipped, so bare host names in this list never
        // match.
        List<String> serverWhiteList = getMetaDataList(mgmtType);
        if (serverWhiteList == null) {
            AscfTrace.w(TAG, "not match server white list, list is null");
            return false;
        }
        for (String domain : serverWhiteList) {
            URI serverWhiteUri;
            try {
                serverWhiteUri = new URI(domain);
            } catch (URISyntaxException ex) {
                AscfTrace.i(TAG, "check server domain URISyntaxException: " + ex.getMessage());
                continue;
            }

            if (serverWhiteUri.getScheme() == null || serverWhiteUri.getHost() == null) {
                AscfTrace.i(TAG, "check server domain white uri is invalid");
                continue;
            }
            String serverWhiteMatchString = DomainUtils.buildKey(serverWhiteUri, addScheme, mgmtType);
            if (!TextUtils.isEmpty(serverWhiteMatchString)
                    && TextUtils.equals(inputMatchString, serverWhiteMatchString)) {
                AscfTrace.d(TAG, "match server white list, domain: " + domain);
                cacheResult(inputMatchString, true);
                return true;
            }
        }
        AscfTrace.w(TAG, "not match server white list");
        cacheResult(inputMatchString, false);
        return false;
    }

    /**
     * 匹配业务白名单
     *
     * @param inputMatchString 输入匹配元数据
     * @param inputUri 输入域名
     * @param mgmtType 管控类型
     * @return true 匹配成功
     */
    private boolean matchBusinessWhiteList(String inputMatchString, URI inputUri, int mgmtType) {
        // The input's scheme, host and effective port are read once and compared with each parsed
        // entry by DomainUtils.matchesRule. Unparsable or invalid entries are skipped. As in the
        // server matcher, a null list returns false without caching.
        String inputScheme = inputUri.getScheme();
        String inputHost = inputUri.getHost();
        int inputPort = DomainUtils.getEffectivePort(inputUri);
        List<String> businessList = getMetaDataList(mgmtType);
        if (businessList == null) {
            AscfTrace.w(TAG, "not match business white list, list is null.");
            return false;
        }
        for (String domain : businessList) {
            URI businessUri;
            try {
                businessUri = new URI(domain);
            } catch (URISyntaxException exception) {
                AscfTrace.i(TAG, "business domain URISyntaxException: " + exception.getMessage());
                continue;
            }
            if (DomainUtils.isInvalidUri(businessUri)) {
                AscfTrace.i(TAG, "business domain white uri is null");
                continue;
            }
            if (DomainUtils.matchesRule(businessUri, inputScheme, inputHost, inputPort)) {
                AscfTrace.d(TAG, "match business white domain: " + domain);
                cacheResult(inputMatchString, true);
                return true;
            }
        }
        AscfTrace.w(TAG, "not match business white list");
        cacheResult(inputMatchString, false);
        return false;
    }

    /**
     * 匹配AGC配置白名单
     *
     * @param inputMatchString 输入匹配元数据
     * @param inputUri 输入域名
     * @param mgmtType 管控类型
     * @return true 匹配成功
     */
    private boolean matchAgcWhiteList(String inputMatchString, URI inputUri, int mgmtType) {
        // Reads the global list straight from storage instead of through getMetaDataList, so a
        // missing list here never triggers a refresh. Only the input host is compared: an exact
        // match counts for either type, and type 6 also accepts a subdomain match.
        String inputHost = inputUri.getHost();
        List<String> domainList = AscfDomainMmkv.getDomainListFromMMKV(mStorageKey, mgmtType);
        if (domainList == null) {
            AscfTrace.w(TAG, "not match agc global white list, list is null. mgmtType: " + mgmtType);
            return false;
        }

        for (String domain : domainList) {
            if (TextUtils.equals(inputHost, domain)
                    || ((mgmtType == 6)
                    && DomainUtils.isSubdomainOf(inputHost, domain))) {
                AscfTrace.d(TAG, "match agc white domain: " + domain);
                cacheResult(inputMatchString, true);
                return true;
            }
        }
        AscfTrace.w(TAG, "not match agc global white list. mgmtType=" + mgmtType);
        cacheResult(inputMatchString, false);
        return false;
    }

    /**
     * 匹配业务黑名单
     *
     * @param inputMatchString 输入匹配元数据
     * @param inputUri 输入域名
     * @return true 未匹配黑名单，允许通过；false 匹配成功，域名被拒绝
     */
    private boolean matchBlackList(String inputMatchString, URI inputUri) {
        // The verdicts are inverted compared with the allow lists. A missing list lets the URL
        // pass without caching, and a host match denies it.
        List<String> blackList = getMetaDataList(7);
        if (blackList == null) {
            AscfTrace.d(TAG, "black list is null, domain allow pass");
            return true;
        }
        for (String domain : blackList) {
            try {
                // 仅校验黑名单域名格式
                new URI(domain);
            } catch (URISyntaxException exception) {
                AscfTrace.i(TAG, "check domain black list URISyntaxException: " + exception.getMessage());
                continue;
            }
            // Entries only need to parse as URIs. The raw entry string, not the parsed URI, is
            // matched against the input host.
            if (DomainUtils.isDomainMatch(inputUri.getHost(), domain)) {
                AscfTrace.d(TAG, "domain is reject, match black list domain: " + domain);
                cacheResult(inputMatchString, false);
                return false;
            }
        }
        AscfTrace.d(TAG, "not match black list, domain allow pass");
        cacheResult(inputMatchString, true);
        return true;
    }
}
