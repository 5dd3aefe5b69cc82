/*
 * Process-wide registry of GradeChangeListener entries, built on DataRegistry's listenerMap, that
 * pushes a new grade to every registered non-null listener. The singleton is created lazily with
 * double-checked locking on a volatile field.
 */
package com.huawei.appmarket.service.settings.restrictions;

import java.util.Map;

import com.huawei.fastapp.DataRegistry;

public class GradeCacheManager extends DataRegistry<GradeChangeListener> {

    private static volatile GradeCacheManager instance;

    private static Object LOCK = new Object();

    private GradeCacheManager() {
    }

    public static GradeCacheManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static void createInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new GradeCacheManager();
            }
        }
    }

    /**
     * Returns immediately when there are no listeners. Each callback runs while holding the shared
     * LOCK, so callbacks are serialized with each other and with creation of the instance.
     */
    public void updateGrade(int grade) {
        if (this.listenerMap == null || this.listenerMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, GradeChangeListener> listener : listenerMap.entrySet()) {
            GradeChangeListener listenerTemp = listener.getValue();
            if (listenerTemp == null) {
                continue;
            }
            synchronized (LOCK) {
                listenerTemp.onGradeChanged(grade);
            }
        }
    }
}
