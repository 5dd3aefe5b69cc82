/*
 * Turns launch URLs and launch parameters into PolicyBuilder objects describing a pretreatment
 * launch: random code, shortcut page fields, sub channel, launch source and start time. Deeplink
 * URLs carry the shortcut fields in their own query. JS-jump URLs carry them in a query string
 * wrapped inside the "a" parameter. isPretreatmentUrl reuses the random-code parse with a
 * throwaway builder. preRequestRpkInfo starts an app info request whose callbacks release a latch
 * held by RpkInfoManager2.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.share.http.ShareInfoHttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 该类用于启动预处理流程。
 */
public class PretreatmentUtils {
    /**
     * 日志标签。
     */
    public static final String TAG = "PretreatmentCenter";

    /**
     * Random-code keys are tried in this order: this one, then RDC_PARAM, then URC_PARAM; the
     * first non-empty value wins.
     */
    public static final String RANDOM_CODE_PARAM = "__RANDOM_CODE__";

    public static final String RDC_PARAM = "__rdc__";

    public static final String URC_PARAM = "__urc__";

    /**
     * Name of the query parameter whose value parseJsJump parses again as a query string.
     */
    public static final String WRAPPED_QUERY_KEY = "a";

    public static final String SHORTCUT_PARAM = "__PARAM_HUAWEI_CREATESHORTCUT__";

    public static final String SHORTCUT_MODEL_PARAM = "__PARAM_HUAWEI_CREATESHORTCUT_MODEL__";

    public static final String SOURCE_JS_JUMP = "JSJump";

    public static final String SOURCE_DEEPLINK = "Deeplink";

    public static final String SOURCE_SDK = "SDK";

    /**
     * 判断url是否是预预装链接。
     *
     * @param url 可能是预预装的url
     * @return true-是预预装链接
     */
    public static boolean isPretreatmentUrl(String url) {
        if (url == null) {
            return false;
        }
        final Uri uri = Uri.parse(url);
        // The builder only receives the key that was found and is then discarded; a null or empty
        // code means the URL is not a pretreatment link.
        String randomCode = parseRandomCode(uri, new PolicyBuilder());
        // 有随机码即代表url是预预装链接
        return !TextUtils.isEmpty(randomCode);
    }

    public static String getShortcutDialogText(RpkPageInfo pageInfo) {
        // Checked before the page params, so such packages get null even when the shortcut
        // parameter is present.
        if (AdRpkUtil.isH5MarketingPackage(pageInfo.getPackageName())) {
            FastLogUtils.iF(TAG, "indexing rpk do not show dialog");
            return null;
        }

        JSONObject jsonObject = pageInfo.getPageParams();
        if (jsonObject == null) {
            FastLogUtils.iF(TAG, "[checkShortcutDialog] jsonObject is null");
            return null;
        }
        return jsonObject.getString(SHORTCUT_PARAM);
    }

    /**
     * 解析并设置短链id。
     *
     * @param uri url
     * @param b   policy构造器
     * @return 短链id
     */
    public static String parseRandomCode(Uri uri, PolicyBuilder b) {
        if (uri == null) {
            return null;
        }
        // Stays empty only if the first lookup throws, for example UnsupportedOperationException
        // from a non-hierarchical URI such as mailto:x. When every key is absent, the result is
        // null, since getQueryParameter returns null for a missing key.
        String randomCode = "";
        try {
            randomCode = uri.getQueryParameter(RANDOM_CODE_PARAM);
            // Each key is recorded before its value is checked, so after the fallbacks the policy
            // names the key that supplied the code, or null when none did. Example: a URI with
            // only __urc__=7 records __RANDOM_CODE__, then __rdc__, then __urc__, and returns 7.
            b.getPolicy().setRandomCodeKey(RANDOM_CODE_PARAM);
            if (TextUtils.isEmpty(randomCode)) {
                randomCode = uri.getQueryParameter(RDC_PARAM);
                b.getPolicy().setRandomCodeKey(RDC_PARAM);
            }
            if (TextUtils.isEmpty(randomCode)) {
                randomCode = uri.getQueryParameter(URC_PARAM);
                b.getPolicy().setRandomCodeKey(URC_PARAM);
            }
            if (TextUtils.isEmpty(randomCode)) {
                b.getPolicy().setRandomCodeKey(null);
            }
        } catch (Exception ex) {
            FastLogUtils.eF(TAG, "getQueryParameter throw exception");
        }

        return randomCode;
    }

