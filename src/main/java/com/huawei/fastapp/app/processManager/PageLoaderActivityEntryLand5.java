/*
 * Declares no members, so all behaviour comes unchanged from PageLoaderActivityEntry5.
 */
package com.huawei.fastapp.app.processManager;

public class PageLoaderActivityEntryLand5 extends PageLoaderActivityEntry5 {}
