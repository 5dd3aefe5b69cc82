/*
 * Declares no members, so all behaviour comes unchanged from PageLoaderActivityEntry2.
 */
package com.huawei.fastapp.app.processManager;

public class PageLoaderActivityEntryPort2 extends PageLoaderActivityEntry2 {}
