/*
 * Declares no members, so all behaviour comes unchanged from PageLoaderActivityEntry0.
 */
package com.huawei.fastapp.app.processManager;

public class PageLoaderActivityEntryPort0 extends PageLoaderActivityEntry0 {}
