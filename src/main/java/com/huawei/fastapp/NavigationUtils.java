/*
 * Routes URLs from a quick-app instance to Android activities. dispatchJump sorts by prefix: tel,
 * mailto, sms and store links build their own intents, and the rest go to jumpByUrl. jumpByUrl
 * then sorts by scheme: internal file URIs become a path or URI, http(s) opens the in-app
 * WebViewActivity, hap opens settings or an inner deeplink, and anything else goes to
 * jumpOpenFile. jumpOpenFile adds launch flags from LAUNCH_FLAG_MAP and the caller's identity,
 * then either asks the user before opening a third-party scheme or hands the intent to the
 * platform config.
 */
package com.huawei.fastapp;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.api.module.share.ShareFileProvider;
import com.huawei.fastapp.api.module.webview.WebViewActivity;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Open the web page with webview
 * Jump to other applications, settings, mail, sms, dial and store pages
 */
public class NavigationUtils {
    public static final String LOG_TAG = "NavigationUtils";

    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";
    public static final String HAP_SCHEME = "hap";
    public static final String SETTINGS_HOST = "settings";
    public static final String PERMISSION_MANAGER_PATH = "/permission_manager";
    public static final String LOCATION_SOURCE_PATH = "/location_source_manager";

    public static final String FIVE_G_PATH = "/5g";

    public static final String PHONE_PACKAGE = "com.android.phone";

    public static final String MOBILE_NETWORK_SETTINGS_CLASS = "com.android.phone.MobileNetworkSettings";

    public static final String HAP_NAME_KEY = "HAP_NAME";

    public static final String HAP_PACKAGE_KEY = "HAP_PACKAGE";

    public static final String HAP_SIGNATURE_KEY = "HAP_SIGNATURE";

    /**
     * Query parameter that clearTaskIfRequested reads after a web page opens.
     */
    public static final String LAUNCH_FLAG_PARAM = "___PARAM_LAUNCH_FLAG___";

    public static final String CLEAR_TASK_VALUE = "clearTask";

    /**
     * Parameter parsed out of the target URI by applyLaunchFlags; its value is one or more
     * LAUNCH_FLAG_MAP names joined with '|'.
     */
    public static final String LAUNCH_NATIVE_FLAG_PARAM = "___PARAM_LAUNCH_NATIVE_FLAG___";

    public static final String CONTENT_SCHEME = "content";

    public static final String FILE_SCHEME = "file";

    /**
     * Extra that carries the calling quick app's package on deeplinks that are not third-party
     * schemes.
     */
    public static final String SRC_PACKAGE_PARAM = "__SRC_QUICKAPP_PACKAGENAME__";

    public static final String ACTION_VIEW = "android.intent.action.VIEW";

    /**
     * Query keys that store URLs get rewritten or appended by replaceOrAppendMediaPkg.
     */
    public static final String MEDIA_PKG_PARAM = "mediaPkg";

    public static final String MEDIA_PKG_SIGN_PARAM = "mediaPkgSign";

    // map of launch mode names to intent flags
    public static final Map<String, Integer> LAUNCH_FLAG_MAP = new HashMap<String, Integer>();

