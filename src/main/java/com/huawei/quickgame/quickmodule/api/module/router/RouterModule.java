/*
 * Gives script code page navigation: push, replace, back, clear and page queries, plus launching
 * installed native apps and resolving deeplinks to activities. A push parses its JSON argument and
 * first checks the instance's card-create flag. Card instances use either the loader jump chain or
 * a local broadcast in restricted mode. Other pushes offer the normalized request to the engine's
 * navigation-bar setter, and fall back to a tel, mailto, sms or schema jump only when that setter
 * is absent or refuses. Back and clear work on the activity stack kept by FastActivityManager.
 * Native app launches wait for a confirmation dialog, and successful jumps and push failures are
 * reported to the BI adapter when one is set.
 */
package com.huawei.quickgame.quickmodule.api.module.router;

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
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.DeviceUtils2;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.UrlNormalizer;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.IActivityNavBarSetter;
import com.huawei.quickapp.framework.common.IActivityPageInfoSetter;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.api.module.deeplink.DeeplinkUtils;
import com.huawei.quickgame.quickmodule.utils.JumpToOtherAppManager;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Router Module
 */
public class RouterModule extends QAModule {
    /**
     * Keyword for package name
     */
    public static final String KEY_PACKAGE_NAME = "keyPackageName";

    /**
     * Keyword for uri
     */
    public static final String KEY_URI = "keyUri";

    /**
     * Keyword for params
     */
    public static final String KEY_PARAMS = "keyParams";

    /**
     * Action for router event push of widget
     */
    public static final String ACTION_ROUTER_EVENT_PUSH_FOR_WIDGET = "ACTION_ROUTER_EVENT_PUSH_FOR_WIDGET";

    /**
     * Activity for router event push of debug
     */
    public static final String ACTIVITY_ROUTER_EVENT_PUSH_FOR_DEBUG = "com.huawei.fastapp.app.RpkRunnerActivity";

    private static final String TAG = "RouterModule";
    /**
     * Parsed into the URI data handed to the jump dialog when a native app is launched.
     */
    private static final String NATIVE_APP_FLAG = "nativeapp:";
    /**
     * Together with the next constant, a URI whose host is settings and whose path is
     * /location_source_manager (both compared case-insensitively) opens the system location
     * settings in jumpByHapSchema.
     */
    private static final String SETTINGS_HOST = "settings";
    private static final String SETTING_LOCATION_SOURCE_MANAGER = "/location_source_manager";
    private static final String SETTING_PERMISSION_MGR = "/permission_manager";

    /**
     * Platform level passed to FastSDKInstance.isLevelSupported in getState; from this level on
     * the page index is returned as a number instead of a string.
     */
    private static final int GET_STATE_NUMBER_INDEX_SUPPORT = 1045;

    /**
     * Router Error Code
     */
    public interface RouterErrorCode {
        /**
         * INVALID_PARAM
         */
        int INVALID_PARAM = 1;

        /**
         * ROUTER_PUSH_EXCEPTION
         */
        int ROUTER_PUSH_EXCEPTION = 2;

        /**
         * INTENT_ERROR
         */
        int INTENT_ERROR = 3;
    }

    /**
     * Jump to the specified page according to uri
     *
     * @param object push parameters
     */
    @JSMethod(promise = false, uiThread = true)
    public void push(String object) {
        FastLogUtils.iF(TAG, "invoke router.push()");
        // Push needs a FastSDKInstance because the jump helpers read its package info and
        // card-create flag; any other instance is logged and ignored.
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            FastLogUtils.eF(TAG, "current instance is err!");
            return;
        }
        if (TextUtils.isEmpty(object)) {
            FastLogUtils.wF(TAG, "invoke router.push() with empty content");
            return;
        }

