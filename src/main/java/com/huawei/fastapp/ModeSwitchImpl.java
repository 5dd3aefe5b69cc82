package com.huawei.fastapp;

/**
 * The host's modeSwitch hook that start-up registers with ModeSwitchRegistry; its callers ask nothing of it yet.
 */
public class ModeSwitchImpl {
}
