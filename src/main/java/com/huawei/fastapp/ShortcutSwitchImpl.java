package com.huawei.fastapp;

/**
 * The shortcut switch that start-up hands to FastAppEnvironment.setShortcutSwitch; its callers ask
 * nothing of it yet.
 */
public class ShortcutSwitchImpl {
}
