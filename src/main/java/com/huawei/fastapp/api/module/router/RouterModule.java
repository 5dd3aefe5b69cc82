/*
 * Implements the JavaScript-callable "system.router" module that moves a quick app between pages
 * and hands off to other apps. push, replace and back first pass through ForegroundStartChecker,
 * and only a true flag from it starts the real work. push reads the JSON content, folds "params"
 * into the query of any URL that has a scheme, then takes one of three routes: a card-scene route
 * (loader intent or local broadcast), the navigation-bar setter, or a scheme-based jump. Every
 * method works on the shared mQASDKInstance and on process-wide singletons: the
 * FastActivityManager activity stack, the QASDKEngine nav-bar setter and the BiNormAdapter, whose
 * pending jump type is read once and then cleared.
 */
package com.huawei.fastapp.api.module.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BiReportUtils;
import com.huawei.fastapp.AnimationService;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.FastTraceHelper;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.JumpToOtherAppUtils;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.NavigationUtils;
import com.huawei.fastapp.RouterInspectorHelper;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.UrlNormalizer;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.IActivityNavBarSetter;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Router module
 *
 */
@Module(name = "system.router", registerType = BatchMode.BATCH)
public class RouterModule extends QAModule {
    /**
     * Explicit component class set on the intent that handleLoaderCardPush builds for relative
     * page paths.
     */
    public static final String ACTIVITY_ROUTER_EVENT_PUSH_FOR_DEBUG = "com.huawei.fastapp.app.RpkRunnerActivity";
    /**
     * Action of the local broadcast that handleCardPush sends; the three KEY_ constants below name
     * its extras.
     */
    public static final String ACTION_ROUTER_EVENT_PUSH_FOR_WIDGET = "ACTION_ROUTER_EVENT_PUSH_FOR_WIDGET";
    public static final String KEY_PACKAGE_NAME = "keyPackageName";
    public static final String KEY_URI = "keyUri";
    public static final String KEY_PARAMS = "keyParams";
    private static final String TAG = "RouterModule";
    private static final String NATIVE_APP_FLAG = "nativeapp:";
    private static final String SETTINGS_HOST = "settings";
    private static final String SETTING_PERMISSION_MGR = "/permission_manager";
    private static final String SETTING_LOCATION_SOURCE_MANAGER = "/location_source_manager";
    // router getState(): support return int type
    private static final int GET_STATE_NUMBER_INDEX_SUPPORT = 1045;


    /**
    *  get url from js object
    * @param jsCbContent jsCbContent
        * @return String from js obj
    */
    public static String getUrl(JSONObject jsCbContent) {
        // An empty string means "no target"; pushJump logs this and does not jump.
        if (null == jsCbContent || null == jsCbContent.getString("uri")) {
            return "";
        }

        String uri = jsCbContent.getString("uri");
        Uri parsedUri = Uri.parse(uri);
        if (checkNeedNormalizeParams(uri)) {
            // With no usable params, the URL is returned unchanged, including any query it already
            // has.
            if (!checkHasParams(jsCbContent)) {
                return uri;
            }

            JSONObject queryParams = new JSONObject();
            parseUri(queryParams, parsedUri);

            // Side effect: the "params" entry in jsCbContent is replaced by the merged map, so
            // later readers such as jumpToSms and handleLoaderCardPush also see the values from
            // the query.
            normalizeParams(jsCbContent, queryParams);
            return getString(queryParams, uri);
        }
        return uri;
    }

    private static boolean checkHasParams(JSONObject jsCbContent) {
        // False when the key is absent or maps to JSON null. getUrl relies on this check before
        // normalizeParams calls putAll on the params object.
        return jsCbContent.containsKey("params") && jsCbContent.get("params") != null;
    }

    private static boolean checkNeedNormalizeParams(String url) {
        // A relative path such as "pages/detail" parses with a null scheme, so it is never
        // normalized.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(Uri.parse(url).getScheme());
    }

