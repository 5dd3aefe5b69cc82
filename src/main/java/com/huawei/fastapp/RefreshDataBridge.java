package com.huawei.fastapp;

/**
 * The "refreshDataUtils" object in a quick card's expression context (QuickAbilityManager's
 * default objects); no built code calls a member of it yet.
 */
public class RefreshDataBridge {
}
