/*
 * Holds shared string constants: a host package name and a marker token.
 */
package com.huawei.fastapp;

/**
 * 常量类
 */
public class AppConstants3 {
  public static final String PACKAGE_NAME = "com.huawei.fastapp";
  public static final String SC_MARKER = "__SC__";
}
