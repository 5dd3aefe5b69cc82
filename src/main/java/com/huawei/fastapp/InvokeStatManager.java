package com.huawei.fastapp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * stat log manager for log filter
 *
 */
public class InvokeStatManager {
    public static final String TAG = "InvokeStat";

    public static final InvokeStatManager INSTANCE = new InvokeStatManager();

    public Map<Integer, List<RateLimitConfig>> invokeConfigs = new ConcurrentHashMap<>();

    public Map<Integer, List<String>> filterNames = new ConcurrentHashMap<>();

    public Map<String, InvokeRateLimiter> invokeRecords = new HashMap<>();

    public StringPairCallback listener;

    public static InvokeStatManager getInstance() {
        return INSTANCE;
    }

    /**
     * add invoke record for business
     *
     * @param configType : stat config
     * @param invokerName  : invoker name
     */
    public void addInvokeRecord(final int configType, final String invokerName) {
        List<RateLimitConfig> configList = invokeConfigs.get(configType);
        if (CollectionUtils.isEmpty(configList)) {
            Logger3.info(TAG, "addInvokeRecord: " + invokerName + ", configList is empty, ignore.");
            return;
        }

        List<String> filterInvokerNames = filterNames.get(configType);
        if (!CollectionUtils.isEmpty(filterInvokerNames) && filterInvokerNames.contains(invokerName)) {
            Logger3.info(TAG, "addInvokeRecord: " + invokerName + ", is in filterNameList, ignore.");
            return;
        }

        Logger3.debug(TAG, "addInvokeRecord, configType = " + configType
                + ", invokerName = " + invokerName);
        InvokeRateLimiter rateLimiter = null;
        synchronized (invokeRecords) {
            String key = configType + "_" + invokerName;
            rateLimiter = invokeRecords.get(key);
            if (rateLimiter == null) {
                rateLimiter = new InvokeRateLimiter(configList);
                invokeRecords.put(key, rateLimiter);
            }
        }
        rateLimiter.recordRequest(invokerName, listener);
    }

    /**
     * set filter invoke click names list
     *
     * @param configType : stat config
     * @param list  : invoker names list
     */
    public void setFilterInvokeNames(final int configType, final List<String> list) {
        if (!CollectionUtils.isEmpty(list)) {
            Logger3.debug(TAG, "setFilterInvokeNames: " + list);
            filterNames.put(configType, list);
        }
    }

    /**
     * set invoke stat config list
     *
     * @param configType : stat config
     * @param configList  : invoker stat config list
     */
    public void setInvokeStatConfig(final int configType, final List<RateLimitConfig> configList) {
        if (!CollectionUtils.isEmpty(configList)) {
            Logger3.info(TAG, "setInvokeStatConfig, configType = " + configType + ", configList = " + configList);
            invokeConfigs.put(configType, configList);
        }
    }

    /**
     * set invoke stat trigger listener
     *
     * @param d : StringPairCallback
     */
    public void setListener(final StringPairCallback d) {
        listener = d;
    }
}
