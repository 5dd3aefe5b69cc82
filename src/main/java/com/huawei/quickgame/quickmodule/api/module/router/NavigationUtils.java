/*
 * Routes a path from a running quick app instance to whatever should handle it and reports success
 * as a boolean. jumpBySchema parses the scheme and sends resolved internal file URIs to a local
 * file viewer, http/https to an in-app web view activity, and hap URIs to system settings screens
 * or the module loader's inner deeplink. Every other scheme goes to openFile, which builds a
 * deeplink intent carrying the quick app's name, package and signature. That intent either goes
 * through a confirmation dialog before startThirdApp launches it and reports the jump, or is
 * handed to the module loader. Mail, SMS and dial helpers build system intents for those schemes.
 * All shared state is static: constants and a launch-flag table filled once in the static
 * initializer and read by applyNativeFlag.
 */
package com.huawei.quickgame.quickmodule.api.module.router;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.ModuleLoader;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.FilePathUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.PackageNameUtils;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickgame.quickmodule.api.module.deeplink.DeeplinkUtils;
import com.huawei.quickgame.quickmodule.api.module.share.ShareFileProvider;
import com.huawei.quickgame.quickmodule.utils.JumpToOtherAppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 导航跳转工具类
 */
public class NavigationUtils {
    /**
     * Compared with the PARAM_LAUNCH_FLAG query value in clearOtherPages; only this exact,
     * case-sensitive value clears the other pages.
     */
    private static final String CLEAR_TASK = "clearTask";

    private static final String PHONE_PACKAGE = "com.android.phone";
    /**
     * Extra key added only to intents handed to the module loader in openFile, so the receiver can
     * see which quick app started the jump.
     */
    public static final String INTENT_KEY_SRC_QUICKAPP_PACKAGENAME = "__SRC_QUICKAPP_PACKAGENAME__";
    /**
     * checkUriInvalid rejects this scheme and SCHEME_CONTENT, compared case-insensitively, before
     * a third-party jump is offered.
     */
    private static final String SCHEME_FILE = "file";
    private static final String SCHEME_CONTENT = "content";
    private static final String SCHEMA_HAP = "hap";
    private static final String SCHEMA_HTTP = "http";
    private static final String SCHEMA_HTTPS = "https";
    /**
     * Host that jumpByHapSchema matches, ignoring case, before it checks the settings paths below.
     */
    private static final String SETTINGS_HOST = "settings";
    // path
    private static final String SETTING_5G = "/5g";
    private static final String SETTING_PERMISSION_MGR = "/permission_manager";
    /**
     * With the settings host, this path opens the system location source settings screen.
     */
    private static final String SETTING_LOCATION_SOURCE_MANAGER = "/location_source_manager";

    private static final String TAG = "NavigationUtils";

    private static final String MOBILE_SETTINGS_ACTIVITY =
        "com.android.phone.MobileNetworkSettings";

    /**
     * Bundle keys under which openFile passes the quick app's name, package and signature to the
     * target activity.
     */
    private static final String RPK_NAME = "HAP_NAME";
    private static final String RPK_PACKAGE = "HAP_PACKAGE";
    private static final String RPK_SIGN = "HAP_SIGNATURE";

    /**
     * Maps launch-mode names written in a deeplink to Intent flag bits; applyNativeFlag ORs
     * together the bits of every name it finds.
     */
    private static final Map<String, Integer> NATIVE_FLAG_MAP = new HashMap<>();

    /**
     * Key looked up in the parsed deeplink parameters by applyNativeFlag; its value is a
     * "|"-separated list of NATIVE_FLAG_MAP names.
     */
    private static final String NATIVE_LAUNCH_FLAG = "___PARAM_LAUNCH_NATIVE_FLAG___";
    /**
     * Query parameter read by clearOtherPages after a web page opens.
     */
    private static final String PARAM_LAUNCH_FLAG = "___PARAM_LAUNCH_FLAG___";

