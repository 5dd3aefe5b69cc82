package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.content.res.loader.ResourcesLoader;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 主题资源加载工具类
 * <p>
 * 提供资源加载器（ResourceLoader）的核心实现，用于Android 11 (API 30)及以上版本的主题定制功能。
 * 支持颜色覆盖和样式覆盖。
 * </p>
 */
public class ThemeResourceUtils {

    /**
     * 日志标签
     */
    public static final String TAG = "p53";

    /**
     * 将单个 TypedArray 中的颜色映射添加到 Map 的内部方法
     *
     * @param colorMap       颜色映射表，用于存储资源ID与颜色值的映射
     * @param themeStyles    主题样式数组（源数组，包含源资源ID）
     * @param outThemeStyles 定制样式数组（目标数组，包含目标资源ID），可为 null
     * @param colorAttr      用于混合的主题颜色值
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void putThemeColors(@NonNull Map<Integer, Integer> colorMap,
                                      @NonNull TypedArray themeStyles,
                                      @Nullable TypedArray outThemeStyles,
                                      @ColorInt int colorAttr) {
        // 如果 outThemeStyles 为 null，使用 themeStyles 作为目标数组
        TypedArray targetStyles = outThemeStyles != null ? outThemeStyles : themeStyles;

        // 遍历源样式数组的所有属性
        for (int i = 0; i < themeStyles.length(); i++) {
            // 从目标数组获取对应位置的资源ID
            int themedStyle = targetStyles.getResourceId(i, 0);

            // 如果目标资源ID有效（不为0）且源数组中该位置有值
            if (themedStyle != 0 && themeStyles.hasValue(i)) {
                // 获取属性类型
                int attrType = themeStyles.getType(i);
                // 检查是否为颜色类型（TYPE_FIRST_COLOR_INT 到 TYPE_LAST_COLOR_INT）
                if (isColorAttrType(attrType)) {
                    // 从源数组获取原始颜色值
                    int themeColor = themeStyles.getColor(i, 0);
                    // 将主题属性颜色值与原始颜色值进行混合
                    int color = MaterialColorUtils.blendColors(themeColor, colorAttr);
                    // The key comes from the overlay array when one is given and the value from
                    // the base array, blended with colorAttr. Both arrays were obtained from the
                    // same attribute list, so index i refers to the same attribute in each.
                    // Positions whose target resource ID is 0 are skipped.
                    colorMap.put(themedStyle, color);
                }
            }
        }
    }

    /**
     * 为 Android 11 (API 30)+ 设备应用资源加载器
     *
     * @param context     上下文对象
     * @param stylePairs  颜色资源映射表（源资源ID -> 目标颜色值）
     * @return true表示资源加载器已成功应用
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static boolean applyResourceLoader(Context context,
                                              Map<Integer, Integer> stylePairs) {
        // When the factory returns null, no loader is added and false is returned.
        ResourcesLoader resourcesLoader = ResourcesLoaderFactory.create(context, stylePairs);

        if (resourcesLoader != null) {
            // 将资源加载器添加到上下文资源中，实现资源动态加载
            context.getResources().addLoaders(resourcesLoader);
            return true;
        }

        return false;
    }

    /**
     * 应用主题覆盖到现有上下文
     *
     * @param context 上下文
     * @param config  主题配置
     */
    public static void applyThemeOverlay(@NonNull Context context, @NonNull ThemeConfig config) {
        // 仅在Android 11+上应用
        if (!isResourcesLoaderSupported()) {
            // ResourcesLoader needs API 30, so older devices keep their resources unchanged.
            return;
        }

        // 构建主题颜色映射表
        Map<Integer, Integer> stylePairs = buildColorMap(context, config);

        // 解析主题样式ID
        int themeRes = config.resolveStyle(0);

        // 应用资源加载器
        if (applyResourceLoader(context, stylePairs) && themeRes != 0) {
            // 应用主题样式
            ThemeApplier.apply(context, themeRes);
        }
    }

