/*
 * Overrides only getTypeName, returning the fixed key "credentialFromString"; all other behaviour
 * comes from ConfigBuilder.
 */
package com.huawei.fastapp;

/**
 *
 * 基于字符串获取证书的规则
 *
 */
public class CredentialFromStringRule extends ConfigBuilder {
    @Override
    public String getTypeName() {
        return "credentialFromString";
    }
}
