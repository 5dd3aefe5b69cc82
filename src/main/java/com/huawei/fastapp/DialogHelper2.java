package com.huawei.fastapp;

import android.view.View;

/**
 * The host's navigation bar on the loader screen (PageNavigator.create makes it): the screen sets
 * its style, title, colours and visibility from the page's display config, then calls apply.
 */
public final class DialogHelper2 {
    private DialogHelper2() {
    }

    /**
     * The navigation bar's controls; changes show on apply.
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
    }
}
