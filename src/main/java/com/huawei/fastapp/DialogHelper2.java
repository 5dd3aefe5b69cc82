package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The host's navigation bar on the loader screen (PageNavigator.create makes it): the screen sets
 * its style, title, colours and visibility from the page's display config, then calls apply.
 */
public final class DialogHelper2 {
    private DialogHelper2() {
    }

    /**
     * The navigation bar's controls; changes show on apply. The same type serves as the error and
     * menu views that PageNavigator.createErrorBinder/createMenuBinder put into the loader screen:
     * they show the app's icon and name, and their buttons take the screen's click handlers
     * (error view: close, reload; menu view: back, retry, clear cache).
     */
    public interface DialogClickListener {
        void setStyle(int style);

        void setMenuVisible(boolean visible);

        void setMenuVisibility(int visibility);

        void setTitleVisibility(int visibility);

        void setShowing(boolean showing);

        void setVisibility(int visibility);

        void setEnabled(boolean enabled);

        void setTitle(String title);

        void setTextColor(String color);

        void setBackgroundColor(String color);

        void setBackgroundOpacity(float opacity);

        void setOnReloadClickListener(View.OnClickListener listener);

        void setOnResetClickListener(View.OnClickListener listener);

        void apply();

        void setIcon(Bitmap icon);

        /**
         * The view's state; the loader sets 0 once the app's icon and name are known.
         */
        void setState(int state);

        /**
         * Redraws the view after its icon, title or state changed.
         */
        void refresh();

        /**
         * Shows or hides the view as its visibility says.
         */
        void show();

        void setCloseVisibility(int visibility);

        void setCancelable(boolean cancelable);

        void setFirstButtonListener(View.OnClickListener listener);

        void setSecondButtonListener(View.OnClickListener listener);

        void setThirdButtonListener(View.OnClickListener listener);
    }
}
