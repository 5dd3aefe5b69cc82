/*
 * Declares callbacks to add a view with an int flag, for which constants 1 and 2 exist, and to
 * remove it.
 */
package com.huawei.fastapp;

import android.view.View;

public interface SharedViewListener {
    public static final int sharedViewFlagOne = 1;
    public static final int sharedViewFlagTwo = 2;

    void addSharedView(View view, int flag);

    void removeSharedView(View view);
}
