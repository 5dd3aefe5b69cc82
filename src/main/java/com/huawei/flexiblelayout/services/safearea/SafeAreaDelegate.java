package com.huawei.flexiblelayout.services.safearea;

/**
 * The Safe area delegate.
 */
public interface SafeAreaDelegate {
    /**
     * On get safe area insets.
     *
     * @param parentSafeArea the ParentSafeArea.
     * @return the safe area.
     */
    SafeAreaInsets onGetSafeAreaInsets(SafeAreaInsets parentSafeArea);
}
