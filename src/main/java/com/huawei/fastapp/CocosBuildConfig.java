/*
 * Build-time constants for the game loader package; DEBUG parses the literal "false", so it is
 * always false.
 */
package com.huawei.fastapp;

/**
 * Build configuration constants.
 */
public final class CocosBuildConfig {
  public static final String LOADER_PACKAGE = "com.cocos.game.loader";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
