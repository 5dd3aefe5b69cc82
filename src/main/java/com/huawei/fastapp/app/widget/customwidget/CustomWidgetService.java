/*
 * Supplies the collection views of the custom widget: each time a host binds for a RemoteViews
 * collection, onGetViewFactory builds a new CustomWidgetFactory from the application context and
 * the binding intent, and onCreate logs which service instance is serving.
 */
package com.huawei.fastapp.app.widget.customwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.CustomWidgetFactory;

public class CustomWidgetService extends RemoteViewsService {
    public static final String TAG = "CustomizedWidgetService";

    @Override
    public void onCreate() {
        super.onCreate();
        FastLogUtils.iF(TAG, "CustomizedWidgetService onCreate: " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new StringBuilder().append("CustomizedWidgetService onDestroy: ").append(this);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        FastLogUtils.iF(TAG, "onGetViewFactory:" + this);
        return new CustomWidgetFactory(getApplicationContext(), intent);
    }
}
