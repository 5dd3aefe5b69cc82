// Stand-in for the ROM's ActionBar extension (outside code): a plain ActionBar has no end icon, so there is nothing to set.
package com.huawei.android.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class ActionBarEx {
    private ActionBarEx() {
    }

    public static void setEndIcon(ActionBar actionBar, boolean visible, Drawable icon, View.OnClickListener listener) {
    }
}
