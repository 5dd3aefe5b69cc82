package com.huawei.fastapp;

/**
 * The downloaded rpk updates waiting to be installed (room_app_update_db of BaseRoomDatabase), one per package.
 */
public interface CacheDao {
    AppUpdateEntity queryUpdateEntity(String packageName);

    void insertUpdateEntity(AppUpdateEntity entity);

    void deleteUpdateEntity(AppUpdateEntity entity);
}
