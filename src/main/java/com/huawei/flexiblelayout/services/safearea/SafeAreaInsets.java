package com.huawei.flexiblelayout.services.safearea;

/**
 * SafeAreaInsets interface.
 */
public interface SafeAreaInsets {
    /**
     * Get bottom
     *
     * @return The safe area bottom.
     */
    Integer getSafeAreaBottom();

    /**
     * Get end
     *
     * @return The safe area end.
     */
    Integer getSafeAreaEnd();

    /**
     * Get start
     *
     * @return The safe area start.
     */
    Integer getSafeAreaStart();

    /**
     * Get top
     *
     * @return The safe area top.
     */
    Integer getSafeAreaTop();
}
