package com.huawei.fastapp;

/**
 * Mutable configuration for one feature. The with* methods change this instance and return it, so
 * calls can be chained.
 */
public class FeatureConfig {
    public PrefetchConfig.PreFetchPolicy preFetchPolicy;
    public PrefetchConfig.CalcPolicy calcPolicy;
    public PrefetchConfig.QueryPolicy queryPolicy;
    public String overSeaResult;
    public String defaultResult;
    public String featureName;

    /**
     * Leaves every field null until the with* methods are called.
     */
    public FeatureConfig() {
    }

    public PrefetchConfig.CalcPolicy getCalcPolicy() {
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

    public PrefetchConfig.PreFetchPolicy getPreFetchPolicy() {
        return this.preFetchPolicy;
    }

    public PrefetchConfig.QueryPolicy getQueryPolicy() {
        return this.queryPolicy;
    }

    public FeatureConfig withCalcPolicy(PrefetchConfig.CalcPolicy calcPolicy) {
        this.calcPolicy = calcPolicy;
        return this;
    }

    public FeatureConfig withDefaultResult(String str) {
        this.defaultResult = str;
        return this;
    }

    public FeatureConfig withFeatureName(String str) {
        this.featureName = str;
        return this;
    }

    public FeatureConfig withOverSeaResult(String str) {
        this.overSeaResult = str;
        return this;
    }

    public FeatureConfig withPreFetchPolicy(PrefetchConfig.PreFetchPolicy preFetchPolicy) {
        this.preFetchPolicy = preFetchPolicy;
        return this;
    }

    public FeatureConfig withQueryPolicy(PrefetchConfig.QueryPolicy queryPolicy) {
        this.queryPolicy = queryPolicy;
        return this;
    }

    /**
     * Sets all six fields at once. The parameter order differs from the field declaration order,
     * so check positions when calling.
     */
    public FeatureConfig(String featureName, String defaultResult, String overSeaResult, PrefetchConfig.PreFetchPolicy preFetchPolicy, PrefetchConfig.QueryPolicy queryPolicy, PrefetchConfig.CalcPolicy calcPolicy) {
        this.featureName = featureName;
        this.defaultResult = defaultResult;
        this.overSeaResult = overSeaResult;
        this.preFetchPolicy = preFetchPolicy;
        this.queryPolicy = queryPolicy;
        this.calcPolicy = calcPolicy;
    }
}