    static {
        // "standard" adds no bit, so applyNativeFlag tracks it separately to tell an explicit
        // standard launch from a list with no known names.
        NATIVE_FLAG_MAP.put("standard", 0);
        NATIVE_FLAG_MAP.put("newTask", Intent.FLAG_ACTIVITY_NEW_TASK);
        NATIVE_FLAG_MAP.put("broughtToFront", Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        NATIVE_FLAG_MAP.put("clearTask", Intent.FLAG_ACTIVITY_CLEAR_TASK);
        NATIVE_FLAG_MAP.put("singleTop", Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NATIVE_FLAG_MAP.put("clearTop", Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Sets launch flags from the URI: FLAG_ACTIVITY_NEW_TASK by default, or the OR of the listed
     * names. Examples: "singleTop|clearTop" gives SINGLE_TOP|CLEAR_TOP and drops NEW_TASK;
     * "standard" alone adds no flags at all; "foo" matches nothing and falls back to NEW_TASK;
     * "standard|singleTop" gives only SINGLE_TOP. A null URI or a missing or empty value keeps
     * NEW_TASK.
     */
    private static void applyNativeFlag(Intent intent, Uri uri) {
        JSONObject jsonObject = new JSONObject();
        int flagHit = Intent.FLAG_ACTIVITY_NEW_TASK;
        boolean matchStandard = false;
        if (uri != null) {
            // DeeplinkUtils.parseUri fills jsonObject from the URI, and the native launch flag is
            // then read from that object.
            DeeplinkUtils.parseUri(jsonObject, uri);
            String nativeFlag =
                jsonObject.containsKey(NATIVE_LAUNCH_FLAG) ? jsonObject.getString(NATIVE_LAUNCH_FLAG) : null;
            if (!TextUtils.isEmpty(nativeFlag)) {
                // String.split takes a regex, so the pipe must be escaped to split on a literal
                // "|".
                String[] launchParams = nativeFlag.split("\\|");
                flagHit = 0;
                for (String param : launchParams) {
                    // Stays true once any entry is "standard", even if later entries are not.
                    matchStandard = "standard".equals(param) || matchStandard;
                    Integer flag = NATIVE_FLAG_MAP.get(param);
                    flagHit |= flag == null ? 0 : flag;
                }
                // No bits set means every name was "standard" or unknown. Only an explicit
                // "standard" returns without adding any flags.
                if (flagHit == 0) {
                    if (matchStandard) {
                        return;
                    }
                    flagHit |= Intent.FLAG_ACTIVITY_NEW_TASK;
                }
            }
        }
        // Also runs when uri is null, so a caller without a URI still gets NEW_TASK.
        intent.addFlags(flagHit);
    }

    /**
     * 根据schema判断该路径是否hap路径
     *
     * @param schema schema
     * @return true schema是hap路径
     */
    public static boolean isHapSchema(String schema) {
        // equalsIgnoreCase returns false for null, so a null scheme is simply not a hap schema.
        return SCHEMA_HAP.equalsIgnoreCase(schema);
    }

    /**
     * 根据schema判断该路径是否是web路径
     *
     * @param schema schema
     * @return true: schema是web路径
     */
    public static boolean isHttpSchema(String schema) {
        return SCHEMA_HTTP.equalsIgnoreCase(schema) || SCHEMA_HTTPS.equalsIgnoreCase(schema);
    }

    /**
     * 构建邮件Intent
     *
     * @param intent 邮件的intent
     * @param key key值
     * @param emailI value值
     */
    public static void buildEmailIntent(Intent intent, String key, String emailI) {
        // Switching on a null key throws NullPointerException. Keys are matched exactly, and
        // getMailToIntent lowercases them first, so "Subject=" still matches; other keys are
        // ignored.
        switch (key) {
            case "body":
                intent.putExtra(Intent.EXTRA_TEXT, emailI);
                break;
            case "subject":
                intent.putExtra(Intent.EXTRA_SUBJECT, emailI);
                break;
            default:
                break;
        }
    }

    /**
     * 判断uri是否合法
     *
     * @param context context
     * @param uri uri
     * @return true: uri不合法
     */
    private static boolean checkUriInvalid(Context context, Uri uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return false;
            }
            if (scheme.equalsIgnoreCase(SCHEME_CONTENT) || scheme.equalsIgnoreCase(SCHEME_FILE)) {
                FastLogUtils.eF(TAG, "router.push checkUriInvalid scheme is invalid " + scheme);
                return true;
            }
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            if (path.contains(context.getPackageName())) {
                FastLogUtils.eF(TAG, "router.push checkUriInvalid path is invalid " + path);
                return true;
            }
        }
        return false;
    }

    /**
     * True when the string parses with a scheme; jumpBySchema uses this to tell whether a resolved
     * path is a URI or a plain filesystem path.
     */
    private static boolean isSchema(String url) {
        return !TextUtils.isEmpty(Uri.parse(url).getScheme());
    }

    /**
     * Clears the other quick app pages only when the launch-flag query equals "clearTask".
     * Android's Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs, and
     * that case is silently ignored.
     */
    private static void clearOtherPages(Uri uri) {
        try {
            if (CLEAR_TASK.equals(uri.getQueryParameter(PARAM_LAUNCH_FLAG))) {
                FastActivityManager.getInstance().clearPages();
            }
        } catch (UnsupportedOperationException uoe) {
            return;
        }
    }

    /**
     *  根据mailto:字符串获取意图
     *
     * @param mailHref mailto链接
     * @return intent
     */
    public static Intent getMailToIntent(String mailHref) {
        // Returns null for null input or a string without "mailto:"; jumpToMail relies on that
        // null.
        if (mailHref == null || mailHref.indexOf("mailto:") == -1) {
            return null;
        }
        String mailData;

        // URI片段标识字符串内容
        int hashIndex = mailHref.indexOf('#');
        // The fragment is dropped first, so a '#' can never end up inside a header value.
        if (hashIndex != -1) {
            mailHref = mailHref.substring(0, hashIndex);
        }
        int questionIndex = mailHref.indexOf('?');
        String headersData;
        if (questionIndex == -1) {
            mailData = Uri.decode(mailHref.substring(7));
            headersData = null;
        } else {
            mailData = Uri.decode(mailHref.substring(7, questionIndex));
            headersData = mailHref.substring(questionIndex + 1);
        }
        // The intent data is a bare "mailto:"; the recipient travels in EXTRA_EMAIL instead of the
        // URI.
        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailData});

        List<String> cc = new ArrayList<>();
        List<String> bcc = new ArrayList<>();

        if (headersData != null) {
            String[] headers = headersData.split("&");
            for (String header : headers) {
                // A limit of 2 keeps any further '=' inside the value, e.g. "body=a=b" gives the
                // value "a=b".
                String[] subHeader = header.split("=", 2);
                if (subHeader.length == 0) {
                    continue;
                }
                String name = Uri.decode(subHeader[0]).toLowerCase(Locale.ROOT);
                // A header with no '=' keeps a null value, which is still added to cc or bcc or
                // passed to buildEmailIntent.
                String value = null;
                if (subHeader.length > 1) {
                    value = Uri.decode(subHeader[1]);
                }
                // Repeated cc or bcc headers are collected and put on the intent as a single array
                // each.
                if (name.equalsIgnoreCase("cc")) {
                    cc.add(value);
                } else if (name.equalsIgnoreCase("bcc")) {
                    bcc.add(value);
                } else {
                    buildEmailIntent(intent, name, value);
                }
            }
        }
        if (!cc.isEmpty()) {
            intent.putExtra(Intent.EXTRA_CC, cc.toArray(new String[0]));
        }
        if (!bcc.isEmpty()) {
            intent.putExtra(Intent.EXTRA_BCC, bcc.toArray(new String[0]));
        }
        return intent;
    }

