package com.huawei.hms.jsb.container;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * A context wrapper that allows you to modify or replace the theme of the
 * wrapped context.
 */
public class ContextThemeWrapper extends ContextWrapper {
    private int themeResId;
    private Resources.Theme theme;
    private LayoutInflater layoutInflater;

    /**
     * Creates a new context wrapper around the given base context.
     *
     * @param base the base context
     */
    public ContextThemeWrapper(Context base) {
        super(base);
    }

    /**
     * Returns this wrapper instead of the real application context, so callers asking for it still
     * get this theme and inflater.
     */
    @Override
    public final Context getApplicationContext() {
        return this;
    }

    /**
     * Applies the new style on top of the existing theme.
     */
    private void applyThemeStyle() {
        // The theme is created once and seeded from the base theme. Later calls only layer styles
        // on top, so attributes from earlier styles persist unless overridden.
        if (theme == null) {
            theme = this.getResources().newTheme();
            Resources.Theme theme = getBaseContext().getTheme();
            if (theme != null) {
                this.theme.setTo(theme);
            }
        }
        this.theme.applyStyle(themeResId, true);
    }

    @Override
    public final AssetManager getAssets() {
        return getResources().getAssets();
    }

    /**
     * Returns a LayoutInflater cloned for use with this Context.
     */
    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (layoutInflater == null) {
                // Cloned once into this context so that inflated views resolve attributes against
                // this theme.
                layoutInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return layoutInflater;
        }
        return super.getSystemService(name);
    }

    @Override
    public final Resources.Theme getTheme() {
        if (theme != null) {
            return theme;
        }
        // With no theme set, the default follows targetSdkVersion. Below 11 gives Theme, below 14
        // gives Holo, below 24 gives DeviceDefault, and anything else gives the light
        // dark-action-bar variant; for example, 23 gets Theme_DeviceDefault.
        int targetSdkVersion;
        targetSdkVersion = getApplicationInfo().targetSdkVersion;
        if (themeResId == 0) {
            if (targetSdkVersion < 11) {
                themeResId = android.R.style.Theme;
            } else if (targetSdkVersion < 14) {
                themeResId = android.R.style.Theme_Holo;
            } else if (targetSdkVersion < 24) { // 24 == Build.VERSION_CODES.N
                themeResId = android.R.style.Theme_DeviceDefault;
            } else {
                themeResId = android.R.style.Theme_DeviceDefault_Light_DarkActionBar;
            }
        }
        applyThemeStyle();
        return theme;
    }

    /**
     * Set the base theme for this context.  Note that this should be called
     * before any views are instantiated in the Context (for example before
     * calling {@link android.app.Activity#setContentView} or
     * {@link android.view.LayoutInflater#inflate}).
     *
     * @param resourceId The style resource describing the theme.
     */
    @Override
    public final void setTheme(int resourceId) {
        // Setting the same id again does nothing; a different id is applied on top of the current
        // theme.
        if (themeResId != resourceId) {
            themeResId = resourceId;
            applyThemeStyle();
        }
    }

}
