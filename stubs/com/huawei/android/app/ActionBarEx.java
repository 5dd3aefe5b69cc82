// Stand-in for the ROM's action bar extension (a device API): a plain action bar has no end icon slot, so there is nothing to set.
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
