package com.huawei.ascf.common.widget.previewmeida;

import android.view.View;

/**
 * Callbacks from the pager adapter to the preview page.
 */
public interface PreviewMediaListener {
    /**
     * 页面点击事件回调
     *
     * @param p         点击index
     * @param viewPager 视图容器
     * @param path      具体路径
     * @param type      图片还是视频
     * @return 关闭菜单，或者退出预览
     */
    boolean onMenuDismissed(View viewPager, int p, String path, String type);

    /**
     * 页面长按事件回调
     *
     * @param parent 显示view
     * @param p      点击index
     * @param x      被点击x
     * @param y      被点击y
     * @param path   具体路径
     * @param type   图片还是视频
     */
    void showMenu(View parent, int p, int x, int y, String path, String type);

    /**
     * 刷新菜单按钮的有效性
     *
     * @param p     点击index
     * @param state 加载状态
     */
    void updateMenuItemState(int p, int state);
}
