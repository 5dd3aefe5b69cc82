/*
 * Distinct int codes that callers compare against to pick a download button style.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

/**
 * 下载按钮样式枚举。根据按钮要使用的场景选择使用不同的样式。
 */
public interface DownloadBtnStyleType {
    // 默认样式
    int DEFAULT_STYLE = 0;

    int COMMON_STYLE = 1;

    // 强调按钮样式
    int EMPHASIZE_STYLE = 2;
}
