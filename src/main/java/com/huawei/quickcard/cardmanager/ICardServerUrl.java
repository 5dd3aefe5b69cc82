/*
 * Supplies a remote access URL, read once by CardServerConfig.setUrl.
 */
package com.huawei.quickcard.cardmanager;

/**
 * 接入配置的远程访问地址接口。
 */
@Deprecated
public interface ICardServerUrl {
    String getUrl();
}