    /**
    * url format
    * @param normalizedObj NormalizedObj
    * @param url url
    * @return String
    */
    private static String getString(JSONObject normalizedObj, String url) {
        // The old query is removed first because normalizedObj already holds its values, so
        // nothing is duplicated. appendQueryParameter encodes each key and value, and a null value
        // becomes an empty "key=".
        Uri.Builder builder = Uri.parse(getNofQuery(url)).buildUpon();
        for (String key : normalizedObj.keySet()) {
            if (normalizedObj.get(key) != null) {
                builder.appendQueryParameter(key, normalizedObj.get(key).toString());
            } else {
                builder.appendQueryParameter(key, "");
            }
        }
        return builder.build().toString();
    }

    private static String getNofQuery(String paramUri) {
        String noQueryUri;
        int index = paramUri.indexOf('?');
        // The check is "> 0" rather than ">= 0", so a string that starts with '?' is kept whole.
        if (index > 0) {
            noQueryUri = paramUri.substring(0, index);
        } else {
            noQueryUri = paramUri;
        }
        return noQueryUri;
    }

    /**
    * normalize the params
    * @param jsCbContent jsCbContent
    * @param normalizedObj normalizedObj
    */
    public static void normalizeParams(JSONObject jsCbContent, JSONObject normalizedObj) {
        // Non-string values such as numbers or booleans are converted to strings in place before
        // the merge, so every value can go into a URL. For example, 2 becomes "2" and true becomes
        // "true".
        if (jsCbContent.containsKey("params")) {
            JSONObject params = jsCbContent.getJSONObject("params");
            if (params != null) {
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    if (value != null && !(value instanceof String)) {
                        params.put(key, value.toString());
                    }
                }
            }
            normalizedObj.putAll(params);
            jsCbContent.put("params", normalizedObj);
        } else if (!normalizedObj.isEmpty()) {
            jsCbContent.put("params", normalizedObj);
        }
    }

    /**
    * parse the url key and value
    * @param normalizedObj jsCbContent
    * @param parsedUri parsedUri
    */
    public static void parseUri(JSONObject normalizedObj, Uri parsedUri) {
        try {
            // The names and values come back decoded from Android's Uri. For a repeated name,
            // getQueryParameter keeps only the first value.
            Set<String> paramNameSet = parsedUri.getQueryParameterNames();
            if (paramNameSet != null) {
                for (String paramName : paramNameSet) {
                    normalizedObj.put(paramName, parsedUri.getQueryParameter(paramName));
                }
            }
        } catch (UnsupportedOperationException e) {
            // getQueryParameterNames throws for non-hierarchical uris
        }
    }

    /**
    * parse the url
    * @param jsonObject jsonObject
    * @param uri uri
    * @param normalizationEnabled normalizationEnabled
    * @return String
    */
    public static String parseUri(JSONObject jsonObject, String uri, boolean normalizationEnabled) {
        // Splits the query by hand, fills jsonObject, and returns the URI without its query. A
        // pair without '=' is stored with a null value. Only values are URL-decoded as UTF-8, and
        // only when normalizationEnabled is set; keys are never decoded. For example,
        // "page?a=x%20y&flag" with normalization gives {a:"x y", flag:null} and returns "page". A
        // trailing "?" alone yields an empty key with a null value.
        int index = uri.indexOf('?');

        if (index > 0) {
            String pairs[] = uri.substring(index + 1).split("&");
            uri = uri.substring(0, index);
            for (String pair : pairs) {
                int i = pair.indexOf('=');
                if (i < 0) {
                    jsonObject.put(pair, null);
                } else {
                    String key = pair.substring(0, i);
                    String value = pair.substring(i+1);
                    if (normalizationEnabled) {
                        try {
                            value = URLDecoder.decode(value, "utf8");
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            // just keep original url parameter
                            FastLogUtils.wF(TAG, "Fail to decode url parameter: " + value);
                        }
                    }
                    jsonObject.put(key, value);
                }
            }
        }

        return uri;
    }

    /**
     * The checker's callback gets null for a parameter error and false for a background
     * restriction. Both are only logged, and only true reaches pushJump.
     */
    @JSMethod(promise = false, target = "system.router", targetType = TargetType.MODULE, uiThread = true)
    public void push(String object) {
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance,
            1, "push", true, (Boolean flag) -> {
                if (null == flag) {
                    FastLogUtils.eF(TAG, "push para error.");
                    return;
                }
                if (!flag) {
                    FastLogUtils.iF(TAG, "push background restrict.");
                    return;
                }
                pushJump(object);
            });

    }

    /**
    * push the jump
    * @param object object
    */
    void pushJump(String object) {
        // A pending jump type on the adapter is used for this push only and then reset to "".
        // Without a pending type, "router.push" is passed on as the operation name.
        BiNormAdapter normAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        String operHiviewData = "router.push";
        if (normAdapter != null && !TextUtils.isEmpty(normAdapter.getJumpType())) {
            operHiviewData = normAdapter.getJumpType();
            normAdapter.setJumpType("");
        }

        FastSDKInstance instance = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            instance = (FastSDKInstance) mQASDKInstance;
        }

        if (null == instance) {
            FastLogUtils.eF(TAG, "current instance is err!");
            return;
        }

        FastLogUtils.iF(TAG, "invoke router.push()");

        if (TextUtils.isEmpty(object)) {
            FastLogUtils.wF(TAG, "invoke router.push() with empty content");
            return;
        }

        JSONObject jsCbContent;
        try {
            // A parse failure is reported to the adapter with code "1"; a failure in the later
            // jump uses code "2".
            jsCbContent = JSON.parseObject(object);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "invoke push failed, can not parse content to json object");
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (null != biNormAdapter) {
                biNormAdapter.reportException(mQASDKInstance.getContext(), BiReportUtils.resolvePackageName(mQASDKInstance),
                    BiReportUtils.getPagePath2(mQASDKInstance), TAG, "1", "");
            }
            return;
        }

        // Must run before the card-scene branches, because getUrl may rewrite "params" inside
        // jsCbContent.
        String uri = getUrl(jsCbContent);

        FastTraceHelper.record(TAG, "push: " + uri);
        // Boolean.TRUE.equals treats a null or non-Boolean flag as a normal, non-card scene.
        Object isCardScene = instance.getCardCreateFlag();
        if (Boolean.TRUE.equals(isCardScene)) {
            FastLogUtils.iF(TAG, "router push module run in card scene");
            if (QAEnvironment.isApkLoader()) {
                handleLoaderCardPush(jsCbContent);
            } else {
                // Outside the loader, a card push is handled only in RESTRICTION mode; in any
                // other mode it is logged and dropped.
                if (ComponentModuleRegistry.ExecutionMode.RESTRICTION == ComponentModuleRegistry.getExecutionMode()) {
                    handleCardPush(object);
                } else {
                    FastLogUtils.wF(TAG, "router push module is not running rightly");
                }
            }
        } else {
            // The nav-bar setter receives the normalized raw JSON content, not the extracted uri.
            // When its push returns true, the navigation is already done and the scheme-based jump
            // is skipped.
            RouterInspectorHelper.reportRouterEvent(object, mQASDKInstance);
            if (QASDKEngine.getActivityNavBarSetter() != null) {
                String newUrl = UrlNormalizer.normalize(object);
                boolean isReplacedNavBar = QASDKEngine.getActivityNavBarSetter().push(newUrl, false);
                if (isReplacedNavBar) {
                    return;
                }
            }
            try {
                // An empty uri, for example when "uri" is missing, is only logged.
                if (!TextUtils.isEmpty(uri)) {
                    jump(instance, uri, jsCbContent, operHiviewData);
                } else {
                    FastLogUtils.eF(TAG, "interface push: des url is empty");
                }
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "router push outside exception.");
                BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                if (null != biNormAdapter) {
                    biNormAdapter.reportException(mQASDKInstance.getContext(), BiReportUtils.resolvePackageName(mQASDKInstance),
                        BiReportUtils.getPagePath2(mQASDKInstance), TAG, "2", "");
                }
            }
        }
    }

    /**
    * jump to different url
    * @param instance mQASDKInstance
    * @param object object
    * @param jsCbContent jsCbContent
    * @param operHiviewData operHiviewData
    */
    private void jump(FastSDKInstance instance, String object, JSONObject jsCbContent, String operHiviewData) {
        // The prefixes are checked in this order. "sms" has no colon, so it also matches schemes
        // such as "smsto:". Everything else, including relative paths and hap links, goes to
        // jumpByUrl with the operation name chosen in pushJump.
        if (object.startsWith("tel:")) {
            NavigationUtils.startTel(mQASDKInstance, mQASDKInstance.getContext(), object);
        } else if (object.startsWith("mailto:")) {
            NavigationUtils.jumpToMail(mQASDKInstance, mQASDKInstance.getContext(), object);
        } else if (object.startsWith("sms")) {
            NavigationUtils.jumpToSms(mQASDKInstance, mQASDKInstance.getContext(), object, jsCbContent);
        } else if (object.startsWith("store:")) {
            NavigationUtils.jumpToStore(mQASDKInstance.getContext(), instance, object);
        } else {
            NavigationUtils.jumpByUrl(instance, object, operHiviewData);
        }
    }

    /**
     * Handles a card push inside the loader app. A settings location link comes first, then phone,
     * mail and SMS. Any other URL with a scheme is jumped to directly, and a relative path is sent
     * as an explicit intent.
     */
    private void handleLoaderCardPush(JSONObject jsCbContent) {
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        FastSDKInstance instance = (FastSDKInstance) mQASDKInstance;
        String packageName = instance.getPackageInfo().getPackageName();
        String uri = getUrl(jsCbContent);

        // This branch runs only when the location-settings activity actually started. If that
        // activity is not found, the helper returns false and the URL falls through to the later
        // checks.
        if (jumpByHapSchema(instance.getContext(), packageName, uri)) {
            // already handled by the settings page
        } else if (uri.startsWith("tel:")) {
            NavigationUtils.startTel(mQASDKInstance, mQASDKInstance.getContext(), uri);
        } else if (uri.startsWith("mailto:")) {
            NavigationUtils.jumpToMail(mQASDKInstance, mQASDKInstance.getContext(), uri);
        } else if (uri.startsWith("sms")) {
            NavigationUtils.jumpToSms(mQASDKInstance, mQASDKInstance.getContext(), uri, jsCbContent);
        } else {
            Uri parsedUri = Uri.parse(uri);
            String scheme = parsedUri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                // An internal-scheme URL is refused with a warning printed to the IDE log, and
                // nothing is opened.
                if ("internal".equalsIgnoreCase(scheme)) {
                    FastLogUtils.print2Ide(6, "卡片不支持internal方式打开快应用！__WARN");
                    return;
                }

                if ("hap".equalsIgnoreCase(scheme)) {
                    // hap链接从卡片打开时清空任务栈
                    Uri.Builder builder = parsedUri.buildUpon();
                    builder.appendQueryParameter("___PARAM_LAUNCH_FLAG___", "clearTask");
                    // Only hap links get the extra launch-flag parameter; other schemes are jumped
                    // to unchanged.
                    uri = builder.toString();
                }
                NavigationUtils.jump(instance, uri);
                return;
            }

            // 相对路径不走standard接口
            if (TextUtils.isEmpty(packageName)) {
                // A relative path needs a package name to be resolved, so without one the push is
                // dropped silently.
                return;
            }
            // The extras carry the relative uri, the instance's package name, a loader-card marker
            // and debugmode 3. Params, when present, are serialized to JSON and then Uri-encoded
            // into a single string extra.
            Intent intent = new Intent();
            intent.setClassName(instance.getContext(), ACTIVITY_ROUTER_EVENT_PUSH_FOR_DEBUG);
            intent.putExtra("uri", uri);
            intent.putExtra("packagename", mQASDKInstance.getPackageName());
            intent.putExtra("loader_card_push", true);
            intent.putExtra("debugmode", 3);
            JSONObject params = jsCbContent.getJSONObject("params");
            if (params != null && params.size() > 0) {
                intent.putExtra("params", Uri.encode(params.toJSONString()));
            }
            try {
                // A missing target activity is ignored, so the push fails silently.
                ActivityNavigator.startContextActivity(instance.getContext(), intent);
            } catch (ActivityNotFoundException e) {

            }
        }
    }

    /**
     * Matches only the host "settings" with the path "/location_source_manager", both
     * case-insensitively; the scheme is not checked. It returns true only after the
     * location-source settings screen starts.
     */
    private boolean jumpByHapSchema(Context context, String packageName, String url) {
        Uri parsedUri = Uri.parse(url);
        String path = parsedUri.getPath();
        String host = parsedUri.getHost();
        if (SETTINGS_HOST.equalsIgnoreCase(host)
            && SETTING_LOCATION_SOURCE_MANAGER.equalsIgnoreCase(path)) {
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                ActivityNavigator.startContextActivity(context, intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true when it stops early (wrong instance type or empty package name) and false after
     * broadcasting; pushJump ignores the result. With no package name, the raw content goes to
     * onRoute without an intent. Otherwise onRoute gets the intent first, and the same intent is
     * then broadcast locally.
     */
    private boolean handleCardPush(String object) {
        Log.d(TAG, "handleCardPush");
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            Log.e(TAG, "mQASDKInstance is error!");
            return true;
        }
        FastSDKInstance instance = (FastSDKInstance) mQASDKInstance;
        String packageName = instance.getPackageInfo().getPackageName();
        JSONObject jsCbContent = JSON.parseObject(object);

        String uri = getUrl(jsCbContent);
        JSONObject params = jsCbContent.getJSONObject("params");

        if (TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "packageName is empty!");
            instance.onRoute(object);
            return true;
        }

        Intent intent = new Intent(ACTION_ROUTER_EVENT_PUSH_FOR_WIDGET);
        intent.putExtra(KEY_PACKAGE_NAME, packageName);
        intent.putExtra(KEY_URI, uri);
        // 当params有内容时，参数传递
        if (params != null && params.size() > 0) {
            // Params are added only when non-empty, and are sent as a JSON string under
            // KEY_PARAMS.
            intent.putExtra(KEY_PARAMS, params.toJSONString());
        }
        instance.onRoute(object, intent);
        LocalBroadcastHelper.getInstance(mQASDKInstance.getContext()).sendBroadcast(intent);
        return false;
    }

    /**
     * when receive miss page
     * @param color target page
     * @param backOff backOff
     */
    public void jumpToMissPage(String color, boolean backOff) {
        FastLogUtils.wF(TAG, "invoke jump miss page");
        if (ComponentModuleRegistry.ExecutionMode.RESTRICTION == ComponentModuleRegistry.getExecutionMode()) {
            return;
        }

        if (QASDKEngine.getActivityNavBarSetter() != null) {
            boolean isReplacedNavBar = QASDKEngine.getActivityNavBarSetter().push(color, backOff);
            if (backOff && isReplacedNavBar && mQASDKInstance.getActivityPageInfoSetter() != null) {
                mQASDKInstance.getActivityPageInfoSetter().finishPage();
            }
        }
    }

    /**
     * The RESTRICTION-mode check runs before the foreground check, so in that mode the checker is
     * never consulted.
     */
    @JSMethod(promise = false, target = "system.router", targetType = TargetType.MODULE, uiThread = true)
    public void replace(String object) {
        FastLogUtils.iF(TAG, "invoke router.replace()");
        if (ComponentModuleRegistry.ExecutionMode.RESTRICTION == ComponentModuleRegistry.getExecutionMode()) {
            FastLogUtils.wF(TAG, "back: not support in this scene");
            return;
        }
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance,
            1, "replace", true, (Boolean flag) -> {
                if (null == flag) {
                    FastLogUtils.eF(TAG, "replace para error.");
                    return;
                }
                if (!flag) {
                    FastLogUtils.iF(TAG, "replace background restrict.");
                    return;
                }
                proReplace(object);
            });

    }

    /**
     * Replacing a page needs an Activity context. The new page is pushed through the nav-bar
     * setter in replace mode (true); on success, the current activity is finished so the new page
     * takes its place. Without that finish, the old page would stay in the back stack.
     */
    void proReplace(String object) {
        Context context = this.mQASDKInstance.getContext();
        if (!(context instanceof Activity)) {
            FastLogUtils.eF(TAG, "replace failed. context is not activity");
            return;
        }

        if (QASDKEngine.getActivityNavBarSetter() != null) {
            String newUrl = UrlNormalizer.normalize(object);
            boolean replaceFailed = !QASDKEngine.getActivityNavBarSetter().push(newUrl, true);
            if (replaceFailed) {
                FastLogUtils.eF(TAG, "replace failed. occur inner push");
            } else {
                // The context is read and type-checked again before finishing, and the router
                // event is reported only on this success path.
                context = this.mQASDKInstance.getContext();
                if (context instanceof Activity) {
                    RouterInspectorHelper.reportRouterEvent(newUrl, mQASDKInstance);
                    Activity fastActivity = (Activity) context;
                    fastActivity.finish();
                    // When animations are disabled, zero animation ids remove the transition;
                    // otherwise the platform fade-in and fade-out animations are used.
                    if (InterfaceBusManager.callMethod(AnimationService.class).isAnimationDisabled()) {
                        // for remove transition animation.
                        fastActivity.overridePendingTransition(0, 0);
                    } else {
                        fastActivity.overridePendingTransition(
                            android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }
        } else {
            FastLogUtils.eF(TAG, "replace failed. js navigator chains is break");
        }
    }

    /**
     * Same gating as replace: back is refused in RESTRICTION mode before the foreground check
     * runs.
     */
    @JSMethod(promise = false, target = "system.router", targetType = TargetType.MODULE, uiThread = true)
    public void back(Object object) {
        FastLogUtils.iF(TAG, "invoke router.back()");
        if (ComponentModuleRegistry.ExecutionMode.RESTRICTION == ComponentModuleRegistry.getExecutionMode()) {
            FastLogUtils.wF(TAG, "back: not support in this scene");
            return;
        }
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance,
            1, "back", true, (Boolean flag) -> {
                if (null == flag) {
                    FastLogUtils.eF(TAG, "back para error.");
                    return;
                }
                if (!flag) {
                    FastLogUtils.iF(TAG, "back background restrict.");
                    return;
                }
                procBack(object);
            });

    }

    /**
     * procBack
     *
     * @param object content
     */
    void procBack(Object object) {
        // Content that is not a JSONObject, such as null or a string, leaves path null and delta
        // -1, which leads to backDefault. getIntValue returns 0 for a missing "delta", which also
        // leads to backDefault.
        String path = null;
        int delta = -1;
        try {
            if (object instanceof JSONObject) {
                JSONObject jsCbContent = (JSONObject) object;
                path = jsCbContent.getString("path");
                delta = jsCbContent.getIntValue("delta");
            }
        } catch (Exception e) {
            // nothing to do
        }

        FastTraceHelper.record(TAG, "back: " + path + " delta: " + delta);

        List<Activity> activityList = new ArrayList<>();
        Stack<Activity> activityStack = FastActivityManager.getInstance().getActivityStack();
        // Walks the stack from the top and collects every activity above the first one whose page
        // path matches, then finishes them so the match ends on top. For example, stack [A,B,C]
        // with C on top and A's path finishes C and B. Activities that are not FastAppBaseActivity
        // never match and are collected like the rest. With no match, the list is discarded and
        // backDefault runs instead.
        if (!TextUtils.isEmpty(path)) {
            // just need find one the same path
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                if (activity instanceof FastAppBaseActivity
                        && path.equals(((FastAppBaseActivity) activity).getPagePath())) {
                    finishActivitys(activityList);
                    return;
                }
                activityList.add(activity);
            }
            backDefault();
        } else {
            if (delta > 0) {
                // finish the top delta activities, the root activity is kept
                for (int i = activityStack.size() - 1; i > 0; i--, delta--) {
                    // delta is decremented for each collected activity, and the loop breaks at
                    // zero. Index 0 is never visited, so on [A,B,C] delta 2 finishes C and B, and
                    // delta 5 also finishes only C and B.
                    if (delta > 0) {
                        activityList.add(activityStack.get(i));
                    } else {
                        break;
                    }
                }
                finishActivitys(activityList);
            } else {
                backDefault();
            }
        }
    }

    private void finishActivitys(List<Activity> activities) {
        // A null list or a null entry is skipped.
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * backDefault
     */
    private void backDefault() {
        // A true result from pop(null) means the nav-bar setter handled the back step itself.
        if (QASDKEngine.getActivityNavBarSetter() != null
                && QASDKEngine.getActivityNavBarSetter().pop(null)) {
            return;
        }

        // nothing popped, finish the current activity.
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Keeps only the calling activity and finishes every other one tracked by FastActivityManager.
     * It does nothing when the context is not an Activity.
     */
    @JSMethod(promise = false, target = "system.router", targetType = TargetType.MODULE, uiThread = true)
    public void clear() {
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            FastActivityManager.getInstance().finishOtherActivities((Activity) context);
        }
    }

    /**
     * get length.
     * @return String
     */
    @JSMethod(promise = false, target = "system.router", targetType = TargetType.MODULE, uiThread = false)
    public String getLength() {
        // The active-activity count is returned as a string, for example "3".
        return String.valueOf(FastActivityManager.getInstance().getActiveActivityCount());
    }

    /**
     * get page list.
     * @return JSONObject[]
     */
    @JSMethod(promise = false, target = "system.router", targetType = TargetType.MODULE, uiThread = false)
    public JSONObject[] getPages() {
        // Without a nav-bar setter, callers get an empty array instead of null.
        IActivityNavBarSetter navBarSetter = QASDKEngine.getActivityNavBarSetter();
        if (navBarSetter != null) {
            return navBarSetter.getAllPages();
        } else {
            return new JSONObject[0];
        }
    }

    /**
     * get current page state.
     * @return JSONObject
     */
    @JSMethod(promise = false, target = "system.router", targetType = TargetType.MODULE, uiThread = false)
    public JSONObject getState() {
        // Returns null when the context is not an Activity, when there is no page-info setter, or
        // when the activity is not in the manager's stack. The index is a number when
        // isLevelSupported accepts GET_STATE_NUMBER_INDEX_SUPPORT, and otherwise its string form,
        // for example 2 versus "2".
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity && mQASDKInstance.getActivityPageInfoSetter() != null) {
            Activity fastAppBaseActivity = (Activity) context;
            int index = FastActivityManager.getInstance().indexOfActivity(fastAppBaseActivity);
            if (index != -1) {
                JSONObject result = new JSONObject();
                if (FastSDKInstance.isLevelSupported(mQASDKInstance, GET_STATE_NUMBER_INDEX_SUPPORT)) {
                    result.put("index", index);
                } else {
                    result.put("index", String.valueOf(index));
                }
                result.put("name", mQASDKInstance.getActivityPageInfoSetter().getPageName());
                result.put("path", mQASDKInstance.getActivityPageInfoSetter().getPagePath());
                return result;
            }
        }
        return null;
    }

    @JSMethod(promise = false, target = "system.router", targetType = TargetType.MODULE, uiThread = true)
    public void launchNativeApp(String object, JSCallback jsCallback) {
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            callback(jsCallback, Result.builder().fail("instance is null", 200));
            return;
        }
        Context context = mQASDKInstance.getContext();

        try {
            JSONObject jsCbContent = JSON.parseObject(object);
            String packageName = jsCbContent.getString("packageName");
            if (TextUtils.isEmpty(packageName)) {
                callback(jsCallback, Result.builder().fail("packageName is null", 202));
                return;
            }

            ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance,
                1, "launchNativeApp", true, (Boolean flag) -> {
                    if (null == flag) {
                        FastLogUtils.eF(TAG, "launchNativeApp para error.");
                        return;
                    }
                    if (!flag) {
                        FastLogUtils.iF(TAG, "launchNativeApp background restrict.");
                        if (jsCallback != null) {
                            jsCallback.invoke(Result.builder().fail("USER_REJECT", 201));
                        }
                        return;
                    }
                    jumpToNativeApp(context, packageName, jsCallback);
                    // The trace is recorded after jumpToNativeApp returns, even when that call
                    // failed for lack of a launch intent.
                    FastTraceHelper.record(TAG, "launchNativeApp: " + packageName);
                });

        } catch (JSONException | ActivityNotFoundException | NullPointerException e) {
            FastLogUtils.eF(TAG, "launchNativeApp exception");
            callback(jsCallback, Result.builder().fail("launchNativeApp Exception", 200));
        }
    }

    void jumpToNativeApp(Context context, String packageName, JSCallback jsCallback) {
        // The package manager returns null when the package is not installed or has no launchable
        // activity, which is reported with code 202.
        Intent jumpIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (jumpIntent == null) {
            callback(jsCallback, Result.builder().fail("launch intent is null", 202));
            return;
        }

        // NEW_TASK is required to start an activity from a non-Activity context, and it also opens
        // the target app in its own task.
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri previewUri = Uri.parse(NATIVE_APP_FLAG);
        // The launch waits for the user's choice in a dialog. cancel answers with code 201;
        // confirm starts the intent, answers success and reports to the BI adapter. If the
        // activity is missing, confirm answers with code 200 instead.
        JumpToOtherAppUtils.getInstance().showDialogForJump(jumpIntent, context, previewUri, 7,
                new JumpToOtherAppUtils.JumpCallback() {
                    @Override
                    public void cancel(Context cur, int requestCode) {
                        callback(jsCallback, Result.builder().fail("packageName is null", 201));
                    }

                    @Override
                    public void confirm(Context cur, Intent intent, int requestCode) {
                        try {
                            ActivityNavigator.startContextActivity(cur, intent);
                            callback(jsCallback, Result.builder().success());
                            reportJumpToAppToBI(cur, packageName);
                        } catch (ActivityNotFoundException e) {
                            String targetApp = intent.getPackage();
                            String appMessage = "";
                            if (!TextUtils.isEmpty(targetApp)) {
                                appMessage = " jump package = " + targetApp;
                            }
                            FastLogUtils.eF(TAG, " jumpToNativeApp failed, activity not found." + appMessage);
                            callback(jsCallback, Result.builder()
                                .fail("launchNativeApp Exception, activity not found", 200));
                        }
                    }
        });
    }

    /**
     * Parses the deeplink with Intent.parseUri and lists the activities that could handle it as
     * {packageName, activityName} objects. MATCH_DEFAULT_ONLY limits the results to activities
     * that accept the default category. An empty match answers 202; malformed JSON, a missing
     * field or a bad URI answers 200.
     */
    @JSMethod(promise = false, target = "system.router", targetType = TargetType.MODULE, uiThread = true)
    public void resolveDeeplinkTarget(String object, JSCallback jsCallback) {
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            callback(jsCallback, Result.builder().fail("instance is null", 200));
            return;
        }
        Context context = mQASDKInstance.getContext();

        try {
            JSONObject jsCbContent = JSON.parseObject(object);
            String deepLinkString = jsCbContent.getString("deeplinkUrl");
            if (TextUtils.isEmpty(deepLinkString)) {
                callback(jsCallback, Result.builder().fail("deeplinkUrl is null", 202));
                return;
            }
            Intent deepLinkIntent = Intent.parseUri(deepLinkString, 0);

            PackageManager manager = context.getPackageManager();
            List<ResolveInfo> list = manager.queryIntentActivities(deepLinkIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() == 0) {
                callback(jsCallback, Result.builder().fail("resolveInfo is empty", 202));
                return;
            }

            JSONArray result = new JSONArray();
            for (ResolveInfo resolveInfo : list) {
                JSONObject resolveInfoObject = new JSONObject();
                resolveInfoObject.put("packageName", resolveInfo.activityInfo.packageName);
                resolveInfoObject.put("activityName", resolveInfo.activityInfo.name);
                result.add(resolveInfoObject);
            }
            callback(jsCallback, Result.builder().success(result));
        } catch (JSONException | NullPointerException | URISyntaxException e) {
            FastLogUtils.eF(TAG, "resolveDeeplinkTarget exception");
            callback(jsCallback, Result.builder().fail("resolveDeeplinkTarget Exception", 200));
        }
    }

    void callback(JSCallback jsCallback, Result.Payload payload) {
        // A null callback means the caller wants no reply, so the payload is dropped.
        if (jsCallback != null) {
            jsCallback.invoke(payload);
        }
    }

    private void reportJumpToAppToBI(Context context, String packageName) {
        // Games are reported under "qg.launchNativeApp" and everything else under
        // "router.launchNativeApp". Nothing is reported when no BI adapter is registered.
        String operHiviewData = "router.launchNativeApp";
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance sdkInstance = (FastSDKInstance) mQASDKInstance;
            if (sdkInstance.isFastGame()) {
                operHiviewData = "qg.launchNativeApp";
            }
        }

        BiNormAdapter normAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (normAdapter == null) {
            return;
        }
        normAdapter.reportJumpToApp(context, BiReportUtils.resolvePackageName(mQASDKInstance), packageName, operHiviewData);
    }

    public interface RouterConstants {
        int FLAG_FIRST = 1;
        int FLAG_SECOND = 2;
        int FLAG_THIRD = 3;
    }
}
