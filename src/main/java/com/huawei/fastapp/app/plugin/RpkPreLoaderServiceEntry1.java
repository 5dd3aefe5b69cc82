/*
 * Declares no members; every behaviour comes from RpkPreLoaderServiceEntry.
 */
package com.huawei.fastapp.app.plugin;

public class RpkPreLoaderServiceEntry1 extends RpkPreLoaderServiceEntry{
}