    /**
     * 根据schema拉起应用
     *
     * @param fastInstance fastInstance
     * @param schema schema
     * @return true: 跳转成功
     */
    public static boolean jumpBySchema(FastSDKInstance fastInstance, String schema) {
        // Same as the three-argument form with no jumpType, which openFile then forwards as null
        // to startThirdApp.
        return jumpBySchema(fastInstance, schema, null);
    }

    /**
     * 调用系统邮箱
     *
     * @param context context
     * @param phoneUri phoneUri
     * @return true: 调用成功
     */
    public static boolean jumpToMail(Context context, String phoneUri) {
        // Only a missing mail activity returns false; input without "mailto:" yields no intent,
        // starts nothing and still returns true.
        try {
            Intent intent = getMailToIntent(phoneUri);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, " jumpToMail failed, email activity not found.");
            return false;
        }
        return true;
    }

    /**
     * 调用系统短信
     *
     * @param context context
     * @param path path
     * @param params params
     * @return true: 调用成功
     */
    public static boolean jumpToSms(Context context, String path, JSONObject params) {
        // The path is used unchanged as the SENDTO data, e.g. "sms:123", so the recipient comes
        // from the URI itself.
        Intent message = new Intent(Intent.ACTION_SENDTO, Uri.parse(path));
        String body = null;
        if (params != null) {
            // The message text comes from the nested params.params.body. An empty or missing body
            // leaves out the sms_body extra.
            JSONObject paramsObject = params.getJSONObject("params");
            if (paramsObject != null) {
                body = paramsObject.getString("body");
            }
        }
        if (!TextUtils.isEmpty(body)) {
            message.putExtra("sms_body", body);
        }
        try {
            context.startActivity(message);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, " jumpToSms failed, sms activity not found.");
            return false;
        }
        return true;
    }

    /**
     * 调用系统电话
     *
     * @param context context
     * @param path path
     * @return true: 调用成功
     */
    public static boolean jumpToTel(Context context, String path) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed and no
        // call permission is needed.
        Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(path));
        try {
            context.startActivity(telIntent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, " jumpToTel failed, tel activity not found.");
            return false;
        }
        return true;
    }

    public static boolean openFile(Context context, File file) {
        try {
            Intent intent = new Intent();
            // NEW_TASK is needed because the context here need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);

            String extension = MimeTypeUtils.getFileExtension(file);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(extension);
            Uri data = null;
            try {
                // The authority is built from this app's package name, so it has to match the
                // provider declared with that suffix.
                String authority = context.getPackageName() + ".fastappfileprovider";
                data = ShareFileProvider.getUriForFile(context, authority, file);
            } catch (IllegalArgumentException e) {
                data = Uri.fromFile(file);
            }
            if (data != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(data, type);
                context.startActivity(intent);
                return true;
            }
            return false;
        } catch (ActivityNotFoundException | SecurityException | FileUriExposedException anfe) {
            return false;
        }
    }

    /**
     * 跳转到网页
     *
     * @param fastInstance fastInstance
     * @param uri uri
     * @return true: 跳转成功
     */
    public static boolean openWebPage(FastSDKInstance fastInstance, Uri uri) {
        // Starts the web view activity class inside the UI context's own package, passing the URL,
        // title bar colours, app info, instance id and enhanced mode as bundle extras. It returns
        // true whenever startActivity returns, and an ActivityNotFoundException is not caught
        // here.
        Uri.Builder newBuilder = uri.buildUpon();
        Intent intent = new Intent();
        intent.setClassName(fastInstance.getUIContext().getPackageName(),
            "com.huawei.fastapp.api.module.webview.WebViewActivity");
        Bundle webViewBundle = new Bundle();
        webViewBundle.putString("intent_bundle_url", newBuilder.build().toString());
        webViewBundle.putBoolean("intent_bundle_is_had_title_bar", true);
        webViewBundle.putString("intent_bundle_title_bar_txt_color",
            fastInstance.getAppConfig().getTitleBarTextColor());
        webViewBundle.putString("intent_bundle_title_bar_background_color",
            fastInstance.getAppConfig().getTitleBarBackgroundColor());
        webViewBundle.putString("intent_bundle_app_name", fastInstance.getAppInfo().getAppName());
        webViewBundle.putString("intent_bundle_app_package_name", fastInstance.getAppInfo().getPackageName());
        webViewBundle.putString("intent_bundle_app_version_name", fastInstance.getAppInfo().getVersionName());
        webViewBundle.putString("intent_bundle_instance_id", fastInstance.getInstanceId());
        webViewBundle.putInt("intent_bundle_enhanced_mode", fastInstance.getAppConfig().getEnhancedMode());
        intent.putExtras(webViewBundle);

        fastInstance.getUIContext().startActivity(intent);
        return true;
    }

    /**
     * 启动Activity
     *
     * @param context context
     * @param intent intent
     * @return true 跳转成功
     */
    private static boolean startActivity(Context context, Intent intent) {
        // Turns a missing activity into false, so jumpByHapSchema can chain a fallback intent with
        // ||.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException anf) {
            return false;
        }
    }

    /**
     * Forces ACTION_VIEW and starts the intent. The jump is reported only after startActivity
     * succeeds and only if a report adapter is registered. A missing activity is logged, with the
     * target package when one is set, and not rethrown, so callers cannot see the failure.
     */
    public static void startThirdApp(Context context, Intent intent, String srcPackageName, String jumpType) {
        try {
            intent.setAction(Intent.ACTION_VIEW);
            context.startActivity(intent);
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                biNormAdapter.reportJumpThirdApp(context, srcPackageName,
                    PackageNameUtils.getFirstPackageName(context, intent), jumpType);
            }
        } catch (ActivityNotFoundException e) {
            String aPackage = intent.getPackage();
            FastLogUtils.eF(TAG, " startThirdApp Activity not found." + (TextUtils.isEmpty(aPackage)
                ? "" : (" jump package = " + aPackage)));
        }
    }

    /**
     * 根据schema跳转
     *
     * @param fastInstance fastInstance
     * @param path path
     * @param jumpType jumpType
     * @return true: 跳转成功
     */
    public static boolean jumpBySchema(FastSDKInstance fastInstance, String path, String jumpType) {
        Uri uri = Uri.parse(path);
        String schema = uri.getScheme();

        if (TextUtils.isEmpty(schema)) {
            FastLogUtils.eF(TAG, "jump failed, the schema is empty");
            return false;
        }

        if (FilePathUtils.isInternalUri(path)) {
            // 如果是本地文件目录，则在快应用内部处理
            path = FilePathUtils.resolveInstanceUri(fastInstance, path);
            if (path == null) {
                FastLogUtils.eF(TAG, "jump failed, the file is not exist");
                return false;
            }
            if (isSchema(path)) {
                return openFile(fastInstance, Uri.parse(path));
            } else {
                File file = new File(path);
                return openFile(fastInstance.getContext(), file);
            }
        } else if (isHttpSchema(schema)) {
            // Other pages are cleared only after the web page was started, so a failed jump leaves
            // the page stack as it was.
            boolean openWebPage = openWebPage(fastInstance, uri);
            if (openWebPage) {
                clearOtherPages(uri);
            }
            return openWebPage;
        } else if (isHapSchema(schema)) {
            return jumpByHapSchema(fastInstance, uri);
        }

        return openFile(fastInstance, uri, jumpType);
    }

    /**
     * 根据schema是否符合特殊路径跳转
     *
     * @param fastInstance fastInstance
     * @param rawUri rawUri
     * @return true: 跳转成功
     */
    public static boolean jumpByHapSchema(FastSDKInstance fastInstance, Uri rawUri) {
        // Null arguments or a missing UI context give false. Only the two settings paths are
        // handled here; every other hap URI goes to the module loader.
        if (fastInstance == null || rawUri == null) {
            return false;
        }
        Context uiContext = fastInstance.getUIContext();
        if (uiContext == null) {
            return false;
        }
        String path = rawUri.getPath();
        // The location path is matched against the host from DeeplinkUtils.getHostFromUri, while
        // the 5G path below uses Uri.getHost directly.
        if (SETTINGS_HOST.equalsIgnoreCase(DeeplinkUtils.getHostFromUri(rawUri))) {
            if (SETTING_LOCATION_SOURCE_MANAGER.equalsIgnoreCase(path)) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                return startActivity(uiContext, intent);
            }
        }
        if (SETTINGS_HOST.equalsIgnoreCase(rawUri.getHost())) {
            if (SETTING_5G.equalsIgnoreCase(path)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(PHONE_PACKAGE, MOBILE_SETTINGS_ACTIVITY));
                // || short-circuits, so the generic operator settings screen is tried only when
                // the phone component cannot be started.
                return startActivity(uiContext, intent) || startActivity(uiContext,
                    new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
            }
        }
        String srcPackage = fastInstance.getAppInfo().getPackageName();
        ModuleLoader moduleLoader = fastInstance.getModuleLoader();
        if (moduleLoader != null) {
            FastLogUtils.iF(TAG, "router.push jumpByInnerDeeplink");
            return moduleLoader.jumpByInnerDeeplink(uiContext, srcPackage, rawUri);
        }
        return false;
    }

    /**
     * Opens the URI with no jumpType, which startThirdApp then receives as null.
     */
    public static boolean openFile(FastSDKInstance fastInstance, Uri rawUri) {
        return openFile(fastInstance, rawUri, null);
    }

    /**
     * 根据原始uri和渠道打开文件
     *
     * @param fastInstance fastInstance
     * @param rawUri rawUri
     * @param jumpType jumpType
     * @return true: 打开成功
     */
    public static boolean openFile(FastSDKInstance fastInstance, Uri rawUri, final String jumpType) {
        // Builds a deeplink intent for rawUri. ThirdAppJumpUtils.isThirdAppOpen chooses between a
        // third-party jump behind a confirmation dialog and a hand-off to the module loader. A
        // null context or URI gives false.
        Context context = fastInstance.getContext();
        if (context == null) {
            return false;
        }
        try {
            Intent intent = new Intent();

            // Runs before the null check; with a null URI it only adds NEW_TASK to an intent that
            // is then dropped.
            applyNativeFlag(intent, rawUri);
            if (rawUri == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setData(rawUri);
            Bundle bundle = new Bundle();
            final String appName = fastInstance.getAppInfo().getAppName();
            // Declared final so the anonymous dialog callback below can capture the source
            // package.
            final String finalRpkPackage = fastInstance.getAppInfo().getPackageName();
            final String signature = fastInstance.getAppInfo().getSignature();

            bundle.putString(RPK_NAME, appName);
            bundle.putString(RPK_PACKAGE, finalRpkPackage);
            bundle.putString(RPK_SIGN, signature);

            intent.putExtras(bundle);
            if (ThirdAppJumpUtils.isThirdAppOpen(rawUri)) {
                // Content and file schemes, or a path naming this app's package, are refused
                // before any dialog is shown.
                if (checkUriInvalid(context, rawUri)) {
                    FastLogUtils.eF(TAG, "router.push jumpOpenFileDeeplink uri is invalid");
                    return false;
                }
                // The method returns true as soon as the dialog is requested, whether the user
                // later confirms or cancels. Only confirm launches the intent.
                JumpToOtherAppManager.getInstance().showDialogForJump(intent, context, rawUri,
                    6, new JumpToOtherAppManager.IDialogCallback() {
                    @Override
                    public void cancel(Context context, int jumpType1) {
                        FastLogUtils.iF(TAG, "router.push jumpOpenFileDeeplink cancel");
                    }

                    @Override
                    public void confirm(Context context, Intent intent1, int jumpType1) {
                        // Passes the outer String jumpType, not the callback's int jumpType1, to
                        // the report.
                        startThirdApp(context, intent1, finalRpkPackage, jumpType);
                    }
                });
            } else {
                // Only the module loader path carries the source package extra; third-party
                // intents get the RPK bundle keys alone.
                intent.putExtra(INTENT_KEY_SRC_QUICKAPP_PACKAGENAME, finalRpkPackage);
                ModuleLoader moduleLoader = fastInstance.getModuleLoader();
                if (moduleLoader != null) {
                    FastLogUtils.iF(TAG, "router.push jumpOpenFileDeeplink");
                    return moduleLoader.jumpOpenFileDeeplink(context, intent);
                }
                return false;
            }
            return true;

        } catch (ActivityNotFoundException | SecurityException anfe) {
            return false;
        }
    }
}
