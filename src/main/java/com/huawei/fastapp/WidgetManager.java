/*
 * Declares widget checks, adding and refreshing widgets, and a guide dialog; requestAddWidget
 * reports back through WidgetResponseCallback and showWidgetGuide through WidgetDialogListener's
 * open or cancel.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

public interface WidgetManager {

    interface WidgetDialogListener {
        void onCancel();

        void onOpen();
    }

    interface WidgetResponseCallback {
        void notifyResponse();
    }

    boolean isCustomWidgetExist(Context context);

    boolean isDisplayUnionMenu(Application application);

    boolean isSupportAddWidget(@NonNull Context context);

    void onAddWidgetClick(@NonNull Context context);

    void refreshWidgets(Context context);

    boolean requestAddWidget(Activity activity, String appId, WidgetResponseCallback widgetResponseCallback);

    void showWidgetGuide(Activity activity, WidgetDialogListener widgetDialogListener);
}
