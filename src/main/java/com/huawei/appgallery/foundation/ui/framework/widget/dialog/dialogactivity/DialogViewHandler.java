package com.huawei.appgallery.foundation.ui.framework.widget.dialog.dialogactivity;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * 用于弹出框填充自定义View使用，在 DialogActivity 检测到配置变更时进行重新设置。
 *
 */
public interface DialogViewHandler {
    /**
     * 设置时初始化View
     *
     * @param context  上下文
     * @param viewRoot 需要初始化的 view
     */
    void initView(Context context, View viewRoot);

    /**
     * 资源文件变更时重新初始化View
     *
     * @param context  上下文
     * @param viewRoot 前一个View 树的 root view
     * @param config   新 config
     */
    void onConfigurationChanged(Context context, View viewRoot, Configuration config);
}
