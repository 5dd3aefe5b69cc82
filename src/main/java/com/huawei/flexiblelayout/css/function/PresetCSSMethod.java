/*
 * Built-in functions for CSS expressions, registered under the aliases in their MethodDefine
 * annotations. calc and prompt pass their first argument through unchanged. env maps a named key
 * to a system bar height or a safe-area inset, read from services bound to the engine's context.
 * grid-width subtracts a gap from the screen width in dp and divides the rest by a column count.
 */
package com.huawei.flexiblelayout.css.function;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.SafeAreaServices;
import com.huawei.flexiblelayout.SystemBarServiceProvider;
import com.huawei.flexiblelayout.parser.expr.invoker.MethodDefine;
import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;
import com.huawei.flexiblelayout.services.safearea.SafeAreaService;
import com.huawei.flexiblelayout.services.systembar.SystemBarService;

/**
 * CSS 表达式解析预置的方法。
 */
public class PresetCSSMethod {

    /**
     * Keys accepted by env; each one maps to a single service getter in resolveEnvValue.
     */
    public static final String NAVIGATION_BAR_HEIGHT = "navigation-bar-height";
    public static final String STATUS_BAR_HEIGHT = "status-bar-height";
    public static final String SAFE_AREA_INSET_BOTTOM = "safe-area-inset-bottom";
    public static final String SAFE_AREA_INSET_LEFT = "safe-area-inset-left";
    public static final String SAFE_AREA_INSET_TOP = "safe-area-inset-top";
    public static final String SAFE_AREA_INSET_RIGHT = "safe-area-inset-right";
    public static final String PRE_INJECT_FUNC_GRID_WIDTH = "grid-width";

    private final FLEngine engine;

    public PresetCSSMethod(@NonNull FLEngine engine) {
        this.engine = engine;
    }

    /**
     * Returns the first argument unchanged, so any arithmetic inside it must already be evaluated.
     * With no arguments the result is null.
     */
    @MethodDefine(alias = "calc")
    public Object calc(ExpressionContext ctx, Object... parameters) {
        if (parameters.length > 0) {
            return parameters[0];
        }

        return null;
    }

    /**
     * Same pass-through behavior as calc: the first argument, or null when there are none.
     */
    @MethodDefine(alias = "prompt")
    public Object prompt(ExpressionContext ctx, Object... parameters) {
        if (parameters.length > 0) {
            return parameters[0];
        }

        return null;
    }

    /**
     * Falls back in order: the resolved value for a known string key, then a non-null second
     * argument, then 0. For example, env("status-bar-height") returns the service height, and
     * env("unknown", 12) returns 12.
     */
    @MethodDefine(alias = "env")
    public Object env(ExpressionContext ctx, Object... parameters) {
        // Null or empty arguments give 0 rather than null.
        if (parameters == null || parameters.length <= 0) {
            return 0;
        }

        Object firstParameter = parameters[0];
        Integer value = null;
        // A key that is not a String skips the lookup and goes straight to the fallback.
        if (firstParameter instanceof String) {
            value = resolveEnvValue((String) firstParameter);
        }

        if (value != null) {
            return value;
        }

        if (parameters.length >= 2) {
            Object secondParameter = parameters[1];
            if (secondParameter != null) {
                return secondParameter;
            }
        }

        return 0;
    }

    @Nullable
    private Integer resolveEnvValue(@NonNull String key) {
        Context context = engine.getContext();
        SafeAreaService safeAreaService = SafeAreaServices.obtainSafeAreaService(context);
        SystemBarService systemBarService =
                SystemBarServiceProvider.obtainSystemBarService(context);
        switch (key) {
            case STATUS_BAR_HEIGHT:
                return systemBarService.getStatusBarHeight();
            case NAVIGATION_BAR_HEIGHT:
                return systemBarService.getNavigationBarHeight();
            case SAFE_AREA_INSET_TOP:
                return safeAreaService.getSafeAreaTop();
            case SAFE_AREA_INSET_LEFT:
                // The CSS left and right insets map to the start and end insets of the safe area
                // service.
                return safeAreaService.getSafeAreaStart();
            case SAFE_AREA_INSET_RIGHT:
                return safeAreaService.getSafeAreaEnd();
            case SAFE_AREA_INSET_BOTTOM:
                return safeAreaService.getSafeAreaBottom();
            default:
                return null;
        }
    }

    /**
     * 按屏幕宽度（dp）减去间距后，计算每列的网格宽度。
     *
     * @param ctx 表达式上下文
     * @param parameters 间距与列数
     * @return Object
     */
    @MethodDefine(alias = "grid-width")
    public Object gridWidth(ExpressionContext ctx, Object... parameters) {
        // Fewer than two arguments gives null. A column count of zero or below gives 0, which also
        // keeps the division below from dividing by zero.
        if (parameters.length <= 1) {
            return null;
        }

        // Both arguments are cast directly to int, so they must arrive as Integer values.
        int columnNumber = (int) parameters[1];
        if (columnNumber <= 0) {
            return 0;
        }

        int gapDp = (int) parameters[0];
        DisplayMetrics dm = engine.getContext().getResources().getDisplayMetrics();
        // Pixel width is turned into dp, rounded to nearest. For example, 1080 px at density 3 is
        // 360 dp; with a gap of 24 and 4 columns the result is (360 - 24) / 4 = 84, and integer
        // division drops any remainder.
        int width = (int) (dm.widthPixels / dm.density + 0.5f);
        return (width - gapDp) / columnNumber;
    }
}
