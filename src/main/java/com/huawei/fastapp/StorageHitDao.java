package com.huawei.fastapp;

/**
 * The subpackages of installed rpk versions and their download state (room_app_subpackage_install_db of
 * BaseRoomDatabase).
 */
public interface StorageHitDao {
    StorageHitEntity querySubpackage(String packageName, String subpackageName, String versionCode);
}
