/*
 * Sync step that copies the app's package name into the widget's settings and then marks the
 * handler as synced.
 */
package com.huawei.fastapp;

public class SettingsSyncHandler extends SyncHandlerBase {

    public SettingsSyncHandler(WidgetRun widgetRun) {
        super(widgetRun);
    }

    public void applyConfig(ResolutionAnchor startConfig) {
        ((WidgetConfig) widget).settings.packageName =  widget.appInfo.getPackageName();
        synced = true;
    }
}
