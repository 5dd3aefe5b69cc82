/*
 * Picks a policy-query implementation for a feature name by checking three FeatureRegistry lists
 * in order; the first list that contains the name decides.
 */
package com.huawei.fastapp;

public class QueryPolicyFactory {
    public static final String TAG = "QueryPolicyFactory";
    public static PolicyQueryBase createPolicy(String featureName) {
        if (FeatureRegistry.getInstance().getQueryWithFetchFeatures().contains(featureName)) {
            return new PolicyFetchQuery();
        } else if (FeatureRegistry.getInstance().getQueryWithoutFetchFeatures().contains(featureName)) {
            return new FetchlessPolicyQuery();
        } else if (FeatureRegistry.getInstance().getQueryStoragePriorityFeatures().contains(featureName)) {
            return new StoragePriorityPolicyQuery();
        }
        // A name found in none of the lists gives null, so callers must check the result.
        return null;
    }

}
