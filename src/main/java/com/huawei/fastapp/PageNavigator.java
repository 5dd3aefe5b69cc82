package com.huawei.fastapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The host's page navigator (GameConfig2.getPageNavigator): with one, the loader screen hides the
 * SDK toolbar and the navigator puts its own view into the screen's root; the listener it returns
 * takes the reload click. On a load error the navigator also makes the error view (large screens)
 * or the menu view (other screens) in the screen's container.
 */
public interface PageNavigator {
    DialogHelper2.DialogClickListener create(Activity activity, ViewGroup root);

    DialogHelper2.DialogClickListener createErrorBinder(Activity activity, View container);

    DialogHelper2.DialogClickListener createMenuBinder(Activity activity, View container);
}
