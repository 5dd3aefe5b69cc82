/*
 * Declares no members, so all behaviour comes unchanged from PageLoaderActivityEntryH5.
 */
package com.huawei.fastapp.app.processManager;

public class PageLoaderActivityEntryLandH5 extends PageLoaderActivityEntryH5 {}
