/*
 * Declares no members, so all behaviour comes unchanged from PageLoaderActivityEntry1.
 */
package com.huawei.fastapp.app.processManager;

public class PageLoaderActivityEntryPort1 extends PageLoaderActivityEntry1 {}
