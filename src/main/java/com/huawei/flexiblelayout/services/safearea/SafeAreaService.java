package com.huawei.flexiblelayout.services.safearea;

/**
 * The safe area insets, in pixels, that the layout's CSS env() reads.
 */
public interface SafeAreaService extends SafeAreaInsets {
}
