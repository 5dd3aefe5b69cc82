/*
 * Declares no members, so all behaviour comes unchanged from PageLoaderActivityEntry3.
 */
package com.huawei.fastapp.app.processManager;

public class PageLoaderActivityEntryPort3 extends PageLoaderActivityEntry3 {}