    /**
     * 解析deeplink启动url，构建预处理信息。
     *
     * @return 预处理信息构造器
     */
    public static PolicyBuilder parseDeeplink(RpkPageInfo pageInfo, String url) {
        new StringBuilder().append("url: ").append(url);
        PolicyBuilder b = new PolicyBuilder();
        if (TextUtils.isEmpty(url)) {
            FastLogUtils.eF(TAG, "url is empty.");
            return b;
        }
        try {
            final Uri uri = Uri.parse(url);
            // The random code is stored through setPagePath, and parseRandomCode also records the
            // matching key on the policy of b.
            b.setPagePath(parseRandomCode(uri, b));
            b.setPageName(uri.getQueryParameter(SHORTCUT_PARAM));
            b.setPageTitle(uri.getQueryParameter(SHORTCUT_MODEL_PARAM));

            // 解析sc 如果从快应用内拉起则使用快应用的sc
            if (TextUtils.isEmpty(pageInfo.getSubChannel()) && !"com.huawei.fastapp".equals(pageInfo.getOriginSourcePackage())) {
                pageInfo.setSubChannel(parseSubChannel(uri));
            }
        } catch (UnsupportedOperationException ex) {
            FastLogUtils.eF(TAG, "getQueryParameter throw UnsupportedOperationException");
        }
        b.setAppId(url);
        b.setRouteInfo(pageInfo);
        b.setLaunchSource(SOURCE_DEEPLINK);
        b.getPolicy().setStartTime(System.currentTimeMillis());
        return b;
    }

    /**
     * 解析js跳转url，构建预处理信息。
     *
     * @param url js启动url
     * @return 预处理信息构造器
     */
    public static PolicyBuilder parseJsJump(RpkPageInfo pageInfo, String url) {
        new StringBuilder().append("url: ").append(url);
        PolicyBuilder b = new PolicyBuilder();
        // Without a URL, the page name falls back to the shortcut text in the page params of
        // pageInfo, and no random code is set.
        if (TextUtils.isEmpty(url)) {
            FastLogUtils.iF(TAG, "url is empty.");
            b.setPageName(getShortcutDialogText(pageInfo));
            b.setRouteInfo(pageInfo);
            b.setLaunchSource(SOURCE_JS_JUMP);
            b.getPolicy().setStartTime(System.currentTimeMillis());
            return b;
        }
        try {
            final Uri uri = Uri.parse(url);
            FastLogUtils.iF(TAG, "time: " + uri.getPath());
            b.setPagePath(parseRandomCode(uri, b));

            // The "a" value is prefixed with "?" and parsed as its own URI so that its parameters
            // can be read. If "a" is absent, the string becomes "?null", and lookups on it return
            // null.
            final Uri a = Uri.parse("?" + uri.getQueryParameter(WRAPPED_QUERY_KEY));
            b.setPageName(a.getQueryParameter(SHORTCUT_PARAM));
            b.setPageTitle(a.getQueryParameter(SHORTCUT_MODEL_PARAM));
            // 解析sc
            if (TextUtils.isEmpty(pageInfo.getSubChannel())) {
                // Unlike parseDeeplink, the sub channel is read from the wrapped query and filled
                // in whatever the origin package is.
                pageInfo.setSubChannel(parseSubChannel(a));
            }
            // 快应用内拉起快应用使用sc 203000
            if ("com.huawei.fastapp".equals(pageInfo.getOriginSourcePackage())) {
                // This runs after the parse, so for this origin package the fixed value replaces
                // any sub channel, including one that was already set.
                pageInfo.setSubChannel("203000");
            }
        } catch (UnsupportedOperationException ex) {
            FastLogUtils.eF(TAG, "getQueryParameter throw UnsupportedOperationException");
        }
        b.setAppId(url);
        b.setRouteInfo(pageInfo);
        b.setLaunchSource(SOURCE_JS_JUMP);
        b.getPolicy().setStartTime(System.currentTimeMillis());
        return b;
    }

