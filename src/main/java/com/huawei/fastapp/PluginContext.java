package com.huawei.fastapp;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The context a skin pack's resources are read through: the host context with the pack's resources, assets and
 * theme (of one pack of a merged skin when a pack path is given).
 */
public class PluginContext extends ContextWrapper {
    private final PluginPackage plugin;

    private final String packagePath;

    private Resources.Theme theme;

    public PluginContext(PluginPackage plugin) {
        this(plugin, null);
    }

    public PluginContext(PluginPackage plugin, String packagePath) {
        super(plugin.getHostContext());
        this.plugin = plugin;
        this.packagePath = packagePath;
    }

    @Override
    public Resources getResources() {
        Resources resources = packagePath == null ? plugin.getResources() : plugin.getResources(packagePath);
        return resources != null ? resources : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public Resources.Theme getTheme() {
        if (theme == null) {
            Resources resources = packagePath == null ? plugin.getResources() : plugin.getResources(packagePath);
            if (resources == null) {
                return super.getTheme();
            }
            theme = packagePath == null ? plugin.getTheme() : plugin.getTheme(packagePath);
        }
        return theme;
    }
}
