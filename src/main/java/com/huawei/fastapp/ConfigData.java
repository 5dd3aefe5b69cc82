package com.huawei.fastapp;

/**
 * The config that a ConfigProvider fetches (ConfigProvider.getConfig). Nothing in the tree reads its
 * content, so it holds none.
 */
public class ConfigData {
}
