/*
 * Keeps short-lived, per-type lists of app IDs from search results that were exposed, clicked or
 * downloaded, plus a deduplicated list of raw strings, but only when the service type is the app
 * market. init checks the service type, loads a JSON policy from cached global configuration (or
 * defaults) and builds one RecordQueue per type. recordInfo and recordWithTime filter each input
 * against the policy and match rules before queueing it, and getValidRecords reads back entries
 * younger than the valid time. open and scheduleClose toggle the switch that gates exposure
 * records, with the close delayed by one second. Each queue clears itself on the main thread after
 * its valid time plus 100 ms with no new record, and updateConfig reloads the policy and resizes
 * the existing queues.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.IGlobalConfig;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;
import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Pattern;

/**
 * 应用市场精准查页热词
 */
public class SearchEnhanceSupport {
    public static final String TAG = "SearchEnhanceSupport";
    /**
     * Lazily created singleton. It is volatile together with the double check in getInstance so
     * that a thread never sees a partly built instance.
     */
    public static volatile SearchEnhanceSupport instance;
    /**
     * The TYPE values key the record queues. Except for TYPE_DEDUP, they also key the scene
     * switches in SearchPolicyConfig.
     */
    public static final int TYPE_EXPOSURE = 1;
    public static final int TYPE_CLICK = 2;
    public static final int TYPE_DOWNLOAD = 3;
    public static final int TYPE_DEDUP = 4;
    public static final int POLICY_REGULAR = 1;
    public static final int POLICY_CONTAINS = 2;
    public static final int POLICY_EXACT = 3;
    public static final int POLICY_ALL = 4;
    /**
     * Used as the one-second delay before closeTask runs in scheduleClose.
     */
    public static final int MILLIS_PER_SECOND = 1000;
    public static final String HOT_SEARCH_POLICY_KEY = "SEARCH.HOT_SEARCH_POLICY";
    /**
     * Only gates TYPE_EXPOSURE records in recordWithTime; other types are recorded whatever its
     * value.
     */
    public volatile boolean enabled = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in open can cancel a close posted by
     * scheduleClose.
     */
    public final Runnable closeTask = this::disableSwitch;
    /**
     * Null until init runs for the app market. loadConfig then always assigns either a parsed or a
     * default config.
     */
    public SearchPolicyConfig config;
    public boolean appMarket;
    /**
     * Created once by initQueues and never replaced. It is null when init has not run or the
     * service type is not the app market.
     */
    public Map<Integer, RecordQueue> queues;

    public static SearchEnhanceSupport getInstance() {
        if (instance == null) {
            synchronized (SearchEnhanceSupport.class) {
                if (instance == null) {
                    instance = new SearchEnhanceSupport();
                }
            }
        }
        return instance;
    }

    public void scheduleClose() {
        if (!appMarket) {
            Logger.info(TAG, "not app market,no need close");
            return;
        }
        // Closing is delayed one second. An open within that time cancels it, so a quick
        // close-then-open leaves the switch on.
        mainHandler.postDelayed(closeTask, MILLIS_PER_SECOND);
    }

    /**
     * Returns a fresh list, which is empty when not app market, when the scene switch is off or
     * when no queue exists for type. designScene must be one of the three scene keys, because
     * isSceneEnabled throws for others in debug builds.
     */
    public List<String> getValidRecords(int designScene, int type) {
        Logger.debug(TAG, "start get valid records,scene:" + designScene + ",type" + type);
        if (!appMarket) {
            Logger.debug(TAG, "not app market,records are null");
            return new LinkedList<>();
        }
        if (!config.isSceneEnabled(designScene)) {
            return new LinkedList<>();
        }
        RecordQueue queue = getRecordQueue(type);
        if (queue == null) {
            return new LinkedList<>();
        }
        return queue.getValidRecords();
    }

    /**
     * appMarket is recomputed on every call, but queues are built only the first time. A later
     * init reloads config without changing queue limits; updateConfig is what pushes new limits
     * into existing queues.
     */
    public synchronized void init(int serviceType) {
        appMarket = isAppMarket(serviceType);
        if (!appMarket) {
            Logger.info(TAG, "not app market,no need record info,skip the rest of");
            return;
        }
        loadConfig();
        initQueues();
    }

