package com.huawei.fastapp;

/**
 * One item of a ConfigProvider's config (ConfigProvider.getItems); another class than the
 * webPage_jump row ConfigItem. Nothing in the tree reads its content, so it holds none.
 */
public class ConfigItem2 {
}
