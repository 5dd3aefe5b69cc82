package com.huawei.fastapp;

import java.util.List;

/**
 * The preloaded rpk packages (room_app_preload_db of BaseRoomDatabase), one per package: RpkPreloader keeps them
 * here (BaseRoomDatabase.getPreloadDao).
 */
public interface ErrorNotifier {
    List<PreloadEntity> queryAll();

    PreloadEntity queryByPackageName(String packageName);

    void insert(PreloadEntity entity);

    void delete(PreloadEntity entity);

    void deleteByPackageName(String packageName);

    void updateCreateTime(String packageName, long createTime);
}
