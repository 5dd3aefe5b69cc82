package com.huawei.fastapp;

/**
 * The action bar hook (FastAppConfig.setActionBar); nothing in the program calls a member of it yet.
 */
public interface ActionBarConfig {
}
