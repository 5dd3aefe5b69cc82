package com.huawei.fastapp;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The host's page navigator (GameConfig2.getPageNavigator): with one, the loader screen hides the
 * SDK toolbar and the navigator puts its own view into the screen's root; the listener it returns
 * takes the reload click.
 */
public interface PageNavigator {
    DialogHelper2.DialogClickListener create(Activity activity, ViewGroup root);
}
