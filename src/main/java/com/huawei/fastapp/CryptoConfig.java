/*
 * Config builder for the "crypto" category; withDeveloperFlavor puts flavor "developers" into
 * params and returns itself so calls can be chained.
 */
package com.huawei.fastapp;

public class CryptoConfig extends ConfigBuilder {

    @Override
    public String getCategory() {
        return "crypto";
    }

    public CryptoConfig withDeveloperFlavor() {
        params.put("flavor",
                "developers");
        return this;
    }
}
