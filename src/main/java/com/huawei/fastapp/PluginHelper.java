package com.huawei.fastapp;

/**
 * The plug-in state of a running game (made when the game runs, dropped when it ends).
 */
public final class PluginHelper {
}