    /**
     * 构建颜色资源映射表
     * <p>
     * 解析主题配置中的颜色资源和样式覆盖配置，生成颜色资源映射表。
     * 该映射表用于将源资源ID映射到自定义的颜色值，实现动态颜色主题切换。
     * </p>
     *
     * @param context 上下文对象
     * @param config  主题配置对象
     * @return 颜色资源映射表，Key为目标资源ID，Value为颜色值
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static Map<Integer, Integer> buildColorMap(Context context, ThemeConfig config) {
        // Style-overlay entries are written after the colour list, so they win when both produce
        // the same resource ID.
        Map<Integer, Integer> colorMap = new HashMap<>();

        // 从主题属性获取基础颜色值
        int themeColor = MaterialColorUtils.getColorFromAttr(
            context, config.getColorAttr(), TAG);

        // 构建颜色资源映射表
        // 遍历所有需要着色的颜色资源，将内置颜色值与主题属性颜色值混合
        for (int color : config.getColors()) {
            // Each configured colour resource is blended with the theme colour; the resource's own
            // colour is the first argument.
            int colorFromAttribute = PermissionChecker2
                .getColor(context, color);
            colorMap.put(color, MaterialColorUtils
                .blendColors(colorFromAttribute, themeColor));
        }

        // 应用样式覆盖（如果配置）
        // 遍历所有样式属性，如果设置了主题属性颜色值，则进行混合
        ThemeOverlayConfig styleConfig = config.getStyleConfig();
        // The style step runs only when a style config exists and lists at least one attribute.
        if (styleConfig != null && styleConfig.getAttributes().length > 0) {
            int overlayThemeRes = styleConfig.getThemeOverlayRes();
            TypedArray m3TypedArray =
                context.obtainStyledAttributes(styleConfig.getAttributes());
            // Without an overlay theme, putThemeColors takes both target IDs and colours from the
            // base array.
            TypedArray m3OverlayTypedArray =
                overlayThemeRes != 0 ? new ContextThemeWrapper(context, overlayThemeRes)
                .obtainStyledAttributes(styleConfig.getAttributes()) : null;

            ThemeResourceUtils.putThemeColors(colorMap,
                m3TypedArray, m3OverlayTypedArray, themeColor);

            // Both arrays are recycled here and must not be read afterwards.
            m3TypedArray.recycle();
            if (m3OverlayTypedArray != null) {
                m3OverlayTypedArray.recycle();
            }
        }

        return colorMap;
    }

    /**
     * 检查属性类型是否为颜色类型
     *
     * <p>检查属性类型是否在颜色类型范围内（TYPE_FIRST_COLOR_INT 到 TYPE_LAST_COLOR_INT）。</p>
     *
     * <p>颜色类型范围：</p>
     * <ul>
     *   <li>TYPE_FIRST_COLOR_INT (28)：ARGB8格式颜色</li>
     *   <li>TYPE_LAST_COLOR_INT (31)：RGB4格式颜色</li>
     * </ul>
     *
     * @param attrType 属性类型（来自 TypedArray.getType()）
     * @return true表示是颜色类型，false表示不是颜色类型
     */
    public static boolean isColorAttrType(int attrType) {
        // Both ends of the colour-type range are inclusive.
        return TypedValue.TYPE_FIRST_COLOR_INT <= attrType && attrType <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    /**
     * 检查当前Android版本是否支持资源加载器
     *
     * <p>资源加载器（ResourcesLoader）是Android 11 (API 30)引入的新特性，
     * 用于动态加载和替换资源。此方法用于运行时检查当前设备是否支持该特性。</p>
     *
     * @return true表示当前设备支持资源加载器（Android 11+），false表示不支持（Android 10及以下）
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.R)
    public static boolean isResourcesLoaderSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * 创建带有主题定制的 Context 包装器
     *
     * <p>在 Android 11+ 上，会返回资源加载器包装的 Context，自动处理资源加载和替换；
     * 资源加载器未能应用或系统版本较低时，返回原始 Context。</p>
     *
     * @param context 原始上下文对象，不能为 null
     * @param config  主题配置对象，不能为 null
     * @return 应用了主题资源的Context，不会返回 null
     */
    @NonNull
    public static Context createThemedContext(@NonNull Context context, @NonNull ThemeConfig config) {
        // 仅在Android 11+上应用
        if (!isResourcesLoaderSupported()) {
            return context;
        }

        // 构建主题颜色映射表
        Map<Integer, Integer> stylePairs = buildColorMap(context, config);

        // 解析主题样式ID
        int themeRes = config.resolveStyle(1896940434);

        // applyOverrideConfiguration must run before anything calls getResources on the wrapper,
        // or it throws. The override gives the wrapper its own Resources, so the loader added
        // below attaches to the wrapper instead of the caller's context.
        ContextThemeWrapper ctx = new ContextThemeWrapper(context, themeRes);
        ctx.applyOverrideConfiguration(new Configuration());
        // The original context is returned when no loader could be applied.
        return applyResourceLoader(ctx, stylePairs) ?
            ctx : context;
    }

}
