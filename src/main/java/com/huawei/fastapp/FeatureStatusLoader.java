/*
 * Fetches per-feature status from the rule-engine backend and turns it into metadata, rule lists
 * and group lists kept in ReportCacheStore. A feature status arrives either inline in a response
 * or as a URL plus SHA-256, in which case the file is downloaded, parsed and deleted. The async
 * batch path goes requestFeatureInfoAsync, processFeatureStatus, dispatchFeatureStatus, then
 * parseFeatureStatus or downloadFeatureAsync. The sync paths go requestFeatureInfoSync or
 * requestFeatureInfoSyncWithBean, parseRealtimeResponse, then parseFeatureStatus or
 * downloadFeatureSync. Each completed fetch is passed to FeatureFetchManager.notifyResult, with
 * null on failure, and a caller that finds a fetch already pending waits on a task for that result
 * instead.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.Group;
import com.huawei.fastapp.ruleengine.bean.MetaData;
import com.huawei.fastapp.ruleengine.bean.Rule;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.ruleengine.info.RuleEngineRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 从后端拉取Feature
 */
public class FeatureStatusLoader {
    public static final String TAG = "FetchFeatureModule";

    /**
     * 根据 featureStatus JSONObject 数据 cache 到 ReportStore
     *
     * @param dataJsonObject featureStatus JSONObject
     */
    public static void processFeatureStatus(JSONObject dataJsonObject) {
        // Entry point for each object of an async batch response; the inline-or-download choice is
        // made in dispatchFeatureStatus.
        dispatchFeatureStatus(dataJsonObject);
    }

    /**
     * 非 realtime 接口和 downloadFile 复用的解析方法
     *
     * @param feature json object
     */
    public static void loadFeatureStatus(JSONObject feature) {
        // Passes a null bean, so the rules cache key is built from the current launch's StartInfo
        // and QuickAppInfo2 values, not from a request bean.
        parseFeatureStatus(feature, null);
    }

    /**
     * 等待异步请求的线程池返回
     *
     * @param task 请求的task
     * @return jsonObject
     */
    public static JSONObject awaitRequestResult(Task<JSONObject> task) {
        // Stays null when the wait fails, so a timeout, interruption or failed task all give the
        // caller null instead of an exception.
        JSONObject feature = null;
        try {
            // Blocks the calling thread for up to 10000 ms, so this must not be called where
            // blocking for that long is not allowed.
            feature = Tasks.await(task, 10000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "awaitRequestResult exception");
        }
        return feature;
    }