    /**
     * 从启动参数构造页面信息。
     *
     * @return 预处理信息构造器
     */
    public static PolicyBuilder buildLaunchParams(String originSourcePackage, String packageName,
            FastAppInfo fastAppInfo) {
        RpkPageInfo pageInfo = new RpkPageInfo();
        pageInfo.setPackageName(packageName);
        pageInfo.setOriginSourcePackage(originSourcePackage);
        pageInfo.setSourcePackage(originSourcePackage);

        final String pageParam = fastAppInfo.getPageUrl();

        JSONObject jsonObject = null;
        try {
            // A parse failure is logged and leaves jsonObject null, so no sub channel or token is
            // applied.
            jsonObject = JSON.parseObject(pageParam);
        } catch (Exception ex) {
            FastLogUtils.eF(TAG, "parseObject pageParam error");
        }
        if (jsonObject != null) {
            String sc = jsonObject.getString("__SC__");
            if (!TextUtils.isEmpty(sc)) {
                FastLogUtils.iF(TAG, "subChannel: " + sc);
                pageInfo.setSubChannel(sc);
                // The same __SC__ value becomes both the sub channel of pageInfo and the token of
                // fastAppInfo.
                fastAppInfo.setToken(sc);
            }
        }

        // Unlike the URL parsers, this builder carries only the route info, with no launch source
        // or start time.
        PolicyBuilder b = new PolicyBuilder();
        b.setRouteInfo(pageInfo);
        return b;
    }

    public static String parseSubChannel(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Returns "" only when the lookup throws; an absent __SC__ gives null.
        String subChannel = "";
        try {
            subChannel = uri.getQueryParameter("__SC__");
        } catch (Exception ex) {
            FastLogUtils.eF(TAG, "getQueryParameter for sc throw exception");
        }

        new StringBuilder().append("parseSubChannel: ").append(subChannel);
        return subChannel;
    }

    /**
     * Pre-request rpkInfo.
     *
     * @param context 上下文
     * @param appId   appId
     */
    public static void preRequestRpkInfo(@NonNull Context context, @NonNull String appId) {
        FastLogUtils.iF(TAG, "open&load pre-requestRpkInfo start");
        // No request is made until the protocol has been agreed to.
        if ((appId != null) && !AgreementUtils.isProtocolNotAgreed(context)) {
            ShareInfoHttpRequest shareInfoHttpRequest = new ShareInfoHttpRequest(context);
            // The latch is created before the request starts, so code waiting on it blocks until
            // one of the three callbacks counts it down.
            RpkInfoManager2.getInstance().initLatch();
            shareInfoHttpRequest.requestAppInfo(appId, new BaseHttpRequest.ResultCallback2<ShareInfoBean>() {
                @Override
                public void onSuccess(ShareInfoBean result) {
                    FastLogUtils.iF(TAG, "open&load pre-requestRpkInfo end");

                    // Share info is stored before the count-down, so a waiter released by the
                    // latch can read it.
                    RpkInfoManager2.getInstance().setShareInfo(result);
                    if (RpkInfoManager2.getInstance().getLatch() != null) {
                        RpkInfoManager2.getInstance().getLatch().countDown();
                    }
                    // A non-empty tag name is also persisted in the MMKV store opened for the
                    // result's package name.
                    if (!TextUtils.isEmpty(result.getTagName())) {
                        MmkvStore.getMmkv(result.getPkgName())
                                .putString("tagName", result.getTagName());
                    }
                }

                @Override
                public void onFail(int errcode, String errmsg) {
                    FastLogUtils.eF(TAG, "request fail " + errcode);
                    // Failure paths count down too, so waiters are released without new share
                    // info.
                    if (RpkInfoManager2.getInstance().getLatch() != null) {
                        RpkInfoManager2.getInstance().getLatch().countDown();
                    }
                }

                @Override
                public void onHttpError(int errcode, @Nullable Throwable exception) {
                    FastLogUtils.eF(TAG, "http error " + errcode);
                    if (RpkInfoManager2.getInstance().getLatch() != null) {
                        RpkInfoManager2.getInstance().getLatch().countDown();
                    }
                }
            });
        } else {
            FastLogUtils.iF(TAG, "open&load do not request before user agree protocol");
        }
    }
}
