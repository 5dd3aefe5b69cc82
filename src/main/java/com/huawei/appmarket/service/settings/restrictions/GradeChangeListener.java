package com.huawei.appmarket.service.settings.restrictions;

/**
 * Told by GradeCacheManager.updateGrade when the parent-control grade changes.
 */
public interface GradeChangeListener {
    void onGradeChanged(int grade);
}