    public final void loadConfig() {
        String policy = fetchHotSearchPolicy();
        // An empty or missing policy falls back to SearchPolicyConfig.createDefault. Its policies
        // are both STRATEGY_CONTAINS and its match rules are null, so nothing is recorded under
        // the default.
        if (TextUtils.isEmpty(policy)) {
            Logger.error(TAG, "init config is null.use default config instead.");
            config = SearchPolicyConfig.createDefault();
            return;
        }
        config = new SearchPolicyConfig(policy);
    }

    public final String fetchHotSearchPolicy() {
        IGlobalConfig instance = HmfUtils.create("GlobalConfig", IGlobalConfig.class);
        // The request is built cache-only, and the Task's result is read at once without waiting.
        // When the task or its result is null, the empty default is returned.
        RequestSpec requestSpec = new RequestSpec.Builder()
                .setServiceType(AppStoreType.getDefaultServiceType())
                .setServiceCountry(HomeCountryUtils.getHomeCountry())
                .setCacheOnly(true)
                .create();
        Task<ConfigValues> task = instance.fetchAppConfig(requestSpec);
        String result = "";
        if (task != null && task.getResult() != null) {
            String value = (String) task.getResult()
                    .getConfig(HOT_SEARCH_POLICY_KEY, String.class, result).getValue();
            Logger.debug(TAG, "getGlobalConfigValue: configKey = [" + HOT_SEARCH_POLICY_KEY + "]" + ", value = [" + value + "]" + ", defaultValue = " + result);
            // A null config value keeps the empty-string default.
            result = value == null ? result : value;
        }
        return result;
    }

    public final void initQueues() {
        if (config == null) {
            Logger.error(TAG, "config object is null,check init config phase whether is correct");
            return;
        }
        if (queues == null) {
            // All four queues share config.maxValidTime. Exposure, click and download use their
            // own counts, and the dedup queue uses maxNum with deduplication on.
            queues = new HashMap<>(4);
            queues.put(TYPE_EXPOSURE, new RecordQueue(mainHandler, config.maxValidTime, config.exposureNum, TYPE_EXPOSURE));
            queues.put(TYPE_CLICK, new RecordQueue(mainHandler, config.maxValidTime, config.clickedNum, TYPE_CLICK));
            queues.put(TYPE_DOWNLOAD, new RecordQueue(mainHandler, config.maxValidTime, config.downloadedNum,
                    TYPE_DOWNLOAD));
            queues.put(TYPE_DEDUP, new RecordQueue(mainHandler, config.maxValidTime, config.maxNum,
                    TYPE_DEDUP, true));
        }
    }

    public final boolean isConfigDisabled() {
        if (config == null) {
            return true;
        }
        // Recording is off unless at least one of policy and resultPolicy is STRATEGY_REGULAR and
        // match rules are enabled. For example, policy=1 and resultPolicy=0 with a non-empty
        // matchPolicy array passes, while an all-default config does not.
        if (config.resultPolicy != SearchPolicyConfig.STRATEGY_REGULAR && config.policy != SearchPolicyConfig.STRATEGY_REGULAR) {
            return true;
        }
        return !config.isMatchEnabled();
    }

    public final boolean isTargetApp(String detailId) {
        // Relies on config.matchRules being set; recordWithTime calls this only after
        // isConfigDisabled has confirmed that match rules are enabled.
        return config.matchesDetailId(detailId);
    }

