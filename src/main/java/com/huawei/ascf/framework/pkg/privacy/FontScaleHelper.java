/*
 * Limits how far the system font scale can enlarge registered TextViews. registerFontScale stores
 * a base size and a maximum ratio for a view in a weak-keyed map, applies the size at once and
 * attaches one shared attach-state listener. The listener reapplies the size when the view is
 * attached and drops its entry when it is detached, so a view that leaves its window must be
 * registered again. refreshAll reapplies the size to every registered view that is currently
 * attached.
 */
package com.huawei.ascf.framework.pkg.privacy;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 字体缩放管理器，解决系统字体放大导致的文本显示问题
 */
public class FontScaleHelper {
    /**
     * 用于存储TextView与字号配置的映射
     */
    private static final Map<TextView, FontConfig> configs = new WeakHashMap<>();

    /**
     * 内部类，存储字体配置信息
     */
    public static class FontConfig {
        /**
         * TextView引用
         */
        public TextView view;

        /**
         * 字体大小
         */
        public float textSize;

        /**
         * 最大缩放倍率
         */
        public float maxScale;

        public FontConfig(TextView view, float textSize, float maxScale) {
            this.view = view;
            this.textSize = textSize;
            this.maxScale = maxScale;
        }
    }

    /**
     * 注册视图字体缩放
     *
     * @param view     TextView对象
     * @param baseSize 基础字号
     * @param maxRatio 最大缩放倍率
     */
    public static void registerFontScale(TextView view, float baseSize, float maxRatio) {
        if (view == null) {
            return;
        }
        // A zero or negative ratio falls back to 2.0.
        float maxScale = maxRatio <= 0 ? 2.0f : maxRatio; // 默认200%最大缩放
        FontConfig config = new FontConfig(null, baseSize, maxScale);
        // Registering the same view again replaces its config and keeps a single attach listener.
        configs.put(view, config);
        applyScale(view);
        attachListener(view);
    }

    /**
     * 刷新视图字体
     *
     * @param textView 目标视图
     */
    static void refreshView(TextView textView) {
        applyScale(textView);
    }

    /**
     * 应用字体缩放
     *
     * @param textView 目标视图
     */
    private static void applyScale(TextView textView) {
        // Unregistered views, including those removed on detach, keep their current size.
        FontConfig config = configs.get(textView);
        if (config == null) {
            return;
        }

        // 获取当前系统缩放比例
        float systemScale = getFontScale(textView);
        float targetSize;

        // 判断是否超过最大缩放比例
        if (systemScale > config.maxScale) {
            targetSize = config.textSize * (config.maxScale / systemScale);
        } else {
            targetSize = config.textSize;
        }

        // 设置字体大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, targetSize);
    }

    /**
     * 附加生命周期监听器
     *
     * @param textView 目标视图
     */
    private static void attachListener(TextView textView) {
        // 添加生命周期监听
        textView.removeOnAttachStateChangeListener(ATTACH_LISTENER);
        textView.addOnAttachStateChangeListener(ATTACH_LISTENER);
    }

    /**
     * 共享的生命周期监听器
     */
    private static final View.OnAttachStateChangeListener ATTACH_LISTENER =
        new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                refreshView((TextView) v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // After this, a later attach runs refreshView but finds no config, so the view
                // keeps the size it last had.
                getConfigs().remove(v);
            }
        };

    /**
     * 获取既有配置
     *
     * @return 配置映射
     */
    static Map getConfigs() {
        return configs;
    }

    /**
     * 获取当前系统字体缩放比例
     *
     * @param view 关联视图
     * @return 缩放比例
     */
    private static float getFontScale(View view) {
        // The scale is read from the view's own resources, so it follows that view's
        // configuration.
        return view.getResources().getConfiguration().fontScale;
    }

    /**
     * 刷新所有已注册的视图字体
     */
    public static void refreshAll() {
        synchronized (configs) {
            // Views whose weak keys were collected are gone from the key set, and detached views
            // are skipped.
            for (TextView view : configs.keySet()) {
                if (view != null && view.isAttachedToWindow()) {
                    applyScale(view);
                }
            }
        }
    }
}