    static {
        // Maps to 0, so it adds nothing when the names are ORed; applyLaunchFlags treats it as a
        // special case.
        LAUNCH_FLAG_MAP.put("standard", 0);
        LAUNCH_FLAG_MAP.put("newTask", Intent.FLAG_ACTIVITY_NEW_TASK);
        LAUNCH_FLAG_MAP.put("broughtToFront", Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LAUNCH_FLAG_MAP.put("clearTask", Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LAUNCH_FLAG_MAP.put("singleTop", Intent.FLAG_ACTIVITY_SINGLE_TOP);
        LAUNCH_FLAG_MAP.put("clearTop", Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Returns false only for ActivityNotFoundException, which lets the settings jumps try a
     * fallback intent; other exceptions propagate.
     */
    public static boolean tryStartActivity(Context context, Intent jumpIntent) {
        try {
            ActivityNavigator.startContextForeground(context, jumpIntent, "jumpToHapSetting", "");
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Forces the VIEW action and marks the app as going to background before the start. That flag
     * stays set even if the start throws. Jump statistics are reported only when a BI adapter
     * exists, with hiapplink URIs reported a second time.
     */
    public static void startThirdApp(Context context, Intent intent, String currentPkgName, String currentPageName) {
        try {
            intent.setAction(ACTION_VIEW);
            QuickAppInfo2.getInstance().setToBackground(true);
            ActivityNavigator.startContextActivity(context, intent);
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                biNormAdapter.reportJumpToApp(context, currentPkgName,
                    PackageUtils4.getFirstPackageName(context, intent), currentPageName);
                if (intent.getData() != null && TextUtils.equals(intent.getData().getScheme(),
                    "hiapplink")) {
                    biNormAdapter.reportAppLinkJump(context, currentPkgName, intent.getData().toString());
                }
            }
        } catch (ActivityNotFoundException e) {
            // A failed start is only logged, with the target package when one was set; the caller
            // is not told.
            String targetPkgName = intent.getPackage();
            FastLogUtils.eF(LOG_TAG,
                " startThirdApp Activity not found." + (TextUtils.isEmpty(targetPkgName) ? ""
                    : " jump package = " + targetPkgName));
        }

    }

    //此函数用于替换或者拼接厂商商店渠道包名、签名
    public static String replaceOrAppendMediaPkg(@NonNull FastAppInfo3 appInfo, String url) {
        // Any plain occurrence of either parameter name picks the replace path. Only real "key="
        // pairs are then rewritten, so a name without '=' leaves the URL unchanged for that key.
        // The signature is wrapped as a one-element array string and encoded, so abc becomes
        // ["abc"] and then %5B%22abc%22%5D.
        if (url.contains(MEDIA_PKG_PARAM) || url.contains(MEDIA_PKG_SIGN_PARAM)) {
            String replaceUrl1 = replaceParamValue(url, MEDIA_PKG_PARAM, Uri.encode(appInfo.getPackageName()));
            String certSha256 = appInfo.getSignature();
            return replaceParamValue(replaceUrl1, MEDIA_PKG_SIGN_PARAM,
                Uri.encode(Arrays.toString(new String[] {"\"" + certSha256 + "\""})));
        } else {
            return appendMediaPkg(appInfo, url);
        }
    }

    //此函数用于替换指定key值，key1=value1&key2=value&key1=value3&...
    //return：为输入url替换所有key的value后的结果
    public static String replaceParamValue(String url, String key, String value) {
        // Rewrites every "key=" occurrence. Matching is by substring, so a longer name that ends
        // in key is rewritten as well. The split is a regular expression with limit -1, which
        // keeps a trailing empty piece so that a key at the very end is still rewritten.
        if (!url.contains(key + "=")) {
            return url;
        }
        String[] tempStrSplit = url.split(key + "=", -1);
        StringBuilder temp = new StringBuilder();
        // Each later piece starts just after a "key=". Its old value runs to the first '&', and
        // that '&' and the rest are kept. For "a?mediaPkg=x&b=1&mediaPkg=y" with value v, the
        // pieces "a?", "x&b=1&" and "y" give "a?mediaPkg=v&b=1&mediaPkg=v".
        temp.append(tempStrSplit[0]);
        for (int i = 1; i < tempStrSplit.length; i++) {
            if (tempStrSplit[i] != null) {
                if (tempStrSplit[i].indexOf("&") != -1) {
                    temp.append(key);
                    temp.append("=");
                    temp.append(value);
                    temp.append(tempStrSplit[i].substring(tempStrSplit[i].indexOf("&")));
                } else {
                    temp.append(key);
                    temp.append("=");
                    temp.append(value);
                }
            }
        }
        return temp.toString();
    }

    //拼接厂商商店渠道包名、签名
    public static String appendMediaPkg(@NonNull FastAppInfo3 appInfo, String url) {
        // Always joins with '&', whether or not url already has a query part, and adds both
        // parameters with the same encoding as replaceOrAppendMediaPkg.
        StringBuilder appendStr = new StringBuilder();
        appendStr.append(url);
        appendStr.append("&");
        appendStr.append(MEDIA_PKG_PARAM + "=" + Uri.encode(appInfo.getPackageName()));
        appendStr.append("&");
        String certSha256 = appInfo.getSignature();
        appendStr.append(MEDIA_PKG_SIGN_PARAM + "="
            + Uri.encode(Arrays.toString(new String[]{"\"" + certSha256 + "\""})));

        return appendStr.toString();
    }

    //设置flag启动模式：standard、singleTop、clearTop、newTask、clearTask、broughtToFront
    //如果没解析到则用默认的Intent.FLAG_ACTIVITY_NEW_TASK
    public static void applyLaunchFlags(Intent intent, Uri uri) {
        // NEW_TASK is used unless the URI names flags. Names are split on '|' and ORed together,
        // and unknown names add 0. "singleTop|clearTop" gives SINGLE_TOP|CLEAR_TOP without
        // NEW_TASK, and "standard|singleTop" gives just SINGLE_TOP.
        JSONObject params = new JSONObject();
        int resultFlag = Intent.FLAG_ACTIVITY_NEW_TASK;
        if (uri != null) {
            RouterModule.parseUri(params, uri);
            String launchFlag =
                params.containsKey(LAUNCH_NATIVE_FLAG_PARAM) ? params.getString(LAUNCH_NATIVE_FLAG_PARAM) : null;
            if (!TextUtils.isEmpty(launchFlag)) {
                String[] flags = launchFlag.split("\\|");
                resultFlag = 0;
                boolean isStandard = false;
                for (String everyFlag : flags) {
                    if ("standard".equals(everyFlag)) {
                        // if standard is set, don't set any flag
                        isStandard = true;
                    }
                    Integer launchModeFlag = LAUNCH_FLAG_MAP.get(everyFlag);
                    resultFlag = resultFlag | (launchModeFlag == null ? 0 : launchModeFlag);
                }
                // A zero result from only standard returns without adding any flag and skips the
                // window check. A zero result from only unknown names falls back to NEW_TASK.
                if (resultFlag == 0) {
                    if (isStandard) {
                        // if standard is set, don't set any flag
                        return;
                    } else {
                        // avoid resultFlag = 0
                        resultFlag = resultFlag | Intent.FLAG_ACTIVITY_NEW_TASK;
                    }
                }
            }
        }

        // The halfScreen window style adds no flags at all. When uri is null, params stays empty
        // and NEW_TASK is added.
        if (params.containsKey("__WINDOW_STYLE__")) {
            String windowStyle = params.getString("__WINDOW_STYLE__");
            if (!TextUtils.isEmpty(windowStyle) && windowStyle.equals("halfScreen")) {
                return;
            }
        }

        intent.addFlags(resultFlag);
    }

    /**
     * Only subject and body are copied into the intent; the caller has already lowercased key, and
     * other fields are dropped.
     */
    public static void putMailField(Intent intent, String key, String value) {
        switch (key) {
            case "subject":
                intent.putExtra(Intent.EXTRA_SUBJECT, value);
                break;
            case "body":
                intent.putExtra(Intent.EXTRA_TEXT, value);
                break;
            default:
                break;
        }
    }

    /**
     * A null uri, an empty scheme or an empty path all count as valid. content and file schemes
     * are invalid, and so is any path that contains this app's package name anywhere.
     */
    public static boolean isUriInvalid(Context context, Uri uri) {
        if (uri != null) {
            String targetScheme = uri.getScheme();
            if (TextUtils.isEmpty(targetScheme)) {
                return false;
            }
            // content和file scheme不能直接跳转
            if (targetScheme.equalsIgnoreCase(CONTENT_SCHEME) || targetScheme.equalsIgnoreCase(FILE_SCHEME)) {
                FastLogUtils.eF(LOG_TAG, "router.push checkUriInvalid scheme is invalid " + targetScheme);
                return true;
            }
            // 不能跳转到本包名下的路径
            String targetPath = uri.getPath();
            if (TextUtils.isEmpty(targetPath)) {
                return false;
            }
            if (targetPath.contains(context.getPackageName())) {
                FastLogUtils.eF(LOG_TAG, "router.push checkUriInvalid path is invalid " + targetPath);
                return true;
            }
        }
        return false;
    }

    /**
     * Only the exact value clearTask finishes all activities. Opaque URIs such as mailto: throw on
     * getQueryParameter, and that is ignored.
     */
    public static void clearTaskIfRequested(Uri targetUri) {
        try {
            String launchFlag = targetUri.getQueryParameter(LAUNCH_FLAG_PARAM);
            if (CLEAR_TASK_VALUE.equals(launchFlag)) {
                FastActivityManager.getInstance().finishAll();
            }
        } catch (UnsupportedOperationException e) {
            // 非Hierarchical类型的Uri不支持getQueryParameter
        }
    }

    /**
     * Blocks only when the installFile rule status is "1" and the extension is apk, hap or aab,
     * compared case-insensitively. An empty extension returns false without querying the engine.
     */
    public static boolean isInstallRestricted(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        boolean set = "1".equals(RuleEngineHolder.getEngine().queryRuleSync("installFile").getStatus());
        return set && ("apk".equalsIgnoreCase(extension) || "hap".equalsIgnoreCase(extension) || "aab".equalsIgnoreCase(
            extension));
    }

    public static Intent buildMailIntent(String url) {
        if (url == null || url.indexOf("mailto:") == -1) {
            return null;
        } else {
            // 去掉#后的内容
            int posHash = url.indexOf('#');
            if (posHash != -1) {
                url = url.substring(0, posHash);
            }

            // 解析?后的查询参数
            String query = null;
            String to;
            int posQuery = url.indexOf('?');
            if (posQuery == -1) {
                to = Uri.decode(url.substring(7));
            } else {
                to = Uri.decode(url.substring(7, posQuery));
                query = url.substring(posQuery + 1);
            }
            // The whole decoded address becomes a single EXTRA_EMAIL entry; commas are not split.
            String[] tos = Arrays.asList(to).toArray(new String[0]);

            // The intent's data is a bare mailto:, and recipients travel only in extras.
            Uri uri = Uri.parse("mailto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_EMAIL, tos);

            List<String> ccs = new ArrayList<String>();
            List<String> bccs = new ArrayList<String>();

            if (query != null) {
                String[] parts = query.split("&");
                for (String part : parts) {
                    // The limit of 2 keeps any further '=' inside the value. A part with no '='
                    // gets a null value, which is added as is for cc and bcc.
                    String[] mailSection = part.split("=", 2);
                    if (mailSection.length == 0) {
                        continue;
                    }

                    String field = Uri.decode(mailSection[0]).toLowerCase(Locale.ROOT);
                    String value = mailSection.length > 1 ? Uri.decode(mailSection[1]) : null;

                    if (field.equalsIgnoreCase("cc")) {
                        ccs.add(value);
                    } else if (field.equalsIgnoreCase("bcc")) {
                        bccs.add(value);
                    } else {
                        putMailField(intent, field, value);
                    }
                }
            }

            // CC and BCC extras are added only when at least one entry was found.
            if (!ccs.isEmpty()) {
                String[] cctos = ccs.toArray(new String[0]);
                intent.putExtra(Intent.EXTRA_CC, cctos);
            }
            if (!bccs.isEmpty()) {
                String[] bcctos = bccs.toArray(new String[0]);
                intent.putExtra(Intent.EXTRA_BCC, bcctos);
            }
            return intent;
        }
    }

    /**
     * HAP_SCHEME
     *
     * @param scheme the scheme of uri.
     * @return scheme is HAP_SCHEME
     */
    public static boolean isHapScheme(String scheme) {
        // Case-insensitive; a null scheme gives false.
        return HAP_SCHEME.equalsIgnoreCase(scheme);
    }

    /**
     * Http scheme
     *
     * @param scheme the scheme of uri
     * @return scheme is "http" or "https"
     */
    public static boolean isHttpScheme(String scheme) {
        return HTTP_SCHEME.equalsIgnoreCase(scheme) || HTTPS_SCHEME.equalsIgnoreCase(scheme);
    }

    /**
     * Url has scheme
     *
     * @param url the url to parse
     * @return url has scheme
     */
    public static boolean hasUriScheme(String url) {
        // A plain file path such as /sdcard/a.txt parses with no scheme, which is how jumpByUrl
        // tells paths from URIs.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return !TextUtils.isEmpty(scheme);
    }

    /**
     * Prefixes are case-sensitive and are tested in this order. "sms" has no colon, so smsto: also
     * matches. Return values of the jumps are discarded.
     */
    public static void dispatchJump(NavigationRequest request) {
        String url = request.getUrl();
        Context context = request.getContext();
        // 根据URL打开拨号界面
        if (url.startsWith("tel:")) {
            startTel(request.getInstance(), context, url);
            // 根据URL打开邮箱
        } else if (url.startsWith("mailto:")) {
            jumpToMail(request.getInstance(), context, url);
            //拉起短信选择框
        } else if (url.startsWith("sms")) {
            jumpToSms(request.getInstance(), context, url, request.getParams());
        } else if (url.startsWith("store:")) {
            jumpToStore(context, request.getInstance(), url);
        } else {
            jumpByUrl(request.getInstance(), url, request.getSource());
        }
    }


    // 根据hap scheme跳转到设置页面或内部deeplink
    public static boolean jumpByDeeplinkOrSettings(FastSDKInstance mActivity, Uri uri) {
        if (mActivity == null || uri == null) {
            return false;
        }
        Context context = mActivity.getUIContext();
        if (context == null) {
            return false;
        }
        String path = uri.getPath();
        if (SETTINGS_HOST.equalsIgnoreCase(uri.getHost()) && LOCATION_SOURCE_PATH
            .equalsIgnoreCase(path)) {
            Intent jumpIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            return tryStartActivity(context, jumpIntent);
        } else if (SETTINGS_HOST.equalsIgnoreCase(uri.getHost()) && FIVE_G_PATH
            .equalsIgnoreCase(path)) {
            Intent jumpIntent = new Intent();
            jumpIntent.setComponent(new ComponentName(PHONE_PACKAGE, MOBILE_NETWORK_SETTINGS_CLASS));
            if (tryStartActivity(context, jumpIntent)) {
                return true;
            }
            return tryStartActivity(context, new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
        }
        String currentPkgName = mActivity.getPackageInfo().getPackageName();
        ModuleLoader platformConfig = mActivity.getPlatformConfig();
        if (platformConfig != null) {
            FastLogUtils.iF(LOG_TAG, "router.push jumpByInnerDeeplink");
            return platformConfig.jumpByInnerDeeplink(context, currentPkgName, uri);
        }
        return false;
    }

    /**
     * Jump to the given url
     *
     * @param mInstance FastSDKInstance
     * @param url       the jump target url
     * @return jump success/failed
     */
    public static boolean jump(FastSDKInstance mInstance, String url) {
        // Same as jumpByUrl with no source, so a confirmed third-party jump reports no page name.
        return jumpByUrl(mInstance, url, null);
    }

    /**
     * A URL without a scheme fails first. Internal URIs are checked before the http and hap
     * schemes, and every other scheme ends in jumpOpenFile.
     */
    public static boolean jumpByUrl(FastSDKInstance mInstance, String url, String source) {
        Uri uri = Uri.parse(url);

        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            FastLogUtils.eF(LOG_TAG, "jump failed, the schema is empty");
            return false;
        }
        if (FileUtils2.isInternalUri(url)) {
            // The resolved value may be a URI string or a plain file path, and hasUriScheme
            // decides which route it takes.
            String storagePath = FileUtils2.resolveInstanceUri(mInstance, url);
            if (storagePath == null) {
                FastLogUtils.eF(LOG_TAG, "jump failed, the file is not exist");
                return false;
            }
            if (NavigationUtils.hasUriScheme(storagePath)) {
                return jumpWithUri(mInstance, Uri.parse(storagePath));
            } else {
                File file = new File(storagePath);
                return openFile(mInstance.getContext(), file);
            }

        } else if (isHttpScheme(scheme)) {
            boolean result = openWebPage(mInstance, uri);
            if (result) {
                // The clearTask parameter is honoured only after the web page activity was
                // started.
                clearTaskIfRequested(uri);
            }
            return result;
        } else if (isHapScheme(scheme)) {
            return jumpByDeeplinkOrSettings(mInstance, uri);
        }

        return jumpOpenFile(mInstance, uri, source);
    }


    /**
     * Starts the mail jump with isDialogShown set to false.
     */
    public static void jumpToMail(QASDKInstance instance, Context context, String href) {
        jumpToMailWithDialog(instance, context, href, false);
    }

    /**
     * jumpToMail with dialog.
     *
     * @param instance         SDKInstance
     * @param context          context
     * @param addressParameter address
     * @param isDialogShow     是否已显示对话框
     */
    public static void jumpToMailWithDialog(QASDKInstance instance, Context context, String addressParameter,
        boolean isDialogShow) {
        if (context == null) {
            return;
        }

        try {
            // A non-mailto address makes buildMailIntent return null. The following putExtra then
            // throws, and the catch below only logs it.
            Intent intent = buildMailIntent(addressParameter);
            intent.putExtra("isDialogShown", isDialogShow);
            ActivityNavigator.startContextForeground(context, intent, "jumpToMail",
                BiReportUtils.getPagePath2(instance));
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "jumpToMail exception");
        }
    }

    /**
     * jumpToPhoneSMS
     *
     * @param instance         SDKInstance
     * @param context          context
     * @param addressParameter address
     * @param params           content
     */
    public static void jumpToSms(QASDKInstance instance, Context context, String addressParameter, JSONObject params) {
        jumpToSmsWithDialog(instance, context, addressParameter, params, false);
    }

    /**
     * jumpToPhoneSMS with dialog
     *
     * @param instance           SDKInstance
     * @param context            context
     * @param addressParameter   address
     * @param params             content
     * @param isDialogShow       是否已显示对话框
     */
    public static void jumpToSmsWithDialog(QASDKInstance instance, Context context, String addressParameter,
        JSONObject params, boolean isDialogShow) {
        // The SMS body is read from params.params.body, so {"params":{"body":"hi"}} attaches "hi",
        // and an empty body is left out. Unlike the mail jump, exceptions from the start are not
        // caught here.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(addressParameter));
        String body = null;
        if (params != null) {
            JSONObject param = params.getJSONObject("params");
            if (param != null) {
                body = param.getString("body");
            }
        }
        if (!TextUtils.isEmpty(body)) {
            intent.putExtra("sms_body", body);
        }
        intent.putExtra("isDialogShown", isDialogShow);
        ActivityNavigator.startContextForeground(context, intent, "jumpToSms", BiReportUtils.getPagePath2(instance));
    }

    /**
     * jump To Store
     *
     * @param context      context
     * @param mInstance Fast SDKInstance
     * @param url       url that is jump to
     */
    public static void jumpToStore(@NonNull Context context, @NonNull FastSDKInstance mInstance, String url) {
        // The store URL first gets mediaPkg and mediaPkgSign. setFlags replaces any flags before
        // EXCLUDE_FROM_RECENTS is added.
        if (mInstance.getPackageInfo() == null) {
            FastLogUtils.eF(LOG_TAG, "PackageInfo is null ");
            return;
        }
        try {
            final Intent intent = new Intent(ACTION_VIEW);
            // 拼接厂商商店渠道包名、签名
            Uri uri = Uri.parse(replaceOrAppendMediaPkg(mInstance.getPackageInfo(), url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.setData(uri);
            ActivityNavigator.startContextForeground(context, intent, "jumpToStore",
                BiReportUtils.getPagePath2(mInstance));
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "jumpToStore exception ");
        }
    }

    /**
     * startTel
     *
     * @param instance         SDKInstance
     * @param context          context
     * @param addressParameter address
     */
    public static void startTel(QASDKInstance instance, Context context, String addressParameter) {
        // Starts the dialer jump with isDialogShown set to false.
        jumpToTelWithDialog(instance, context, addressParameter, false);
    }

    /**
     * start tel with dialog
     *
     * @param instance         SDKInstance
     * @param context          context
     * @param addressParameter address
     * @param isDialogShow     是否已显示对话框
     */
    public static void jumpToTelWithDialog(QASDKInstance instance, Context context, String addressParameter,
        boolean isDialogShow) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(addressParameter));
        intent.putExtra("isDialogShown", isDialogShow);
        ActivityNavigator.startContextForeground(context, intent, "jumpToTel", BiReportUtils.getPagePath2(instance));
    }

    /**
     * The MIME type comes from the file extension and may be null. Restricted package extensions
     * are refused before any URI is built. Returns false on ActivityNotFoundException or
     * SecurityException.
     */
    public static boolean openFile(Context context, File myFile) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String extension = FileUtils6.getFileExtension(myFile.getName());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (isInstallRestricted(extension)) {
                FastLogUtils.iF(LOG_TAG, "cannot open file for extension restrict.");
                return false;
            }
            Uri contentUri;
            try {
                contentUri = ShareFileProvider
                    .getUriForFile(context, context.getPackageName() + ".fastappfileprovider", myFile);
            } catch (IllegalArgumentException e) {
                contentUri = Uri.fromFile(myFile);
            }
            if (contentUri == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, type);
            ActivityNavigator.startContextForeground(context, intent, "jumpToFile", "");
            return true;
        } catch (ActivityNotFoundException e) {
        } catch (SecurityException e) {
        }
        return false;
    }

    public static boolean jumpWithUri(FastSDKInstance mInstance, Uri uri) {
        return jumpOpenFile(mInstance, uri, null);
    }

    /**
     * Launch flags are applied before the null check, but a null uri still returns false. The
     * caller's name, package and certificate ride along as extras.
     */
    public static boolean jumpOpenFile(FastSDKInstance mInstance, Uri uri, String source) {
        Context context = mInstance.getContext();
        if (context == null) {
            return false;
        }
        try {
            Intent intent = new Intent();
            applyLaunchFlags(intent, uri);
            if (uri != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setData(uri);
            } else {
                return false;
            }
            Bundle bundle = new Bundle();
            String hapName = mInstance.getPackageInfo().getName();
            String hapPackage = mInstance.getPackageInfo().getPackageName();
            String hapSign = mInstance.getPackageInfo().getCertificate();
            bundle.putString(HAP_NAME_KEY, hapName);
            bundle.putString(HAP_PACKAGE_KEY, hapPackage);
            bundle.putString(HAP_SIGNATURE_KEY, hapSign);
            intent.putExtras(bundle);
            // Third-party schemes pass isUriInvalid and then the user confirmation dialog. True is
            // returned once the dialog is requested, whatever the user picks; confirming calls
            // startThirdApp with source as the page name.
            if (DeepLinkChecker.isThirdPartyScheme(uri)) {
                if (isUriInvalid(context, uri)) {
                    FastLogUtils.eF(LOG_TAG, "router.push jumpOpenFileDeeplink uri is invalid");
                    return false;
                }
                JumpToOtherAppUtils.getInstance()
                    .showDialogForJump(intent, context, uri, 6,
                        new JumpToOtherAppUtils.JumpCallback() {
                            @Override
                            public void cancel(Context context, int type) {
                                FastLogUtils.iF(LOG_TAG, "router.push jumpOpenFileDeeplink cancel");
                            }

                            @Override
                            public void confirm(Context context, Intent intent, int type) {
                                startThirdApp(context, intent, hapPackage, source);
                            }
                        });
            } else {
                // When there is no platform config, nothing is started but the method still
                // returns true.
                intent.putExtra(SRC_PACKAGE_PARAM, hapPackage);
                // 统一跳转模块操作
                ModuleLoader platformConfig = mInstance.getPlatformConfig();
                if (platformConfig != null) {
                    FastLogUtils.iF(LOG_TAG, "router.push jumpOpenFileDeeplink");
                    return platformConfig.jumpByDeeplink(context, intent);
                }
            }

            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Passes the instance's title bar colors, app name, package, version, instance id and enhanced
     * display mode to WebViewActivity. It always returns true, and failures surface only as
     * exceptions.
     */
    public static boolean openWebPage(FastSDKInstance mInstance, Uri uri) {
        Uri.Builder uriBuilder = uri.buildUpon();
        Intent intent = new Intent();
        intent.setClass(mInstance.getUIContext(), WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_bundle_url", uriBuilder.build().toString());
        bundle.putBoolean("intent_bundle_is_had_title_bar", true);
        bundle.putString("intent_bundle_title_bar_txt_color", mInstance.getDisplay().getTitleBarTextColor());
        bundle.putString("intent_bundle_title_bar_background_color",
            mInstance.getDisplay().getTitleBarBackgroundColor());
        bundle.putString("intent_bundle_app_name", mInstance.getPackageInfo().getName());
        bundle.putString("intent_bundle_app_package_name", mInstance.getPackageInfo().getPackageName());
        bundle.putString("intent_bundle_app_version_name", mInstance.getPackageInfo().getVersionName());
        bundle.putString("intent_bundle_instance_id", mInstance.getInstanceId());
        bundle.putInt("intent_bundle_enhanced_mode", mInstance.getDisplay().getEnhancedDisplayMode());
        intent.putExtras(bundle);
        ActivityNavigator.startContextForeground(mInstance.getUIContext(), intent, "jumpToWebPage",
            BiReportUtils.getPagePath2(mInstance));
        return true;
    }

}