        // The API name passed on to jumpBySchema; a pending jump type on the BI adapter replaces
        // it for this one call.
        String jsApiName = getJumpType("router.push");
        jump((FastSDKInstance) mQASDKInstance, object, jsApiName);
    }

    /**
     * Jump to the specified page according to uri and replace uri
     *
     * @param object push parameters
     */
    @JSMethod(promise = false, uiThread = true)
    public void replace(String object) {
        FastLogUtils.iF(TAG, "invoke router.replace()");
        // In restricted execution mode, such as card scenes, replace does nothing.
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            FastLogUtils.wF(TAG, "back: not support in this scene");
            return;
        }
        // Replacing finishes the current activity, so it needs both an Activity context and the
        // engine's navigation-bar setter.
        if (!(mQASDKInstance.getContext() instanceof Activity)) {
            FastLogUtils.eF(TAG, "replace failed. context is not activity");
            return;
        }
        if (QASDKEngine.getActivityNavBarSetter() == null) {
            FastLogUtils.eF(TAG, "replace failed. js navigator chains is break");
            return;
        }
        // Replace has no scheme fallback: when the setter's push with replace=true returns false,
        // the current page simply stays.
        String url = UrlNormalizer.normalize(object);
        if (QASDKEngine.getActivityNavBarSetter().push(url, true)) {
            Context context = mQASDKInstance.getContext();
            if (!(context instanceof Activity)) {
                FastLogUtils.eF(TAG, "replace failed. occur inner error");
                return;
            }
            Activity activity = (Activity) context;
            activity.finish();
            // The old page is finished only after the new one was pushed. The transition is
            // skipped under simple animation and faded otherwise.
            if (DeviceUtils2.isSimpleAnimation()) {
                activity.overridePendingTransition(0, 0);
            } else {
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    /**
     * Roll back to the previous page.
     *
     * @param object push parameters
     */
    @JSMethod(promise = false, uiThread = true)
    public void back(Object object) {
        FastLogUtils.iF(TAG, "invoke router.back()");
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            FastLogUtils.wF(TAG, "back: not support in this scene");
            return;
        }
        // With these defaults, a null or non-JSONObject argument takes the plain one-step back
        // below.
        String tempPath = "";
        int tempCount = -1;
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            tempPath = jsonObject.getString("path");
            // fastjson's getIntValue yields 0 for a missing delta, and 0 is treated the same as no
            // delta.
            tempCount = jsonObject.getIntValue("delta");
        }
        // the last activity must be the current pages
        final List<Activity> lstNeedFinish = new ArrayList<>();

        // The stack is ordered bottom to top, so both loops start at size-1, which is the current
        // page.
        Stack<Activity> activityStack = FastActivityManager.getInstance().getActivityStack();

        // Path mode walks down from the top, collecting pages until one whose page path equals the
        // path, and then finishes only the collected ones. Example: with stack [A, B, C] and the
        // path of A, C and B are finished and A stays.
        if (!TextUtils.isEmpty(tempPath)) {
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                if (activity instanceof FastAppBaseActivity
                    && tempPath.equals(((FastAppBaseActivity) activity).getPagePath())) {
                    finishActivitys(lstNeedFinish);
                    return;
                }
                lstNeedFinish.add(activity);
            }
            // With no matching page, the collected pages are not finished and only the default
            // single step back is taken.
            backDefault();
        } else if (tempCount > 0) { // the first is user activity
            // Delta mode stops above index 0, so the bottom entry is never finished. Example: with
            // stack [U, A, B, C], delta 2 finishes C and B, and delta 10 finishes C, B and A.
            for (int i = activityStack.size() - 1; i > 0; i--, tempCount--) {
                if (tempCount <= 0) {
                    break;
                }
                lstNeedFinish.add(activityStack.get(i));
            }
            finishActivitys(lstNeedFinish);
        } else {
            backDefault();
        }
    }

    /**
     * Clear history page
     */
    @JSMethod(promise = false, uiThread = true)
    public void clear() {
        // Finishes every tracked activity except the current one; a non-Activity context does
        // nothing.
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            FastActivityManager.getInstance().finishOtherActivities((Activity) context);
        }
    }

    /**
     * The total number of pages
     *
     * @return page length
     */
    @JSMethod(promise = false, uiThread = false)
    public String getLength() {
        // Reports the manager's active activity count as a decimal string.
        return String.valueOf(FastActivityManager.getInstance().getActiveActivityCount());
    }

    /**
     * Get page list
     *
     * @return all the page. PageInfo includes : index, name, path.
     */
    @JSMethod(promise = false, uiThread = false)
    public JSONObject[] getPages() {
        IActivityNavBarSetter iActivityNavBarSetter = QASDKEngine.getActivityNavBarSetter();
        // Without a navigation-bar setter an empty array is returned instead of null.
        return iActivityNavBarSetter != null ? iActivityNavBarSetter.getAllPages() : new JSONObject[0];
    }

    /**
     * Get current page status
     *
     * @return current page, index, name, path
     */
    @JSMethod(promise = false, uiThread = false)
    public JSONObject getState() {
        Context context = mQASDKInstance.getContext();
        // Returns null unless the context is an Activity found in the manager's stack (index not
        // -1) and the instance has a page info setter.
        if (context instanceof Activity && mQASDKInstance.getActivityPageInfoSetter() != null) {
            Activity activity = (Activity) context;
            int index = FastActivityManager.getInstance().indexOfActivity(activity);
            if (index != -1) {
                JSONObject currPage = new JSONObject();
                // For example, index 2 is returned as 2 on supported levels and as "2" on older
                // ones.
                if (FastSDKInstance.isLevelSupported(mQASDKInstance, GET_STATE_NUMBER_INDEX_SUPPORT)) {
                    currPage.put("index", index);
                } else {
                    currPage.put("index", String.valueOf(index));
                }
                currPage.put("name", mQASDKInstance.getActivityPageInfoSetter().getPageName());
                currPage.put("path", mQASDKInstance.getActivityPageInfoSetter().getPagePath());
                return currPage;
            }
        }
        return null;
    }

    /**
     * Intent jump page
     *
     * @param object push parameters
     */
    public void jumpToMissPage(String object, boolean replace) {
        FastLogUtils.wF(TAG, "invoke jump miss page");
        ComponentModuleRegistry.ExecutionMode mode = ComponentModuleRegistry.getExecutionMode();
        // Restricted mode leaves the route history untouched.
        if (mode == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            // in card module, not allow push history
            return;
        }
        if (QASDKEngine.getActivityNavBarSetter() != null) {
            // With replace true, the current page is finished only after the push succeeds, so a
            // failed push keeps the user where they are.
            boolean pushSuccess = QASDKEngine.getActivityNavBarSetter().push(object, replace);
            IActivityPageInfoSetter pageInfoSetter = mQASDKInstance.getActivityPageInfoSetter();
            if (pageInfoSetter != null && replace && pushSuccess) {
                pageInfoSetter.finishPage();
            }
        }
    }

    /**
     * Launch native app according package name
     * 'nativeapp:'
     *
     * @param params the parameter including package name.
     * @param callback Returns the result of jump.
     */
    @JSMethod(promise = false, uiThread = true)
    public void launchNativeApp(final String params, final JSCallback callback) {
        // check the instance validity
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            // Failure codes here: 200 for a missing instance or an exception, 202 for a missing
            // package name or launch intent, and 201 when the dialog is cancelled.
            callback(callback, Result.builder().fail("instance is null", 200));
            return;
        }
        final Context context = mQASDKInstance.getContext();
        try {
            // Bad JSON, or a null parse result that then causes a NullPointerException, ends in
            // the catch block below with code 200.
            JSONObject jsObject = JSON.parseObject(params);
            String packageName = jsObject.getString("packageName");
            if (TextUtils.isEmpty(packageName)) {
                callback(callback, Result.builder().fail("packageName is null", 202));
                return;
            }
            // On this path the callback is not invoked here but later by the dialog's confirm or
            // cancel handler.
            jumpToNativeApp(context, packageName, callback);
        } catch (JSONException | ActivityNotFoundException | NullPointerException e) {
            FastLogUtils.eF(TAG, "launchNativeApp exception");
            callback(callback, Result.builder().fail("launchNativeApp Exception", 200));
        }
    }

    /**
     * parse intent according to deeplink url
     *
     * @param params the parameter including deeplink url.
     * @param callback Returns the result of package name and activity name.
     */
    @JSMethod(promise = false, uiThread = true)
    public void resolveDeeplinkTarget(final String params, final JSCallback callback) {
        // check the instance validity
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            callback(callback, Result.builder().fail("instance is null", 200));
            return;
        }
        final Context context = mQASDKInstance.getContext();
        try {
            JSONObject jsObject = JSON.parseObject(params);
            String deeplinkUrl = jsObject.getString("deeplinkUrl");
            if (TextUtils.isEmpty(deeplinkUrl)) {
                callback(callback, Result.builder().fail("deeplinkUrl is null", 202));
                return;
            }
            // With flags 0, parseUri reads the URL as an intent URI; malformed text throws
            // URISyntaxException, which is caught below.
            Intent intent = Intent.parseUri(deeplinkUrl, 0);
            // Only activities that match with the default category are listed; an empty result
            // fails with 202.
            List<ResolveInfo> resolveInfos = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos.size() == 0) {
                callback(callback, Result.builder().fail("resolveInfo is empty", 202));
                return;
            }
            // The success payload is a JSON array holding one {packageName, activityName} entry
            // per resolved activity, in the order the package manager returned them.
            JSONArray results = new JSONArray();
            JSONObject info;
            for (ResolveInfo resolveInfo : resolveInfos) {
                info = new JSONObject();
                info.put("packageName", resolveInfo.activityInfo.packageName);
                info.put("activityName", resolveInfo.activityInfo.name);
                results.add(info);
            }
            callback(callback, Result.builder().success(results));
        } catch (JSONException | NullPointerException | URISyntaxException e) {
            FastLogUtils.eF(TAG, "resolveDeeplinkTarget exception");
            callback(callback, Result.builder().fail("resolveDeeplinkTarget Exception", 200));
        }
    }

    private void callback(JSCallback callback, Result.Payload payload) {
        // Allows script calls that pass no callback; the result is then dropped.
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    /**
     * 解析uri中的查询参数，放入rawParams，返回去掉查询串后的uri
     *
     * @param rawParams 存放解析出的参数
     * @param url uri串
     * @param isDecode 是否对参数值进行URL解码
     * @return 去掉查询串后的uri
     */
    public static String parseUri(JSONObject rawParams, String url, boolean isDecode) {
        // A '?' counts only after the first character; a URL starting with '?' or lacking one is
        // returned unchanged and adds no params.
        int queryIndex = url.indexOf('?');
        if (queryIndex > 0) {
            // Example: "/page?a=1&b&c=x%20y" with decoding returns "/page" and stores a="1",
            // b=null, c="x y".
            String[] pairs = url.substring(queryIndex + 1).split("&");
            url = url.substring(0, queryIndex);
            for (String pair : pairs) {
                int equalIndex = pair.indexOf('=');
                // A pair without '=' is stored with a null value. Consecutive '&' yield an empty
                // key, and a repeated key keeps its last value.
                if (equalIndex < 0) {
                    rawParams.put(pair, null);
                } else {
                    String key = pair.substring(0, equalIndex);
                    String value = pair.substring(equalIndex + 1);
                    if (isDecode) {
                        try {
                            // If decoding fails, the raw encoded value is still stored.
                            value = URLDecoder.decode(value, "utf8");
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            FastLogUtils.wF(TAG, "Fail to decode url parameter: " + value);
                        }
                    }
                    rawParams.put(key, value);
                }
            }
        }
        return url;
    }

    /**
     * 多类型的跳转实现方法
     *
     * @param instance 对应的QASDKInstance实例
     * @param path uri的路径串，注意这里的uri，可能为有参数的路径串
     * @param tmpObject 跳转目标的信息
     * @param jsApiName 具体走push还是replace接口
     */
    private void jump(final FastSDKInstance instance, String path, JSONObject tmpObject, String jsApiName) {
        // tel: and mailto: are matched as exact prefixes, while sms matches any text starting with
        // sms, e.g. smsto:. Everything else goes to jumpBySchema with the push or replace API
        // name.
        if (path.startsWith("tel:")) {
            NavigationUtils.jumpToTel(mQASDKInstance.getContext(), path);
        } else if (path.startsWith("mailto:")) {
            NavigationUtils.jumpToMail(mQASDKInstance.getContext(), path);
        } else if (path.startsWith("sms")) {
            NavigationUtils.jumpToSms(mQASDKInstance.getContext(), path, tmpObject);
        } else {
            NavigationUtils.jumpBySchema(instance, path, jsApiName);
        }
    }

    /**
     * 默认跳转方法：有scheme时按scheme跳转，否则通过RpkRunnerActivity打开。
     *
     * @param instance QASDKInstance实例
     * @param params 跳转参数
     * @param uriStr uri全路径串
     */
    private void defaultJump(FastSDKInstance instance, JSONObject params, String uriStr) {
        // With a scheme, internal is refused with an IDE message, hap gets a clearTask launch
        // flag, and the result goes to jumpBySchema. Without a scheme, the uri is opened in the
        // runner activity.
        Uri uri = Uri.parse(uriStr);
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            // 目前卡片不支持internal方式打开快应用
            if ("internal".equalsIgnoreCase(scheme)) {
                FastLogUtils.print2Ide(Log.ERROR, "卡片不支持internal方式打开快应用！__WARN");
                return;
            }
            if ("hap".equalsIgnoreCase(scheme)) {
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("___PARAM_LAUNCH_FLAG___", "clearTask");
                uriStr = builder.toString();
            }
            NavigationUtils.jumpBySchema(instance, uriStr);
        } else {
            // A scheme-less uri is a page of the current app, so it needs the instance's package
            // name.
            if (TextUtils.isEmpty(instance.getPackageInfo().getPackageName())) {
                return;
            }
            final Intent intent = new Intent();
            intent.setClassName(instance.getContext(), ACTIVITY_ROUTER_EVENT_PUSH_FOR_DEBUG);
            intent.putExtra("uri", uriStr);
            intent.putExtra("packagename", mQASDKInstance.getPackageName());
            intent.putExtra("loader_card_push", true);
            intent.putExtra("debugmode", 3);
            // Params are sent as URI-encoded JSON, and only when non-empty.
            if (params != null && params.size() > 0) {
                intent.putExtra("params", Uri.encode(params.toJSONString()));
            }
            try {
                // A missing runner activity is ignored, so the jump then does nothing.
                instance.getContext().startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                // ignored
            }
        }
    }

    /**
     * 处理settings主机下的位置信息设置跳转
     *
     * @param context Context
     * @param srcPackagename 当前包名
     * @param uriStr 路径串
     * @return 是否已跳转
     */
    private boolean jumpByHapSchema(Context context, String srcPackagename, String uriStr) {
        // Returns true only when the location settings screen was actually started; any other uri
        // returns false so the caller tries the remaining jump types.
        Uri uri = Uri.parse(uriStr);
        String path = uri.getPath();
        if (SETTINGS_HOST.equalsIgnoreCase(DeeplinkUtils.getHostFromUri(uri))
            && SETTING_LOCATION_SOURCE_MANAGER.equalsIgnoreCase(path)) {
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException exception) {
                return false;
            }
        }
        return false;
    }

    private boolean handleCardPush(String object) {
        // In a restricted card, the push is handed to onRoute and broadcast locally as
        // ACTION_ROUTER_EVENT_PUSH_FOR_WIDGET with package, uri and params, so a receiver can
        // perform it. Returns true when it stops early.
        Log.d(TAG, "handleCardPush");
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            Log.e(TAG, "mQASDKInstance is error!");
            return true;
        }
        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
        String srcPackageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        // The same text was already parsed in jump before this is reached.
        JSONObject objContent = JSON.parseObject(object);
        final String url = DeeplinkUtils.getUrl(objContent);
        JSONObject params = objContent.getJSONObject("params");
        // Without a source package, onRoute still gets the raw route, but no broadcast is sent.
        if (TextUtils.isEmpty(srcPackageName)) {
            Log.e(TAG, "packageName is empty!");
            fastSDKInstance.onRoute(object);
            return true;
        }
        Intent intent = new Intent(ACTION_ROUTER_EVENT_PUSH_FOR_WIDGET);
        intent.putExtra(KEY_PACKAGE_NAME, srcPackageName);
        intent.putExtra(KEY_URI, url);
        if (params != null && params.size() > 0) {
            intent.putExtra(KEY_PARAMS, params.toJSONString());
        }
        fastSDKInstance.onRoute(object, intent);
        LocalBroadcastHelper.getInstance(mQASDKInstance.getContext()).sendBroadcast(intent);
        return false;
    }

    private void handleLoaderCardPush(JSONObject jsonObject) {
        // APK loader card flow: the location settings check comes first, then tel, mailto and sms,
        // and anything else goes to defaultJump with the params object.
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
        String srcPackageName = fastSDKInstance.getPackageInfo().getPackageName();
        String mObject = DeeplinkUtils.getUrl(jsonObject);
        if (jumpByHapSchema(((FastSDKInstance) mQASDKInstance).getContext(), srcPackageName, mObject)) {
            return;
        }
        if (mObject.startsWith("tel:")) {
            NavigationUtils.jumpToTel(mQASDKInstance.getContext(), mObject);
        } else if (mObject.startsWith("mailto:")) {
            NavigationUtils.jumpToMail(mQASDKInstance.getContext(), mObject);
        } else if (mObject.startsWith("sms")) {
            NavigationUtils.jumpToSms(mQASDKInstance.getContext(), mObject, jsonObject);
        } else {
            defaultJump(fastSDKInstance, jsonObject.getJSONObject("params"), mObject);
        }
    }

    /**
     * push接口，走单页面，单uri直接跳转，多uri走push到路由跳转
     *
     * @param object 跳转目的信息
     */
    private void jump(FastSDKInstance instance, String object, String jsApiName) {

        JSONObject tmpObject;
        try {
            // Unparseable content reports INVALID_PARAM to BI and stops the push.
            tmpObject = JSON.parseObject(object);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "invoke push failed, can not parse content to json object");
            reportServiceExceptionToBI(RouterErrorCode.INVALID_PARAM);
            return;
        }

        final String url = DeeplinkUtils.getUrl(tmpObject);
        // Card instances are finished in dealCardPush even when it only logs, so they never reach
        // the route stack below.
        if (dealCardPush(instance, object, tmpObject)) {
            return;
        }

        // 普通模式，使用路由栈进行处理
        if (QASDKEngine.getActivityNavBarSetter() != null) {
            // The setter gets the whole normalized JSON content; when it accepts, no scheme jump
            // is made.
            String uri = UrlNormalizer.normalize(object);
            if (QASDKEngine.getActivityNavBarSetter().push(uri, false)) {
                return;
            }
        }
        try {
            // An empty url after a refused push does nothing; an exception from the scheme jump
            // reports ROUTER_PUSH_EXCEPTION.
            if (!TextUtils.isEmpty(url)) {
                jump(instance, url, tmpObject, jsApiName);
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "router push outside exception.");
            reportServiceExceptionToBI(RouterErrorCode.ROUTER_PUSH_EXCEPTION);
        }
    }

    private boolean dealCardPush(final FastSDKInstance appInstance, String object, JSONObject tmpObject) {
        // Returns true whenever the flag is Boolean.TRUE, whichever branch runs; any other value,
        // including null, lets the normal routing go on.
        Object mCardCreate = appInstance.getCardCreateFlag();
        if (Boolean.TRUE.equals(mCardCreate)) {
            FastLogUtils.iF(TAG, "router push module run in card scene");
            // The APK loader performs the jump itself; outside it, only restricted mode can
            // broadcast the push.
            if (QAEnvironment.isApkLoader()) {
                handleLoaderCardPush(tmpObject);
            } else {
                ComponentModuleRegistry.ExecutionMode mode = ComponentModuleRegistry.getExecutionMode();
                if (ComponentModuleRegistry.ExecutionMode.RESTRICTION == mode) {
                    // send broadcast to other apps
                    handleCardPush(object);
                } else {
                    FastLogUtils.wF(TAG, "router push module is not running rightly");
                }
            }
            return true;
        }
        return false;
    }

    private void backDefault() {
        // 单uri情况，使用路由栈回到上一页
        if (QASDKEngine.getActivityNavBarSetter() != null && QASDKEngine.getActivityNavBarSetter().pop(null)) {
            return;
        }
        // 如果没有定路由栈时采用本身处理机制
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private void finishActivitys(List<Activity> lstNeedFinish) {
        // Finishes in list order, which back builds from the top down; a null list or entry is
        // skipped.
        if (lstNeedFinish != null) {
            Activity activity;
            for (Iterator<Activity> iterator = lstNeedFinish.iterator(); iterator.hasNext();) {
                activity = iterator.next();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    private String getJumpType(String defauleJumpType) {
        BiNormAdapter mBiNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        // The pending type is one-shot: once read, it is reset to empty, so the next push uses its
        // default again unless a new type is set.
        if (mBiNormAdapter != null && !TextUtils.isEmpty(mBiNormAdapter.getPendingJumpType())) {
            defauleJumpType = mBiNormAdapter.getPendingJumpType();
            mBiNormAdapter.setPendingJumpType("");
        }
        return defauleJumpType;
    }

    private void jumpToNativeApp(Context context, final String packageName, final JSCallback callback) {
        PackageManager packageManager = context.getPackageManager();
        // A null launch intent fails with 202 before any dialog is shown.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            callback(callback, Result.builder().fail("launch intent is null", 202));
            return;
        }
        // The app starts in its own task, which Android also requires when the context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = NATIVE_APP_FLAG;
        Uri data = Uri.parse(type);
        // Nothing is started until the user confirms in the dialog; cancel reports code 201.
        JumpToOtherAppManager.getInstance()
                .showDialogForJump(intent, context, data, 7,
                        new JumpToOtherAppManager.IDialogCallback() {
                            @Override
                            public void cancel(Context context, int dialogType) {
                                callback(callback, Result.builder().fail("packageName is null", 201));
                            }

                            @Override
                            public void confirm(Context context, Intent intent2, int dialogType) {
                                try {
                                    // Success is reported, and the jump sent to BI, only after
                                    // startActivity returns without an exception.
                                    context.startActivity(intent2);
                                    callback(callback, Result.builder().success());
                                    reportJumpToAppToBI(context, packageName);
                                } catch (ActivityNotFoundException ex) {
                                    String jumpPkgName = intent2.getPackage();
                                    // The log names the target package only when the intent has
                                    // one.
                                    FastLogUtils.eF(
                                            TAG, " jumpToNativeApp failed, activity not found."
                                                    + (TextUtils.isEmpty(jumpPkgName)
                                                            ? ""
                                                            : (" jump package = " + jumpPkgName)));
                                    callback(callback,
                                            Result.builder()
                                                    .fail("launchNativeApp Exception, activity not found", 200));
                                }
                            }
                        });
    }

    /**
     * @param ctx Context
     * @param dstPackageName 目的packageName
     */
    private void reportJumpToAppToBI(Context ctx, String dstPackageName) {
        // The action is qg.launchNativeApp for game instances and router.launchNativeApp
        // otherwise; without a BI adapter nothing is sent.
        String action = "router.launchNativeApp";
        if (mQASDKInstance instanceof FastSDKInstance && ((FastSDKInstance) mQASDKInstance).isFastGame()) {
            action = "qg.launchNativeApp";
        }
        BiNormAdapter mBiNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (mBiNormAdapter == null) {
            return;
        }
        String srcPackageName = JumpConstants.resolvePackageName(mQASDKInstance);
        mBiNormAdapter.reportJump(ctx, srcPackageName, dstPackageName, action);
    }

    private void reportServiceExceptionToBI(final int errorCode) {
        BiNormAdapter mBiNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (mBiNormAdapter != null) {
            Context context = mQASDKInstance.getContext();
            String packageName = JumpConstants.resolvePackageName(mQASDKInstance);
            String fastPath = JumpConstants.getPagePath2(mQASDKInstance);
            // The error code is sent as a decimal string, together with this module's TAG, the
            // current package, the page path and an empty extra field.
            mBiNormAdapter.reportServiceException(context, packageName, fastPath, TAG, errorCode + "", "");
        }
    }
}
