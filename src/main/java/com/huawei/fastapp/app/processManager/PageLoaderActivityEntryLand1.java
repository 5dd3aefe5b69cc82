/*
 * Declares no members, so all behaviour comes unchanged from PageLoaderActivityEntry1.
 */
package com.huawei.fastapp.app.processManager;

public class PageLoaderActivityEntryLand1 extends PageLoaderActivityEntry1 {}
