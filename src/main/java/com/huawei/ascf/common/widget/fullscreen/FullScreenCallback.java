package com.huawei.ascf.common.widget.fullscreen;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;

/**
 * 全屏view必须实现的接口
 *
 */
public interface FullScreenCallback {
    /**
     * 修改view的padding信息
     *
     * @param insets 外部的insets信息
     * @return 处理后的insets
     */
    @NonNull
    WindowInsetsCompat applyWindowInsets(@NonNull WindowInsetsCompat insets);

    /**
     * 进入全屏模式
     */
    void onEnter();

    /**
     * 全屏模式结束或者开启
     *
     * @param isStart 是否是开启全屏
     */
    void onFullScreenChanged(boolean isStart);

    /**
     * 是否拦截了back
     *
     * @return true 拦截
     */
    boolean onBackPressed();
}
