package com.huawei.fastapp;

import android.view.View;

import com.huawei.quickcard.CardContext;
import com.huawei.quickcard.LifeListener;
import com.huawei.quickcard.ThemeMode;
import com.huawei.quickcard.framework.bean.ThemeBean;
import com.huawei.quickcard.framework.ui.Component;
import com.huawei.quickcard.utils.ThemeUtils;
import com.huawei.quickcard.utils.ViewUtils;

import java.util.Set;

/**
 * A utility class for CardContext related functions
 *
 */
public final class CardContexts {
    /**
     * Get theme mode; always {@link ThemeMode#AUTO}.
     *
     * @param cardContext CardContext instance.
     * @return Theme mode.
     */
    public static ThemeMode getThemeMode(CardContext cardContext) {
        // The argument is ignored, so every card reports AUTO whatever its own settings.
        return ThemeMode.AUTO;
    }

    /**
     * Add life status listener.
     *
     * @param cardContext CardContext instance.
     * @param listener    LifeListener
     */
    public static void addLifeListener(CardContext cardContext, LifeListener listener) {
        // do nothing
    }

    /**
     * Start callback.
     *
     * @param cardContext CardContext instance.
     */
    public static void onStart(CardContext cardContext) {
        // do nothing
    }


    /**
     * Stop callback.
     *
     * @param cardContext CardContext instance.
     */
    public static void onStop(CardContext cardContext) {
        // do nothing
    }

    /**
     * Visibility change callback.
     *
     * @param cardContext CardContext instance.
     * @param visibility  New visibility.
     */
    public static void onVisibilityChanged(CardContext cardContext, int visibility) {
        // do nothing
    }

    /**
     * Called when theme changed, and it should update theme data.
     *
     * @param cardContext   CardContext instance.
     * @param selectedTheme selected theme which changed.
     */
    public static void notifyThemeChanged(CardContext cardContext, Set<String> selectedTheme) {
        // A card without a theme bean ignores theme changes. When one exists, ThemeUtils receives
        // the bean, the card context and the selected theme set, and nothing else is refreshed
        // here.
        ThemeBean themeBean = cardContext.getThemeBean();
        if (themeBean != null) {
            ThemeUtils.onThemeChange(themeBean, cardContext, selectedTheme);
        }
    }

    /**
     * Passes a view state change to the component of the view.
     *
     * @param cardContext CardContext instance.
     * @param view        Target view
     * @param action      current view action
     * @param status      current status for view action
     * @param time        current action timestamp.
     * @return true if the view state has been handled else false
     */
    public static boolean dispatchViewState(CardContext cardContext, View view, String action,
            boolean status, long time) {
        // Views with no component attached report false, meaning the state change was not handled.
        Component component = ViewUtils.getComponent(view);
        if (component != null) {
            // The component's own result is returned unchanged, together with the action, status
            // and timestamp it received.
            return component.onViewStateChanged(cardContext, view, action, status, time);
        }
        return false;
    }
}
