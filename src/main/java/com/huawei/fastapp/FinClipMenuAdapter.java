package com.huawei.fastapp;

/**
 * The host's menu adapter for FinClip applets that the main process sets (FinClipAdapters.setMenuAdapter);
 * nothing in this tree asks anything of it yet.
 */
public class FinClipMenuAdapter {
}
