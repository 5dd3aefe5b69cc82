/*
 * Fetches the operation config from a server and stores its sections through ConfigStorage.
 * checkConfigUpdate and getConfig first reject loader builds, hosts that isHostAvailable reports,
 * users who have not accepted the privacy protocol and countries other than CN, then call
 * requestConfigFromServer. A failed request is retried once before the callback hears of it. A
 * successful body goes to parseResult, which saves it and its sha256, then splits out the ad and
 * shortcut button lists, domain block list, union menu items, subscription template titles and
 * notification list.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.operationconfig.OperationConfigRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OperationConfigUtils {
    public static final String LOG_TAG = "OperationConfigMgr";

    public static final String PREFS_NAME = "QuickAppOperationConfigPrefs";

    /**
     * 24 * 3600 * 1000 = 86,400,000 milliseconds, well inside int range; checkConfigUpdate
     * compares the time since the last successful request against it.
     */
    public static final int ONE_DAY_MILLIS = 24 * 3600 * 1000;

    /**
     * With a value of 1, only the first element of unionMenuDataList is ever stored.
     */
    public static final int MAX_UNION_MENU_ITEMS = 1;

    public static final String KEY_TITLE = "title";

    public static final String KEY_TEMPLATE_ID = "templateId";

    public static final String KEY_SUBSCRIBE_MSG_TMPL_LIST = "subscribeMsgTmplList";

    /**
     * With immediately true it requests at once, passing languageChanged as false so the stored
     * sha256 is sent and the language is not saved. Otherwise it requests only when the last
     * request is over a day away or the locale tag differs from the stored one.
     */
    public static void checkConfigUpdate(final Context context, boolean immediately) {
        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "checkConfigUpdate fail: context null");
            return;
        }

        final Context appContext = context.getApplicationContext();
        if (QAEnvironment.isApkLoader() || DeviceInfoUtil3.isHostAvailable(appContext)) {
            // Loader do not check.
            return;
        }

        if (!ProtocolUtils.INSTANCE.isPrivacyAccepted()) {
            FastLogUtils.eF(LOG_TAG, "checkConfigUpdate fail: not agree protocol");
            return;
        }

        final String countryCode = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
        if (!"CN".equals(countryCode)) {
            FastLogUtils.iF(LOG_TAG, "checkConfigUpdate fail: not china");
            return;
        }

        // Only a successful response writes request_time, so -1 means no stored time and forces a
        // request.
        long requestTime = ConfigStorage.getLong("request_time", -1L);
        long curTime = System.currentTimeMillis();

        // Math.abs also catches a clock moved backwards: stored 100,000,000 and current 10,000,000
        // give 90,000,000 > 86,400,000, so a request is due.
        final boolean overTime = -1 == requestTime || Math.abs(curTime - requestTime) > ONE_DAY_MILLIS;

        final String languageOld = ConfigStorage.getString("language", "");
        final String languageNew = LocaleUtils.getLocaleTag();
        // An empty stored language also counts as changed, so a first run sends sha256 "0" rather
        // than a stored value.
        final boolean languageChanged = TextUtils.isEmpty(languageOld) || !languageOld.equals(languageNew);

        if (immediately) {
            requestConfigFromServer(appContext, false, languageNew, countryCode, false, null);
            return;
        }
        FastLogUtils.iF(LOG_TAG, "checkConfigUpdate start, isOverTime=" + overTime + ", isLanguageChanged=" + languageChanged);
        if (overTime || languageChanged) {
            requestConfigFromServer(appContext, languageChanged, languageNew, countryCode, false, null);
        }
    }

    /**
     * Same gates as checkConfigUpdate, but each rejection reaches callback.onFail with its own
     * code: 200 for a null context, 203 for loader, host or protocol, 205 for non-CN. When allowed
     * it always requests, ignoring request_time.
     */
    public static void getConfig(final Context context,
                                               final BaseHttpRequest.EmptyResultCallback<String> callback) {

        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "checkConfigUpdate fail: context null");
            notifyFail(callback, 200, "checkConfigUpdate fail: context null");
            return;
        }

        final Context appContext = context.getApplicationContext();
        if (QAEnvironment.isApkLoader() || DeviceInfoUtil3.isHostAvailable(appContext)) {
            // Loader do not check.
            notifyFail(callback, 203, "checkConfigUpdate fail: is loader or auto device");
            return;
        }

        if (!ProtocolUtils.INSTANCE.isPrivacyAccepted()) {
            FastLogUtils.eF(LOG_TAG, "checkConfigUpdate fail: not agree protocol");
            notifyFail(callback, 203, "checkConfigUpdate fail: not agree protocol");
            return;
        }

        final String countryCode = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
        if (!"CN".equals(countryCode)) {
            FastLogUtils.iF(LOG_TAG, "checkConfigUpdate fail: not china");
            notifyFail(callback, 205, "checkConfigUpdate fail: not china");
            return;
        }


        final String languageOld = ConfigStorage.getString("language", "");
        final String languageNew = LocaleUtils.getLocaleTag();
        final boolean languageChanged = TextUtils.isEmpty(languageOld) || !languageOld.equals(languageNew);


        FastLogUtils.iF(LOG_TAG, "getConfig start, isLanguageChanged=" + languageChanged);
        requestConfigFromServer(appContext, languageChanged, languageNew, countryCode, false, callback);
    }

    /**
     * ConfigStorage is pointed at this preferences file and request_sha256 is set to "0" before
     * the editor clears every entry in the file; apply writes asynchronously.
     */
    public static void clearConfig(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            ConfigStorage.getInstance().setSharedPreferences(prefs);
            ConfigStorage.putString("request_sha256", "0");
            SharedPreferences.Editor edit = prefs.edit();
            edit.clear();
            edit.apply();
        }
    }

    /**
     * A null callback is skipped, which fire-and-forget callers such as checkConfigUpdate depend
     * on since they pass null.
     */
    public static void notifyFail(BaseHttpRequest.EmptyResultCallback<String> callback, int code, String msg) {
        if (callback != null) {
            callback.onFail(code, msg);
        }
    }

    public static void notifyRequestFail(BaseHttpRequest.EmptyResultCallback callback, int code, String msg) {
        notifyFail(callback, code, msg);
    }

    /**
     * Splits domainList.blockList on ';' and drops empty pieces, so "a.com;;b.com;" gives {a.com,
     * b.com}, and repeats collapse in the set. An empty set is still stored when domainList or
     * blockList is missing.
     */
    public static void parseDomainBlockList(final JSONObject dataJsonObj) {
        try {
            final Set<String> domainBlockList = new HashSet<>();
            final JSONObject domainList = dataJsonObj.getJSONObject("domainList");
            if(domainList != null) {
                final String blockListStr = domainList.getString("blockList");
                if(TextUtils.isEmpty(blockListStr) == false) {
                    String[] splits = blockListStr.split(";");
                    for (String domain : splits) {
                        if (!TextUtils.isEmpty(domain)) {
                            domainBlockList.add(domain);
                        }
                    }
                }
            }
            ConfigStorage.getInstance().putStringSet("domainBlockList", domainBlockList);
        } catch (JSONException e) {
            FastLogUtils.eF(LOG_TAG, "parseDomainBlockList fail");
        }
    }

    /**
     * Empty text or a null parse result stores nothing. Otherwise the raw body and sha256 are
     * saved before any section is parsed, so a JSONException in a later section leaves them and
     * earlier sections stored.
     */
    public static void parseResult(Context context, String result) {
        if (TextUtils.isEmpty(result)) {
            FastLogUtils.iF(LOG_TAG, "result is empty");
            return;
        }

        try {
            JSONObject dataJsonObj = JSON.parseObject(result);
            if (dataJsonObj == null) {
                return;
            }

            // 保存接口响应结果
            ConfigStorage.putString("response_data", result);
            // 保存sha值
            ConfigStorage.putString("request_sha256", dataJsonObj.getString("sha256"));
            // 解析广告组件配置
            parseAdButtonLists(dataJsonObj);
            // 解析万象导流配置
            parseUnionMenuDataList(context, dataJsonObj);
            // 解析订阅消息模板列表
            parseSubscribeMsgTmplList(context, dataJsonObj);

            NotificationConfig notificationConfig = NotificationConfig.getInstance();
            // When notiwl is absent, getJSONArray yields null and that null is handed to
            // saveOperList.
            notificationConfig.saveOperList(dataJsonObj.getJSONArray("notiwl"));

        } catch (JSONException e) {
            FastLogUtils.eF(LOG_TAG, "parseResult fail" + e);
        }
    }

    /**
     * A missing or empty list clears the template table. Otherwise only entries with both
     * templateId and title non-empty go into the map, where a repeated templateId keeps the last
     * title, and the map is written in one call.
     */
    public static void parseSubscribeMsgTmplList(Context context, JSONObject dataJsonObj) {
        try {
            JSONArray subscribeMsgTmplListArr = dataJsonObj.getJSONArray(KEY_SUBSCRIBE_MSG_TMPL_LIST);
            if (subscribeMsgTmplListArr == null || subscribeMsgTmplListArr.isEmpty()) {
                MsgTemplateStorageHelper.clearTable(context);
                return;
            }

            HashMap<String, String> templateTitleMap = new HashMap<>();
            for (int i = 0; i < subscribeMsgTmplListArr.size(); i++) {
                JSONObject tmplObj = subscribeMsgTmplListArr.getJSONObject(i);
                String templateId = tmplObj.getString(KEY_TEMPLATE_ID);
                String title = tmplObj.getString(KEY_TITLE);
                if (!TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(title)) {
                    templateTitleMap.put(templateId, title);
                }
            }

            MsgTemplateStorageHelper.insertOrUpdateTemplateTitle(context, templateTitleMap);
        } catch (JSONException e) {
            FastLogUtils.eF(LOG_TAG, "parseSubscribeMsgTmplList fail");
        }
    }

    /**
     * Stores comma-split trust and block lists for ad buttons, then shortcut buttons; an empty or
     * missing list leaves its stored value as it was. A missing adButtonList or shortcutButtonList
     * returns early and so also skips parseDomainBlockList. There is no local catch, so a
     * JSONException reaches parseResult's handler.
     */
    public static void parseAdButtonLists(final JSONObject in) {
        final JSONObject curObj = in.getJSONObject("adButtonList");
        if (curObj == null) {
            return;
        }

        final String adTrusts = curObj.getString("trustList");
        final String adBlocks = curObj.getString("blockList");
        if (!TextUtils.isEmpty(adTrusts)) {
            ConfigStorage.putStringList("adButtonTrustList", Arrays.asList(adTrusts.split(",")));
        }
        if (!TextUtils.isEmpty(adBlocks)) {
            ConfigStorage.putStringList("adButtonBlockList", Arrays.asList(adBlocks.split(",")));
        }

        final JSONObject shortcutObj = in.getJSONObject("shortcutButtonList");
        if (shortcutObj == null) {
            return;
        }

        final String shortTrusts = shortcutObj.getString("trustList");
        final String shortBlocks = shortcutObj.getString("blockList");
        if (!TextUtils.isEmpty(shortTrusts)) {
            ConfigStorage.putStringList("shortcutButtonTrustList", Arrays.asList(shortTrusts.split(",")));
        }
        if (!TextUtils.isEmpty(shortBlocks)) {
            ConfigStorage.putStringList("shortcutButtonBlockList", Arrays.asList(shortBlocks.split(",")));
        }

        parseDomainBlockList(in);

    }

    /**
     * A missing or empty array stores an empty string. Otherwise up to MAX_UNION_MENU_ITEMS items
     * are copied, each given isClick true when its url is in the stored unionMenuClickUrlList, and
     * the array is stored as JSON text.
     */
    public static void parseUnionMenuDataList(final Context context, final JSONObject dataJsonObj) {
        try {
            final JSONArray unionMenuDataList = dataJsonObj.getJSONArray("unionMenuDataList");
            if (unionMenuDataList == null || unionMenuDataList.isEmpty()) {
                ConfigStorage.putString("unionMenuDataList", "");
                return;
            }

            final List<String> unionMenuClickUrlList = ConfigStorage.getStringList
                    ("unionMenuClickUrlList", new ArrayList<String>());
            final int size = Math.min(MAX_UNION_MENU_ITEMS, unionMenuDataList.size());
            JSONArray outJArr = new JSONArray();
            for (int i = 0; i < size; i++) {
                JSONObject itemObj = unionMenuDataList.getJSONObject(i);
                itemObj.put("isClick", unionMenuClickUrlList.contains(itemObj.getString("url")));
                outJArr.add(itemObj);
            }

            ConfigStorage.putString("unionMenuDataList", outJArr.toString());
        } catch (JSONException e) {
            FastLogUtils.eF(LOG_TAG, "parseUnionMenuDataList fail");
        }
    }

    /**
     * Sends the stored request_sha256, or "0" when the language changed. On success it records
     * request_time, saves the language only if it changed, parses the body and then calls the
     * callback. On onFail or onHttpError a first attempt retries through requestConfig; a second
     * failure is passed to the callback.
     */
    public static void requestConfigFromServer(final Context context,
                                                final boolean languageChanged,
                                                final String language,
                                                final String countryCode,
                                                final boolean retry,
                                                final BaseHttpRequest.EmptyResultCallback<String> callback) {
        String requestSha256 = "0";
        if (!languageChanged) {
            requestSha256 = ConfigStorage.getString("request_sha256", "0");
        }

        OperationConfigRequest.newInstance(context).requestOperationConfig(language, countryCode,
                requestSha256, new BaseHttpRequest.ResultCallback2<String>() {
                    @Override
                    public void onSuccess(String result) {
                        new StringBuilder().append("onSuccess->result:").append(result);
                        ConfigStorage.putLong("request_time", System.currentTimeMillis());
                        if (languageChanged) {
                            ConfigStorage.putString("language", language);
                        }

                        handleResult(context, result);

                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int code, final String msg) {
                        FastLogUtils.iF(LOG_TAG, "onFail->code:" + code + "msg:" + msg);
                        if (!retry) {
                            requestConfig(context, languageChanged, language, countryCode, true, callback);
                        } else {
                            notifyFail(callback, code, msg);
                        }
                    }

                    @Override
                    public void onHttpError(int code, @Nullable Throwable e) {
                        FastLogUtils.iF(LOG_TAG, "onHttpError->code:" + code);
                        if (!retry) {
                            requestConfig(context, languageChanged, language, countryCode, true, callback);
                        } else {
                            notifyFail(callback, code, "httpError");
                        }
                    }
                });
    }

    public static void handleResult(Context context, String result) {
        parseResult(context, result);
    }

    /**
     * Only the retry path calls this, with retry true, so the next failure is reported instead of
     * retried, giving at most two attempts.
     */
    public static void requestConfig(Context context, boolean languageChanged, String language,
                                     String countryCode, boolean retry,
                                     BaseHttpRequest.EmptyResultCallback<String> callback) {
        requestConfigFromServer(context,languageChanged, language, countryCode, retry, callback);
    }
}