    /**
     * 拼出cache key
     *
     * @param featureName 特性名称
     * @param bean 请求参数
     * @param containSubChannel 是否包含渠道号
     * @return cache key
     */
    public static String buildCacheKey(
            String featureName, RuleEngineRequestBean bean, boolean containSubChannel) {
        // Builds "feature#channel[|subChannel]#rpk#model". Example: feature "F", channel "com.a",
        // subChannel "s1", rpk "com.b", model "M1" give "F#com.a|s1#com.b#M1" with
        // containSubChannel, or "F#com.a#com.b#M1" without.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(featureName);
        stringBuilder.append("#");
        // With a null bean, the channel and, below, the subChannel and rpk come from the current
        // launch, so keys written and read for the same launch line up.
        String channel = (bean != null) ? bean.getChannel() : StartInfo.INSTANCE.getCallerPackageName();
        if (containSubChannel) {
            String subChannel = (bean != null) ? bean.getSubChannel() : StartInfo.INSTANCE.getSubChannel();
            // Every segment is appended only for features in the calc-in-server set; any other
            // feature keeps just the separators, so "F" becomes "F###" whatever the channel, rpk
            // or device.
            if (!TextUtils.isEmpty(channel) && isFeatureSupported(featureName)) {
                if (TextUtils.isEmpty(subChannel)) {
                    stringBuilder.append(channel);
                } else {
                    stringBuilder.append(channel).append("|").append(subChannel);
                }
            }
        } else {
            if (!TextUtils.isEmpty(channel) && isFeatureSupported(featureName)) {
                stringBuilder.append(channel);
            }
        }
        // The separators are always appended, even when a segment is empty, so every key has
        // exactly three '#' characters.
        stringBuilder.append("#");
        String rpk = (bean != null) ? bean.getRpk() : QuickAppInfo2.getInstance().getPackageName();
        if (!TextUtils.isEmpty(rpk) && isFeatureSupported(featureName)) {
            stringBuilder.append(rpk);
        }
        stringBuilder.append("#");
        // The device model is read from Build.MODEL, never from the bean.
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model) && isFeatureSupported(featureName)) {
            stringBuilder.append(model);
        }
        return stringBuilder.toString();
    }

    /**
     * 拼出cache keys, 判断优先级
     *
     * @param featureName 特性名称
     * @param bean 请求参数
     * @return 从高到低的cache key
     */
    public static List<String> buildCacheKeys(String featureName, RuleEngineRequestBean bean) {
        // Returns the keys from most to least specific; the subChannel key is added only when a
        // subChannel exists, so the list has one or two entries.
        List<String> cacheKeys = new ArrayList<>();
        String subChannel;
        if (bean == null) {
            subChannel = StartInfo.INSTANCE.getSubChannel();
            FastLogUtils.iF(TAG, "use subChannel from startInfo: " + subChannel);
        } else {
            subChannel = bean.getSubChannel();
            FastLogUtils.iF(TAG, "use subChannel from bean: " + subChannel);
        }

        // Skipped for an empty subChannel, because buildCacheKey with containSubChannel would then
        // give the same string as the plain key and the list would hold a duplicate.
        if (!TextUtils.isEmpty(subChannel)) {
            cacheKeys.add(buildCacheKey(featureName, bean, true));
        }

        cacheKeys.add(buildCacheKey(featureName, bean, false));
        return cacheKeys;
    }

    /**
     * 根据规则引擎返回的 featureStatusUrl 异步下载对应的featureStatus
     *
     * @param featureName 特性名称
     * @param url 下载的Url
     * @param hashcode hashcode
     */
    public static void downloadFeatureAsync(String featureName, String url, String hashcode) {
        // Without both URL and hash nothing is downloaded, and no result is passed to notifyResult
        // here.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(hashcode)) {
            return;
        }
        Context context = AppContext2.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "downloadAsync failed, context is null");
            return;
        }
        // The hashcode is the featureStatusSha256 value from the response, handed to the
        // downloader together with the URL.
        ResourceInfo resourceInfo = new ResourceInfo(url, true, hashcode);
        FastLogUtils.iF(TAG, "start download feature file");
        resourceInfo.setFeature(featureName);
        // Callbacks run when the download ends; every failure branch calls notifyResult with null
        // so that waiters for the feature are released.
        FileDownloader2.getInstance()
                .downloadAsync2(
                        resourceInfo,
                        context,
                        new DownloadListener3() {
                            @Override
                            public void onProgress(int flag, int total) {
                                // 下载进度不做处理
                            }

                            @Override
                            public void onError(int errorCode) {
                                // A download error is passed on as a null result and reported with
                                // the error code from the downloader.
                                FeatureFetchManager.getInstance().notifyResult(featureName, null);
                                MaintainDataReporter.report(
                                        context,
                                        featureName,
                                        207,
                                        "downloadAsync DownloadManager failure,download errorCode: " + errorCode);
                            }

                            @Override
                            public void onComplete(File downloadFile) {
                                // A completed download with no file is handled like an error.
                                if (downloadFile == null) {
                                    FeatureFetchManager.getInstance().notifyResult(featureName, null);
                                    MaintainDataReporter.report(
                                            context, featureName, 207, "downloadAsync downloadFile is null");
                                    return;
                                }
                                // Reading and parsing the file is moved onto the shared executor
                                // instead of running inside the download callback.
                                Runnable runnable = () -> parseAndStore(downloadFile, context, featureName);
                                ExecutorHolder.getExecutor().execute(runnable);
                            }

                            private void parseAndStore(
                                    File downloadFile, Context context, String featureName) {
                                FastLogUtils.iF(TAG, "startDownload success");
                                JSONObject result = null;
                                // The whole file is read in one read call into a buffer sized by
                                // available(), then decoded as UTF-8 before JSON parsing.
                                try (FileInputStream fis = new FileInputStream(downloadFile)) {
                                    byte[] bytes = new byte[fis.available()];
                                    int len = fis.read(bytes);
                                    if (len < 0) {
                                        FastLogUtils.wF(TAG, "downloadFile is empty");
                                        return;
                                    }
                                    String strEntry = new String(bytes, 0, len, StandardCharsets.UTF_8);
                                    result = JSON.parseObject(strEntry);
                                    // Stores the downloaded status under a null bean, that is,
                                    // under cache keys for the current launch.
                                    loadFeatureStatus(result);
                                } catch (JSONException e) {
                                    MaintainDataReporter.report(
                                            context,
                                            featureName,
                                            207,
                                            "downloadAsync parseAndStoreResult JSONException");
                                } catch (IOException e) {
                                    MaintainDataReporter.report(
                                            context, featureName, 207, "downloadAsync IOException");
                                } finally {
                                    // The downloaded file is deleted in every case, whether
                                    // parsing worked or threw.
                                    FileDownloader2.getInstance().deleteFile(downloadFile);
                                }
                                // result stays null if parsing threw, so waiters get null after a
                                // JSON or IO failure.
                                FeatureFetchManager.getInstance().notifyResult(featureName, result);
                            }
                        });
    }

    /**
     * 根据规则引擎返回的 featureStatusUrl 下载对应的featureStatus
     *
     * @param featureName 特性名称
     * @param url 下载的Url
     * @param hashcode hashcode
     * @param bean 请求参数
     * @return jsonObject
     */
    public static JSONObject downloadFeatureSync(
            String featureName, String url, String hashcode, RuleEngineRequestBean bean) {
        // Returns null without trying when the URL or hash is missing, or, below, when there is no
        // application context.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(hashcode)) {
            return null;
        }
        Application context = AppContext2.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "downloadSync failed, context is null");
            return null;
        }
        ResourceInfo resourceInfo = new ResourceInfo(url, true, hashcode);
        FastLogUtils.iF(TAG, "start download feature file");
        resourceInfo.setFeature(featureName);
        JSONObject data = null;
        // Blocks the calling thread until the download finishes.
        File downloadFile =
                FileDownloader2.getInstance().downloadSync2(resourceInfo, context);
        // A null file is reported and gives a null result.
        if (downloadFile == null) {
            MaintainDataReporter.report(
                    context,
                    featureName,
                    207,
                    "downloadSync downloadFile is null");
            return data;
        }
        FastLogUtils.iF(TAG, "startDownload success");
        // Reads and decodes the file the same way as the async path, but runs on the caller's
        // thread.
        try (FileInputStream fis = new FileInputStream(downloadFile)) {
            byte[] bytes = new byte[fis.available()];
            int len = fis.read(bytes);
            if (len < 0) {
                FastLogUtils.wF(TAG, "downloadFile is empty");
                return data;
            }
            String strEntry = new String(bytes, 0, len, StandardCharsets.UTF_8);
            data = JSON.parseObject(strEntry);
            // Stores under the caller's bean, so the rules key matches that request instead of the
            // current launch; the parsed object is returned even if some sections failed to store.
            parseFeatureStatus(data, bean);
        } catch (JSONException e) {
            MaintainDataReporter.report(
                    context,
                    featureName,
                    207,
                    "downloadSync parseAndStoreResult JSONException");
        } catch (IOException e) {
            MaintainDataReporter.report(context, featureName, 207, "downloadSync IOException");
        } finally {
            // The downloaded file is deleted whether parsing worked or not.
            FileDownloader2.getInstance().deleteFile(downloadFile);
        }
        return data;
    }

    /**
     * Returns a one-element list holding a condition named REMOTE with no group names or mode set;
     * used for rules whose name is REMOTE.
     */
    public static List<Condition> createRemoteConditionList() {
        List<Condition> conditionList = new ArrayList<>();
        Condition condition;
        condition = new Condition();
        condition.setConditionName(Condition.Type.REMOTE.toString());
        conditionList.add(condition);
        return conditionList;
    }

    /**
     * True only for features listed by FeatureRegistry as calculated on the server; buildCacheKey
     * uses it to decide whether keys get channel, rpk and model segments.
     */
    public static boolean isFeatureSupported(String featureName) {
        return FeatureRegistry.getInstance().getCalcInServerFeatures().contains(featureName);
    }

    /**
     * Used for the isMix check, where a missing field counts the same as 0.
     */
    public static boolean isNullOrZero(Integer value) {
        return value == null || value == 0;
    }

    /**
     * condition解析
     *
     * @param conditions conditionJsonArray
     * @return condition
     */
    @Nullable
    public static List<Condition> parseConditions(JSONArray conditions) {
        // A null or empty array gives null, not an empty list.
        if (conditions == null || conditions.size() == 0) {
            return null;
        }
        List<Condition> conditionList = new ArrayList<>();
        // Null entries are skipped, but a single entry missing its type, its codes or its mode
        // makes the whole result null, so a rule never gets a partial condition list.
        for (int i = 0; i < conditions.size(); i++) {
            JSONObject conditionJson = conditions.getJSONObject(i);
            if (conditionJson == null) {
                continue;
            }
            Condition condition = new Condition();
            String conditionName = conditionJson.getString("type");
            JSONArray groups = conditionJson.getJSONArray("codes");
            Integer conditionMode = conditionJson.getInteger("mode");
            if (groups == null
                    || groups.size() == 0
                    || TextUtils.isEmpty(conditionName)
                    || conditionMode == null) {
                return null;
            }
            // The codes become the condition's group names; the condition's name comes from
            // "type".
            List<String> codeList = groups.toJavaList(String.class);
            condition.setGroupNameList(codeList);
            condition.setConditionName(conditionName);
            condition.setMode(conditionMode);
            conditionList.add(condition);
        }
        return conditionList;
    }

    /**
     * 解析featureStatus配置，并存储featureStatus到ReportStore
     *
     * @param featureStatus json object
     * @param bean 请求参数，为空时使用当前启动信息
     */
    public static void parseFeatureStatus(JSONObject featureStatus, RuleEngineRequestBean bean) {
        // Four sections are handled in order: name, isMix, metadata, rules, groups. A missing name
        // or a non-zero isMix stops everything, while metadata, rules and groups each have their
        // own try, so a failure in one still lets the others be stored.
        if (featureStatus == null) {
            FastLogUtils.wF(TAG, "featureStatus json object is null");
            return;
        }
        // An empty or missing feature name is reported under the name "empty", since there is no
        // real name to use.
        String featureName = featureStatus.getString("feature");
        if (TextUtils.isEmpty(featureName)) {
            MaintainDataReporter.report(AppContext2.INSTANCE.getApplication(), "empty", 203, "empty feature name");
            return;
        }

        try {
            // Only a status whose isMix is absent or 0 is stored. Example: isMix 1 is reported and
            // nothing is cached; a value that cannot be read as an integer is reported too.
            Integer mix = featureStatus.getInteger("isMix");
            if (!isNullOrZero(mix)) {
                MaintainDataReporter.report(AppContext2.INSTANCE.getApplication(), featureName, 202, "mixValue is invalid");
                return;
            }
        } catch (JSONException | NumberFormatException e) {
            MaintainDataReporter.report(
                    AppContext2.INSTANCE.getApplication(), featureName, 202, "parse mixValue error: " + e.getMessage());
            return;
        }

        try {
            // Metadata is cached under the feature name alone, not under a channel or rpk key.
            JSONArray metaData = featureStatus.getJSONArray("metadata");
            if (metaData != null) {
                List<MetaData> metaDataList = parseMetaDataList(metaData);
                // A null list means some entry was invalid; nothing is written then, so earlier
                // cached metadata for the feature stays in place.
                if (metaDataList == null) {
                    MaintainDataReporter.report(AppContext2.INSTANCE.getApplication(), featureName, 204, "parse meta data error");
                } else {
                    ReportCacheStore.putString2(
                            "r_metacaches", featureName, JSON.toJSONString(metaDataList));
                }
            }
        } catch (JSONException | ClassCastException e) {
            MaintainDataReporter.report(
                    AppContext2.INSTANCE.getApplication(), featureName, 204, "parse meta data is not jsonArray");
        }

        try {
            JSONArray rules = featureStatus.getJSONArray("rules");
            // Rules are cached under the request's bean with containSubChannel set; a null bean
            // gives the key of the current launch. When a subChannel exists, it matches the first
            // entry of buildCacheKeys(featureName, bean).
            String cacheKey = buildCacheKey(featureName, bean, true);
            if (rules != null) {
                List<Rule> ruleList = parseRuleList(rules);
                if (ruleList == null) {
                    MaintainDataReporter.report(AppContext2.INSTANCE.getApplication(), featureName, 205, "parse rules error");
                } else {
                    // The rule list is stored as JSON with a "_time" entry holding the store time
                    // in milliseconds, under the same key plus suffix.
                    ReportCacheStore.putString2(
                            "r_flow", cacheKey, JSON.toJSONString(ruleList));
                    long currTime = System.currentTimeMillis();
                    ReportCacheStore.putLong2(
                            "r_flow", cacheKey + "_time", currTime);
                }
            } else {
                // A missing rules array clears the cached rules to an empty string and still
                // refreshes the timestamp, while an invalid array (ruleList null above) leaves the
                // old cache untouched.
                ReportCacheStore.putString2("r_flow", cacheKey, "");
                long currTime2 = System.currentTimeMillis();
                ReportCacheStore.putLong2(
                        "r_flow", cacheKey + "_time", currTime2);
            }
        } catch (JSONException | ClassCastException e) {
            MaintainDataReporter.report(AppContext2.INSTANCE.getApplication(), featureName, 205, "parse rules is not jsonArray");
        }

        try {
            // Each group is cached under its own code, not under the feature name, so a group code
            // shared by two features is overwritten by whichever is parsed last.
            JSONArray groups = featureStatus.getJSONArray("groups");
            if (groups != null) {
                for (int i = 0; i < groups.size(); i++) {
                    JSONObject grpJson = groups.getJSONObject(i);
                    if (grpJson == null) {
                        continue;
                    }
                    // A group missing its code or its "list" array is reported and skipped; later
                    // groups are still processed.
                    String grpName = grpJson.getString("code");
                    Group group = parseGroup(grpName, grpJson.getJSONArray("list"));
                    if (group == null) {
                        MaintainDataReporter.report(AppContext2.INSTANCE.getApplication(), grpName, 206, "parse group error");
                    } else {
                        ReportCacheStore.putString2(
                                "r_groupcaches", grpName, JSON.toJSONString(group));
                    }
                }
            }
        } catch (JSONException | ClassCastException e) {
            MaintainDataReporter.report(AppContext2.INSTANCE.getApplication(), featureName, 206, "parse group error");
        }
    }

    /**
     * 解析featureStatus配置，并回调结果给框架层
     *
     * @param featureStatus json object
     */
    public static void dispatchFeatureStatus(JSONObject featureStatus) {
        // Handles one status object from an async batch and makes sure notifyResult is reached,
        // either here or from the download callbacks.
        if (featureStatus == null) {
            FastLogUtils.wF(TAG, "featureStatus json object is null");
            return;
        }
        String featureName = featureStatus.getString("feature");
        if (featureName == null) {
            MaintainDataReporter.report(AppContext2.INSTANCE.getApplication(), "empty", 203, "empty feature name");
            return;
        }
        String featureStatusSha256 = featureStatus.getString("featureStatusSha256");
        String featureStatusUrl = featureStatus.getString("featureStatusUrl");
        // Inline status, with no URL or hash, is stored under the current launch's keys and the
        // same object is passed as the result at once.
        if (TextUtils.isEmpty(featureStatusUrl) || TextUtils.isEmpty(featureStatusSha256)) {
            parseFeatureStatus(featureStatus, null);
            FeatureFetchManager.getInstance().notifyResult(featureName, featureStatus);
        } else {
            // With a URL and hash the inline object is not stored; the downloaded file replaces it
            // and the result is sent from downloadFeatureAsync once it ends.
            downloadFeatureAsync(featureName, featureStatusUrl, featureStatusSha256);
        }
    }

    /**
     * 解析获取到的group
     *
     * @param group 组名
     * @param member 组成员
     * @return group
     */
    public static Group parseGroup(String group, JSONArray member) {
        // Returns null for an empty name or a null member array; an empty array still gives a
        // group with an empty member list.
        if (TextUtils.isEmpty(group) || member == null) {
            return null;
        }
        try {
            Group grp = new Group();
            List<String> javaList = member.toJavaList(String.class);
            grp.setGroupName(group);
            grp.setMemberList(javaList);
            return grp;
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parse group error");
            return null;
        }
    }

    /**
     * 解析元数据
     *
     * @param metaDataJson metaDataJson
     * @return 元数据列表
     */
    @Nullable
    public static List<MetaData> parseMetaDataList(JSONArray metaDataJson) {
        if (metaDataJson == null) {
            FastLogUtils.wF(TAG, "meta json is null");
            return null;
        }
        // Null entries are skipped, but one entry with an empty type or an empty value array makes
        // the whole result null.
        List<MetaData> metaDataList = new ArrayList<>();
        try {
            for (int i = 0; i < metaDataJson.size(); i++) {
                MetaData metaData = new MetaData();
                JSONObject metaDataItem = metaDataJson.getJSONObject(i);
                if (metaDataItem == null) {
                    continue;
                }
                String metaDataType = metaDataItem.getString("type");
                JSONArray metaDataArray = metaDataItem.getJSONArray("value");
                // Each kept entry becomes a MetaData named by "type" whose values are the "value"
                // strings.
                if (TextUtils.isEmpty(metaDataType)
                        || metaDataArray == null
                        || metaDataArray.size() == 0) {
                    return null;
                }
                metaData.setName(metaDataItem.getString("type"));
                List<String> metaDataValueArray = metaDataArray.toJavaList(String.class);
                metaData.setMetaDataList(metaDataValueArray);
                metaDataList.add(metaData);
            }
            return metaDataList;
        } catch (JSONException | NumberFormatException | ClassCastException e) {
            FastLogUtils.eF(TAG, "getMetaData parse meta data error");
        }
        // Reached only when parsing threw; the exception is logged and null returned.
        return null;
    }

    /**
     * 解析实时请求的响应，必要时再下载featureStatus文件
     *
     * @param responseBody 响应体
     * @param featureName 特性名称
     * @param context context
     * @param bean 请求参数
     * @return jsonObject
     */
    public static JSONObject parseRealtimeResponse(
            ResponseBody responseBody, String featureName, Context context, RuleEngineRequestBean bean) {
        // Only the first entry of the parsed array is used; further entries are ignored.
        JSONArray featureStatusList =
                RuleEngineRequest.create(context).parseFeatureStatus(responseBody, featureName);
        if (featureStatusList == null || featureStatusList.size() == 0) {
            FastLogUtils.wF(TAG, "featureStatus array is null");
            return null;
        }
        JSONObject featureRespJson = featureStatusList.getJSONObject(0);
        if (featureRespJson == null) {
            MaintainDataReporter.report(
                    AppContext2.INSTANCE.getApplication(),
                    featureName,
                    201,
                    "real-time request featureStatus is null");
            return null;
        }
        String featureStatusSha256 = featureRespJson.getString("featureStatusSha256");
        String featureStatusUrl = featureRespJson.getString("featureStatusUrl");
        // Inline status is stored under the bean's keys and returned as is; otherwise the
        // downloaded object is returned, or null if the download or its parsing failed.
        if (TextUtils.isEmpty(featureStatusUrl) || TextUtils.isEmpty(featureStatusSha256)) {
            parseFeatureStatus(featureRespJson, bean);
        } else {
            featureRespJson = downloadFeatureSync(featureName, featureStatusUrl, featureStatusSha256, bean);
        }
        return featureRespJson;
    }

    /**
     * 规则解析
     *
     * @param ruleJson ruleJson
     * @return 规则列表
     */
    @Nullable
    public static List<Rule> parseRuleList(JSONArray ruleJson) {
        // Any rule missing ruleName or result, or a non-REMOTE rule missing sortNo or with invalid
        // combinations, makes the whole result null; null entries are skipped.
        if (ruleJson == null) {
            FastLogUtils.wF(TAG, "rules json is null");
            return null;
        }
        List<Rule> ruleList = new ArrayList<>();
        try {
            for (int i = 0; i < ruleJson.size(); i++) {
                Rule rule = new Rule();
                JSONObject ruleItem = ruleJson.getJSONObject(i);
                if (ruleItem == null) {
                    continue;
                }
                String ruleName = ruleItem.getString("ruleName");
                String result = ruleItem.getString("result");
                Integer sortNo = ruleItem.getInteger("sortNo");
                // 所有字段都要判空
                if (TextUtils.isEmpty(ruleName) || TextUtils.isEmpty(result)) {
                    return null;
                } else {
                    rule.setRuleName(ruleName);
                    rule.setResult(result);
                    // A REMOTE rule gets the fixed REMOTE condition list; its sortNo and
                    // combinations are not read.
                    if (Condition.Type.REMOTE.toString().equals(ruleName)) {
                        List<Condition> conditionList = createRemoteConditionList();
                        rule.setConditionList(conditionList);
                    } else if (sortNo == null) {
                        return null;
                    } else {
                        rule.setSortNo(sortNo);
                        JSONArray ruleArray = ruleItem.getJSONArray("combinations");
                        // A missing or empty combinations array leaves the rule with a null
                        // condition list instead of failing.
                        if (ruleArray == null || ruleArray.size() == 0) {
                            rule.setConditionList(parseConditions(null));
                        } else if (parseConditions(ruleArray) == null) {
                            return null;
                        }
                        List<Condition> conditionList = parseConditions(ruleArray);
                        rule.setConditionList(conditionList);
                    }
                }
                // Rules are added in array order; sortNo is only copied here, not used to sort.
                ruleList.add(rule);
            }
            return ruleList;
        } catch (JSONException | NumberFormatException | ClassCastException e) {
            FastLogUtils.eF(TAG, "parse rules data error");
            return null;
        }
    }

    /**
     * 异步请求接口数据
     *
     * @param featureList 特性名称列表
     * @param needRetry 为true时表示已是重试请求，失败后不再重试
     * @param withCondition 是否传condition
     */
    public static void requestFeatureInfoAsync(
            List<String> featureList,
            boolean needRetry,
            boolean withCondition) {
        // 网络请求回调后方法
        BaseHttpRequest.ResultCallback2<String> resultAsyncCallback =
                new BaseHttpRequest.ResultCallback2<String>() {
                    @Override
                    public void onSuccess(String body) {
                        String infoToFile = "requestFeatureInfoAsync success with condition? ";
                        FastLogUtils.iF(TAG, infoToFile + withCondition);

                        JSONObject featureStatus;
                        JSONArray featureStatusArray;
                        try {
                            // The body must be a JSON array of status objects; a null parse result
                            // is turned into a JSONException so it takes the same failure path as
                            // bad JSON.
                            featureStatusArray = JSON.parseArray(body);
                            if (featureStatusArray == null) {
                                throw new JSONException("featureStatus body is empty");
                            }
                            for (int i = 0; i < featureStatusArray.size(); i++) {
                                featureStatus = featureStatusArray.getJSONObject(i);
                                if (featureStatus != null) {
                                    processFeatureStatus(featureStatus);
                                }
                            }
                        } catch (JSONException | ClassCastException e) {
                            // A body that cannot be parsed releases waiters for every requested
                            // feature with null, not just the ones that were bad.
                            for (String feature : featureList) {
                                FeatureFetchManager.getInstance().notifyResult(feature, null);
                            }
                            MaintainDataReporter.report(
                                    AppContext2.INSTANCE.getApplication(),
                                    featureList.toString(),
                                    200,
                                    "parse all featureStatus  JSONException");
                        }
                    }

                    // needRetry false means this is the first attempt, so one failure sends
                    // exactly one more request with needRetry true; a second failure releases all
                    // features with null.
                    @Override
                    public void onFail(int code, String reason) {
                        // 重试一次请求
                        if (!needRetry) {
                            requestFeatureInfoAsync(featureList, true, withCondition);
                        } else {
                            for (String feature : featureList) {
                                FeatureFetchManager.getInstance().notifyResult(feature, null);
                            }
                            MaintainDataReporter.report(
                                    AppContext2.INSTANCE.getApplication(),
                                    featureList.toString(),
                                    210,
                                    "http request failed, code: " + code + "; reason: " + reason);
                        }
                    }

                    // Same single-retry logic as onFail, for HTTP-level errors.
                    @Override
                    public void onHttpError(int code, @Nullable Throwable throwable) {
                        // 重试一次请求
                        if (!needRetry) {
                            requestFeatureInfoAsync(featureList, true, withCondition);
                        } else {
                            for (String feature : featureList) {
                                FeatureFetchManager.getInstance().notifyResult(feature, null);
                            }
                            MaintainDataReporter.report(
                                    AppContext2.INSTANCE.getApplication(),
                                    featureList.toString(),
                                    211,
                                    " onHttpError failed, code: " + code);
                        }
                    }
                };
        // With no application context the method returns before any request, so neither the
        // request nor notifyResult happens.
        Application context = AppContext2.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "requestFeatureInfoAsync context is null");
            return;
        }
        // 判断是否存在重复请求
        if (!needRetry
                && FeatureFetchManager.getInstance().ensureAllRequests(featureList, "", "")) {
            return;
        }
        // On a retry the pending check above is skipped and the request is sent again. Features
        // are joined with commas and the last character is cut, so ["a","b"] gives "a,b";
        // featureList must not be empty for this to work.
        StringBuilder features = new StringBuilder();
        for (String featureName : featureList) {
            features.append(featureName).append(",");
        }
        RuleEngineRequest.create(context)
                .requestFeatureStatus(
                        features.substring(0, features.length() - 1),
                        resultAsyncCallback,
                        withCondition);
    }

    /**
     * 同步请求接口数据
     *
     * @param featureName 特性名称
     * @return jsonObject
     */
    public static JSONObject requestFeatureInfoSync(String featureName) {
        // The empty package and channel strings passed to ensureRequest make this path key the
        // pending check on the feature name alone.
        Application context = AppContext2.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "requestFeatureInfoSync context is null");
            return null;
        }
        TaskCompletionSource<JSONObject> completionSource = new TaskCompletionSource<>();
        // When ensureRequest returns true, this call registers a completion source and waits up to
        // 10 seconds for the result given to notifyResult instead of sending its own request.
        if (FeatureFetchManager.getInstance().ensureRequest(featureName, "", "")) {
            FeatureFetchManager.getInstance().addTask(featureName, completionSource);
            return awaitRequestResult(completionSource.getTask());
        }
        // The request runs on the caller's thread; a null body is reported, passed on as null and
        // returned.
        ResponseBody responseBody =
                RuleEngineRequest.create(context).fetchFeatureStatus(featureName);
        if (responseBody == null) {
            MaintainDataReporter.report(
                    AppContext2.INSTANCE.getApplication(),
                    featureName,
                    201,
                    "real-time request responseBody is null");
            FeatureFetchManager.getInstance().notifyResult(featureName, null);
            return null;
        }
        // A null bean makes parseRealtimeResponse store rules under the current launch's keys.
        JSONObject feature = parseRealtimeResponse(responseBody, featureName, context, null);
        FeatureFetchManager.getInstance().notifyResult(featureName, feature);
        return feature;
    }

    /**
     * 同步请求接口数据
     *
     * @param featureName 特性名称
     * @param bean 请求参数
     * @return jsonObject
     */
    public static JSONObject requestFeatureInfoSyncWithBean(
            String featureName, RuleEngineRequestBean bean) {
        // A missing bean is built from the current launch: caller package as channel, quick app
        // package as rpk, plus tag id and subChannel, so the steps below always have a non-null
        // bean.
        if (bean == null) {
            StartInfo startInfo = StartInfo.INSTANCE;
            bean = new RuleEngineRequestBean(
                    startInfo.getCallerPackageName(), QuickAppInfo2.getInstance().getPackageName());
            bean.setKindInfo(QuickAppInfo2.getInstance().getTagId());
            bean.setSubChannel(startInfo.getSubChannel());
        }
        String channelPackageName = bean.getChannel();
        String packageName = bean.getRpk();
        String kindInfo = bean.getKindInfo();
        Application context = AppContext2.INSTANCE.getApplication();
        if (context == null) {
            FastLogUtils.wF(TAG, "requestFeatureInfoSync context is null");
            return null;
        }
        TaskCompletionSource<JSONObject> completionSource = new TaskCompletionSource<>();
        // Unlike requestFeatureInfoSync, the pending check also passes the rpk and channel.
        if (FeatureFetchManager.getInstance().ensureRequest(featureName, packageName, channelPackageName)) {
            FeatureFetchManager.getInstance().addTask(featureName, completionSource);
            return awaitRequestResult(completionSource.getTask());
        }
        ResponseBody responseBody =
                RuleEngineRequest.create(context).fetchFeatureStatusWithBean(featureName, bean);
        if (responseBody == null) {
            MaintainDataReporter.report(
                    AppContext2.INSTANCE.getApplication(),
                    featureName,
                    201,
                    "real-time request responseBody is null");
            FeatureFetchManager.getInstance().notifyResult(featureName, null);
            return null;
        }
        // The result, or null, is passed to notifyResult so that callers waiting on this feature
        // are released before it is returned.
        JSONObject feature = parseRealtimeResponse(responseBody, featureName, context, bean);
        FeatureFetchManager.getInstance().notifyResult(featureName, feature);
        return feature;
    }
}
