/*
 * Applies a title stylesheet to an activity when the state tag is not 1. It parses the CSS text,
 * finds the rule for the given title class and the .body rule nested in it, and renders the body
 * rule onto the window's decor view. When the body rule declares backgroundColor, that color goes
 * to the window colors and the navigation bar, the title rule is rendered onto the title view, and
 * the status bar style or color is chosen by whether the color is light.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.ui.css.CSSDeclaration;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSSelector;
import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;
import com.huawei.appgallery.foundation.ui.css.CSSView;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.WindowInsetsUtils;

public class CssForNoImmerse {
    public static void setCssForNoImmerse(int stateTag, Activity activity, String titleCss, String titleClass, LinearLayout titleView) {
        // Runs only for a visible, non-null title view with both strings present. Each failed
        // lookup below returns silently and leaves the window untouched.
        if (stateTag != 1 && titleView != null && titleView.getVisibility() == View.VISIBLE) {
            if (titleCss != null && titleClass != null) {
                CSSStyleSheet sheet = CSSStyleSheet.parse(titleCss);
                if (sheet == null) {
                    return;
                }
                CSSRule titleRule = new CSSSelector(titleClass).getRule(sheet.getRootRule());
                if (titleRule == null) {
                    return;
                }
                // The .body selector is searched inside the title rule, not the sheet root, so it
                // matches only a body rule nested under the title class.
                CSSRule bodyRule = new CSSSelector(".body").getRule(titleRule);
                if (bodyRule == null || activity == null) {
                    return;
                }
                setCssRender(activity, titleView, titleRule, bodyRule);
            }
        }
    }

    private static void setCssRender(Activity activity, LinearLayout titleView, CSSRule titleRule, CSSRule bodyRule) {
        CSSView.wrap(activity.getWindow().getDecorView(), bodyRule).render(false);
        CSSDeclaration cssDeclaration = bodyRule.getStyleDeclaration();
        if (cssDeclaration != null) {
            // The title view is rendered only when a background color exists; without one, only
            // the decor view gets the body rule.
            CSSMonoColor backGround = (CSSMonoColor) cssDeclaration.getPropertyValue("backgroundColor");
            if (backGround != null) {
                int backGroudColor = backGround.getColor();
                WindowInsetsUtils.setWindowColors(activity, backGroudColor, backGroudColor);
                CSSView.wrap(titleView, titleRule).render();
                Window window = activity.getWindow();
                window.setNavigationBarColor(backGroudColor);
                setStatusBarColor(backGroudColor, window);
            }
        }
    }

    private static void setStatusBarColor(int backGroudColor, Window window) {
        // A light color with style support but below Android O changes nothing here. Without style
        // support, a light color gets a black status bar and a dark color a white one.
        if (ColorParser.isLightColor(backGroudColor)) {
            if (WindowInsetsUtils.isStatusBarStyleSupported()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowInsetsUtils.setStatusBarStyle(window, 1);
                }
            } else {
                window.setStatusBarColor(Color.BLACK);
            }
        } else if (WindowInsetsUtils.isStatusBarStyleSupported()) {
            WindowInsetsUtils.setStatusBarStyle(window, 0);
        } else {
            window.setStatusBarColor(Color.WHITE);
        }
    }
}
