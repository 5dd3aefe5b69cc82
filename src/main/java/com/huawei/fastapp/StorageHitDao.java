package com.huawei.fastapp;

import java.util.List;

/**
 * The subpackages of installed rpk versions and their download state (room_app_subpackage_install_db of
 * BaseRoomDatabase).
 */
public interface StorageHitDao {
    StorageHitEntity querySubpackage(String packageName, String subpackageName, String versionCode);

    /**
     * Every row of the package, whatever its version.
     */
    List<StorageHitEntity> getByPackage(String packageName);

    /**
     * Inserts the rows; one that exists (same package, subpackage and version) is replaced.
     */
    void insertAll(List<StorageHitEntity> entities);

    /**
     * Rewrites the row of the entity's ID.
     */
    void update(StorageHitEntity entity);

    void deleteByPackage(String packageName);

    /**
     * Drops the package's rows of that version (a version that was rolled back).
     */
    void deleteRollback(String packageName, String versionCode);

    /**
     * Drops the package's rows of every version but that one (the current one).
     */
    void deleteOutdated(String packageName, String versionCode);
}
