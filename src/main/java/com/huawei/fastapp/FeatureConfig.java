/*
 * Holds the settings of one feature: its name, a default result string, an overSea result string,
 * and prefetch, query and calc policies whose types come from FeatureRegistry. The class does no
 * validation or defaulting, so each getter returns exactly what was last stored, including null.
 * Instances are built either with the six-argument constructor or with the empty one followed by
 * chained setters.
 */
package com.huawei.fastapp;

/**
 * Mutable configuration for one feature. The set* methods change this instance and return it, so
 * calls can be chained.
 */
public class FeatureConfig {
    /**
     * None of the fields is interpreted inside this class; the policy values only carry
     * FeatureRegistry types through to callers.
     */
    public FeatureRegistry.PreFetchPolicy preFetchPolicy;
    public FeatureRegistry.CalcPolicy calcPolicy;
    public FeatureRegistry.QueryPolicy queryPolicy;
    public String overSeaResult;
    public String defaultResult;
    public String featureName;

    /**
     * Leaves every field null until the set* methods are called.
     */
    public FeatureConfig() {
    }

    public FeatureRegistry.CalcPolicy getCalcPolicy() {
        return this.calcPolicy;
    }

    public String getDefaultResult() {
        return this.defaultResult;
    }

    public String getFeatureName() {
        return this.featureName;
    }

    public String getOverSeaResult() {
        return this.overSeaResult;
    }

    public FeatureRegistry.PreFetchPolicy getPreFetchPolicy() {
        return this.preFetchPolicy;
    }

    public FeatureRegistry.QueryPolicy getQueryPolicy() {
        return this.queryPolicy;
    }

    public FeatureConfig setCalcPolicy(FeatureRegistry.CalcPolicy calcPolicy) {
        this.calcPolicy = calcPolicy;
        return this;
    }

    public FeatureConfig setDefaultResult(String defaultResult) {
        this.defaultResult = defaultResult;
        return this;
    }

    public FeatureConfig setFeatureName(String featureName) {
        this.featureName = featureName;
        return this;
    }

    public FeatureConfig setOverSeaResult(String overSeaResult) {
        this.overSeaResult = overSeaResult;
        return this;
    }

    public FeatureConfig setPreFetchPolicy(FeatureRegistry.PreFetchPolicy preFetchPolicy) {
        this.preFetchPolicy = preFetchPolicy;
        return this;
    }

    public FeatureConfig setQueryPolicy(FeatureRegistry.QueryPolicy queryPolicy) {
        this.queryPolicy = queryPolicy;
        return this;
    }

    /**
     * Arguments run name, defaultResult, overSeaResult, then the prefetch, query and calc
     * policies, which differs from the field declaration order; the three adjacent Strings compile
     * in any order, so each call site must match this sequence exactly.
     */
    public FeatureConfig(String featureName, String defaultResult, String overSeaResult, FeatureRegistry.PreFetchPolicy preFetchPolicy, FeatureRegistry.QueryPolicy queryPolicy, FeatureRegistry.CalcPolicy calcPolicy) {
        this.featureName = featureName;
        this.defaultResult = defaultResult;
        this.overSeaResult = overSeaResult;
        this.preFetchPolicy = preFetchPolicy;
        this.queryPolicy = queryPolicy;
        this.calcPolicy = calcPolicy;
    }
}
