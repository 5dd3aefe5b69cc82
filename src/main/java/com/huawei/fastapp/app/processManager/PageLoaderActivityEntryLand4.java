/*
 * Declares no members, so all behaviour comes unchanged from PageLoaderActivityEntry4.
 */
package com.huawei.fastapp.app.processManager;

public class PageLoaderActivityEntryLand4 extends PageLoaderActivityEntry4 {}
