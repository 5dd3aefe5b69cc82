/*
 * Loads the award policy JSON stored under the game.mge.awardpolicy client property and uses it to
 * decide which share URL, if any, a mini-program receives. The singleton keeps the parsed policies
 * as one default policy plus a map from country code to policy. Lookups try the current country
 * code first and fall back to the default. getShareUrl loads the config synchronously on the first
 * call and asynchronously on later calls, then checks the daily limit held by
 * AwardFrequencyControl. recordShareEvent counts a completed share against that same limit.
 */
package com.huawei.quickgame.quickmodule.api.module.awardpolicy;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.quickmodule.api.module.awardpolicy.bean.AwardPolicy;
import com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyDbManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AwardEventConfigManager {
    public static final String AD_REWARD_EVENT_CONFIG = "game.mge.awardpolicy";
    private static final String TAG = "AwardEventConfigManager";
    /**
     * Double-checked singleton; volatile lets threads that skip the lock see the fully constructed
     * instance.
     */
    private static volatile AwardEventConfigManager sInstance;

    /**
     * Written by parseConfig on a background thread and read by caller threads, hence volatile;
     * null means no default policy has been parsed yet.
     */
    private volatile AwardPolicy defaultPolicy;
    /**
     * A synchronized map, because the background parse thread puts entries while callers read
     * them; entries are put or overwritten per country code and never removed here.
     */
    private Map<String, AwardPolicy> countryPolicy = Collections.synchronizedMap(new HashMap<>());

    /**
     * AwardEventConfigManager 构造函数
     */
    private AwardEventConfigManager() { }

    /**
     * 获取AwardEventConfigManager的单例
     *
     * @return AwardEventConfigManager实例
     */
    public static AwardEventConfigManager getInstance() {
        if (sInstance == null){
            synchronized (AwardEventConfigManager.class) {
                if (sInstance == null){
                    sInstance = new AwardEventConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 异步监听数据库更新的策略
     *
     * 不阻塞流程获取最新的数据
     *
     * @param context application上下文
     */
    private void handleConfigAsync(Context context) {
        // The caller does not wait for this thread, so the parsed result only affects later calls
        // to getShareUrl or recordShareEvent.
        new Thread(() -> {
            ClientPropertyDbManager.getPropertyByKey(context, AD_REWARD_EVENT_CONFIG,
                    new ClientPropertyDbManager.ClientPropertyDBCallback() {
                        @Override
                        public void onFail(String message, int code) {
                            FastLogUtils.wF(TAG, "get config error code: " + code + " msg: " + message);
                        }

                        @Override
                        public void onSuccess(String result) {
                            parseConfig(result);
                        }
                    });
        }, "awardEventConfigProperty").start();
    }

    /**
     * 第一次全量读取数据库策略
     *
     * @param context application上下文
     */
    private void handleConfigSync(Context context) {
        // One count: whichever callback runs, onFail or onSuccess, releases the waiting caller.
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(() -> {
            ClientPropertyDbManager.getPropertyByKey(context, AD_REWARD_EVENT_CONFIG,
                    new ClientPropertyDbManager.ClientPropertyDBCallback() {
                        @Override
                        public void onFail(String message, int code) {
                            FastLogUtils.wF(TAG, "get config error code: " + code + " msg: " + message);
                            latch.countDown();
                        }

                        @Override
                        public void onSuccess(String result) {
                            parseConfig(result);
                            latch.countDown();
                        }
                    });
        }, "awardEventConfigProperty").start();
        try {
            // Blocks for at most 1000 ms. If no callback has fired by then, the caller continues
            // with the current policy state, and the worker thread can still finish parsing later.
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Interruption is only logged, and the method returns without waiting further.
            FastLogUtils.eF(TAG, "getAwardEventConfig interrupted.");
        }
    }

    /**
     * Parses the two sections independently, so a missing or malformed customAwardPolicy does not
     * discard a valid defaultAwardPolicy, and the reverse. Expected shape: {"defaultAwardPolicy":
     * {...}, "customAwardPolicy": [{"countryArray": [...], "awardPolicy": {...}}]}.
     */
    private void parseConfig(String result) {
        FastLogUtils.iF(TAG, "get db config result: " + result);
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(result);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "config JsonParseException " + e.getMessage());
            return;
        }
        try {
            // When the defaultAwardPolicy key is missing, getJSONObject returns null and the
            // chained call throws a NullPointerException, which is caught; defaultPolicy then
            // keeps its previous value.
            defaultPolicy = jsonObject.getJSONObject("defaultAwardPolicy").toJavaObject(AwardPolicy.class);
        } catch (JSONException | NullPointerException e) {
            FastLogUtils.eF(TAG, "defaultAwardPolicy JsonParseException " + e.getMessage());
        }

        try {
            JSONArray customAwardPolicy = jsonObject.getJSONArray("customAwardPolicy");
            for (int i = 0; i < customAwardPolicy.size(); i++) {
                JSONObject object = customAwardPolicy.getJSONObject(i);
                JSONArray countries = object.getJSONArray("countryArray");
                for (int j = 0; j < countries.size(); j++) {
                    // Each country in an entry's countryArray maps to its own AwardPolicy
                    // converted from that entry's awardPolicy; for example, countryArray
                    // ["CN","FR"] yields two map entries. A later entry naming the same country
                    // overwrites the earlier one, and an exception partway through leaves the
                    // entries already put.
                    countryPolicy.put(countries.getString(j),object.getJSONObject("awardPolicy").toJavaObject(AwardPolicy.class));
                }
            }
        } catch (JSONException | NullPointerException e) {
            FastLogUtils.eF(TAG, "customAwardPolicy JsonParseException " + e.getMessage());
        }
    }

    /**
     * 解析所有配置，获取小程序上层配置的url
     */
    private String parseUrlFromAwardPolicy(Context context, String pkgName) {
        // An exact match on the current country code wins; otherwise the default policy is used,
        // and either may be null.
        String countryCode = AgreementStateManager.getInstance().getCountryCode();
        FastLogUtils.iF(TAG, "countryCode is " + countryCode);

        AwardPolicy policy = countryPolicy.get(countryCode);
        if (policy == null) {
            policy = defaultPolicy;
            FastLogUtils.iF(TAG, "use default policy ");
        }

        // The policy is unusable if it is absent, has no awardEvents or share event, or has a
        // negative share priority. In that case all frequency records are cleared, and the 0
        // passed to getInstance also sets the shared limit to 0 until the next getInstance call.
        if (policy == null || policy.getAwardEvents() == null || policy.getAwardEvents().getShare() == null || policy.getAwardEvents().getShare().getPriority() < 0) {
            AwardFrequencyControl.getInstance(context, 0).clearAllRecords();
            FastLogUtils.iF(TAG, "config is invalid.");
            return "";
        }

        // getInstance overwrites the shared limit with this policy's limit before the check, so
        // the limit follows the most recently resolved policy.
        AwardFrequencyControl awardFrequencyControl = AwardFrequencyControl.getInstance(context, policy.getLimit());
        // 判断分享的权限
        if (awardFrequencyControl.canObtainAwardEvent(pkgName)) {
            // The URL is returned only while today's count for this package is under the limit.
            // With limit 3, two recorded shares return the URL and three return an empty string.
            return policy.getAwardEvents().getShare().getShareUrl();
        }
        FastLogUtils.iF(TAG, "awardEvent over maxTimes.");
        return "";
    }

    /**
     * 获取 分享事件的url
     *
     * @param context 上下文
     * @return 返回分享的url
     */
    public String getShareUrl(Context context, String pkgName) {
        // 如果没初始化，主动向数据库获取
        if (defaultPolicy == null && countryPolicy.isEmpty()) {
            // The config counts as uninitialized only when neither the default nor any country
            // policy has been parsed, so while parsing keeps failing, every call takes this
            // synchronous path.
            handleConfigSync(context);
            return parseUrlFromAwardPolicy(context, pkgName);
        }
        // 已经初始化则主动异步刷新数据
        handleConfigAsync(context);
        // The async refresh starts before the URL is computed but is not awaited, so this call
        // uses the previously parsed policy.
        return parseUrlFromAwardPolicy(context, pkgName);
    }

    /**
     * 通知 次数控制记录分享事件
     *
     * @param context 上下文
     */
    public void recordShareEvent(Context context, String pkgName) {
        String countryCode = AgreementStateManager.getInstance().getCountryCode();
        FastLogUtils.iF(TAG, "countryCode is " + countryCode);
        // Uses the same country-then-default lookup as parseUrlFromAwardPolicy, but skips its
        // checks on awardEvents and priority.
        AwardPolicy policy = countryPolicy.get(countryCode) == null ? defaultPolicy : countryPolicy.get(countryCode);

        // 获取配置，为空则返回
        if (policy == null) {
            FastLogUtils.iF(TAG, "no shareEvent config. ");
            return;
        }
        // As in parseUrlFromAwardPolicy, this also replaces the shared limit with this policy's
        // value.
        AwardFrequencyControl awardFrequencyControl = AwardFrequencyControl.getInstance(context, policy.getLimit());

        // 记录分享事件的次数
        awardFrequencyControl.recordAwardEvent(pkgName);
    }
}
