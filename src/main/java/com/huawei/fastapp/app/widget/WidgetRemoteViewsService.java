/*
 * Binds the widget's collection adapter. Each onGetViewFactory call returns a new
 * WidgetRemoteViewsFactory built on the application context, which then serves every cell.
 */
package com.huawei.fastapp.app.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * 快应用桌面Widget数据服务
 */

public class WidgetRemoteViewsService extends RemoteViewsService {
    public static final String LOG_TAG = "WidgetRemoteViewsService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetRemoteViewsFactory(getApplicationContext());
    }
}
