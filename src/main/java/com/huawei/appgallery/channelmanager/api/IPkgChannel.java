/*
 * Contract for reading, saving and deleting one channel ID stored per package name.
 */
package com.huawei.appgallery.channelmanager.api;

public interface IPkgChannel {

    void deletePkgChannelId(String pkgName);

    String getPkgChannelId(String pkgName);

    String getPkgChannelIdFromDb(String pkgName);

    void savePkgChannelId(String pkgName, String pkgChannelId);
}