    public final boolean isAppMarket(int serviceType) {
        // Compares against the service type the preset configuration assigns to "appmarket".
        int currentType =
                HmfUtils.create("PresetConfig", IPresetConfigProvider.class).getServiceType("appmarket");
        return serviceType == currentType;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public final void disableSwitch() {
        setEnabled(false);
    }

    /**
     * Cancels any pending close from scheduleClose before turning the switch on.
     */
    public synchronized void open() {
        if (!appMarket) {
            Logger.info(TAG, "Not app market,no need open");
            return;
        }
        mainHandler.removeCallbacks(closeTask);
        setEnabled(true);
    }

    public final void recordToQueue(int type, SearchRecord record) {
        RecordQueue queue = getRecordQueue(type);
        if (queue == null) {
            Logger.debug(TAG, "sceneDataCollection is null,check whether has init");
            return;
        }
        // Dedup records are masked as "*" in the log; other types log the record object.
        Logger.debug(TAG, "ready to record item info,type" + type + ",info:" + (type != TYPE_DEDUP ? record : "*"));
        queue.record(record);
    }

    public final RecordQueue getRecordQueue(int type) {
        if (queues == null) {
            Logger.debug(TAG, "historyRecords is null,check whether has init");
            return null;
        }
        return queues.get(type);
    }

    public final int getLimitCount(int type) {
        // -1 marks an unknown type; setMaxSize ignores negative sizes.
        int limitCount = -1;
        switch (type) {
            case SearchEnhanceSupport.TYPE_EXPOSURE:
                limitCount = config.exposureNum;
                break;
            case SearchEnhanceSupport.TYPE_CLICK:
                limitCount = config.clickedNum;
                break;
            case SearchEnhanceSupport.TYPE_DOWNLOAD:
                limitCount = config.downloadedNum;
                break;
            case SearchEnhanceSupport.TYPE_DEDUP:
                limitCount = config.maxNum;
                break;
            default:
                Logger.debug(TAG, "cannot found the target limit count of " + type);
                break;
        }
        return limitCount;
    }

    // Takes "app|<appId>_..." and returns <appId>; any other form gives an empty string.
    public final String extractAppId(String detailId) {
        // Null or empty input returns null rather than the empty string; recordWithTime's
        // TextUtils.isEmpty check treats both the same.
        if (TextUtils.isEmpty(detailId)) {
            return null;
        }
        // For "app|C100_x" the prefix is "app" and the text after the bar is "C100_x", giving
        // "C100". Both "app|C100" (no underscore) and "game|C100_x" give "".
        int separatorIndex = detailId.indexOf('|');
        String appId = "";
        try {
            String prefix;
            String otherData;
            if (separatorIndex != -1) {
                prefix = detailId.substring(0, separatorIndex);
                otherData = detailId.substring(separatorIndex + 1);
            } else {
                otherData = "";
                prefix = "";
            }
            if (prefix.equals("app")) {
                int underscoreIndex = otherData.indexOf('_');
                if (underscoreIndex != -1) {
                    appId = otherData.substring(0, underscoreIndex);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.error(TAG, "string is out of index!detailId:" + detailId);
        }
        return appId;
    }

    /**
     * Passes a timestamp of 0, which makes recordWithTime stamp the record with the current time.
     */
    public synchronized void recordInfo(int type, String info) {
        recordWithTime(type, info, 0);
    }

    /**
     * Checks run in this order: app market, config enabled, non-empty info, and for exposure the
     * open switch. Any failing check drops the input.
     */
    public synchronized void recordWithTime(int type, String info, long timestamp) {
        if (!appMarket) {
            Logger.debug(TAG, "not app market,no need record");
            return;
        }
        if (isConfigDisabled()) {
            return;
        }
        if (StringUtils.isEmpty(info)) {
            Logger.error(TAG, "the info which ready to record is null!");
            return;
        }
        if (type == TYPE_EXPOSURE && !enabled) {
            Logger.error(TAG, "the switch is closed,please check the state of " +
                    "switch on scene of explore.");
            return;
        }
        // Non-dedup types must match a rule and are stored as the extracted app ID, so a matching
        // detail ID without the "app|…_" form is dropped. Dedup records keep info unchanged.
        if (type != TYPE_DEDUP) {
            if (!isTargetApp(info)) {
                Logger.debug(TAG, "not the target app,info:" + info);
                return;
            }
            info = extractAppId(info);
            if (TextUtils.isEmpty(info)) {
                return;
            }
        }
        SearchRecord record;
        // Zero or negative timestamps mean now. Positive ones are kept as given, in milliseconds,
        // and compared against System.currentTimeMillis in getValidRecords.
        if (timestamp <= 0) {
            record = new SearchRecord(info);
        } else {
            record = new SearchRecord(info, timestamp);
        }
        recordToQueue(type, record);
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reloads the policy and then applies its limits. Queues built by init keep their records and
     * are trimmed only if a count shrinks.
     */
    public synchronized void updateConfig() {
        Logger.info(TAG, "SearchEnhanceSupport start to update config...");
        loadConfig();
        applyLimits();
    }

    public final void applyLimits() {
        if (queues != null) {
            for (RecordQueue queue : queues.values()) {
                // Each queue looks up its count by its own type, and all queues share the new
                // maxValidTime.
                queue.updateLimits(getLimitCount(queue.type), config.maxValidTime);
            }
        } else {
            Logger.debug(TAG, "queues are null,please call init first");
        }
    }

    /**
     * One match rule from the policy's matchPolicy array; its type decides substring or
     * regular-expression matching in matchesDetailId.
     */
    public static class MatchRule {
        public final int type;
        public final String rule;
        public final Pattern pattern;

        public MatchRule(int type, String rule) {
            this.type = type;
            this.rule = rule;
            // Only type 1 (TYPE_EXPOSURE, the same value as STRATEGY_REGULAR) with a non-empty
            // rule compiles a Pattern. Other rules keep pattern null and are matched as text or
            // skipped.
            if (type != TYPE_EXPOSURE || TextUtils.isEmpty(rule)) {
                Logger.debug(TAG, "type isn't Config.STRATEGY_REGULAR or rule is " +
                        "null:" + rule);
                this.pattern = null;
            } else {
                this.pattern = Pattern.compile(rule);
            }
        }
    }

    public static class SearchRecord {
        /**
         * Milliseconds since the epoch, taken from System.currentTimeMillis or from the caller.
         */
        public final long timestamp;
        /**
         * An app ID for exposure, click and download, or the raw info string for dedup.
         */
        public final String detail;

        public SearchRecord(String detail) {
            this.timestamp = System.currentTimeMillis();
            this.detail = detail;
        }

        public SearchRecord(String detail, long timestamp) {
            this.timestamp = timestamp;
            this.detail = detail;
        }
    }

    public static class SearchPolicyConfig {
        public static final int STRATEGY_REGULAR = 1;
        //策略配置.
        public static final int STRATEGY_CONTAINS = 0;
        //默认配置.
        public static final int DEFAULT_ENABLED = 1;
        public static final int DEFAULT_RESULT_FLAG = 1;
        /**
         * In seconds; RecordQueue multiplies it by 1000.
         */
        public static final int DEFAULT_MAX_VALID_TIME = 60;
        public static final int DEFAULT_EXPOSURE_NUM = 20;
        public static final int DEFAULT_COUNT = 10;
        /**
         * Used only when matchPolicy is missing or empty. With find, it hits text holding
         * "searchFlag=" not followed by "hotSearch", such as "searchFlag=history".
         */
        public static final String DEFAULT_MATCH_RULE = "searchFlag=(?!hotSearch)[a-zA-Z_]*";
        public static final int DEFAULT_MATCH_TYPE = 1;
        /**
         * Keyed by TYPE_EXPOSURE, TYPE_CLICK and TYPE_DOWNLOAD only, and filled by
         * initSceneSwitches after parsing.
         */
        public final Map<Integer, Boolean> sceneSwitches = new ArrayMap<>();
        public int resultPolicy = STRATEGY_CONTAINS;
        public int maxValidTime = DEFAULT_MAX_VALID_TIME;
        public int exposureNum = DEFAULT_EXPOSURE_NUM;
        public int clickedNum = DEFAULT_COUNT;
        public int downloadedNum = DEFAULT_COUNT;
        public int maxNum = DEFAULT_COUNT;
        public int policy = STRATEGY_CONTAINS;
        /**
         * Set true only after a non-empty matchPolicy array is parsed, so the default rule alone
         * never enables matching.
         */
        public boolean matchEnabled = false;
        public List<MatchRule> matchRules;

        /**
         * parseConfig must run before initSceneSwitches, which reads policy and resultPolicy.
         */
        public SearchPolicyConfig(String config) {
            parseConfig(config);
            initSceneSwitches();
        }

        public SearchPolicyConfig() {
        }

        public static SearchPolicyConfig createDefault() {
            SearchPolicyConfig config = new SearchPolicyConfig();
            config.initSceneSwitches();
            return config;
        }

        /**
         * An unknown scene, including TYPE_DEDUP, throws IllegalArgumentException in debug builds
         * and returns false otherwise.
         */
        public boolean isSceneEnabled(int scene) {
            if (!sceneSwitches.containsKey(scene)) {
                if (Logger.isDebug()) {
                    throw new IllegalArgumentException("wrong scene was passed,please check it");
                }
                Logger.info(TAG, "wrong scene was passed,please check it");
                return false;
            }
            return Boolean.TRUE.equals(sceneSwitches.get(scene));
        }

        public final int valueOrDefault(int value, int defaultValue) {
            // Zero or negative values fall back to the default. fastjson2's getIntValue gives 0
            // for a missing key, so {"maxNum":0} and an absent maxNum both give 10.
            return value > 0 ? value : defaultValue;
        }

        public boolean isMatchEnabled() {
            // Matching needs both a non-empty rule list and the matchEnabled flag set by
            // parseMatchPolicy.
            if (ListUtils2.isEmpty(this.matchRules)) {
                return false;
            }
            return matchEnabled;
        }

        public boolean matchesDetailId(String detailId) {
            if (TextUtils.isEmpty(detailId)) {
                Logger.debug(TAG, "empty detailId!not legal detailId");
                return false;
            }
            // The first rule that hits wins. Type-0 rules test substring containment, and type-1
            // rules with a pattern use find, a match anywhere in the text. Rules of other types
            // are skipped.
            for (MatchRule matchRule : matchRules) {
                switch (matchRule.type) {
                    case STRATEGY_CONTAINS:
                        if (detailId.contains(matchRule.rule)) {
                            return true;
                        }
                        break;
                    case STRATEGY_REGULAR:
                        if (matchRule.pattern == null) {
                            continue;
                        }
                        if (matchRule.pattern.matcher(detailId).find()) {
                            return true;
                        }
                        break;
                    default:
                        Logger.debug(TAG, "wrong match policy rule");
                        break;
                }
            }
            return false;
        }

        public final void initSceneSwitches() {
            // Exposure follows policy, while click and download follow resultPolicy; each switch
            // is on only for STRATEGY_REGULAR.
            sceneSwitches.put(TYPE_EXPOSURE, policy == SearchPolicyConfig.STRATEGY_REGULAR);
            sceneSwitches.put(TYPE_CLICK, resultPolicy == SearchPolicyConfig.STRATEGY_REGULAR);
            sceneSwitches.put(TYPE_DOWNLOAD, resultPolicy == SearchPolicyConfig.STRATEGY_REGULAR);
        }

        public final void parseConfig(String config) {
            try {
                JSONObject root = JSONObject.parseObject(config);
                // policy and resultPolicy are taken as given, so a missing key leaves them 0
                // (STRATEGY_CONTAINS).
                policy = root.getIntValue("policy");
                resultPolicy = root.getIntValue("resultPolicy");
                maxValidTime = valueOrDefault(root.getIntValue("maxValidTime"), DEFAULT_MAX_VALID_TIME);
                maxNum = valueOrDefault(root.getIntValue("maxNum"), DEFAULT_COUNT);
                exposureNum = valueOrDefault(root.getIntValue("exposureNum"), DEFAULT_EXPOSURE_NUM);
                clickedNum = valueOrDefault(root.getIntValue("clickedNum"), DEFAULT_COUNT);
                downloadedNum = valueOrDefault(root.getIntValue("downloadedNum"), DEFAULT_COUNT);
                JSONArray jsonArray = root.getJSONArray("matchPolicy");
                parseMatchPolicy(jsonArray);
            } catch (JSONException e) {
                Logger.error(TAG, "json parse exception,please check json config passed by global config.");
                // On a parse error the numbers and policies revert to defaults. matchRules keeps
                // whatever it held, which is null if parsing failed before parseMatchPolicy.
                resetToDefaults();
            }
        }

        public final void resetToDefaults() {
            resultPolicy = STRATEGY_CONTAINS;
            policy = STRATEGY_CONTAINS;
            maxValidTime = DEFAULT_MAX_VALID_TIME;
            exposureNum = DEFAULT_EXPOSURE_NUM;
            clickedNum = DEFAULT_COUNT;
            downloadedNum = DEFAULT_COUNT;
            maxNum = DEFAULT_COUNT;
        }

        public final void parseMatchPolicy(JSONArray jsonArray) throws JSONException {
            // matchRules is always replaced here, even when the array is empty and the default
            // rule is used.
            matchRules = new ArrayList<>();
            if (jsonArray == null || jsonArray.size() == 0) {
                Logger.debug(TAG, "empty match policy,use default match policy.");
                MatchRule defaultRule = new MatchRule(DEFAULT_MATCH_TYPE, DEFAULT_MATCH_RULE);
                this.matchRules.add(defaultRule);
                return;
            }

            for (Object item : jsonArray) {
                JSONObject each = (JSONObject) item;
                String rule = each.getString("rule");
                // The first item with an empty rule stops the loop and later items are ignored,
                // yet matchEnabled is still set true.
                if (TextUtils.isEmpty(rule)) {
                    break;
                }
                int type = each.getIntValue("type");
                MatchRule matchRule = new MatchRule(type, rule);
                matchRules.add(matchRule);
            }
            matchEnabled = true;
        }
    }

    /**
     * Queue of records for one type, oldest at the head. It is bounded by maxSize on insert and
     * wiped by clearTask after validDurationMs + DELAY_MS with no new record.
     */
    public static class RecordQueue {
        public static final int DELAY_MS = 100;
        public final Queue<SearchRecord> records;
        public final int type;
        public final Handler handler;
        public final Runnable clearTask;
        public final boolean deduplicate;
        public int validDurationMs;
        public int maxSize;

        public RecordQueue(Handler handler, int validDuration, int maxSize, int type) {
            this(handler, validDuration, maxSize, type, false);
        }

        public List<String> getValidRecords() {
            // Only records newer than now minus validDurationMs are returned, oldest first. With
            // 60 s and now = 1,000,000 ms, a record at 950,000 is kept and one at exactly 940,000
            // is not. Older records stay in the queue until clearTask runs.
            long existenceLine = System.currentTimeMillis() - validDurationMs;
            Iterator<SearchRecord> iterator = records.iterator();
            List<String> recordList = new LinkedList<>();
            while (iterator.hasNext()) {
                SearchRecord next = iterator.next();
                if (next.timestamp > existenceLine) {
                    recordList.add(next.detail);
                }
            }
            return recordList;
        }

        public RecordQueue(Handler handler, int validDuration, int maxSize, int type, boolean deduplicate) {
            this.validDurationMs = validDuration * 1000;
            this.maxSize = maxSize;
            this.type = type;
            // The queue itself has no bound. addRecord evicts by maxSize, so a later setMaxSize
            // can raise or lower the limit.
            this.records = new LinkedBlockingQueue<>();
            this.deduplicate = deduplicate;
            this.handler = handler;
            // clearTask is one fixed Runnable, so scheduleReset can cancel and repost it.
            this.clearTask = records::clear;
        }

        public void record(SearchRecord record) {
            if (this.deduplicate) {
                addDeduplicated(record);
            } else {
                addRecord(record);
            }
            // Each record pushes the pending clear back, so the queue empties only after
            // validDurationMs + 100 ms with no new record.
            scheduleReset();
        }

        public final void addDeduplicated(SearchRecord record) {
            Iterator<SearchRecord> iterator = records.iterator();
            while (iterator.hasNext()) {
                SearchRecord next = iterator.next();
                // A record with the same detail is removed and the new one is appended at the
                // tail, moving it to newest with the new timestamp. Size is unchanged, so no
                // eviction is needed.
                if (TextUtils.equals(next.detail, record.detail)) {
                    iterator.remove();
                    records.offer(record);
                    return;
                }
            }
            addRecord(record);
        }

        public final void addRecord(SearchRecord record) {
            // When full, the oldest record is dropped first. For example, with maxSize 10 and 10
            // records, one poll and one offer keep the size at 10.
            if (records.size() >= maxSize) {
                records.poll();
            }
            records.offer(record);
        }

        public final void scheduleReset() {
            if (handler != null) {
                handler.removeCallbacks(clearTask);
                // The clear runs on the handler's thread, which is the main looper for queues made
                // by SearchEnhanceSupport.
                handler.postDelayed(clearTask, validDurationMs + DELAY_MS);
            } else {
                Logger.info(TAG, "handler is null,cannot reset record");
            }
        }

        public void updateLimits(int limitCount, int maxValidTime) {
            // Trimming runs before setMaxSize because trimTo compares against the old maxSize. For
            // example, old 20, 15 records and new 10 trims the 5 oldest, then the limit becomes
            // 10.
            trimTo(limitCount);
            setValidDuration(maxValidTime);
            setMaxSize(limitCount);
        }

        public final void setMaxSize(int size) {
            if (size >= 0) {
                this.maxSize = size;
            }
        }

        public final void trimTo(int count) {
            // No trimming happens when the limit does not shrink. Otherwise the oldest records are
            // polled until at most count remain.
            if (count >= maxSize) {
                Logger.debug(TAG, "new count is bigger or equal the original,no need to do poll");
                return;
            }
            final int size = records.size();
            if (size <= count) {
                return;
            }
            int range = size - count;
            for (int i = 0; i < range; i++) {
                records.poll();
            }
        }

        public final void setValidDuration(int validDuration) {
            // Converts seconds to milliseconds; the value governs both getValidRecords and the
            // delay of the next scheduleReset.
            this.validDurationMs = validDuration * 1000;
        }
    }
}
